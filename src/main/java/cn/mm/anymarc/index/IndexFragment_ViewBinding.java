/*
 * ButterKnife binding for IndexFragment. The constructor looks up the banner and the two lists in
 * the inflated view and writes them into the fragment's fields. unbind clears those fields again.
 */
package cn.mm.anymarc.index;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.mm.anymarc.R;

import com.youth.banner.Banner;

public class IndexFragment_ViewBinding implements Unbinder {
  public IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the given field description if the id is missing or holds
    // a view of another type.
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.statRecycleView = Utils.findRequiredViewAsType(source, R.id.stat_recycle_view, "field 'statRecycleView'", RecyclerView.class);
    target.galleryRecycleView = Utils.findRequiredViewAsType(source, R.id.gallery_recycle_view, "field 'galleryRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.statRecycleView = null;
    target.galleryRecycleView = null;
  }
}
