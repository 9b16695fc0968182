package com.gs.android.base.platform

/**
 * 8877 sold through ONE store: not paid through Google Play.
 */
open class Global8877OneStore : Global8877() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun getPlatformName(): String {
        return "onestore"
    }
}
