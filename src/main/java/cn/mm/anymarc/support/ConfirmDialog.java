/*
 * Shows a two-button confirm dialog. newInstance stores the text under "content", and
 * onViewCreated shows it and wires both buttons through Rxv. Submit dismisses when func from the
 * base dialog is null or returns true. Cancel always dismisses without consulting func.
 */
package cn.mm.anymarc.support;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragmentDialog;
import cn.mm.anymarc.rx.Rxv;

public class ConfirmDialog extends BaseFragmentDialog {

    public static ConfirmDialog newInstance(String content) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        Bundle arguments = getArguments();
        // Needs the arguments set by newInstance. A dialog built any other way has null arguments
        // here.
        String content = arguments.getString("content");

        AppCompatTextView tvContent = view.findViewById(R.id.content);
        tvContent.setText(content);

        AppCompatButton btSubmit = view.findViewById(R.id.submit);
        AppCompatButton btCancel = view.findViewById(R.id.cancel);

        Rxv.clicks(btSubmit, unused -> {
            if (func != null) {
                if (func.call()) {
                    dismiss();
                }
            } else {
                dismiss();
            }
        });
        // Cancel bypasses func entirely, so any check in func runs only on submit.
        Rxv.clicks(btCancel, unused -> dismiss());

        super.onViewCreated(view, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_confirm;
    }

}
