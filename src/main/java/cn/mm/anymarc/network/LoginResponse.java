/*
 * Holds a login reply, a validate code, a message and the user info, with Lombok accessors.
 */
package cn.mm.anymarc.network;

import cn.mm.anymarc.network.entity.User;

import lombok.Data;

@Data
public class LoginResponse {
  public int validate;
  public String message;
  public User userInfo;
}
