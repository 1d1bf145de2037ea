/*
 * Builds a validator by reflection from its class, which needs a public no-argument constructor;
 * any failure yields a NotEmptyConstraint instead.
 */
package cn.mm.anymarc.support.constraint;

/**
 * 验证规则工厂
 * */
public class ConstraintFactory {

    public static Constraint createConstraint(Class<? extends Constraint> clazz){
        try {
            return clazz.newInstance();
        }catch (Exception e){
            e.printStackTrace();
            return  new NotEmptyConstraint();
        }
    }
}
