/*
 * A non-cancelable loading dialog kept as one shared static instance. show closes any showing
 * dialog, builds a new one from the loading layout and custom style, centers it with a light dim,
 * and stores it in dialog. updateMessage changes the text of that stored dialog while it is
 * showing, and close dismisses and clears it.
 */
package cn.mm.anymarc.support;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.mm.anymarc.R;

public class ProgressDialog extends Dialog {
    public static ProgressDialog dialog;

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static void close() {
        // Only a showing dialog is dismissed and cleared. A stored dialog that is not showing
        // stays in the field until the next show replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static ProgressDialog show(Context context, CharSequence message) {
        close();
        dialog = new ProgressDialog(context, R.style.Custom_Progress);
        dialog.setTitle("");
        // setMessage must come after setContentView, because it looks up the message view in this
        // layout.
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(message);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.3f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public static void updateMessage(CharSequence msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(msg);
        }
    }

    public void setMessage(CharSequence msg) {
        TextView tv = findViewById(R.id.message);
        if (tv != null) {
            // A null or empty message hides the text view instead of showing blank space.
            if (msg != null && msg.length() > 0) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(msg);
                tv.invalidate();
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }
}
