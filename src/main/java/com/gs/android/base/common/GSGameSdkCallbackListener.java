package com.gs.android.base.common;

import android.os.Bundle;

/**
 * 统一的回调监听
 */
public interface GSGameSdkCallbackListener {
    /**
     * 错误
     * @param error 错误信息实例
     */
    void onError(GSGameSdkError error);

    /**
     * 失败
     * @param error 错误信息实例
     */
    void onFailed(GSGameSdkError error);

    /**
     * 成功
     * @param bundle 扩展参数
     */
    void onSuccess(Bundle bundle);
}
