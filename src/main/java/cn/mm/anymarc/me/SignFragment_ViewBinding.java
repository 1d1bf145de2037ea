/*
 * Binds SignFragment's single edit field to the view with id edit under a given root, failing if
 * it is absent or not an AppCompatEditText, and nulls it again on unbind.
 */
package cn.mm.anymarc.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mm.anymarc.R;

public class SignFragment_ViewBinding implements Unbinder {
  public SignFragment target;

  @UiThread
  public SignFragment_ViewBinding(SignFragment target, View source) {
    this.target = target;

    target.editView = Utils.findRequiredViewAsType(source, R.id.edit, "field 'editView'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignFragment target = this.target;
    // A second unbind throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editView = null;
  }
}
