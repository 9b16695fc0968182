/*
 * Gives one platform variant's answers to the IPlatform checks. Google payment is on,
 * is8877PlatForm is the only numbered check that is true, and the mail path, platform name and
 * product ids are fixed strings. Global0914, Global9966 and Global8877Official extend it and
 * change only some of these answers.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

open class Global8877 : IPlatform {
    override fun isGooglePay(): Boolean {
        return true
    }

    override fun is8877PlatForm(): Boolean {
        return true
    }

    override fun is9626PlatForm(): Boolean {
        return false
    }

    override fun is9966PlatForm(): Boolean {
        return false
    }

    override fun getMailSendUrl(): String {
        return "/gapi/client/gk/mail.send"
    }

    override fun getPlatformName(): String {
        return "google"
    }

    override fun getApmProductId(): String {
        return "21"
    }

    override fun getFeatureFlagProductId(): String {
        return "4"
    }

    override fun getApmLogAppId(): String {
        // Reads the id from the application's string resources and returns an empty string if that
        // lookup throws; getApmLogTopicId does the same for the topic id.
        return try {
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_app_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun getApmLogTopicId(): String {
        return try {
            ResourceUtil.getString(GameModel.getApplicationContext(), "gsc_string_topic_id")
        } catch (e: Exception) {
            ""
        }
    }

    override fun getLoginTip(context: Context?): String? {
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_login_input_username_check"))
    }
}
