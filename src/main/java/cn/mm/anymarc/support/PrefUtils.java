/*
 * Static wrappers over the app's default SharedPreferences. Every getter and setter calls init
 * first, which fetches the shared instance from the application context once and keeps it in sp.
 * Setters write with commit, so each call returns only after the value is stored.
 */
package cn.mm.anymarc.support;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.mm.anymarc.App;

public class PrefUtils {
    public static SharedPreferences sp;

    public static void init() {
        // Reusing sp avoids a lookup per call; it is set only while still null.
        if (sp == null) sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    public static Boolean getBoolean(String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public static Boolean getBoolean(String key, boolean defaultValue) {
        init();
        return sp.getBoolean(key, defaultValue);
    }

    public static Float getFloat(String key, float defaultValue) {
        init();
        return sp.getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        init();
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(String key) {
        init();
        // A missing key reads as 0.
        return sp.getLong(key, 0);
    }

    public static String getString(String key) {
        // A missing key reads as an empty string.
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        init();
        return sp.getString(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        init();
        // Each setter opens its own editor, so two setters called in a row cause two separate
        // writes.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void setFloat(String key, float value) {
        init();
        sp.edit().putFloat(key, value).commit();
    }

    public static void setInt(String key, int value) {
        init();
        sp.edit().putInt(key, value).commit();
    }

    public static void setLong(String key, long value) {
        init();
        sp.edit().putLong(key, value).commit();
    }

    public static void setString(String key, String value) {
        init();
        sp.edit().putString(key, value).commit();
    }
}
