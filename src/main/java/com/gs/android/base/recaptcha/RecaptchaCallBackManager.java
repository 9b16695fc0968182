package com.gs.android.base.recaptcha;

/**
 * Hands the caller's callback to the human-check screen, which can't take it in an intent.
 */
public class RecaptchaCallBackManager {
    private static RecaptchaResultCallBack callBack;

    public static void setRecaptchaResultCallBack(RecaptchaResultCallBack resultCallBack) {
        callBack = resultCallBack;
    }

    public static RecaptchaResultCallBack getRecaptchaResultCallBack() {
        return callBack;
    }

    public static void clearCallBack() {
        callBack = null;
    }
}
