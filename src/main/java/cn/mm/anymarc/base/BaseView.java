package cn.mm.anymarc.base;

import android.app.Activity;

import rx.functions.Func0;

public interface BaseView {

    /**
     * May return null for a fragment that is not attached.
     */
    Activity getActivity();

    void showDialog(String message);

    void showDialog(int type, String message);

    void showDialog(String message, Func0<Boolean> func);

    void onRxData(Object data);
}
