package com.gs.android.base.platform

/**
 * 8877 on Huawei devices: paid through Huawei's store.
 */
class Global8877HuaWei : Global8877() {
    override fun isGooglePay(): Boolean {
        return false
    }

    override fun isHuaweiPay(): Boolean {
        return true
    }

    override fun getPlatformName(): String {
        return "huawei"
    }
}
