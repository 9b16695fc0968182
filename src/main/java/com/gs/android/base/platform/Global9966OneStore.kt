/*
 * Applies Global9966's overrides on top of Global8877OneStore, so is9966PlatForm is true and the
 * APM log ids skip any resource lookup.
 */
package com.gs.android.base.platform

class Global9966OneStore : Global8877OneStore() {
    override fun is9966PlatForm(): Boolean {
        return true
    }

    override fun getApmProductId(): String {
        return "22"
    }

    override fun getApmLogAppId(): String {
        return ""
    }

    override fun getApmLogTopicId(): String {
        return ""
    }
}
