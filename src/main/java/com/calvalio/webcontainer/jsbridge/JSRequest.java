package com.calvalio.webcontainer.jsbridge;

/**
 * One call from JavaScript to a named Java handler, with callbackId pairing it to its reply.
 */
class JSRequest {
    public String callbackId;// js调用java的回调方法，callbackId Id
    public String data;  //  json 字符串数据
    public String handlerName;
}
