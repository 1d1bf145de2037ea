/*
 * Base screen that makes the status bar transparent and draws content beneath it. It creates and
 * attaches a presenter, binds views with ButterKnife, and wires up the optional title, back icon
 * and fragment container found in the layout. Subclasses supply initPresenter and getLayoutId;
 * onCreate calls them in that order, then calls initEventAndData once views exist. Fragments
 * registered through initFragments are switched with showFragment, which records the visible index
 * for getCurrent.
 */
package cn.mm.anymarc.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.mm.anymarc.R;
import cn.mm.anymarc.rx.Rxv;

import com.orhanobut.logger.Logger;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Func0;

public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {
    /**
     * Must be assigned by initPresenter; when it stays null, onCreate logs a warning and finishes
     * the activity, though the rest of onCreate still runs.
     */
    public T presenter;
    public Unbinder unbinder;

    public AppCompatTextView title;
    /**
     * Null when the layout has no R.id.container, which turns initFragments and showFragment into
     * no-ops.
     */
    public View container;
    public final List<Fragment> fragmentList = new ArrayList<>();
    public int currentFragmentIndex;

    /**
     * Throws when the list is empty or the stored index lies outside it; the index starts at 0.
     */
    public Fragment getCurrent() {
        return fragmentList.get(currentFragmentIndex);
    }

    public int getCurrentIndex() {
        return currentFragmentIndex;
    }

    /**
     * Only takes effect once onCreate has found the container, so call it from initEventAndData or
     * later; earlier calls drop the fragments silently.
     */
    public void initFragments(Fragment... fragments) {
        if (container != null) {
            fragmentList.addAll(Arrays.asList(fragments));
        }
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The layout flags let content extend under the status bar while keeping insets stable;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for the transparent color set next to take
        // effect.
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        // The presenter is created before the layout is inflated, but it is attached only after
        // views are bound and looked up, so attachView can rely on them.
        initPresenter();
        setContentView(getLayoutId());

        unbinder = ButterKnife.bind(this);
        if (needBackIndicator()) {
            showBackIndicator();
        }

        title = findViewById(R.id.title);
        container = findViewById(R.id.container);

        if (presenter != null) {
            presenter.attachView(this, savedInstanceState);
        } else {
            Logger.w("presenter 未注册,退出.....");
            finish();
        }

        // Activity.setTitle(int) resolves the string and calls the overridden
        // setTitle(CharSequence), so the custom title view shows the app name until a subclass
        // changes it in initEventAndData.
        setTitle(R.string.app_name);
        initEventAndData(savedInstanceState);

        PushAgent.getInstance(this).onAppStart();

        AppCompatImageView backIcon = findViewById(R.id.backIcon);
        if (backIcon != null) {
            // Any R.id.backIcon in the layout behaves like the system back button.
            Rxv.clicks(backIcon, x -> onBackPressed());
        }
    }

    public void initEventAndData(Bundle savedInstanceState) {

    }

    public abstract void initPresenter();

    @LayoutRes
    public abstract int getLayoutId();

    public boolean needBackIndicator() {
        return true;
    }

    private void showBackIndicator() {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item appears because showBackIndicator enabled display-home-as-up.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (this.title != null) {
            this.title.setText(title);
        }
    }

    /**
     * Each fragment gets its own transaction, committed inside the loop. With three fragments and
     * index 1, fragment 0 is hidden, fragment 1 is added if needed and shown, and fragment 2 is
     * hidden. An empty list leaves currentFragmentIndex unchanged; an index outside the list hides
     * every fragment yet is still stored.
     */
    public void showFragment(int index) {
        if (container != null) {
            for (int i = 0, len = fragmentList.size(); i < len; i++) {
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                Fragment fragment = fragmentList.get(i);
                if (i == index) {
                    if (!fragment.isAdded()) {
                        transaction.add(R.id.container, fragment, null);
                    }
                    // A fragment owned by another FragmentManager cannot be shown or hidden
                    // through this one, so it is rejected before the transaction touches it.
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    if (fragmentManager != null && fragmentManager != manager) {
                        throw new IllegalStateException("Cannot show Fragment attached to a different FragmentManager. Fragment "
                                + fragment.toString() + " is already attached to a FragmentManager.");
                    }
                    transaction.show(fragment);
                } else {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    if (fragmentManager != null && fragmentManager != manager) {
                        throw new IllegalStateException("Cannot hide Fragment attached to a different FragmentManager. Fragment "
                                + fragment.toString() + " is already attached to a FragmentManager.");
                    }
                    transaction.hide(fragment);
                }
                currentFragmentIndex = index;
                transaction.commit();
            }
        }
    }

    /**
     * Starts the target with a fade transition in place of the default animation.
     */
    public void startActivity(Class<? extends BaseActivity> clz) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), clz);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * These overrides forward to the BaseView defaults, which gives subclasses class methods they
     * can override and call super on.
     */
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
