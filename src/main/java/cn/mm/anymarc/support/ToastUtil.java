/*
 * Shows toasts through a single static Toast built from the application context. initToast creates
 * that toast on first use and afterwards only changes its text and duration. showShort cancels and
 * discards the current toast first, so each of its messages gets a freshly created toast.
 */
package cn.mm.anymarc.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import cn.mm.anymarc.App;

import java.util.concurrent.ConcurrentHashMap;

import rx.functions.Action0;

public class ToastUtil {
    public static ConcurrentHashMap<String, Action0> callbackMap = new ConcurrentHashMap<>();
    public static Toast toast;

    public static void show(final Context ctx, int resId, int duration) {
        // This path reuses the shared toast without cancelling it, so a toast already showing just
        // has its text and duration replaced.
        Toast toast = initToast(ctx.getResources().getText(resId), duration);
        toast.show();
    }

    public static void showError(String message) {
        // Messages that Fusion.isEmpty rejects are dropped without a toast.
        if (Fusion.isEmpty(message)) return;
        showShort(message, Toast.LENGTH_SHORT);
    }

    public static void showOk(String message) {
        if (Fusion.isEmpty(message)) return;
        showShort(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(CharSequence msg, int duration) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        initToast(msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("AndroidLintShowToast")
    public static Toast initToast(CharSequence msg, int duration) {
        if (toast == null) {
            // The application context is used instead of the caller's, so the stored toast does
            // not hold on to an activity.
            toast = Toast.makeText(App.getAppContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        return toast;
    }
}
