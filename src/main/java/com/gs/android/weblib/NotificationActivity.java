/*
 * Shows an announcement page in a dialog-style WebView layout. The page address comes from the
 * launching intent's url extra and gets language parameters from the base class. If the url extra
 * is missing or empty, nothing is loaded. A configuration change rebuilds the layout and the
 * WebView, then loads the URL again.
 */
package com.gs.android.weblib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

/**
 * <p>公告页面Activity</p>
 */
public class NotificationActivity extends BaseWebActivity {

    private CustomWebView mWebView;
    private FrameLayout llWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_dialog"));
        initView();
        initData();
    }

    public void initView() {
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        llWebView.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData() {
        String url = getIntent().getStringExtra("url");
        // An empty or missing url leaves the WebView blank, while the navigation buttons still act
        // on it.
        if (TextUtils.isEmpty(url)) return;
        url = getUrlWithLangParams(url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces the views, so initView creates a new WebView and
        // initData loads the page from the start. The old page's back and forward history is lost.
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_dialog"));
        initView();
        initData();
    }

    /**
     * 后退
     */
    public void webBack(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 前进
     */
    public void webForward(View view) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    /**
     * 刷新
     */
    public void webRefresh(View view) {
        mWebView.reload();
    }

    /**
     * 关闭
     */
    public void webClose(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            ((ViewGroup) llWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
