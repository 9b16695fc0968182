/*
 * Forwards QooApp payment calls to the IQooAppPayService provider found through the router, and
 * looks it up again for each call. A call made while no provider resolves is skipped without any
 * error.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context

import com.base.router.launcher.Router

import java.util.ArrayList

object QooAppService {

    private fun getService(): IQooAppPayService? {
        var service: IQooAppPayService? = null
        try {
            // as? turns a wrong-typed result into null and the catch covers lookup exceptions, so
            // callers only ever see null on failure.
            service = Router.getInstance()
                .build("/qooApp/QooAppPayService")
                .navigation() as? IQooAppPayService
        } catch (e: Exception) {

        }
        return service
    }

    /**
     * This is the only method here that requires a non-null Activity, matching the interface's
     * init signature.
     */
    fun init(activity: Activity) {
        val qooAppPayService: IQooAppPayService? = getService()
        qooAppPayService?.init(activity)
    }

    fun login(userId: String?) {
        val qooAppPayService: IQooAppPayService? = getService()
        qooAppPayService?.login(userId)
    }

    fun start(context: Context?) {
        val qooAppPayService: IQooAppPayService? = getService()
        qooAppPayService?.start(context)
    }

    fun queryProductSkuDetails(
        context: Context?, productIdList: ArrayList<String>?,
        isSubs: Boolean
    ) {
        val qooAppPayService: IQooAppPayService? = getService()
        qooAppPayService?.queryProductSkuDetails(context, productIdList, isSubs)
    }
}
