/*
 * Forwards bind-information calls to the provider under /userInforBind/UserInformationBindService,
 * resolved anew on each call. If it cannot be resolved, binding and tracking are skipped and
 * fetchUserBindInfor never calls back.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router
import com.gs.android.base.interfaces.IUserBindInforCallback

object UserInformationService {
    private fun getService(): IUserInformationService? {
        var service: IUserInformationService? = null
        try {
            // A wrong type becomes null via as?, and exceptions during the lookup are caught, so
            // the result is null either way.
            service = Router.getInstance()
                .build("/userInforBind/UserInformationBindService")
                .navigation() as? IUserInformationService
        } catch (e: Exception) {

        }
        return service
    }

    fun userInformationBind(accessKey: String) {
        getService()?.userInformationBind(accessKey)
    }

    fun trackResultBindInfor(type: String?, isSuccess: Boolean, code: Int, message: String?) {
        getService()?.trackResultBindInfor(type, isSuccess, code, message)
    }

    fun fetchUserBindInfor(userBindInforCallback: IUserBindInforCallback?) {
        getService()?.fetchUserBindInfor(userBindInforCallback)
    }
}
