package com.gs.android.weblib.recaptcha;

/** The human check in its middle window (route /web/RecaptchaActivityMiddle). */
public class RecaptchaActivityMiddle extends BaseRecaptchaActivity {
    @Override
    protected String getLayoutId() {
        return "gs_activity_recaptcha_middle";
    }
}
