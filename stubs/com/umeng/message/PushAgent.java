package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the push service's PushAgent, which no registry serves here. The push service is
 * not rebuilt: onAppStart, the one call the app makes, reports nothing to anyone.
 */
public class PushAgent {
    public static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }
}
