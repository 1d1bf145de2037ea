/*
 * Validates a password field: empty input, per Fusion.isEmpty, yields the localized password-empty
 * message from the app context; otherwise null.
 */
package cn.mm.anymarc.support.constraint;

import cn.mm.anymarc.App;
import cn.mm.anymarc.R;
import cn.mm.anymarc.support.Fusion;

public class PasswordConstraint extends Constraint{

    @Override
    public String check(String string) {
        if(Fusion.isEmpty(string)){
            return App.getAppContext().getString(R.string.login_password_empty);
        }
        return null;
    }
}
