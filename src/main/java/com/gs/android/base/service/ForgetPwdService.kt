/*
 * Passes a phone-based password reset (new password, SMS ticket and code) to an IForgetPwdService
 * from Router. The result comes back through basicHttpCallback, which this code never calls when
 * the lookup fails.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router
import com.gs.android.base.net.model.BasicHttpCallback

object ForgetPwdService {
    private fun getService(): IForgetPwdService? {
        var service: IForgetPwdService? = null
        try {
            service =
                Router.getInstance().build("/forgetPwd/forgetPwdService").navigation() as IForgetPwdService?
        } catch (e: Exception) {
        }
        return service
    }

    fun resetPwdWithTel(
        pwd: String?,
        smsTicket: String?,
        smsCode: String?,
        basicHttpCallback: BasicHttpCallback?
    ) {
        getService()?.resetPwdWithTel(pwd, smsTicket, smsCode, basicHttpCallback)
    }
}
