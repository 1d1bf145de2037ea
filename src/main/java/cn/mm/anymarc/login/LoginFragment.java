/*
 * Runs the login screen: it fills the login and password fields from saved options, checks both
 * through constraint objects, and calls the presenter's login. On success it stores the
 * credentials and the user as JSON in App.option, opens IndexActivity and finishes the host
 * activity. A second button requests an SMS verify code and starts a cooldown. The counter
 * sendWaiting is shared between that click handler, which sets it, and a one-second presenter
 * interval, which counts it down and re-enables the button.
 */
package cn.mm.anymarc.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import cn.mm.anymarc.AnyMacPresenter;
import cn.mm.anymarc.App;
import cn.mm.anymarc.IndexActivity;
import cn.mm.anymarc.R;
import cn.mm.anymarc.base.BaseFragment;
import cn.mm.anymarc.network.entity.User;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.support.Fusion;
import cn.mm.anymarc.support.ProgressDialog;
import cn.mm.anymarc.support.constraint.ConstraintFactory;
import cn.mm.anymarc.support.constraint.LoginConstraint;
import cn.mm.anymarc.support.constraint.PasswordConstraint;

import com.alibaba.fastjson.JSON;

import java.text.MessageFormat;

public class LoginFragment extends BaseFragment<AnyMacPresenter> {
    @BindView(R.id.submit) public Button btnSubmit;
    @BindView(R.id.name) public EditText tvLogin;
    @BindView(R.id.password) public EditText tvPassword;
    @BindView(R.id.register) public AppCompatTextView register;
    @BindView(R.id.verifyCode) public AppCompatTextView btnVerifyCode;
    /**
     * Seconds left before another verify code may be requested; 0 means no cooldown is running.
     */
    public int sendWaiting = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        if (!Fusion.isEmpty(App.option.getLogin())) {
            tvLogin.setText(App.option.getLogin());
        }
        if (!Fusion.isEmpty(App.option.getPassword())) {
            tvPassword.setText(App.option.getPassword());
        }
        // login() always returns false, so the editor action is reported as not consumed even
        // after a login attempt starts.
        tvPassword.setOnEditorActionListener((v, id, event) -> login());
        Rxv.clicks(btnSubmit, v -> login());

        Rxv.clicks(btnVerifyCode , v -> {
            String login = tvLogin.getText().toString();
            // The login is validated before any SMS is sent; on error the field shows the message,
            // takes focus, and neither the cooldown nor the request starts.
            String loginErr = ConstraintFactory.createConstraint(LoginConstraint.class)
                    .withContext(getContext())
                    .check(login);
            if (loginErr != null) {
                tvLogin.setError(loginErr);
                tvLogin.requestFocus();
                return;
            }
            // The cooldown starts and the button is disabled before the request returns, so it
            // applies whether or not sending succeeds. Starting from 60, the sixtieth tick shows 0
            // and enables the button again.
            sendWaiting = 60;
            v.setEnabled(false);

            presenter.sendSMS(tvLogin.getText().toString() , result -> {
                // A failed request shows no dialog.
                if (result != null) showDialog(getString(R.string.login_dialog_verifycode));
            });
        });

        // Counts down the verify code cooldown once per second
        presenter.interval(1000, 1000, t -> {
            if (sendWaiting > 0) {
                sendWaiting--;
                btnVerifyCode.setText(MessageFormat.format(getString(R.string.login_waiting_verifycode), sendWaiting));
            }
            // This runs after the decrement, so the tick that reaches 0 enables the button at
            // once. While no cooldown runs, each tick re-enables it.
            if (sendWaiting == 0) btnVerifyCode.setEnabled(true);
        });
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    private boolean login() {
        // Reset errors.
        tvLogin.setError(null);
        tvPassword.setError(null);

        String login = tvLogin.getText().toString();
        String password = tvPassword.getText().toString();

        // Check for a valid password.
        View focusView = null;
        // The password is checked before the login, so when both fail the focus ends on the login
        // field, because it is assigned last.
        String passwordErr = ConstraintFactory.createConstraint(PasswordConstraint.class)
                                .withContext(getContext())
                                .check(password);
        if (passwordErr != null) {
            tvPassword.setError(passwordErr);
            focusView = tvPassword;
        }

        // Check for a valid username.
        String loginErr = ConstraintFactory.createConstraint(LoginConstraint.class)
                            .withContext(getContext())
                            .check(login);
        if (loginErr != null) {
            tvLogin.setError(loginErr);
            focusView = tvLogin;
        }

        // The request is sent only when both checks pass; otherwise the first invalid field, as
        // chosen above, takes focus.
        if (focusView == null) {
            presenter.login(login, password, result -> {
                // Any progress dialog is closed before the outcome is shown, on failure and on
                // success alike.
                ProgressDialog.close();

                if (result == null) {
                    showDialog(0 , getString(R.string.login_fail));
                } else {
                    User user = result.getUserInfo();
                    if (user != null) {
                        // The options are written only once the server returns a user; the saved
                        // login and password are what initEventAndData fills in on the next
                        // launch.
                        App.option.setAutoLogin(true);
                        App.option.setLogin(login);
                        App.option.setPassword(password);

                        App.option.setUserId(user.getUserId());
                        App.option.setUserInfo(JSON.toJSONString(user));
                        App.option.saveOptions();
                        startActivity(IndexActivity.class);
                        getActivity().finish();
                    } else {
                        // A response without a user is a refused login, and its validate code and
                        // message are shown instead.
                        showDialog(result.getValidate() , result.getMessage());
                    }
                }
            });
        } else {
            focusView.requestFocus();
        }
        return false;
    }
}
