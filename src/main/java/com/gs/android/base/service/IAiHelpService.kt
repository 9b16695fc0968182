/*
 * Declares the calls AiHelpService forwards. It is the type AiHelpService casts the Router
 * navigation result to, and it extends IProvider.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.facade.template.IProvider

interface IAiHelpService: IProvider {
    fun init(activity: Activity?)

    fun initWithCountryCode(activity: Context?, countryCode: String?)

    fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    )

    fun updateUserInfo(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        userTag: String?,
        token: String?
    )

    fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?)

    fun resetUserInfo()
}
