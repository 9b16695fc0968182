/*
 * Defines what every platform class must answer. The payment flags, isQooApp and is0914PlatForm
 * default to false, so implementations override only the ones that are true for them.
 */
package com.gs.android.base.platform

import android.content.Context

interface IPlatform {
    fun isMycardPay(): Boolean = false
    fun isGooglePay(): Boolean = false
    fun isHuaweiPay(): Boolean = false
    fun isOfficialPay(): Boolean = false
    fun isQooApp(): Boolean = false
    fun is0914PlatForm(): Boolean = false
    /**
     * Has no default, so each implementation must answer this and every member below it.
     */
    fun is8877PlatForm(): Boolean
    fun is9626PlatForm(): Boolean
    fun is9966PlatForm(): Boolean
    fun getMailSendUrl(): String
    fun getPlatformName(): String
    fun getApmProductId(): String
    fun getFeatureFlagProductId(): String
    fun getApmLogAppId(): String
    fun getApmLogTopicId(): String
    fun getLoginTip(context: Context?): String?
}
