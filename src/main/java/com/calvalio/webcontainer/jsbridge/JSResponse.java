package com.calvalio.webcontainer.jsbridge;

/**
 * Java's reply to a request, where responseId carries that request's callbackId.
 */
class JSResponse {
    public String responseId;//java 回调Js方法  参数，响应 Id
    public String responseData;// java回调给js 的json响应数据
}
