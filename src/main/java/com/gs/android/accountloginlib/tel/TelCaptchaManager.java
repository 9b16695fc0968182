/*
 * Entry points for phone verification: showTelCaptchaCodeDialog opens the captcha dialog for a
 * number, sendSmsCode sends the code through a new SendTelCodeTask, and getCaptchaData fetches a
 * fresh captcha token and URL. Captcha fetch results go both to the caller's callback and to
 * TrackTelCaptchaUtil.
 */
package com.gs.android.accountloginlib.tel;

import android.app.Activity;
import android.text.TextUtils;

import com.gs.android.accountloginlib.interfaze.CaptchaGetCallBack;
import com.gs.android.accountloginlib.model.CaptchaData;
import com.gs.android.accountloginlib.model.SendTelCodeTask;
import com.gs.android.base.login.SmsGetCallBack;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.widget.CaptchaTextView;

import java.util.Map;

public class TelCaptchaManager {

    public static final String TAG = "TelCaptchaManager";

    /**
     * When the dialog reports the SMS as sent, the countdown on the text view starts before the
     * caller is told; the view and the callback may each be null.
     */
    public static void showTelCaptchaCodeDialog(int smsType, Activity activity, CaptchaTextView captchaTextView,
                                                String telNumber, String countryId, SmsGetCallBack smsGetCallBack) {
        TelCaptchaCheckDialog.Companion.create(activity)
                .setCallBackListener(smsData -> {
                    if (captchaTextView != null) {
                        captchaTextView.start();
                    }
                    if (smsGetCallBack != null) {
                        smsGetCallBack.onSuccess(smsData);
                    }
                })
                .setTelNumber(telNumber)
                .setCountyId(countryId)
                .setSmsType(smsType)
                .show();
    }

    public static void sendSmsCode(int smsType, String captchaToken, String captchaContent,
                                   String countryId, String telNumber, SimpleHttpCallback httpCallback) {
        // A new task per call keeps concurrent sends from overwriting each other's fields.
        SendTelCodeTask task = new SendTelCodeTask();
        task.execute(smsType, countryId, telNumber, captchaToken, captchaContent, httpCallback);
    }

    public static void getCaptchaData(Activity activity, CaptchaGetCallBack callBack) {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/passport/captcha/init",
                null, new SimpleHttpCallback<CaptchaData>(CaptchaData.class, activity) {
                    @Override
                    public void onRequestSuccess(CaptchaData data) {
                        // A response without a URL or token cannot drive the captcha dialog, so it
                        // is handled as a failure: the caller receives code -1 with "data_error"
                        // through onRequestFailed, and tracking also records code 30000.
                        if (data == null || TextUtils.isEmpty(data.captchaUrl) || TextUtils.isEmpty(data.captchaToken)) {
                            onRequestFailed(-1, "data_error", null);
                            TrackTelCaptchaUtil.trackCaptchaSendData(false,
                                    30000, "data_error");
                        } else {
                            if (callBack != null) {
                                callBack.onCaptchaGetSuccess(data);
                            }
                            TrackTelCaptchaUtil.trackCaptchaSendData(true, 0, "");
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> data) {
                        if (callBack != null) {
                            callBack.onCaptchaGetFail(code, message);
                        }
                        TrackTelCaptchaUtil.trackCaptchaSendData(false, code, message);
                    }
                });
    }

}
