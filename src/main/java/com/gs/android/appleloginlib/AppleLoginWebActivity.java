/*
 * Runs Sign in with Apple in an in-app WebView and returns the result to the calling activity.
 * onCreate first checks that the client id and redirect url string resources exist. initView then
 * fills the authorize url template and attaches a WebView whose client inspects each navigation,
 * and initData loads the filled url. When a navigation starts with the redirect url, the code and
 * id_token are read from it and returned as result extras. The toolbar handlers move the page, and
 * onDestroy tears the WebView down.
 */
package com.gs.android.appleloginlib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

public class AppleLoginWebActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    private String appleLoginClientId;

    private String appleLoginRedirectUrl;
    /**
     * Template with two %s slots, client id then redirect url. initView overwrites this field with
     * the filled result, so the template is usable only once per instance.
     */
    private String url = "https://appleid.apple.com/auth/authorize?client_id=%s&redirect_uri=%s&response_type=code id_token";

    private CustomWebView mWebView;
    private FrameLayout llWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        // Finishing here skips initView, so mWebView stays null; onDestroy's null check depends on
        // that.
        if (!checkData()) {
            finish();
            return;
        }
        initView();
        initData();
    }

    private boolean checkData() {
        int id1 = ResourceUtil.getStringId(this,"apple_login_client_id");
        int id2 = ResourceUtil.getStringId(this,"apple_login_redirect_url");
        // An id of 0 is taken to mean the resource is not defined, and either one missing aborts
        // the login.
        if ((id1 == 0) || (id2 == 0)) {
            ToastUtils.showToast(getString(ResourceUtil.getStringId(this,"gs_string_apple_login_params_null")));
            return false;
        }
        return true;
    }

    public void initView() {
        appleLoginClientId = getString(ResourceUtil.getStringId(this,"apple_login_client_id"));
        appleLoginRedirectUrl = getString(ResourceUtil.getStringId(this,"apple_login_redirect_url"));
        url = String.format(url, appleLoginClientId, appleLoginRedirectUrl);

        LogUtils.i(TAG, "apple_login_url:" + url);
        llWebView = (FrameLayout) findViewById(ResourceUtil.getId(this,"gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llWebView.addView(mWebView, params);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter shadows the url field, and the match is only a prefix test against
                // the redirect url.
                if (url != null && url.startsWith(appleLoginRedirectUrl)) {
                    // the callback url carries the login tokens, so only the redirect target is logged
                    LogUtils.i(TAG, "apple_callback_url:" + appleLoginRedirectUrl);
                    url = url.replace("#code=", "?code=");
                    Uri loginUri = Uri.parse(url);
                    String id_token = loginUri.getQueryParameter("id_token");
                    String code = loginUri.getQueryParameter("code");
                    Intent intent = new Intent();
                    intent.putExtra("code", code);
                    intent.putExtra("id_token", id_token);
                    // The result is CANCELED only when both values are empty. The extras are
                    // attached either way.
                    if (TextUtils.isEmpty(id_token) && TextUtils.isEmpty(code)){
                        setResult(RESULT_CANCELED,intent);
                    }else {
                        setResult(RESULT_OK, intent);
                    }

                    AppleLoginWebActivity.this.finish();
                    return true;
                } else {
                    // 还是在当HTML中  加载的是HTML中网页地址
                    if (!TextUtils.isEmpty(url)) {
                        // Any other page loads in the same WebView. Returning true keeps the
                        // system from handing it to another app.
                        view.loadUrl(url);
                    }
                    return true;
                }
            }
        });
    }

    public void initData() {
        mWebView.loadUrl(url);
    }

    /**
     * 返回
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
        // Closing by hand cancels with no Intent, so the caller gets no extras.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //释放资源
        if (mWebView != null) {
            ((ViewGroup) llWebView.getParent()).removeAllViews();
            mWebView.removeAllViews();
            // The views are detached from the layout before destroy.
            mWebView.destroy();
            mWebView = null;
        }
    }

}
