package com.calvalio.webcontainer.jsbridge;

import android.content.Context;

/**
 * Calls a static method named by the page: params holds the values, then their type names.
 */
public interface JSBridgeReflectMethodHandler {
    void handlerReflectMethod(Context context, String method, String classPath, String[] params, JSCallBackFunction callBackFunction);
}
