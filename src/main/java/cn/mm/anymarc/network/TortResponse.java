/*
 * Reply body with a status flag, message, count and list of entries, each holding a website,
 * description and image URL.
 */
package cn.mm.anymarc.network;

import java.util.List;

import lombok.Data;

@Data
public class TortResponse {
    public int flag;
    public String msg;
    public List<TortInfo> fileList;
    public int tortNum;

    @Data
    public static class TortInfo{
        public String websiteDes;
        public String website;
        public String imageUrl;
    }

}
