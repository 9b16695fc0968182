/*
 * Forwards init and dcStop to an IDcService fetched from Router on each call; both do nothing when
 * navigation throws or the cast fails.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router

object DcService {
    private fun getService(): IDcService? {
        var service: IDcService? = null
        try {
            service =
                Router.getInstance().build("/dc/service").navigation() as IDcService?
        } catch (e: Exception) {
        }
        return service
    }

    fun init(activity: Activity?) {
        getService()?.init(activity)
    }

    fun dcStop() {
        getService()?.dcStop()
    }
}
