/*
 * Extends Global8877, so it still returns true from is8877PlatForm, keeps Google payment and the
 * "google" platform name, and adds a true is0914PlatForm with its own mail path and product ids.
 */
package com.gs.android.base.platform

import android.content.Context
import com.gs.android.base.config.GameModel
import com.gs.android.base.utils.ResourceUtil

open class Global0914 : Global8877() {
    override fun is0914PlatForm(): Boolean {
        return true
    }

    override fun getMailSendUrl(): String {
        return "/gapi/client/blank/mail.send"
    }

    override fun getApmProductId(): String {
        return "22"
    }

    override fun getFeatureFlagProductId(): String {
        return "5"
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
     * Returns null when context is null.
     */
    override fun getLoginTip(context: Context?): String? {
        return context?.getString(ResourceUtil.getStringId(context, "gs_string_login_input_username_check"))
    }
}
