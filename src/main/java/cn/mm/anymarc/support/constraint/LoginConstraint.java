/*
 * Validates a login name: when Fusion.isEmpty reports it empty, returns the app's localized
 * login-name-empty message, otherwise null.
 */
package cn.mm.anymarc.support.constraint;

import cn.mm.anymarc.App;
import cn.mm.anymarc.R;
import cn.mm.anymarc.support.Fusion;

public class LoginConstraint extends Constraint {

    @Override
    public String check(String string) {
        if(Fusion.isEmpty(string)){
            return App.getAppContext().getString(R.string.login_name_empty);
        }
        return null;
    }
}
