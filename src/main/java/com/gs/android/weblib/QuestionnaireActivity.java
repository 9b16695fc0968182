/*
 * Shows a questionnaire page in a full-screen WebView. The URL is built from the questionnaire
 * host, the app id, the current user's access key and the role_id and cp_server_id extras of the
 * intent. A configuration change inflates the layout again, creates a new WebView and rebuilds and
 * loads the same URL.
 */
package com.gs.android.weblib;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gs.android.base.BaseWebActivity;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.CustomWebView;

/**
 * <p>调查问卷页面Activity</p>
 */
public class QuestionnaireActivity extends BaseWebActivity {

    private CustomWebView mWebView;
    private FrameLayout llWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
        initView();
        initData();
    }

    public void initView() {
        llWebView = findViewById(ResourceUtil.getId(this, "gs_layout_id_web_view"));
        mWebView = new CustomWebView(mContext);
        llWebView.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void initData() {
        //移动端，调查问卷 url
        String host = Host.defaultQuestionnaireHost;
        User user = UserModel.getInstance().getUser();
        String roleId = getIntent().getStringExtra("role_id");
        String cpServerId = getIntent().getStringExtra("cp_server_id");
        // A missing user gives an empty access_key. A missing extra is concatenated as the text
        // null. For app id 7, no user, role r1 and server s2, the URL is
        // host/?game_id=7&access_key=&role_id=r1&cp_server_id=s2.
        String url = host + "/?game_id=" + GameModel.getAppId() + "&access_key=" + (user != null ? user.getAccessKey() : "")
                + "&role_id=" + roleId + "&cp_server_id=" + cpServerId;
        // On the platform for which is0914PlatForm() is true, the same query is sent to
        // /questionnaire.html instead of the host root.
        if(GameModel.getCurrentPlatform().is0914PlatForm()){
            url = host + "/questionnaire.html?game_id=" + GameModel.getAppId() + "&access_key=" + (user != null ? user.getAccessKey() : "")
                    + "&role_id=" + roleId + "&cp_server_id=" + cpServerId;
        }
        // The language suffix is computed from the full URL and appended after the platform
        // choice, so both forms get it.
        url += getLangParams(url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding replaces the WebView, so page state and history are reset and the
        // questionnaire is loaded again from the start.
        setContentView(ResourceUtil.getLayoutId(this, "gs_activity_web_full"));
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
