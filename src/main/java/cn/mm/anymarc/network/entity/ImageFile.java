/*
 * One uploaded work as the server returns it, with Lombok accessors.
 */
package cn.mm.anymarc.network.entity;

import java.util.Date;

import lombok.Data;

@Data
public class ImageFile {
    public long fileId;
    public String fileUrl;
    public String thuFileUrl;
    public Date createDate;
}
