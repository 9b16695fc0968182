/*
 * Gives each GSGameSdkCallbackListener callback an empty body, so subclasses override only the
 * outcomes they need.
 */
package com.gs.android.base.common

import android.os.Bundle

abstract class GameSdkCallbackListener : GSGameSdkCallbackListener {
    override fun onSuccess(userData: Bundle?) {
    }

    override fun onError(error: GSGameSdkError?) {
    }

    override fun onFailed(error: GSGameSdkError?) {
    }
}
