/*
 * Opens a page in a WebView. view puts the title and url into the intent, and initEventAndData
 * reads them back by the same keys.
 */
package cn.mm.anymarc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.mm.anymarc.base.BaseActivity;

/**
 * Shows the page at url under title.
 */
public class WebActivity extends BaseActivity<AnyMacPresenter> {

    public static void view(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void initPresenter() {
        presenter = new AnyMacPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initEventAndData(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.web);
        // The url is passed to loadUrl as given; if the extra is missing, getStringExtra yields
        // null here.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
