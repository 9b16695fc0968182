/*
 * Gives empty bodies for onReady, onCreate, onPause, onCancel and onCheckParamError, so subclasses
 * override only what they need; callbacks not covered here, such as onError, stay abstract.
 */
package com.http.lib.download;

/**
 * 下载监听的适配器，可根据自己需要重写对应的回调方法。
 */
public abstract class SimpleDownloadObserver implements DownloadObserver {

    @Override
    public void onReady(long taskId) {
    }

    @Override
    public void onCreate(long taskId) {
    }

    @Override
    public void onPause(long taskId, long totalBytes, long loadedBytes) {
    }

    @Override
    public void onCancel(long taskId) {
    }

    public void onCheckParamError(String cmd) {
    }
}
