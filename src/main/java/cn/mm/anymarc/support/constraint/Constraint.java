/*
 * Base for validators whose check returns an error message, or null when the input passes.
 */
package cn.mm.anymarc.support.constraint;

import android.content.Context;

public abstract class Constraint {
    public Context context;

    public abstract String check(String string);

    /**
     * Returns this so the call can be chained.
     */
    public Constraint withContext(Context context){
        this.context = context;
        return  this;
    }


}
