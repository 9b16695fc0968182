/*
 * Reports captcha and SMS-code send results as click events in the "captcha" category, carrying
 * result, code, message and, for SMS sends, a readable type name.
 */
package com.gs.android.accountloginlib.tel;

import android.text.TextUtils;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class TrackTelCaptchaUtil {

    public static void trackCaptchaSendData(boolean isSuccess, int code, String message) {
        trackCaptchaData("captcha_send", isSuccess, "", code, message);
    }

    public static void trackSmsCodeData(boolean isSuccess, int smsType, int code, String message) {
        trackCaptchaData("sms_code_send", isSuccess, getRealSmsType(smsType), code, message);
    }

    private static void trackCaptchaData(String eventId, boolean isSuccess, String smsType, int code, String message) {
        Map<String, String> map = new HashMap<>();
        // Success is encoded as "1" and failure as "2"; on success callers pass code 0 and an
        // empty message.
        map.put("result", isSuccess ? "1" : "2");
        map.put("code", String.valueOf(code));
        map.put("message", message);
        // Captcha events pass an empty type and unmapped SMS types map to empty, so in both cases
        // no type key is sent.
        if (!TextUtils.isEmpty(smsType)) {
            map.put("type", smsType);
        }

        TrackDataApi.clickEvent("captcha", eventId, map);
    }

    //sms_type 0:登录信息验证；1:手机绑定或重绑；3:手机换绑；9:修改用户信息前验证
    private static String getRealSmsType(int smsType) {
        // Type 2 is mapped as well, so 2 gives "change_verify_tel"; any other value, such as 5,
        // gives an empty string.
        if (smsType == 0) {
            return "login_tel";
        } else if (smsType == 1) {
            return "bind_tel";
        } else if (smsType == 2) {
            return "change_verify_tel";
        } else if (smsType == 3) {
            return "change_bind_tel";
        } else if (smsType == 9) {
            return "verify_tel";
        }

        return "";
    }

}
