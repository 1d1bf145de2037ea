/*
 * Fragment counterpart of BaseActivity. It inflates the subclass layout, creates the presenter in
 * onViewCreated, binds views with ButterKnife against the inflated view, and attaches the
 * presenter before initEventAndData runs. Teardown is tied to the view rather than the fragment,
 * so onDestroyView unbinds and detaches.
 */
package cn.mm.anymarc.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.mm.anymarc.R;

import com.orhanobut.logger.Logger;

import rx.functions.Func0;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    public T presenter;
    public Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Passes false so that the fragment manager, not the inflater, adds the view to its
        // parent.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Detaching here pairs with attaching in onViewCreated, which runs again each time the
        // view is recreated.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        unbinder = ButterKnife.bind(this, view);
        // Without a presenter the host activity is finished and initEventAndData is skipped; if
        // the fragment has no activity, initEventAndData still runs with a null presenter.
        if (presenter != null) {
            presenter.attachView(this, savedInstanceState);
        } else if (getActivity() != null) {
            Logger.w("presenter 未注册,退出.....");
            getActivity().finish();
            return;
        }
        initEventAndData(savedInstanceState);
    }

    /**
     * Requires an attached activity, since every step goes through getActivity().
     */
    public void startActivity(Class<? extends BaseActivity> clz) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void initEventAndData(Bundle savedInstanceState) {
    }

    public abstract void initPresenter();

    @LayoutRes
    public abstract int getLayoutId();

    @Override
    public void onRxData(Object data) {
        BaseView.super.onRxData(data);
    }

    @Override
    public void showDialog(int type, String message) {
        BaseView.super.showDialog(type, message);
    }

    @Override
    public void showDialog(String message) {
        BaseView.super.showDialog(message);
    }

    @Override
    public void showDialog(String message, Func0<Boolean> func) {
        BaseView.super.showDialog(message, func);
    }
}
