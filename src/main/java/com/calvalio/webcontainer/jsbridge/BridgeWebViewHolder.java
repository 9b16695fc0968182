/*
 * Holds a single BridgeWebView reference that callers set and read back; it is null until set.
 */
package com.calvalio.webcontainer.jsbridge;

public class BridgeWebViewHolder {
    private BridgeWebView webView;

    public BridgeWebView getWebView() {
        return webView;
    }

    public void setWebView(BridgeWebView webView) {
        this.webView = webView;
    }
}
