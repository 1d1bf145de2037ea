/*
 * Dialog fragment that collects text from an edit field plus the checked ids of two
 * GridRadioGroups and hands them to a caller-supplied Func3. Submit calls func with the text, the
 * position id and then the font id, and closes only when func returns true, or at once if no func
 * is set. The close view always dismisses, and touches outside the dialog do not.
 */
package cn.mm.anymarc.support;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragmentDialog;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.view.GridRadioGroup;

import rx.functions.Func3;

public class WaterDialog extends BaseFragmentDialog {

    /**
     * Arguments are text, position id and font id, in that order. The Boolean result decides
     * whether submit closes the dialog.
     */
    public Func3<String, Integer, Integer, Boolean> func;

    public static WaterDialog newInstance() {
        WaterDialog dialog = new WaterDialog();
        // An empty Bundle is attached; no arguments are read from it here.
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override public int getLayoutId() {
        return R.layout.dialog_water;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        GridRadioGroup font = view.findViewById(R.id.font);
        GridRadioGroup position = view.findViewById(R.id.position);
        AppCompatEditText content = view.findViewById(R.id.content);
        AppCompatImageView close = view.findViewById(R.id.close);
        AppCompatButton submit = view.findViewById(R.id.submit);
        getDialog().setCanceledOnTouchOutside(false);
        Rxv.clicks(submit, (v) -> {
            if (func != null) {
                int fid = font.getCheckedId();
                int pid = position.getCheckedId();
                String txt = content.getText().toString();
                // 回调返回 true 时才关闭对话框
                if (func.call(txt, pid, fid)) dismiss();
            } else dismiss();
        });
        Rxv.clicks(close, v -> dismiss());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns this so the call can chain from newInstance before the dialog is shown.
     */
    public WaterDialog setFunc3(Func3<String, Integer, Integer, Boolean> func) {
        this.func = func;
        return this;
    }
}
