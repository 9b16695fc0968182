/*
 * Resolves the Twitter login provider through the router when twitterLoginOut is called and
 * forwards the logout; nothing happens if the provider cannot be resolved.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object TwitterLoginService {
    private fun getService(): ITwitterLoginService? {
        var service: ITwitterLoginService? = null
        try {
            service = Router.getInstance()
                .build("/twitterLogin/TwitterLoginImpl")
                .navigation() as? ITwitterLoginService
        } catch (e: Exception) {

        }
        return service
    }

    fun twitterLoginOut() {
        getService()?.twitterLoginOut()
    }
}
