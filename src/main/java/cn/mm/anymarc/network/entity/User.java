/*
 * Logged-in user data; App.getToken reads its token.
 */
package cn.mm.anymarc.network.entity;

import lombok.Data;

@Data
public class User {
    public long userId;
    public int identification;
    public String token;
}
