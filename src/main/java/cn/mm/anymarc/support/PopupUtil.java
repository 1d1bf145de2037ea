/*
 * Shows an inflated layout in a full-screen, focusable PopupWindow over an Activity, and dims the
 * activity window to half alpha while the popup is open. The caller's IPopupWindow receives the
 * popup and its view to wire up before it is shown. Dismissal by any route restores alpha to 1. A
 * view with id close, if the layout has one, dismisses the popup and then runs the optional
 * onClose action.
 */
package cn.mm.anymarc.support;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.rx.Rxv;

import rx.functions.Action0;

public class PopupUtil {

    /**
     * 弹出窗口
     */
    public static void showPopupWindow(Activity context, @LayoutRes int layoutId, final IPopupWindow window) {
        // Same as the four-argument form with no close callback.
        showPopupWindow(context, layoutId, window, null);
    }

    /**
     * 弹出窗口
     */
    public static void showPopupWindow(Activity context, @LayoutRes int layoutId, final IPopupWindow window, Action0 onClose) {
        View popView = View.inflate(context, layoutId, null);
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The callback runs before the dismiss listener below is set, so any dismiss listener it
        // installs on the popup is replaced.
        window.initEventAndData(popupWindow, popView);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.f;
                context.getWindow().setAttributes(lp);
            }
        });

        AppCompatImageView close = popView.findViewById(R.id.close);
        if (close != null) {
            Rxv.clicks(close, (v) -> {
                popupWindow.dismiss();
                // onClose runs only when the close view is tapped, not on other dismissals.
                if (onClose != null) onClose.call();
            });
        }

        // Dimming is applied just before showing; the dismiss listener above undoes it.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // 当PopupWindow显示的时候，使windown变暗
        lp.alpha = 0.5f;
        context.getWindow().setAttributes(lp);

        // 相对于根布局显示
        popupWindow.showAtLocation(popView, Gravity.CENTER, 0, 50);

    }

    public interface IPopupWindow {
        void initEventAndData(PopupWindow popupWindow, View popView);
    }
}
