/*
 * Keeps Global8877's answers but reports official payment instead of Google and the name
 * "official".
 */
package com.gs.android.base.platform

open class Global8877Official : Global8877() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun isOfficialPay(): Boolean {
        return true
    }

    override fun getPlatformName(): String {
        return "official"
    }
}
