/*
 * Router provider contract for binding user information by access key, fetching bind info and
 * tracking bind results; UserInformationService forwards each call.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider
import com.gs.android.base.interfaces.IUserBindInforCallback

interface IUserInformationService : IProvider {
    fun userInformationBind(accessKey: String)
    fun fetchUserBindInfor(userBindInforCallback: IUserBindInforCallback?)
    fun trackResultBindInfor(type: String?, isSuccess: Boolean, code: Int, message: String?)
}
