package com.base.bridge;

import android.content.Context;

/**
 * A native module whose public methods pages call by name.
 */
public interface IBridgeHandler {
    void invokeMethod(Context context, String methodName, String param, BridgeCallback callback);
}
