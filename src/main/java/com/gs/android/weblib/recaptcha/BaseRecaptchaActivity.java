/*
 * Shows a web page in a CustomWebView for a recaptcha check and reports the result to the callback
 * held by RecaptchaCallBackManager. onCreate inflates the subclass's layout and builds the loading
 * dialog. It then runs initView, which wires a JavaScript bridge and a WebViewClient, and
 * initData, which loads the "url" intent extra; initView must come first because initData loads
 * into mWebView. The page answers through the bridge: success finishes and calls onSuccess, cancel
 * goes through webClose, and an info request makes onRealGetSDKInfo push device and user data back
 * into the page. Back, close and cancel call onFail on the callback, and onDestroy clears the
 * shared callback and destroys the web view.
 */
package com.gs.android.weblib.recaptcha;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.recaptcha.RecaptchaCallBackManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.utils.ContextUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.web.SimpleJsBridgeCallBack;
import com.gs.android.base.widget.CustomWebView;
import com.gs.android.base.widget.WebLoadProgressDialog;

import com.google.gson.JsonObject;

public abstract class BaseRecaptchaActivity extends BaseWebActivity {

    /**
     * Created once in onCreate and reused when initView runs again after a configuration change;
     * the page callbacks show and dismiss it.
     */
    private WebLoadProgressDialog mLoading;
    private CustomWebView mWebView;

    /**
     * Returns a layout resource name, resolved through ResourceUtil; that layout must hold a
     * CustomWebView with the id gs_layout_id_customWebView.
     */
    protected abstract String getLayoutId();

    /**
     * Taken from RecaptchaCallBackManager in initData; when it is null, every result path skips
     * the call.
     */
    private RecaptchaResultCallBack callBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, getLayoutId()));
        mLoading = new WebLoadProgressDialog(this, true);
        initView();
        initData();
    }

    public void initView() {
        initRootView();
        mWebView = (CustomWebView) findViewById(ResourceUtil.getId(this, "gs_layout_id_customWebView"));
        // The page's script reaches the bridge under the name stored in the string resource
        // gs_string_js_bridge_name.
        String jsBridgeName = getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name"));
        CustomerServiceJSBridge bridge = new CustomerServiceJSBridge(this, new SimpleJsBridgeCallBack() {
            @Override
            public void recaptchaSuccess(String ticket) {
                // finish() only schedules the close, so the callback below still runs with the
                // string the page passed.
                BaseRecaptchaActivity.this.finish();
                if (callBack != null) {
                    callBack.onSuccess(ticket);
                }
            }

            @Override
            public void recaptchaCancel() {
                BaseRecaptchaActivity.this.webClose(null);
            }

            @Override
            public void onGetSDKInfo() {
                BaseRecaptchaActivity.this.onRealGetSDKInfo();
            }
        });
        mWebView.addJavascriptInterface(bridge, jsBridgeName);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!ContextUtils.INSTANCE.checkActivity(BaseRecaptchaActivity.this) || isFinishing()) {
                    return;
                }
                if (mLoading != null && !mLoading.isShowing()) {
                    mLoading.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!ContextUtils.INSTANCE.checkActivity(BaseRecaptchaActivity.this) || isFinishing()) {
                    return;
                }
                if (mLoading != null && mLoading.isShowing()) {
                    mLoading.dismiss();
                }
            }
        });

    }

    public void onRealGetSDKInfo() {
        User user = UserModel.getInstance().getUser();
        JsonObject object = new JsonObject();
        if (user != null) {
            object.addProperty("userId", user.getUid());
        }

        object.addProperty("deviceId", GameModel.getUdid());
        object.addProperty("gameId", GameModel.getAppId());
        object.addProperty("channelId", GameModel.getChannelId());
        object.addProperty("sdkVersion", "3.16.0");
        object.addProperty("deviceBrand", GameModel.getBrand());
        object.addProperty("deviceModel", GameModel.getModel());
        object.addProperty("os", "Android");
        object.addProperty("productId", GameModel.getCurrentPlatform().getFeatureFlagProductId());
        object.addProperty("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        object.addProperty("adid", GameModel.getAdid());
        // Encoding lets the JSON travel as one string argument; for example {"os":"Android"}
        // becomes %7B%22os%22%3A%22Android%22%7D.
        String mSdkInfo = Uri.encode(object.toString());

        if (ContextUtils.INSTANCE.checkActivity(this) && mWebView != null) {
            // WebView runs JavaScript interface calls on its own thread, so the call back into the
            // page is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:onGetSDKInfo('" + mSdkInfo + "')");
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Super finishes the activity; the failure is then reported just as for the close button.
        super.onBackPressed();
        if (callBack != null) {
            callBack.onFail();
        }
    }

    /**
     * Hook for subclasses, run at the start of initView before the web view is looked up; empty
     * here.
     */
    protected void initRootView() {

    }

    public void initData() {
        callBack = RecaptchaCallBackManager.getRecaptchaResultCallBack();
        // With no url extra, the page stays blank, though callBack has already been set.
        String targetUrl = getIntent().getStringExtra("url");
        //地址为空时直接返回
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        // 在传过来的地址基础上加上gameid
        targetUrl = getUrlWithLangParams(targetUrl) + "&game_id=" + GameModel.getAppId();
        // game_id is joined with '&', so it follows whatever query string getUrlWithLangParams
        // returns.
        mWebView.loadUrl(targetUrl);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout is inflated again and initView and initData run anew, so a new web view and
        // bridge are built and the URL loads from the start.
        setContentView(ResourceUtil.getLayoutId(this, getLayoutId()));
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the manager's stored callback; the callBack field keeps its own reference.
        RecaptchaCallBackManager.clearCallBack();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            // Set to null so webRefresh and onRealGetSDKInfo skip the destroyed view.
            mWebView = null;
        }

    }


    /**
     * The View argument lets an android:onClick attribute call this method; it is not used.
     */
    public void webRefresh(View view) {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    /**
     * Also called with null by the bridge's cancel handler.
     */
    public void webClose(View view) {
        finish();
        if (callBack != null) {
            callBack.onFail();
        }
    }
}
