/*
 * Launcher screen that either forwards to the index or shows the login fragment.
 */
package cn.mm.anymarc;

import android.os.Bundle;

import cn.mm.anymarc.base.BaseActivity;
import cn.mm.anymarc.login.LoginFragment;

/**
 * The launcher. A saved user id skips the login screen.
 */
public class LoginActivity extends BaseActivity<AnyMacPresenter> {

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public boolean needBackIndicator() {
        return false;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        // A user id of 0 means nobody is saved; logging out sets it back to 0, as LoginTest
        // checks. Finishing here keeps this screen off the back stack.
        if (App.option.getUserId() != 0) {
            startActivity(IndexActivity.class);
            finish();
            return;
        }
        initFragments(new LoginFragment());
        showFragment(0);
    }
}
