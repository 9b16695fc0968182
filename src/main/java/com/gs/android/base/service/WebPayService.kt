/*
 * Wraps the web-pay provider found through the router and turns its pay data into a product-query
 * result. queryProductSkuDetails asks the provider for pay data, then reports success or failure
 * to GSCallbackHelper and logs through CollectionApi.cPay.
 */
package com.gs.android.base.service

import android.content.Context
import android.os.Bundle

import com.base.router.launcher.Router
import com.gs.android.base.GSCallbackHelper
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.common.GSGameSdkError
import com.gs.android.base.common.GameSdkCallbackListener
import com.gs.android.base.model.SkuDetailsEntity

object WebPayService {
    private fun getService(): IWebPayPayService? {
        var service: IWebPayPayService? = null
        try {
            service = Router.getInstance()
                .build("/webPay/webPayService")
                .navigation() as? IWebPayPayService
        } catch (e: Exception) {

        }
        return service
    }

    fun initPayData() {
        // Passes a null callback, so the outcome of initialisation is not observed here.
        getService()?.initPayData(null)
    }

    fun getPayData(callback: GameSdkCallbackListener) {
        getService()?.getPayData(callback)
    }

    fun queryProductSkuDetails(context: Context?) {
        // If no provider resolves, getPayData does nothing and neither GSCallbackHelper callback
        // fires; context is not used.
        getPayData(object : GameSdkCallbackListener() {
            override fun onSuccess(bundle: Bundle?) {
                super.onSuccess(bundle)
                // The result list always holds one entity that carries only the currency code read
                // from the bundle's currency key, or null when the bundle or key is absent.
                val list = ArrayList<SkuDetailsEntity>()
                val entity = SkuDetailsEntity()
                entity.priceCurrencyCode = bundle?.getString("currency")
                list.add(entity)
                CollectionApi.cPay("", "", "", "", 4014, "query success,currency code is ${entity.priceCurrencyCode}", 4014, "")
                GSCallbackHelper.queryProductSkuDetailsSuccess(list)
            }

            override fun onFailed(bsGameSdkError: GSGameSdkError?) {
                super.onFailed(bsGameSdkError)
                // A null error reports nothing, and this path, unlike onError, logs no cPay event.
                bsGameSdkError?.let {
                    GSCallbackHelper.queryProductSkuDetailsFail(bsGameSdkError.code, bsGameSdkError.errorMessage)
                }
            }

            override fun onError(bsGameSdkError: GSGameSdkError?) {
                super.onError(bsGameSdkError)
                bsGameSdkError?.let {
                    CollectionApi.cPay("", "", "", "", 4013, "query failed", bsGameSdkError.code, bsGameSdkError.errorMessage)
                    GSCallbackHelper.queryProductSkuDetailsFail(bsGameSdkError.code, bsGameSdkError.errorMessage)
                }
            }
        })
    }
}
