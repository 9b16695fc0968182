package com.gs.android.weblib.recaptcha;

/** The human check in its small window (route /web/RecaptchaActivitySmall). */
public class RecaptchaActivitySmall extends BaseRecaptchaActivity {
    @Override
    protected String getLayoutId() {
        return "gs_activity_recaptcha_small";
    }
}
