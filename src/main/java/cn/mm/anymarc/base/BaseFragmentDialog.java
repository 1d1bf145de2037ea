package cn.mm.anymarc.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import rx.functions.Func0;

/**
 * Shows getLayoutId() as a dialog. Subclasses run func on submit and close when it answers true.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    public Func0<Boolean> func;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public BaseFragmentDialog setFunc(Func0<Boolean> func) {
        this.func = func;
        return this;
    }
}
