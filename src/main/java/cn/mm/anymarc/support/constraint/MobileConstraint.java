/*
 * Passes only input of exactly 11 characters whose first is '1', returning null; anything else
 * gets an error message.
 */
package cn.mm.anymarc.support.constraint;

import cn.mm.anymarc.support.Fusion;

/**
 * 手机号验证器
 */
public class MobileConstraint extends Constraint {

    @Override
    public String check(String string) {
        if ((Fusion.isEmpty(string) || string.length() != 11 || string.charAt(0) != '1')) {
            return "请输入11位的有效的手机号码";
        }
        return null;
    }
}
