/*
 * Reply body holding an integer flag and a file path.
 */
package cn.mm.anymarc.network;

import lombok.Data;

@Data
public class UploadResponse {
    public int flag;
    public String filePath;
}
