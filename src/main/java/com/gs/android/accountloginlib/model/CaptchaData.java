/*
 * Gson-mapped holder for the captcha type, token and URL returned when a new captcha is
 * initialised.
 */
package com.gs.android.accountloginlib.model;

import com.google.gson.annotations.SerializedName;

public class CaptchaData {

    @SerializedName("captcha_type")
    public String captchaType;
    @SerializedName("captcha_token")
    public String captchaToken;
    @SerializedName("captcha_url")
    public String captchaUrl;

}
