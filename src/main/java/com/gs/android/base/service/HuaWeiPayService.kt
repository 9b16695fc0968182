/*
 * Starts payment through the IPayService at the Huawei pay route, fetched from Router per call;
 * nothing happens if navigation throws or the cast fails.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.launcher.Router

object HuaWeiPayService {
    private fun getService(): IPayService? {
        var service: IPayService? = null
        try {
            service =
                Router.getInstance().build("/pay/huaWeiPayService").navigation() as IPayService?
        } catch (e: Exception) {
        }
        return service
    }

    fun start(context: Context?) {
        getService()?.start(context)
    }
}
