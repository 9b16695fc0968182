/*
 * Keeps Global0914's answers but reports official payment instead of Google and the name
 * "official".
 */
package com.gs.android.base.platform

open class Global0914Official : Global0914() {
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
