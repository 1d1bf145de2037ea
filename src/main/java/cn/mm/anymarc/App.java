/*
 * Holds the process-wide Application and the option store; onCreate loads saved options before any
 * screen reads App.option.
 */
package cn.mm.anymarc;

import android.app.Application;
import android.content.Context;

import cn.mm.anymarc.network.entity.User;
import cn.mm.anymarc.support.AppOption;

public class App extends Application {
    public static App instance;
    /**
     * Exists from class load, but holds saved values only once onCreate has called loadOptions.
     */
    public static AppOption option = new AppOption();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        option.loadOptions();
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The token of the logged-in user's stored info, null when there is none.
     */
    public static String getToken() {
        User user = option.getUserInfo();
        return user == null ? null : user.getToken();
    }
}
