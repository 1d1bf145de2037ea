/*
 * Holds one page of gallery results, a total count and the image files, with accessors generated
 * by Lombok.
 */
package cn.mm.anymarc.network;

import cn.mm.anymarc.network.entity.ImageFile;

import java.util.List;

import lombok.Data;

@Data
public class GalleryResponse {
  public int totalCount;
  public List<ImageFile> data;
}
