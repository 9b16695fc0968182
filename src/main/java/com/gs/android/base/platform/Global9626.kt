/*
 * Implements IPlatform directly rather than through Global8877. is9626PlatForm is the only
 * numbered check that is true, and Google payment is on. Its mail path, product ids and login tip
 * differ from Global8877's. Global9626Official and Global9626QooApp extend it.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

open class Global9626 : IPlatform {
    override fun isGooglePay(): Boolean {
        return true
    }

    override fun is8877PlatForm(): Boolean {
        return false
    }

    override fun is9626PlatForm(): Boolean {
        return true
    }

    override fun is9966PlatForm(): Boolean {
        return false
    }

    override fun getMailSendUrl(): String {
        return "/gapi/client/gb/mail.send"
    }

    override fun getPlatformName(): String {
        return "google"
    }

    override fun getApmProductId(): String {
        return "20"
    }

    override fun getFeatureFlagProductId(): String {
        return "3"
    }

    override fun getApmLogAppId(): String {
        // Returns an empty string instead of throwing when the resource lookup fails;
        // getApmLogTopicId does the same.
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

    /**
     * Uses the email prompt string, not Global8877's username check, and returns null when context
     * is null.
     */
    override fun getLoginTip(context: Context?): String? {
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_please_input_email"))
    }
}
