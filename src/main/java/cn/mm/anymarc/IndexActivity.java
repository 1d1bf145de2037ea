/*
 * Main screen with four tabs. The fragments are registered once, and a click on each tab view
 * shows the fragment at the same index, starting on home.
 */
package cn.mm.anymarc;

import android.os.Bundle;

import cn.mm.anymarc.base.BaseActivity;
import cn.mm.anymarc.gallery.GalleryFragment;
import cn.mm.anymarc.index.IndexFragment;
import cn.mm.anymarc.me.MeFragment;
import cn.mm.anymarc.rx.Rxv;
import cn.mm.anymarc.upload.UploadFragment;

/**
 * Home, gallery, upload and me, one tab each.
 */
public class IndexActivity extends BaseActivity<AnyMacPresenter> {
    /**
     * Order must match the fragment order in initEventAndData, since tab i shows fragment i.
     */
    public static final int[] TABS = {R.id.tab_index, R.id.tab_gallery, R.id.tab_upload, R.id.tab_me};

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    @Override
    public boolean needBackIndicator() {
        return false;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        initFragments(new IndexFragment(), new GalleryFragment(), new UploadFragment(), new MeFragment());
        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local because the click lambda captures it.
            final int index = i;
            Rxv.clicks(findViewById(TABS[i]), v -> showFragment(index));
        }
        showFragment(0);
    }
}
