/*
 * Exposes only clearPopPermissionDialogTimes from the push-auth provider, resolving that provider
 * through the router on each call and skipping the call when it cannot be resolved.
 */
package com.gs.android.base.service

import android.content.Context

import com.base.router.launcher.Router

object PushService {
    private fun getService(): IPushAuthService? {
        var service: IPushAuthService? = null
        try {
            service = Router.getInstance()
                .build("/pushauthlib/PushAuthServiceImpl")
                .navigation() as? IPushAuthService
        } catch (e: Exception) {

        }
        return service
    }

    fun clearPopAuthTimes(context: Context?) {
        getService()?.clearPopPermissionDialogTimes(context)
    }
}
