/*
 * Shows one message's detail: a title, a send time and an HTML body in a web view, plus a spinning
 * loading indicator. Subclasses call initParentView after setting their layout; it looks up these
 * views by resource name, wires the web view and builds the spinner animation. A presenter then
 * drives the screen through the IDetailView methods: showLoading and resetContent before a
 * request, setContent with the result, and hideLoading at the end. The message id stored by
 * setContent is shared with the web view callbacks, which attach it to every copy and link
 * tracking event.
 */
package com.gs.android.usercenterlib.useremail;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.gs.android.base.BaseActivity;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.web.CustomerServiceJSBridge;
import com.gs.android.base.web.SimpleJsBridgeCallBack;
import com.gs.android.base.widget.CustomWebView;
import com.gs.android.usercenterlib.interFacz.IDetailView;

public class UserCenterMessageBaseActivity extends BaseActivity implements IDetailView {

    public TextView titleView;

    public TextView timeView;

    public CustomWebView mDetailWebView;

    public LinearLayout loadingLinerLayoutView;

    public ImageView loadingImageView;

    public ObjectAnimator messageContentAnimator;

    /**
     * Id of the message on screen, replaced by setContent and read by the copy and link tracking
     * events. Events fired before any content arrives carry this initial value.
     */
    private String messageId = "";

    /**
     * Must run after setContentView, because every lookup searches the current layout. Any view
     * the layout lacks stays null, and each later method skips it.
     */
    protected void initParentView() {
        titleView = findViewById(ResourceUtil.getId(mContext, "gs_tv_content_title"));
        timeView = findViewById(ResourceUtil.getId(mContext, "gs_tv_content_time"));
        mDetailWebView = findViewById(ResourceUtil.getId(mContext, "gs_wbv_email_content"));
        if (mDetailWebView != null) {
            initWebView(mDetailWebView);
        }
        loadingLinerLayoutView = findViewById(ResourceUtil.getId(mContext, "gs_ll_content_loading"));
        loadingImageView = findViewById(ResourceUtil.getId(mContext, "gs_iv_content_loading"));
        if (loadingImageView != null) {
            // One full turn per second, repeated at constant speed until hideLoading ends it.
            messageContentAnimator = ObjectAnimator.ofFloat(loadingImageView, "rotation", 0f, 360f);
            messageContentAnimator.setDuration(1000);
            messageContentAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            messageContentAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Registers a JavaScript bridge under the name held in the gs_string_js_bridge_name resource.
     * Its copyCode handler copies the given text to the clipboard, shows a toast and tracks the
     * event. Every link the page tries to open is routed to a separate screen.
     */
    public void initWebView(CustomWebView mWebView) {
        if (mWebView != null) {
            String jsBridgeName = getString(ResourceUtil.getStringId(this, "gs_string_js_bridge_name"));
            mWebView.addJavascriptInterface(new CustomerServiceJSBridge(this, new SimpleJsBridgeCallBack() {
                @Override
                public void copyCode(String code) {
                    // Skips the copy, toast and tracking once the activity is finishing.
                    if (!isFinishing()) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is null; only the plain text is stored.
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, code));
                        ToastUtils.showToast(getString(ResourceUtil.getStringId(UserCenterMessageBaseActivity.this, "gs_string_message_copied")));

                        //上报操作事件
                        OperationsTrackDataApi.clickEvent(
                                "message_content",
                                "copy_code",
                                OperationsTrackDataApi.createStringHashMap(
                                        "message_id",
                                        messageId
                                )
                        );

                    }
                }
            }), jsBridgeName);


            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The request overload exists only from API 24. On older devices the web view
                    // calls the String overload below instead, so both routes end in jumpToDetail.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String targetUrl = request.getUrl().toString();
                        return jumpToDetail(targetUrl);
                    }

                    return super.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return jumpToDetail(url);
                }
            });

        }
    }

    /**
     * Opens the url in the router's /web/AgreementFullActivity screen and tracks the click with
     * the message id and url. Returning true stops the message web view from loading the link
     * itself.
     */
    private boolean jumpToDetail(String url) {
        //打开自定义跳转界面
        Router.getInstance()
                .build("/web/AgreementFullActivity")
                .withString("url", url)
                .navigation();


        //上报操作事件
        OperationsTrackDataApi.clickEvent(
                "message_content",
                "jump_url",
                OperationsTrackDataApi.createStringHashMap(
                        "message_id", messageId,
                        "url", url
                )
        );
        return true;
    }

    @Override
    public void showLoading() {
        // The isStarted check keeps a repeated call from restarting the spin, so showLoading may
        // be called more than once.
        if (messageContentAnimator != null && !messageContentAnimator.isStarted() && loadingLinerLayoutView != null) {
            loadingLinerLayoutView.setVisibility(View.VISIBLE);
            messageContentAnimator.start();
        }
    }

    @Override
    public void hideLoading() {
        if (messageContentAnimator != null && messageContentAnimator.isStarted() && loadingLinerLayoutView != null) {
            loadingLinerLayoutView.setVisibility(View.GONE);
            // end() jumps the rotation to its final 360 degrees.
            messageContentAnimator.end();
        }
    }

    @Override
    public void resetContent() {
        // INVISIBLE hides the views but keeps their space in the layout while the next message
        // loads.
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        }
        if (timeView != null) {
            timeView.setVisibility(View.INVISIBLE);
        }
        if (mDetailWebView != null) {
            mDetailWebView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setContent(UserMessageContentEntity contentEntity) {
        // A null result leaves the reset views hidden and keeps the previous message id.
        if (contentEntity == null) {
            return;
        }

        messageId = contentEntity.getMessageId();

        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(contentEntity.getTitle());
        }
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(contentEntity.getSendTime());
        }
        if (mDetailWebView != null) {
            mDetailWebView.setVisibility(View.VISIBLE);
            // The HTML is loaded without a base URL, so relative links and resources have no base
            // URL to resolve against.
            mDetailWebView.loadDataWithBaseURL(null, contentEntity.getContent(), "text/html", "UTF-8", null);
        }
    }

}
