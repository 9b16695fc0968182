package com.gs.android.base.recaptcha;

/** The outcome of a human check: the ticket to send with the retried call, or a failure. */
public interface RecaptchaResultCallBack {
    void onSuccess(String ticket);

    void onFail();
}
