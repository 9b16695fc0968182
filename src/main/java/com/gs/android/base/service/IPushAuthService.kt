/*
 * Router provider contract for push-permission prompts; PushService exposes only
 * clearPopPermissionDialogTimes.
 */
package com.gs.android.base.service

import android.content.Context

import com.base.router.facade.template.IProvider

interface IPushAuthService : IProvider {
    fun checkPopAuthDialog()
    fun startPushDefault()
    fun clearPopPermissionDialogTimes(context: Context?)
}
