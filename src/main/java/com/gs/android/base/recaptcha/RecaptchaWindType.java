package com.gs.android.base.recaptcha;

/** Size of the window the human check is shown in. */
public enum RecaptchaWindType {
    SMALL, MIDDLE, MAX
}
