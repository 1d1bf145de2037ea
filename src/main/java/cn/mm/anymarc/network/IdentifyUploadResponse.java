/*
 * Holds the reply to an identity upload, a flag and the parsed identity info, with Lombok
 * accessors.
 */
package cn.mm.anymarc.network;

import cn.mm.anymarc.network.entity.IdentifyInfo;

import lombok.Data;

@Data
public class IdentifyUploadResponse {
  public int flag;
  public IdentifyInfo body;
}
