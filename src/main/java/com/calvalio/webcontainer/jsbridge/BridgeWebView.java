package com.calvalio.webcontainer.jsbridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A WebView whose pages call the handlers of {@link JSBridge}:
 * {@code GscJSBridge.callHandler(name, data, function (responseData) {...})}. The page's side of
 * the bridge is injected when a page finishes loading, or at once when the page navigates to
 * {@code https://__bridge_loaded__}; it sends each call to the native object
 * {@value #NATIVE_NAME} and gets the answer back through
 * {@code GscJSBridge._handleMessageFromNative(JSResponse json)}.
 */
public class BridgeWebView extends WebView {

    public static final String NATIVE_NAME = "GscJSBridgeNative";
    static final String BRIDGE_LOADED_URL = "https://__bridge_loaded__";
    static final String BRIDGE_JS = "(function(){if(window.GscJSBridge){return;}var n=0,cbs={};"
            + "window.GscJSBridge={callHandler:function(name,data,cb){var id='cb_'+(++n);if(cb){cbs[id]=cb;}"
            + NATIVE_NAME + ".send(JSON.stringify({handlerName:name,callbackId:id,"
            + "data:(data===undefined||typeof data==='string')?data:JSON.stringify(data)}));},"
            + "_handleMessageFromNative:function(msg){var r=JSON.parse(msg),cb=cbs[r.responseId];"
            + "if(cb){delete cbs[r.responseId];cb(r.responseData);}}};"
            + "document.dispatchEvent(new Event('GscJSBridgeReady'));})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private ClientCallback clientCallback;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeInterface(), NATIVE_NAME);
        setWebViewClient(new BridgeClient());
    }

    public void setClientCallback(ClientCallback clientCallback) {
        this.clientCallback = clientCallback;
    }

    /**
     * Hands a handler's answer to the page, on the main thread as WebView wants.
     */
    void sendResponse(String callbackId, String data) {
        JSResponse response = new JSResponse();
        response.responseId = callbackId;
        response.responseData = data;
        final String js = "GscJSBridge._handleMessageFromNative(" + JSONObject.quote(gson.toJson(response)) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(js, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    private void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * The object pages reach as {@value #NATIVE_NAME}. WebView calls it on a thread of its own, so
     * each request is run on the main thread.
     */
    public class NativeInterface {
        @JavascriptInterface
        public void send(final String message) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSBridge.INSTANCE.handleRequest(BridgeWebView.this, message);
                }
            });
        }
    }

    private class BridgeClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().startsWith(BRIDGE_LOADED_URL)) {
                injectBridge();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (clientCallback != null) {
                clientCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            injectBridge();
            if (clientCallback != null) {
                clientCallback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (clientCallback != null) {
                clientCallback.onReceivedError(view, request, error);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            if (clientCallback != null) {
                clientCallback.onReceivedHttpError(view, request, response);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (clientCallback != null) {
                clientCallback.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }
    }
}
