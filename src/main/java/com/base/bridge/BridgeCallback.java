package com.base.bridge;

/**
 * A native module method's answer, a JSON string handed back to the page.
 */
public interface BridgeCallback {
    void onResult(String json);
}
