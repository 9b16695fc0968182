package com.calvalio.webcontainer.jsbridge;

/**
 * A handler's answer to the page: the string is handed back to the JS call that asked.
 */
public interface JSCallBackFunction {
    void onCallBack(String data);
}
