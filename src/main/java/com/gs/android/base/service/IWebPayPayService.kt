/*
 * Router provider contract for web-pay data; both methods report through a nullable
 * GameSdkCallbackListener.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider
import com.gs.android.base.common.GameSdkCallbackListener

interface IWebPayPayService : IProvider {
    fun initPayData(callback: GameSdkCallbackListener?)
    fun getPayData(callback: GameSdkCallbackListener?)
}
