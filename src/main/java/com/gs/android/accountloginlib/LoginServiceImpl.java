/*
 * Implements ILoginService for this module: init does nothing, and the captcha dialog request is
 * passed unchanged to the static TelCaptchaManager.showTelCaptchaCodeDialog.
 */
package com.gs.android.accountloginlib;

import android.app.Activity;
import android.content.Context;

import com.gs.android.accountloginlib.tel.TelCaptchaManager;
import com.gs.android.base.login.SmsGetCallBack;
import com.gs.android.base.service.ILoginService;
import com.gs.android.base.widget.CaptchaTextView;

public class LoginServiceImpl implements ILoginService {
    @Override
    public void init(Context context) {
        //do nothing.
    }

    @Override
    public void showTelCaptchaCodeDialog(int smsType, Activity activity, CaptchaTextView captchaTextView, String telNumber, String countryId, SmsGetCallBack callBack) {
        TelCaptchaManager.showTelCaptchaCodeDialog(smsType, activity, captchaTextView, telNumber, countryId, callBack);
    }
}
