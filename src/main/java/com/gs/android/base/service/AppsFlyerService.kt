/*
 * Forwards start and consent calls to an IAppsFlyerService fetched through Router per call. If
 * navigation throws or the cast fails, both calls do nothing.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object AppsFlyerService {
    private fun getService(): IAppsFlyerService? {
        var service: IAppsFlyerService? = null
        try {
            service =
                Router.getInstance().build("/appsflyer/appsflyerService").navigation() as IAppsFlyerService?
        } catch (e: Exception) {
        }
        return service
    }

    fun afStart(context: Context?) {
       getService()?.afStart(context)
    }

    fun afSetConsentData(gdprNeedApply: Boolean, isUserAgrees: Boolean) {
        getService()?.afSetConsentData(gdprNeedApply, isUserAgrees)
    }
}
