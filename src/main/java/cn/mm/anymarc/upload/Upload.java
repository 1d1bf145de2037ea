/*
 * One picked image: its path and whether uploading succeeded; Lombok @Data supplies accessors.
 */
package cn.mm.anymarc.upload;

import lombok.Data;

@Data
public class Upload {
    public String filename;
    public boolean uploadSuccess;
}
