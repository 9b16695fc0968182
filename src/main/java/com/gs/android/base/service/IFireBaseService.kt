package com.gs.android.base.service

import com.base.router.facade.template.IProvider

/** Firebase messaging, found through the router. */
interface IFireBaseService : IProvider {
    fun getPushToken(callbackFunction: ((token: String) -> Unit)?)
}
