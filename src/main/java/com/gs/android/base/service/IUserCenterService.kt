/*
 * Router provider contract for syncing the user type and fetching user messages; UserCenterService
 * forwards both calls with their arguments unchanged.
 */
package com.gs.android.base.service

import android.app.Activity

import com.base.router.facade.template.IProvider
import com.gs.android.base.interfaces.IUserMessagesCallback

interface IUserCenterService : IProvider {
    fun syncUserType(
        accessKey: String?,
        activity: Activity,
        isTourist: Boolean,
        sdcard: Boolean
    )
    fun fetchUserMessages(userMessagesCallback: IUserMessagesCallback)
}
