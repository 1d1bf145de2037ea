/*
 * Connects each view field of IdentifyFragment to the view with the matching id in the inflated
 * layout, and nulls those fields on unbind. Each lookup goes through ButterKnife's
 * findRequiredViewAsType, which fails and names the field when the view is missing or has another
 * type. The bound fields are the two capture images, the two previews, the note text, the submit
 * button and the three text views for name, number and end date.
 */
package cn.mm.anymarc.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mm.anymarc.R;

public class IdentifyFragment_ViewBinding implements Unbinder {
  public IdentifyFragment target;

  @UiThread
  public IdentifyFragment_ViewBinding(IdentifyFragment target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields later.
    this.target = target;

    target.captureFace = Utils.findRequiredViewAsType(source, R.id.captureFace, "field 'captureFace'", AppCompatImageView.class);
    target.captureEmblem = Utils.findRequiredViewAsType(source, R.id.captureEmblem, "field 'captureEmblem'", AppCompatImageView.class);
    target.imageFace = Utils.findRequiredViewAsType(source, R.id.imageFace, "field 'imageFace'", AppCompatImageView.class);
    target.imageEmblem = Utils.findRequiredViewAsType(source, R.id.imageEmblem, "field 'imageEmblem'", AppCompatImageView.class);
    target.noteView = Utils.findRequiredViewAsType(source, R.id.id_requirement_content, "field 'noteView'", AppCompatTextView.class);
    target.btn = Utils.findRequiredViewAsType(source, R.id.submit, "field 'btn'", AppCompatButton.class);
    // The name, code and vdate ids are read-only text views here, which IdentifyFragment fills
    // from the recognised card data.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", AppCompatTextView.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'codeView'", AppCompatTextView.class);
    target.vdateView = Utils.findRequiredViewAsType(source, R.id.vdate, "field 'vdateView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentifyFragment target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.captureFace = null;
    target.captureEmblem = null;
    target.imageFace = null;
    target.imageEmblem = null;
    target.noteView = null;
    target.btn = null;
    target.nameView = null;
    target.codeView = null;
    target.vdateView = null;
  }
}
