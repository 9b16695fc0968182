/*
 * Extends Global8877, so is8877PlatForm and is9966PlatForm are both true, and the APM log ids skip
 * any resource lookup.
 */
package com.gs.android.base.platform

open class Global9966 : Global8877() {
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
