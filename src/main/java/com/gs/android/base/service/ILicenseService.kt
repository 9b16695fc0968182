/*
 * Router provider contract for running a license check and tearing it down.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.facade.template.IProvider

interface ILicenseService : IProvider {
    fun doCheck(activity: Activity?, callback: ILicenseCheckerCallback?)
    fun onDestroy()
}
