/*
 * A FrameLayout that hosts a BridgeWebView with a toolbar, a spinning loading icon and an error
 * layout, and switches between them from the web view's page callbacks. initView runs only from
 * onFinishInflate, so the view must be inflated from XML; it stores the Application, finds the
 * child views, wires the buttons and registers this as the web view's ClientCallback. Page start
 * shows the spinner, page finish shows the content, and load, HTTP or SSL errors show the error
 * layout. The loadingError flag keeps a finished page from hiding an error. The auto params, URL
 * matching and extra-params URL setters must come before loadUrl, which reads them.
 */
package com.calvalio.webcontainer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gs.android.base.service.LogService;
import com.calvalio.webcontainer.jsbridge.BridgeWebView;
import com.calvalio.webcontainer.jsbridge.ClientCallback;
import com.calvalio.webcontainer.util.WebContainCommonUtils;
import com.calvalio.webcontainer.util.webcontainerResourceUtil;

import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GSC内置浏览器
 */
public class CommonWebView extends FrameLayout implements View.OnClickListener, ClientCallback {
    private ImageView ivClose, ivBack, ivForward, ivRefresh, loadingView;

    private View rootView;
    private CommonErrorView commonErrorView;
    private BridgeWebView webView;
    private LinearLayout loadErrorLayout;
    private OnCommonWebViewCloseListener closeListener;
    /**
     * Set by showErrorView and cleared by showLoading and showWebViewContent; onPageFinished
     * checks it so an error seen during the load stays on screen.
     */
    private boolean loadingError;
    private RelativeLayout webContainerTopLayout;
    private Context mContext;
    private String urlWithExtraParams;
    private boolean showLoadingUrlErrAlertDialog;
    private boolean showErrorView;
    /**
     * The URL last handed to the web view by loadUrl; null before the first load.
     */
    private String assembledUrl;
    private boolean autoParams;
    /**
     * Kept so showErrorView and showWebViewContent can restore the toolbar's visibility after they
     * change the layout.
     */
    private boolean showToolbar;

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public CommonWebView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initView(mContext);
    }

    /**
     * 是否显示关闭按钮
     */
    public void showCloseBtn(boolean isShow) {
        // ivClose is null until initView has run from onFinishInflate, so this and the other view
        // setters need the inflated view.
        if (isShow)
            ivClose.setVisibility(View.VISIBLE);
        else
            ivClose.setVisibility(View.GONE);
    }

    /**
     * 是否显示工具栏
     */
    public void showToolbar(boolean isShow) {
        this.showToolbar = isShow;
        if (isShow)
            webContainerTopLayout.setVisibility(View.VISIBLE);
        else
            webContainerTopLayout.setVisibility(View.GONE);
    }

    public void setAutoParams(boolean autoParams) {
        this.autoParams = autoParams;
    }

    /**
     * Read by assembleUrl together with autoParams: either one lets urlWithExtraParams replace the
     * requested URL.
     */
    private boolean matchingWhiteUrl;

    /**
     * 是否设置拼接URL
     */
    public void setMatchingWhiteUrl(boolean matchingWhiteUrl) {
        this.matchingWhiteUrl = matchingWhiteUrl;
    }

    public void setCommonWebViewCloseListener(OnCommonWebViewCloseListener listener) {
        this.closeListener = listener;
    }

    public void setUrlWithExtraParams(String urlWithExtraParams) {
        this.urlWithExtraParams = urlWithExtraParams;
    }

    public void setRoute(String route) {
        // The handler is registered on the shared JSBridge.INSTANCE, not on this view's own web
        // view.
        BridgeHandlerController.registerNativeSchemeBridgeHandler(route);
    }

    public void showLoadUrlErrorAlertDialog(boolean showLoadingUrlErrAlertDialog) {
        this.showLoadingUrlErrAlertDialog = showLoadingUrlErrAlertDialog;
    }

    public void showErrorView(boolean showErrorView) {
        this.showErrorView = showErrorView;
    }

    private void initView(Context context) {
        // The Application stored here is what BusinessInfoInternal.getGameInfo and the status bar
        // height fallback read later.
        WebContainCommonUtils.setApplication((Application) context.getApplicationContext());
        rootView = inflate(context, webcontainerResourceUtil.getLayoutId(context, "gsc_common_web_view"), this);

        webView = rootView.findViewById(webcontainerResourceUtil.getId(context, "web_gsc_web_view"));

        webContainerTopLayout = rootView.findViewById(webcontainerResourceUtil.getId(context, "rl_gsc_web_container_top"));

        loadErrorLayout = rootView.findViewById(webcontainerResourceUtil.getId(context, "ll_gsc_web_load_error"));

        loadingView = rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_web_container_loading"));

        ivBack = rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_back"));
        ivForward = rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_forward"));
        ivClose = rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_close"));
        ivRefresh = rootView.findViewById(webcontainerResourceUtil.getId(context, "iv_gsc_refresh"));

        commonErrorView = rootView.findViewById(webcontainerResourceUtil.getId(context, "gsc_error_view"));
        // The error view's own refresh button reloads the current page, which brings the spinner
        // back through onPageStarted.
        commonErrorView.setRefreshClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        ivForward.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        loadErrorLayout.setOnClickListener(this);

        // Must come after webView is found, since it registers this view for the page callbacks.
        initWebView();
    }

    public void goBack() {
        // webView is null when the view was built in code rather than inflated, so these public
        // methods do nothing in that case.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    public void goForward() {
        if (webView != null) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }


    @Override
    public void onClick(View v) {
        // Back walks the page history first; only on the first page does it close the container
        // through the listener, if one is set.
        if (v.getId() == ivBack.getId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (closeListener != null) {
                closeListener.onClose();
            }
        } else if (v.getId() == ivClose.getId()) {
            if (closeListener != null) {
                closeListener.onClose();
            }

        } else if (v.getId() == ivForward.getId()) {
            if (webView.canGoForward()) {
                webView.goForward();
            }
        } else if (v.getId() == ivRefresh.getId()) {
            webView.reload();
        }
    }

    public interface OnCommonWebViewCloseListener {
        void onClose();
    }

    private void initWebView() {
        webView.setClientCallback(this);
    }

    /**
     * Any exception from building or loading the URL is rethrown unchecked, so callers get a
     * RuntimeException.
     */
    public void loadUrl(String url) {
        try {
            assembledUrl = assembleUrl(url);
            webView.loadUrl(assembledUrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getAssembledUrl() {
        return assembledUrl;
    }

    /**
     * 组装URL
     */
    private String assembleUrl(String url) {
        String loadUrl = url;
        // Substitution needs a flag and a non-empty extra-params URL; for example, with autoParams
        // true and urlWithExtraParams set, the url argument is dropped and that URL is loaded
        // instead.
        if ((autoParams || matchingWhiteUrl) && !TextUtils.isEmpty(urlWithExtraParams)) {
            loadUrl = urlWithExtraParams;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                loadUrl = "https://" + loadUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loadUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Every new navigation resets the error flag and shows the spinner until onPageFinished or
        // an error arrives.
        showLoading();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Skipping this when loadingError is set keeps the error layout visible if an error
        // arrived before the page finished.
        if (!loadingError) {
            showWebViewContent();
        }
    }


    /**
     * Failures for exactly these two strings, with and without the trailing slash, never bring up
     * the error view.
     */
    private static List<String> ignoreBadRequestList = Arrays.asList("https://__bridge_loaded__/", "https://__bridge_loaded__");


    /**
     * Compares the whole URI text for an exact match; a null or empty URI is never ignored.
     */
    private boolean ignoreBadRequest(Uri uri) {
        if (uri != null) {
            String targetUri = uri.toString();
            if (!TextUtils.isEmpty(targetUri)) {
                for (String ignoreString : ignoreBadRequestList) {
                    if (ignoreString.equals(targetUri)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isInBlackList(String url) {
        if (showErrorView) {
            return true;
        }
        return false;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // WebResourceRequest and its getUrl need API 21, so older devices only log the error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The error view appears only when showErrorView(true) was called and the failing URL
            // is not one of the ignored ones.
            if (isInBlackList(view.getUrl()) && !ignoreBadRequest(webResourceRequest.getUrl())) {
                showErrorView();
            }
        }
        // Every error is logged under web_container at the important level, whether or not the
        // error view is shown.
        Map<String, String> map = new HashMap<>();
        map.put("error", webResourceError.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            map.put("url", webResourceRequest.getUrl().toString());
        }
        LogService.INSTANCE.logData("web_container", "", Constants.LOG_LEVEL_IMPORTANT, map);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same gating as onReceivedError, but HTTP errors are not logged.
            if (isInBlackList(view.getUrl()) && !ignoreBadRequest(webResourceRequest.getUrl())) {
                showErrorView();
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        try {
            // 证书校验失败时不继续加载
            handler.cancel();
            // Unlike the other errors, an SSL failure always shows the error view, regardless of
            // the showErrorView flag.
            showErrorView();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void showWebLoadingErrorDialog(DialogInterface.OnClickListener confirmClickListener, DialogInterface.OnClickListener cancelClickListener) {
        if (!showLoadingUrlErrAlertDialog) { //当网络请求发生错误时 直接显示加载异常
            showErrorView();
            return;
        }

        new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Light_Dialog_Alert)
                .setMessage("加载存在异常，是否继续加载")
                .setPositiveButton("继续", confirmClickListener).setNegativeButton("取消", cancelClickListener).setCancelable(false)
                .create().show();
    }

    private void showErrorView() {
        loadingError = true;
        // Hides both the page and the spinner, and stops the spinner's endless rotation.
        loadErrorLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        webContainerTopLayout.setVisibility(this.showToolbar ? View.VISIBLE : View.GONE);
    }

    private void showLoading() {
        // The page stays hidden while loading; only showWebViewContent makes it visible again.
        loadingError = false;
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // A new animation is built on each call, replacing any set earlier.
        RotateAnimation rotateAnimation = getRotateAnimation();
        loadingView.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    private void showWebViewContent() {
        loadingError = false;
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // This only ever hides the toolbar; when showToolbar is true, its current visibility is
        // left as it is.
        if (!this.showToolbar) {
            webContainerTopLayout.setVisibility(View.GONE);
        }
    }

    private RotateAnimation getRotateAnimation() {
        // One full turn around the icon's centre, with the pivots at half its own width and
        // height.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        // -1 is Animation.INFINITE, so the spinner turns until clearAnimation is called.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    private float webViewCornerRadius;
    private float[] radiusArray;
    private boolean refresh;

    public void setWebViewCornerRadius() {
        refresh = true;
        // 12dp in pixels; on a screen with density 3.0 this is 36px.
        webViewCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        // addRoundRect takes an x and a y radius for each of the four corners, hence eight equal
        // values.
        radiusArray = new float[]{webViewCornerRadius, webViewCornerRadius, webViewCornerRadius, webViewCornerRadius,
                webViewCornerRadius, webViewCornerRadius, webViewCornerRadius, webViewCornerRadius};
        // Redraws so dispatchDraw applies the new clip at once.
        invalidate();
    }

    private int x, y;
    private int vWidth, vHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for dispatchDraw, which sizes the clip path from them.
        vWidth = getMeasuredWidth();
        vHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping starts only after setWebViewCornerRadius and, since refresh is never reset,
        // stays on from then.
        if (refresh) {
            // 按圆角裁剪子视图
            x = getScrollX();
            // The scroll offset moves the clip with the visible area when the content is scrolled.
            y = getScrollY();
            Path mPath = new Path();
            mPath.addRoundRect(new RectF(0, y, x + vWidth, y + vHeight), radiusArray, Path.Direction.CW);
            canvas.clipPath(mPath);
        }
        // Children draw after the clip is set, so their corners are cut by the rounded path.
        super.dispatchDraw(canvas);
    }

}
