/*
 * Declares what CloudStorageService forwards: resetting registered info, which it calls with
 * nulls, and applying theme colors.
 */
package com.gs.android.base.service

import com.base.router.facade.template.IProvider

interface ICloudStorageService : IProvider {
    fun resetRegisterInfo(uid: String?, token: String?, ext: Map<String?, String?>?)
    fun applyThemeColor(colorTheme: Int, colorThemeLight: Int)
}
