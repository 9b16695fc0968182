package com.gs.android.weblib.recaptcha;

/** The human check in its max window (route /web/RecaptchaActivityMax). */
public class RecaptchaActivityMax extends BaseRecaptchaActivity {
    @Override
    protected String getLayoutId() {
        return "gs_activity_recaptcha_max";
    }
}
