/*
 * Binds each view field of LoginFragment to its view, looked up by id in the inflated layout, and
 * clears those fields again on unbind. It uses ButterKnife's helper, which fails with the quoted
 * field name if a view is missing or has the wrong type.
 */
package cn.mm.anymarc.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mm.anymarc.R;

public class LoginFragment_ViewBinding implements Unbinder {
  public LoginFragment target;

  @UiThread
  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'btnSubmit'", Button.class);
    target.tvLogin = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvLogin'", EditText.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'tvPassword'", EditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", AppCompatTextView.class);
    target.btnVerifyCode = Utils.findRequiredViewAsType(source, R.id.verifyCode, "field 'btnVerifyCode'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // The first unbind clears target, so a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSubmit = null;
    target.tvLogin = null;
    target.tvPassword = null;
    target.register = null;
    target.btnVerifyCode = null;
  }
}
