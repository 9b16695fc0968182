package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

import com.base.bridge.BridgeCallback;
import com.base.bridge.IBridgeHandler;
import com.base.bridge.NativeBridgeManager;
import com.gs.android.base.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The handlers pages may call by name, and the dispatch of one page request to its handler. A name
 * not registered here is looked up among the native modules of {@link NativeBridgeManager}: a
 * plain handler by its whole name, a module's method as "module.method".
 */
public enum JSBridge {
    INSTANCE;

    private static final String TAG = "JSBridge";

    private final Map<String, JSBridgeHandler> handlers = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public void registerHandler(String name, JSBridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    public void unregisterHandlerAll() {
        handlers.clear();
    }

    /**
     * Runs one request of the page in view (a JSRequest in JSON) and answers it through the view
     * under the request's callbackId.
     */
    void handleRequest(final BridgeWebView view, String message) {
        JSRequest request;
        try {
            request = gson.fromJson(message, JSRequest.class);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "bad request " + message);
            return;
        }
        if (request == null || request.handlerName == null) {
            return;
        }
        final String callbackId = request.callbackId;
        final JSCallBackFunction reply = new JSCallBackFunction() {
            @Override
            public void onCallBack(String data) {
                view.sendResponse(callbackId, data);
            }
        };
        Context context = view.getContext();
        String name = request.handlerName;
        JSBridgeHandler handler = handlers.get(name);
        if (handler == null) {
            handler = NativeBridgeManager.getNativeModule(name);
        }
        if (handler != null) {
            handler.handler(context, request.data, reply);
            return;
        }
        int dot = name.lastIndexOf('.');
        JSBridgeHandler module = dot > 0 ? NativeBridgeManager.getNativeModule(name.substring(0, dot)) : null;
        if (module instanceof IBridgeHandler) {
            ((IBridgeHandler) module).invokeMethod(context, name.substring(dot + 1), request.data, new BridgeCallback() {
                @Override
                public void onResult(String json) {
                    reply.onCallBack(json);
                }
            });
            return;
        }
        LogUtils.e(TAG, "no handler " + name);
        reply.onCallBack("{\"status\":\"1\",\"msg\":\"handler not found\"}");
    }
}
