/*
 * Routes Google payment start, exchange product, subscription and SKU detail requests to the
 * IPayService under the Google pay route, fetched from Router on each call. A failed lookup makes
 * every method a no-op. HuaWeiPayService reaches the same IPayService type through another route.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context
import com.base.router.launcher.Router

object GooglePayService {
    private fun getService(): IPayService? {
        var service: IPayService? = null
        try {
            service =
                Router.getInstance().build("/pay/googlePayService").navigation() as IPayService?
        } catch (e: Exception) {
        }
        return service
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }

    fun queryExchangeProducts(context: Context?) {
        getService()?.queryExchangeProducts(context)
    }

    /**
     * Passes all seven arguments through in the same order. Nothing is checked here, so null
     * values reach the service as given.
     */
    fun receiveExchangeProduct(
        context: Context?,
        cpServerId: String?,
        cpServerName: String?,
        outTradeNo: String?,
        productId: String?,
        notifyUrl: String?,
        extensionInfo: String?
    ) {
        getService()?.receiveExchangeProduct(
            context,
            cpServerId,
            cpServerName,
            outTradeNo,
            productId,
            notifyUrl,
            extensionInfo
        )
    }

    fun managerSub(mActivity: Activity?, managerSub: String?) {
        getService()?.managerSub(mActivity, managerSub)
    }

    fun queryProductSkuDetails(
        context: Context?,
        productIdList: java.util.ArrayList<String?>?,
        isSubs: Boolean
    ) {
        getService()?.queryProductSkuDetails(context, productIdList, isSubs)
    }
}
