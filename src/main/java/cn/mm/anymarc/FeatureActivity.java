/*
 * Generic host screen. startFeature packs a title and a fragment class name into the intent, and
 * initEventAndData reads both back under the same keys. It then builds that fragment and shows it
 * as the only page.
 */
package cn.mm.anymarc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.mm.anymarc.base.BaseActivity;

/**
 * Hosts one fragment under a title, with a back icon that closes it.
 */
public class FeatureActivity extends BaseActivity<AnyMacPresenter> {

    public static void startFeature(Activity activity, String title, Class<? extends Fragment> clz) {
        Intent intent = new Intent(activity, FeatureActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("fragment", clz.getName());
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feature;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        // Fragment.instantiate creates the fragment by reflection from its class name, so that
        // class needs a public no-argument constructor.
        initFragments(Fragment.instantiate(this, getIntent().getStringExtra("fragment")));
        showFragment(0);
    }
}
