/*
 * Forwards facebookLoginOut to an IFacebookLoginService fetched from Router on each call, and does
 * nothing if navigation throws or the cast fails.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object FaceBookLoginService {
    private fun getService(): IFacebookLoginService? {
        var service: IFacebookLoginService? = null
        try {
            service =
                Router.getInstance().build("/facebookLoginLib/FacebookLoginImpl").navigation() as IFacebookLoginService?
        } catch (e: Exception) {
        }
        return service
    }

    fun facebookLoginOut() {
        getService()?.facebookLoginOut()
    }
}
