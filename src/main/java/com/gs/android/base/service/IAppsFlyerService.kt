/*
 * Declares the start and consent calls AppsFlyerService forwards after its Router lookup.
 */
package com.gs.android.base.service

import android.content.Context
import com.base.router.facade.template.IProvider

interface IAppsFlyerService : IProvider {
    fun afStart(context: Context?)
    fun afSetConsentData(gdprNeedApply: Boolean, isUserAgrees: Boolean)
}
