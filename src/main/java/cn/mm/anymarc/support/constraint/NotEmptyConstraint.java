/*
 * Rejects input that Fusion.isEmpty reports as empty with a fixed message; also the factory's
 * fallback.
 */
package cn.mm.anymarc.support.constraint;

import cn.mm.anymarc.support.Fusion;

/**
 * 非空验证器
 */
public class NotEmptyConstraint extends Constraint{

    @Override
    public String check(String string) {
        if(Fusion.isEmpty(string)){
            return "内容不能为空!";
        }
        return null;
    }
}
