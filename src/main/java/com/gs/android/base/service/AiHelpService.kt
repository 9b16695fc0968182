/*
 * Forwards each call to an IAiHelpService fetched through Router at call time, and keeps no
 * reference or state of its own. If that fetch fails, every method quietly does nothing.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.launcher.Router

object AiHelpService {
    /**
     * Returns null instead of throwing when navigation throws or the result cannot be cast to
     * IAiHelpService.
     */
    private fun getService(): IAiHelpService? {
        return try {
            Router.getInstance().build("/aiHelp/aiHelpService").navigation() as IAiHelpService?
        } catch (e: Exception) {
            null
        }
    }

    fun init(activity: Activity?) {
        getService()?.init(activity)
    }

    fun initWithCountryCode(activity: Context?, countryCode: String?) {
        getService()?.initWithCountryCode(activity, countryCode)
    }

    fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    ) {
        getService()?.showAllFAQSections(activity, userId, userName, serverId, customData)
    }

    /**
     * Passes roleId, roleName and cpServerid into the parameters the interface names userId,
     * userName and serverId.
     */
    fun updateUserInfo(
        roleId: String?,
        roleName: String?,
        cpServerid: String?,
        customData: String?,
        userTag: String?,
        token: String?
    ) {
        getService()?.updateUserInfo(roleId, roleName, cpServerid, customData, userTag, token)
    }

    fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?) {
        getService()?.startUnreadMessageCountPolling(messageCountArrivedCallback)
    }

    fun resetUserInfo() {
        getService()?.resetUserInfo()
    }
}
