/*
 * Resolves the license provider from the router on every call and forwards to it, so each method
 * quietly does nothing when no provider resolves.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.launcher.Router

object LicenseService {
    private fun getService(): ILicenseService? {
        var service: ILicenseService? = null
        try {
            // Hard cast: a null or wrong-typed result throws, and the catch turns that into a null
            // return.
            service = Router.getInstance()
                .build("/license/licenseService")
                .navigation() as ILicenseService
        } catch (e: Exception) {

        }
        return service
    }

    /**
     * True only when the lookup resolves a provider right now.
     */
    fun shouldCheckLicense(): Boolean {
        return getService() != null
    }

    fun doCheck(activity: Activity?, callback: ILicenseCheckerCallback?) {
        val licenseService: ILicenseService? = getService()
        licenseService?.doCheck(activity, callback)
    }

    fun onDestroy() {
        val licenseService: ILicenseService? = getService()
        licenseService?.onDestroy()
    }
}
