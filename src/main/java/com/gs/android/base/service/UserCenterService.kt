/*
 * Forwards user-center calls to the provider registered under /userCenter/service and resolves it
 * on each call. When the lookup fails, syncUserType does nothing and fetchUserMessages never
 * invokes its callback.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.launcher.Router
import com.gs.android.base.interfaces.IUserMessagesCallback

object UserCenterService {

    private fun getService(): IUserCenterService? {
        var service: IUserCenterService? = null
        try {
            // as? yields null for a wrong-typed provider; the catch maps lookup exceptions to
            // null.
            service = Router.getInstance()
                .build("/userCenter/service")
                .navigation() as? IUserCenterService
        } catch (e: Exception) {

        }
        return service
    }

    fun syncUserType(
        accessKey: String?,
        activity: Activity,
        isTourist: Boolean,
        sdcard: Boolean
    ) {
        getService()?.syncUserType(accessKey, activity, isTourist, sdcard)
    }

    fun fetchUserMessages(userMessagesCallback: IUserMessagesCallback) {
        getService()?.fetchUserMessages(userMessagesCallback)
    }
}
