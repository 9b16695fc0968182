package com.calvalio.webcontainer;

import static org.robolectric.Shadows.shadowOf;

import com.calvalio.webcontainer.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays a page's script under Robolectric, where a WebView runs none: sends a call to the native
 * bridge object as GscJSBridge.callHandler does and reads the answer the page is handed back.
 */
final class PageJs {
    private static final String ANSWER = "GscJSBridge._handleMessageFromNative(";
    private final BridgeWebView web;
    private int next;

    PageJs(CommonWebView container) {
        web = (BridgeWebView) container.getWebView();
    }

    /** The handler's responseData for this call, or null when the page got no answer. */
    String call(String handler, String data) throws JSONException {
        String id = "cb_" + (++next);
        JSONObject request = new JSONObject().put("handlerName", handler).put("callbackId", id).put("data", data);
        ((BridgeWebView.NativeInterface) shadowOf(web).getJavascriptInterface(BridgeWebView.NATIVE_NAME)).send(request.toString());
        ShadowLooper.idleMainLooper();
        String script = shadowOf(web).getLastEvaluatedJavascript();
        if (script == null || !script.startsWith(ANSWER)) {
            return null;
        }
        JSONObject response = new JSONObject(new JSONArray("[" + script.substring(ANSWER.length(), script.length() - 2) + "]").getString(0));
        return id.equals(response.getString("responseId")) ? response.optString("responseData", null) : null;
    }
}
