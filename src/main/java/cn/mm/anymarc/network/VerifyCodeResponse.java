/*
 * Reply body holding an integer result and a code string.
 */
package cn.mm.anymarc.network;

import lombok.Data;

@Data
public class VerifyCodeResponse {
    public int result;
    public String code;
}
