/*
 * Reports the result of an image-captcha fetch: the captcha data, or a failure code and message.
 */
package com.gs.android.accountloginlib.interfaze

import com.gs.android.accountloginlib.model.CaptchaData

interface CaptchaGetCallBack {
    fun onCaptchaGetSuccess(data: CaptchaData?)
    fun onCaptchaGetFail(code: Int, message: String)
}
