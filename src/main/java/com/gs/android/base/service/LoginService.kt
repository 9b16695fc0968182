/*
 * Front for the email/phone login module reached through the router. Each captcha request looks
 * the provider up afresh and is dropped when none resolves, while jumpToLoginMenu opens one of two
 * login screens.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.launcher.Router
import com.gs.android.base.config.GameModel
import com.gs.android.base.login.SmsGetCallBack
import com.gs.android.base.widget.CaptchaTextView

object LoginService {

    private fun getService(): ILoginService? {
        var service: ILoginService? = null
        try {
            // as? yields null for a wrong type; the catch covers exceptions thrown by the lookup
            // itself.
            service = Router.getInstance()
                .build("/emailOrTelLogin/LoginService")
                .navigation() as? ILoginService
        } catch (e: java.lang.Exception) {

        }
        return service
    }

    fun showTelCaptchaCodeDialog(
        smsType: Int,
        activity: Activity,
        captchaTextView: CaptchaTextView,
        telNumber: String,
        countryId: String,
        callBack: SmsGetCallBack
    ) {
        val loginService: ILoginService? = getService()
        loginService?.showTelCaptchaCodeDialog(smsType, activity, captchaTextView, telNumber, countryId,  callBack)
    }

    fun jumpToLoginMenu() {
        try {
            // The A/B login config picks the route: isNewUi true opens EmailLoginActivityV2,
            // otherwise LoginMenuActivity. Any exception in this block, including one from reading
            // the config, is caught, so no screen opens.
            val isNewUi = GameModel.getLoginABConfigData().isNewUi
            if (isNewUi) {
                Router.getInstance()
                    .build("/emailLogin/EmailLoginActivityV2")
                    .navigation()
            } else {
                Router.getInstance()
                    .build("/loginMenu/LoginMenuActivity")
                    .navigation()
            }
        } catch (e: java.lang.Exception) {

        }
    }
}
