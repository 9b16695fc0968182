/*
 * Router provider contract for QooApp payments, wrapped one-to-one by QooAppService; init needs a
 * non-null Activity, while the other methods accept a null context or id.
 */
package com.gs.android.base.service

import android.app.Activity
import android.content.Context

import com.base.router.facade.template.IProvider

import java.util.ArrayList

interface IQooAppPayService : IProvider {
    fun init(activity: Activity)
    fun login(userId: String?)
    fun queryProductSkuDetails(context: Context?, productIdList: ArrayList<String>?, subs: Boolean)
    fun start(context: Context?)
}
