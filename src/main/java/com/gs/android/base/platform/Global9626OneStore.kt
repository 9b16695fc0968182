package com.gs.android.base.platform

/**
 * 9626 sold through ONE store: not paid through Google Play.
 */
class Global9626OneStore : Global9626() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun getPlatformName(): String {
        return "onestore"
    }
}
