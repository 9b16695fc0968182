/*
 * Shows the user agreement in a WebView, with accept and refuse buttons, and decides where login
 * continues. The intent supplies the page url, an agreement type that picks the title and is sent
 * as a query value, an optional agreement version, and an sdcard flag. Accepting records the
 * version as read for the current uid in locally stored JSON, closes all activities, and routes to
 * the tourist second-login or welcome screen. Refusing clears the user and reports a login
 * failure. System back is ignored, and an in-page back button replaces the accept/refuse menu
 * whenever the WebView has history.
 */
package com.gs.android.weblib;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.agreement.AgreementReadModel;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.featureflags.FeatureFlagsManager;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ActivityManager;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

import java.util.ArrayList;
import java.util.List;

public class AgreementTipActivity extends BaseWebActivity {
    private TextView tvTitle;
    private String url;
    private LinearLayout llWebView;
    private String type;
    private WebView mWebView;
    private Button gsIdButtonBack;
    private View gsIdButtonMenuLayout;
    /**
     * The tag is the runtime class name, used only in the log call in agreeContract.
     */
    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_agreement"));

        // initView must run first, because initData reads type, which is set there, and loads into
        // the WebView created there. In the other order the query would carry type=null.
        initView();
        initData();
        // The page view is tracked once per creation, not again after a configuration change.
        TrackDataApi.pageViewEvent("user_agreement", "show");

    }





    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_agreement_view"));
        tvTitle = findViewById(ResourceUtil.getId(this, "gs_id_agreement_title"));
        gsIdButtonBack = findViewById(ResourceUtil.getId(this, "gs_id_button_back"));
        Button gsIdButtonCancel = findViewById(ResourceUtil.getId(this, "gs_id_button_cancel"));
        Button gsIdButtonOk = findViewById(ResourceUtil.getId(this, "gs_id_button_ok"));
        gsIdButtonMenuLayout = findViewById(ResourceUtil.getId(this, "gs_id_button_menu_layout"));

        // Back and OK get the active style and Cancel the negative style from feature flags.
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdButtonBack);
        FeatureFlagsManager.getInstance().updateActivelyButtonStyle(gsIdButtonOk);
        FeatureFlagsManager.getInstance().updateNegativeButtonStyle(gsIdButtonCancel);

        // Start state: the accept/refuse menu is visible and the back button is hidden, because a
        // fresh WebView has no history.
        gsIdButtonBack.setVisibility(View.GONE);
        gsIdButtonMenuLayout.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        //协议种类

        if ("1".equals(type)) {
            tvTitle.setText(ResourceUtil.getStringId(this, "gs_string_agreement_view_contract_title"));
        } else {
            tvTitle.setText(ResourceUtil.getStringId(this, "gs_string_agreement_view_title"));
        }
        //新建一个可以添加到ViewGroup中的root视图
        mWebView = new CustomWebView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llWebView.addView(mWebView, params);

        //获取webSetting
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleStr) {
                super.onReceivedTitle(view, titleStr);
                // A page title replaces the header text unless it contains "sdk-support", in which
                // case the resource title stays.
                if (titleStr != null && !titleStr.contains("sdk-support")) {
                    //标题含 sdk-support 时不显示
                    tvTitle.setText(titleStr);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every link is loaded inside this WebView and true is returned, so navigation
                // never leaves the activity.
                webView.loadUrl(s);
                return true;
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each page load, the back button shows only when there is history.
                // Otherwise the menu shows, so accept and refuse are reachable only from the first
                // page.
                if(view.canGoBack()){
                    gsIdButtonBack.setVisibility(View.VISIBLE);
                    gsIdButtonMenuLayout.setVisibility(View.GONE);
                }else {
                    gsIdButtonBack.setVisibility(View.GONE);
                    gsIdButtonMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 初始化webUrl
     */
    private void initData() {
        Intent intent = getIntent();

        // The query is built by hand. For example, a url extra of /a with app id 7 and type 1
        // gives /a?game_id=7&type=1, and getLangParams(url) is appended after that.
        this.url = intent.getStringExtra("url") + "?game_id=" + GameModel.getAppId() + "&type=" + type;
        //./support-sdk 后面带上相应的参数
        url = url + getLangParams(url);

        mWebView.loadUrl(url);
    }

    /**
     * 拒绝协议
     */
    public void refuseContract(View v) {

        // Refusal is tracked with result "3"; acceptance below uses "1".
        TrackDataApi.contractResult("user_agreement", "result", "3", 0);


        UserModel mUserModel = UserModel.getInstance();
        // The stored user is cleared, the login failure is reported with code 4 and the refuse
        // message, and every activity is finished.
        mUserModel.clearUser();
        GSCallbackHelper.onLoginFailed(4, getString(ResourceUtil.getStringId(this, "gs_string_refuse_agreement")));
        finishAll();
    }

    /**
     * 接受协议
     */
    public void agreeContract(View view) {

        TrackDataApi.contractResult("user_agreement", "result", "1", 0);


        User mUser = UserModel.getInstance().getUser();
        Intent mIntent = getIntent();
        String agreementVersion =mIntent.getStringExtra("agreement_version");
        // Local read records are updated only when the intent carries a non-empty
        // agreement_version.
        if (!TextUtils.isEmpty(agreementVersion)) {
            SimpleDataModel simpleDataModel = new SimpleDataModel(this);
            String versionStr = simpleDataModel.getAgreementData();
            List<AgreementReadModel> localReads = null;
            // No stored data starts a new empty list. A null result from jsonToList skips saving
            // altogether.
            if (TextUtils.isEmpty(versionStr)) {
                localReads = new ArrayList<>();
            }else {
                localReads = JsonUtils.jsonToList(versionStr,AgreementReadModel.class);
            }

            if(localReads!= null ){
                //判断当前用户是否否存在数据
                boolean containUid = false;
                // The first record whose uid equals the current user's uid is marked read with the
                // new version. Later duplicates are left unchanged.
                for (AgreementReadModel read :localReads) {
                    if(mUser != null && mUser.getUid().equals(read.getUid())){
                        read.setAgreementVersion(agreementVersion);
                        read.setRead(true);
                        containUid = true;
                        break;
                    }
                }

                //不包含uid  就构建并且添加数据到本地进行存储
                if(!containUid){
                    AgreementReadModel agreementRead = new AgreementReadModel();
                    if(mUser != null)
                    agreementRead.setUid(mUser.getUid());
                    agreementRead.setAgreementVersion(agreementVersion);
                    agreementRead.setRead(true);
                    localReads.add(agreementRead);
                }
                // The whole list, changed entry included, is written back as JSON, replacing the
                // stored string.
                simpleDataModel.saveAgreementData(JsonUtils.toJson(localReads));


            }


            ActivityManager.getInstance().finishAllActivity();
        }


        // Login type 3, with the sdcard extra absent or false, goes through the tourist-upgrade
        // check. Every other case goes to the welcome screen after all activities finish.
        if (mUser != null && mUser.getLoginType() == 3 && !getIntent().getBooleanExtra("sdcard", false)) {
            if (new TouristLoginModel(GameModel.getApplicationContext()).shouldShowTouristUpgrade()) {
                LogUtils.d(TAG, "shouldShowTouristUpgrade:true");
                ActivityManager.getInstance().finishAllActivity();
                Router.getInstance().build("/touristLogin/TouristSecondLoginActivity").navigation();
            } else {
                ActivityManager.getInstance().finishAllActivity();
                Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
            }
        } else {
            ActivityManager.getInstance().finishAllActivity();
            Router.getInstance().build("/loginMenu/WelcomeActivity").navigation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change re-inflates the layout and reruns initView and initData. This
        // builds a new WebView and reloads the start page, so history and button state start over.
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_agreement"));

        initView();
        initData();
    }

    /**
     * Left empty so the system back key does nothing; the user must accept or refuse.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 返回上一页
     *
     */
    public void webBack(View view) {
        // Goes back one page, then sets the back button and menu visibility from whether more
        // history remains. onPageFinished applies the same rule again once the page loads.
        if (mWebView != null) {
            mWebView.goBack();
            if(mWebView.canGoBack()){
                gsIdButtonBack.setVisibility(View.VISIBLE);
                gsIdButtonMenuLayout.setVisibility(View.GONE);
            }else {
                gsIdButtonBack.setVisibility(View.GONE);
                gsIdButtonMenuLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is detached by clearing the container's parent before it is destroyed.
            // The field is then nulled so webBack skips it.
            ViewGroup parent = (ViewGroup) llWebView.getParent();
            parent.removeAllViews();

            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
