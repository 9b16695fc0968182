/*
 * Router provider contract for resetting a password by phone, with the result reported through a
 * BasicHttpCallback.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider
import com.gs.android.base.net.model.BasicHttpCallback

interface IForgetPwdService : IProvider {
    fun resetPwdWithTel(
        pwd: String?,
        smsTicket: String?,
        smsCode: String?,
        basicHttpCallback: BasicHttpCallback?
    )
}
