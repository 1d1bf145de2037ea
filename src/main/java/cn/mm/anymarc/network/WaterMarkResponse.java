/*
 * Reply body with a status flag, message, file path, name and URL.
 */
package cn.mm.anymarc.network;

import lombok.Data;

@Data
public class WaterMarkResponse {
    public int flag;
    public String msg;
    public String filePath;
    public String name;
    public String url;
}
