/*
 * Looks up ICloudStorageService through Router on each call and forwards either theme colors or a
 * reset of the registered user. A failed lookup turns the call into a no-op.
 */
package com.gs.android.base.service

import com.base.router.launcher.Router

object CloudStorageService {

    private fun getService(): ICloudStorageService? {
        var service: ICloudStorageService? = null
        try {
            service =
                Router.getInstance().build("/cloudStorage/cloudStorageService").navigation() as ICloudStorageService?
        } catch (e: Exception) {
        }
        return service
    }

    /**
     * Private, so outside code can reset the info only by clearing it through clearUserInfor.
     */
    private fun resetRegisterInfo(uid: String?, token: String?, ext: Map<String?, String?>?) {
        getService()?.resetRegisterInfo(uid, token, ext)
    }

    // Applies the theme colors to the cloud storage module
    fun resetRegisterInfo(colorTheme: Int, colorThemeLight: Int) {
        getService()?.applyThemeColor(colorTheme, colorThemeLight)
    }

    fun clearUserInfor() {
        resetRegisterInfo(
            null,
            null,
            null
        )
    }
}
