/*
 * Forwards payment calls to the IPayService registered under /pay/oneStorePayService, the same
 * interface MyCardPayService resolves under another route, and adds queryProductSkuDetails. Every
 * method looks the provider up again and does nothing when it cannot be resolved.
 */
package com.gs.android.base.service

import android.content.Context

import com.base.router.launcher.Router

import java.util.ArrayList

object OneStorePayService {

    private fun getService(): IPayService? {
        var service: IPayService? = null
        try {
            // as? returns null for a wrong type; the catch handles exceptions raised during the
            // lookup.
            service = Router.getInstance()
                .build("/pay/oneStorePayService")
                .navigation() as? IPayService
        } catch (e: Exception) {

        }
        return service
    }

    fun start(context: Context?) {
        val payService: IPayService? = getService()
        payService?.start(context)
    }

    fun queryExchangeProducts(context: Context?) {
        val payService: IPayService? = getService()
        payService?.queryExchangeProducts(context)
    }

    fun receiveExchangeProduct(
        context: Context?, cpServerId: String?, cpServerName: String?,
        outTradeNo: String?, productId: String?,
        notifyUrl: String?, extensionInfo: String?
    ) {
        val payService: IPayService? = getService()
        payService?.receiveExchangeProduct(
            context, cpServerId, cpServerName, outTradeNo,
            productId, notifyUrl, extensionInfo
        )
    }

    /**
     * isSubs is passed through unchanged, and a null productIdList reaches the provider as it is.
     */
    fun queryProductSkuDetails(
        context: Context?, productIdList: ArrayList<String>?,
        isSubs: Boolean
    ) {
        val payService: IPayService? = getService()
        payService?.queryProductSkuDetails(context, productIdList, isSubs)
    }
}
