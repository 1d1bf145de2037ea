/*
 * Contract a presenter talks to: the implementer provides its Activity, and default methods show
 * content, alert and confirm dialogs on that activity's framework FragmentManager under fixed
 * tags. onRxData receives bus events and ignores them unless overridden.
 */
package cn.mm.anymarc.base;

import android.app.Activity;

import cn.mm.anymarc.support.AlertDialog;
import cn.mm.anymarc.support.ConfirmDialog;
import cn.mm.anymarc.support.ContentDialog;

import rx.functions.Func0;

public interface BaseView {

    Activity getActivity();

    default void showDialog(String message) {
        ContentDialog.newInstance(message).show(getActivity().getFragmentManager(), "content");
    }

    default void showDialog(int type, String message) {
        AlertDialog.newInstance(message).show(getActivity().getFragmentManager(), "alert");
    }

    default void showDialog(String message, Func0<Boolean> func) {
        ConfirmDialog.newInstance(message).setFunc(func).show(getActivity().getFragmentManager(), "confirm");
    }

    default void onRxData(Object data) {
    }
}
