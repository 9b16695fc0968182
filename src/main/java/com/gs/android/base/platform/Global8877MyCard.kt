package com.gs.android.base.platform

/**
 * 8877 paid through MyCard.
 */
class Global8877MyCard : Global8877() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun isMycardPay(): Boolean {
        return true
    }

    override fun getPlatformName(): String {
        return "mycard"
    }
}
