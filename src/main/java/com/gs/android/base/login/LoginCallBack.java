/*
 * Minimal login result listener: no payload on success, and a code and message on error.
 */
package com.gs.android.base.login;

public interface LoginCallBack {
    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
