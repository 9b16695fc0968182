package com.gs.android.base.service

/**
 * Result callback for a license check; exactly which method fires is up to the provider behind
 * ILicenseService.
 */
interface ILicenseCheckerCallback {
    /**
     * Allows access to the application
     *
     * @param reason
     * @param signData
     */
    fun allow(reason: Int, signData: String?)

    /**
     * Does not allow access to the application
     *
     * @param reason
     */
    fun dontAllow(reason: Int)

    /**
     * 代码错误
     * @param errorCode
     */
    fun applicationError(errorCode: Int)

    /**
     * Codes passed to applicationError, kept distinct from the reason values given to allow and
     * dontAllow.
     */
    companion object {
        // application error codes:
        const val ERROR_INVALID_PACKAGE_NAME: Int = 1
        const val ERROR_NON_MATCHING_UID: Int = 2
        const val ERROR_NOT_MARKET_MANAGED: Int = 3
        const val ERROR_CHECK_IN_PROGRESS: Int = 4
        const val ERROR_INVALID_PUBLIC_KEY: Int = 5
        const val ERROR_MISSING_PERMISSION: Int = 6

        const val ERROR_MISSING_PUBLIC_KEY: Int = 7
        const val ERROR_CHECK_GOOGLE_SERVICE_FAIL: Int = 8
    }
}
