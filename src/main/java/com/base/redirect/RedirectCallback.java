package com.base.redirect;

/**
 * 跳转后回调
 */

public interface RedirectCallback {

    /**
     * isBackup is true when a fallback model, not the original, succeeded.
     */
    void onSuccess(boolean isBackup, RedirectModel redirect);

    /**
     * 跳转失败（含备用跳转均失败）
     *
     * @param errorCode
     * @param errorMsg
     */
    void redirectFailure(String errorCode, String errorMsg);
}
