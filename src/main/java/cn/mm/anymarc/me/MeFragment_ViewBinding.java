/*
 * Binds MeFragment's seven view fields to views found by id under a given root, and clears them
 * again on unbind. The constructor looks up each id with Butter Knife's required-view helper,
 * which fails if a view is missing or has the wrong type. unbind nulls the fields and can run once
 * per instance; a second call throws.
 */
package cn.mm.anymarc.me;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mm.anymarc.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFragment_ViewBinding implements Unbinder {
  public MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", AppCompatTextView.class);
    target.signView = Utils.findRequiredViewAsType(source, R.id.sign, "field 'signView'", AppCompatTextView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.number, "field 'numberView'", AppCompatTextView.class);
    target.protectView = Utils.findRequiredViewAsType(source, R.id.protect, "field 'protectView'", AppCompatTextView.class);
    target.tortView = Utils.findRequiredViewAsType(source, R.id.tort, "field 'tortView'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A null target means unbind already ran; the target is cleared before the fields, so this
    // check catches every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.avatar = null;
    target.nameView = null;
    target.signView = null;
    target.numberView = null;
    target.protectView = null;
    target.tortView = null;
  }
}
