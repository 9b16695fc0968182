/*
 * Gets the push token through an IFireBaseService fetched from Router per call.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object FireBaseService {
    private fun getService(): IFireBaseService? {
        var service: IFireBaseService? = null
        try {
            service =
                Router.getInstance().build("/firebase/firebaseService").navigation() as IFireBaseService?
        } catch (e: Exception) {
        }
        return service
    }

    fun getPushToken(callbackFunction: ((token: String) -> Unit)?) {
        try {
            val service = getService()
            // When no service is found, the callback still runs, with an empty token.
            if (service != null) {
                service.getPushToken(callbackFunction)
            } else {
                callbackFunction?.invoke("")
            }
        } catch (e: Throwable) {
            // Any Throwable from the service is only printed, and the callback may then never run.
            e.printStackTrace()
        }
    }
}
