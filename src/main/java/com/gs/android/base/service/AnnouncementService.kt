/*
 * Starts announcement loading through an IAnnouncementService from Router and records the caller's
 * type and nighttime push choice. handlingContractsCallback later uses that record to report the
 * terms result after the push authorization dialog. Both services are looked up on each use, and
 * calls do nothing when a lookup fails.
 */
package com.gs.android.base.service

import android.app.Activity
import com.base.router.launcher.Router
import com.gs.android.base.GSCallbackHelper
import com.gs.android.base.model.User
import com.gs.android.base.utils.GlobalCallbackManager

object AnnouncementService {
    const val IGNORE = 2
    const val SUCCESS = 1
    private const val NOCALLBACK = 3

    /**
     * Stays IGNORE until getAnnouncementData runs. The no-argument form sets NOCALLBACK, and with
     * that value handlingContractsCallback does nothing.
     */
    private var currentType = IGNORE
    private var currentEnableNighttimePush = false
    private fun getService(): IAnnouncementService? {
        var service: IAnnouncementService? = null
        try {
            service =
                Router.getInstance().build("/announcement/AnnouncementService").navigation() as IAnnouncementService?
        } catch (e: Exception) {
        }
        return service
    }

    fun setUserInfo(user: User?) {
        getService()?.setUserInfo(user)
    }

    fun getAnnouncementData() {
        getAnnouncementData(null, NOCALLBACK, false)
    }

    @JvmOverloads
    fun getAnnouncementData(
        activity: Activity?,
        type: Int,
        enableNighttimePush: Boolean = false
    ) {
        currentType = type
        currentEnableNighttimePush = enableNighttimePush
        getService()?.getAnnouncementData()
    }

    fun handlingContractsCallback() {
        if (currentType == SUCCESS || currentType == IGNORE) {
            // Reports the terms result once the push authorization dialog has been handled
            GlobalCallbackManager.getInstance()
                .registerCallback("callback_push_authdialog") { result ->
                    when (currentType) {
                        // currentType is read when the dialog callback fires, not when it is
                        // registered, so a later getAnnouncementData call decides the outcome. For
                        // example, SUCCESS with push enabled leads to onGameTermsSuccess(true).
                        SUCCESS -> GSCallbackHelper.onGameTermsSuccess(currentEnableNighttimePush)
                        IGNORE -> GSCallbackHelper.onGameTermsIgnore()
                        else -> {}
                    }
                }
            pushAuthService?.checkPopAuthDialog()
            pushAuthService?.startPushDefault()
        }
    }

    /**
     * Performs a fresh Router lookup on every read, so the two calls in handlingContractsCallback
     * each look it up separately.
     */
    val pushAuthService: IPushAuthService?
        get() {
            var service: IPushAuthService? = null
            try {
                service =
                    Router.getInstance().build("/pushauthlib/PushAuthServiceImpl").navigation() as IPushAuthService?
            } catch (e: Exception) {
            }
            return service
        }
}
