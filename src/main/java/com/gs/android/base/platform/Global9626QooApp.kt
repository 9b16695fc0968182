/*
 * Switches Global9626 from Google payment to QooApp and uses the platform name "qooApp".
 */
package com.gs.android.base.platform

open class Global9626QooApp : Global9626() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun isQooApp(): Boolean {
        return true
    }

    override fun getPlatformName(): String {
        return "qooApp"
    }
}
