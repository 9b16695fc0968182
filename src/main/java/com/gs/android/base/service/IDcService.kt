package com.gs.android.base.service

import android.app.Activity
import com.base.router.facade.template.IProvider

/** The data-collect module, found through the router. */
interface IDcService : IProvider {
    fun init(activity: Activity?)
    fun dcStop()
}
