/*
 * Shows a web page full screen from a URL passed in the launching intent, and answers the page's
 * JavaScript request for device and game details. initView builds the web view, registers a
 * JavaScript bridge, and sets a client that records on every page start whether that page's host
 * matches the opened URL's host. initData then reads the URL, adds language parameters and loads
 * it. The bridge callback reads that shared flag to decide whether the user's id and access token
 * go into the reply, which it sends back by calling the page's onGetSDKInfo function. onDestroy
 * detaches and destroys the web view.
 */
package com.gs.android.weblib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.utils.ContextUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.web.SimpleJsBridgeCallBack;
import com.gs.android.base.widget.CustomWebView;

import com.google.gson.JsonObject;

/**
 * 显示内嵌网页
 */
public class AgreementFullActivity extends BaseWebActivity {
    private TextView tvTitle;
    private String url;
    private CustomWebView mWebView;
    private FrameLayout llWebView;
    private String type;
    /**
     * Whether the page shown is on the host this screen was opened for; only such a page gets the
     * user's id and token.
     */
    private volatile boolean pageOnOpenedHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        // initView must run before initData, because initData loads into the web view that
        // initView creates and adds to the layout container.
        initView();
        initData();
    }




    private void initView() {
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        //新建一个可以添加到ViewGroup中的root视图
        mWebView = new CustomWebView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llWebView.addView(mWebView, params);

        //获取webSetting
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed both for the bridge and for the javascript: call that carries the
        // reply back to the page.
        webSettings.setJavaScriptEnabled(true);

        //注册js方法
        String jsBridgeName = getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name"));
        CustomerServiceJSBridge customerServiceJSBridge = new CustomerServiceJSBridge(this, new SimpleJsBridgeCallBack() {
            @Override
            public void onGetSDKInfo() {

                // The user's id and token are added only when a user is signed in and the current
                // page is on the opened host; otherwise the reply holds only the device and game
                // fields.
                User uuser = UserModel.getInstance().getUser();
                JsonObject json = new JsonObject();
                if(uuser != null && pageOnOpenedHost){
                    json.addProperty("userId",uuser.getUid());
                    json.addProperty("accessToken",uuser.getAccessKey());
                }

                json.addProperty("deviceId",GameModel.getUdid());
                json.addProperty("gameId", GameModel.getAppId());
                json.addProperty("channelId",GameModel.getChannelId());
                json.addProperty("sdkVersion","3.16.0");
                json.addProperty("deviceBrand",GameModel.getBrand());
                json.addProperty("deviceModel",GameModel.getModel());
                json.addProperty("os","Android");
                json.addProperty("productId", GameModel.getCurrentPlatform().getFeatureFlagProductId());
                json.addProperty("osVersion",String.valueOf(Build.VERSION.SDK_INT));
                json.addProperty("adid",GameModel.getAdid());
                // The JSON is URI-encoded so that quotes or other characters in it cannot break
                // out of the single-quoted argument in the javascript: URL built below.
                final String mSdkInfo = Uri.encode(json.toString());

                // When the activity check fails, no reply is sent, so nothing is loaded into a
                // closing screen.
                if (!ContextUtils.INSTANCE.checkActivity(AgreementFullActivity.this)) {
                    return;
                }

                // mWebView is set to null in onDestroy, so this check skips the reply once the
                // screen is torn down. WebView calls must be made on the UI thread, so the reply
                // is posted there.
                if (AgreementFullActivity.this.mWebView != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:onGetSDKInfo('" + mSdkInfo + "')");
                        }
                    });
                }
            }
        });
        mWebView.addJavascriptInterface(customerServiceJSBridge, jsBridgeName);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets every link load inside this same web view.
                return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap favicon) {
                super.onPageStarted(webView, s, favicon);
                // The flag is recomputed on each navigation. For example, following a link from
                // the opened host to a different host clears it, so the token is withheld there.
                // Hosts are compared exactly, so a subdomain counts as a different host.
                pageOnOpenedHost = TextUtils.equals(Uri.parse(s).getHost(), Uri.parse(url).getHost());
            }

        });
    }


    private void initData() {
        Intent intent = getIntent();
        // The URL is kept in a field because onPageStarted compares each page's host against it.
        this.url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // With no URL, nothing is loaded and the screen stays blank.
            return;
        }
        //./support-sdk 后面带上相应的参数
        url = getUrlWithLangParams(url);


        //加载网页

        mWebView.loadUrl(url);
    }


    /**
     * 返回上一页
     */
    public void webBack(View v) {
        // These handlers take a View so they can serve as click handlers. Back and forward do
        // nothing when there is no history in that direction.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }

    }

    /**
     * 前进下一页
     */
    public void webForward(View v) {
        if (mWebView.canGoForward()) {
            mWebView.goForward();

        }
    }

    /**
     * 刷新
     */
    public void webRefresh(View v) {
        mWebView.reload();
    }

    /**
     * 关闭
     */
    public void webClose(View v) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The container is removed from its parent before the web view is destroyed, and the
            // field is then nulled so that later bridge callbacks see the web view as gone.
            ViewGroup parent = (ViewGroup) llWebView.getParent();
            parent.removeAllViews();

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
