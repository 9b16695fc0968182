/*
 * Forwards MyCard payment calls to the IPayService registered under /pay/MyCardPayService and
 * looks it up on every call. When the lookup fails, each method returns without doing anything or
 * reporting an error.
 */
package com.gs.android.base.service

import android.content.Context

import com.base.router.launcher.Router

object MyCardPayService {
    private fun getService(): IPayService? {
        var service: IPayService? = null
        try {
            // Casting to the nullable type lets a null result pass as null; a wrong type throws
            // ClassCastException, which the catch turns into null.
            service = Router.getInstance()
                .build("/pay/MyCardPayService")
                .navigation() as IPayService?
        } catch (e: Exception) {

        }
        return service
    }

    fun start(context: Context?) {
        val myCardService: IPayService? = getService()
        myCardService?.start(context)
    }

    fun queryExchangeProducts(context: Context?) {
        val myCardService: IPayService? = getService()
        myCardService?.queryExchangeProducts(context)
    }

    fun receiveExchangeProduct(
        context: Context?, cpServerId: String?, cpServerName: String?,
        outTradeNo: String?, productId: String?,
        notifyUrl: String?, extensionInfo: String?
    ) {
        val myCardService: IPayService? = getService()
        myCardService?.receiveExchangeProduct(
            context, cpServerId, cpServerName, outTradeNo,
            productId, notifyUrl, extensionInfo
        )
    }
}
