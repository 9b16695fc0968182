package com.gs.android.base.platform

import android.text.TextUtils
import com.gs.android.base.config.SDKLoader
import com.gs.android.base.utils.LogUtils
import com.gs.android.base.utils.ResourceUtil

/**
 * Picks the platform from the string resource gs_string_sdk_type (one of PlatformConstant's
 * SDK_TYPE_* values). It reads through SDKLoader.applicationContext, which is set before
 * Host.init; without it, or for an unknown value, the platform is global_9626.
 */
class PlatformFactory {
    fun getPlatForm(): IPlatform {
        val context = SDKLoader.applicationContext
        var type = if (context == null) "" else ResourceUtil.getString(context, SDK_TYPE_SETTING)
        if (TextUtils.isEmpty(type)) {
            type = PlatformConstant.SDK_TYPE_GLOBAL_9626
        }
        LogUtils.d(TAG, "sdk type: $type")
        return when (type) {
            PlatformConstant.SDK_TYPE_GLOBAL_8877 -> Global8877()
            PlatformConstant.SDK_TYPE_GLOBAL_8877_OFFICIAL -> Global8877Official()
            PlatformConstant.SDK_TYPE_GLOBAL_8877_HUA_WEI -> Global8877HuaWei()
            PlatformConstant.SDK_TYPE_GLOBAL_8877_MY_CARD -> Global8877MyCard()
            PlatformConstant.SDK_TYPE_GLOBAL_8877_ONE_STORE -> Global8877OneStore()
            PlatformConstant.SDK_TYPE_GLOBAL_0914 -> Global0914()
            PlatformConstant.SDK_TYPE_GLOBAL_0914_OFFICIAL -> Global0914Official()
            PlatformConstant.SDK_TYPE_GLOBAL_9966 -> Global9966()
            PlatformConstant.SDK_TYPE_GLOBAL_9966_ONE_STORE -> Global9966OneStore()
            PlatformConstant.SDK_TYPE_GLOBAL_9626_OFFICIAL -> Global9626Official()
            PlatformConstant.SDK_TYPE_GLOBAL_9626_ONE_STORE -> Global9626OneStore()
            PlatformConstant.SDK_TYPE_GLOBAL_9626_QOO_APP -> Global9626QooApp()
            else -> Global9626()
        }
    }

    companion object {
        private const val TAG = "PlatformFactory"
        const val SDK_TYPE_SETTING = "gs_string_sdk_type"
    }
}
