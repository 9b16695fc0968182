/*
 * Router provider contract for showing a phone-captcha dialog tied to a CaptchaTextView; every
 * argument except smsType, countryId and callBack may be null.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.facade.template.IProvider
import com.gs.android.base.login.SmsGetCallBack
import com.gs.android.base.widget.CaptchaTextView

interface ILoginService : IProvider {
    fun showTelCaptchaCodeDialog(
        smsType: Int,
        activity: Activity?,
        captchaTextView: CaptchaTextView?,
        telNumber: String?,
        countryId: String,
        callBack: SmsGetCallBack
    )
}
