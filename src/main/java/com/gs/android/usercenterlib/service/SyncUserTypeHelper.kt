/*
 * Fetches the user detail for an access key and maps it to a numeric account type. When the
 * account is no longer a tourist, it clears the cached tourist key, stores the new login type on
 * the saved user and reports the binding. Every outcome, success or failure, ends in exactly one
 * AgreementTask.check call.
 */
package com.gs.android.usercenterlib.service

import android.app.Activity
import android.text.TextUtils
import com.gs.android.base.agreement.AgreementTask
import com.gs.android.base.bussnessUtils.TouristUtils
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.config.GameModel
import com.gs.android.base.model.UserModel
import com.gs.android.base.net.Host
import com.gs.android.base.net.NetworkUtil
import com.gs.android.base.net.ParamsBuilder
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.utils.LogUtils
import com.gs.android.usercenterlib.model.UserDetail

object SyncUserTypeHelper {

  const val TAG = "SyncUserTypeHelper"

  fun syncUserType(
    accessKey: String, activity: Activity,
    isTourist: Boolean, sdcard: Boolean
  ) {
    NetworkUtil.execute(Host.loginHost, "/gapi/client/query.user.detail",
      ParamsBuilder.builder().newParam("access_key", accessKey).build(),
      object : SimpleHttpCallback<UserDetail>(UserDetail::class.java, activity) {
        override fun onRequestSuccess(data: UserDetail?) {
          LogUtils.d(TAG,"request sync user type success")
          if (data != null) {
            val accountType = getAccountType(data)
            // 3 is a tourist account, -1 means no user detail
            if (accountType != 3 && accountType != -1) {
              TouristUtils().deleteCachedTouristAccessKey(GameModel.getApplicationContext(),
                GameModel.getAppId())
              val user = UserModel.getInstance().user
              user?.loginType = accountType
              UserModel.getInstance().saveUser(user)
              CollectionApi.bind(true, accountType,0,"cache_redeem")
              // accountType can never be 3 at this point, so the tourist flag passed here is
              // always false.
              AgreementTask.check(activity, accountType == 3,
                sdcard, true)
              return
            }
          }
          // This is reached when data is null or the type is 3 or -1. It falls back to the
          // caller's isTourist flag.
          AgreementTask.check(activity, isTourist, sdcard, true)
        }

        override fun onRequestFailed(code: Int, message: String, data: MutableMap<String, Any>?) {
          // A failed request is reported as an unsuccessful bind with type 3, the failure code and
          // the message.
          CollectionApi.bind(false, 3,code,message)
          LogUtils.d(TAG,"request sync user type fail, cold is $$code , message is $message ")
          AgreementTask.check(activity, isTourist, sdcard, true)
        }
      }
    )
  }

  /**
   * The checks run in order: tourist gives 3, then email gives 0, then phone gives 6, then
   * third-party channels, and anything else gives 7. For example, a user with both email and phone
   * gets 0.
   */
  fun getAccountType(userDetail: UserDetail?): Int {
    if (userDetail == null) {
      return -1
    }
    if (userDetail.isTourist()) {
      return 3
    }
    if (!TextUtils.isEmpty(userDetail.getEmail())) {
      return 0
    }
    if (!TextUtils.isEmpty(userDetail.getTel())) {
      return 6
    }
    // third party channel types are checked in a fixed priority order
    userDetail.getThirdAccounts()?.let {
      // Each loop scans the whole list, so channel "1" wins over "4" even when listed later. The
      // mapping is 1→1, 4→5, 2→2 and 3→4, and a null or unmatched list ends at 7.
      for (account in it) {
        if ("1" == account.getChannelType()) {
          return 1
        }
      }
      for (account in it) {
        if ("4" == account.getChannelType()) {
          return 5
        }
      }
      for (account in it) {
        if ("2" == account.getChannelType()) {
          return 2
        }
      }
      for (account in it) {
        if ("3" == account.getChannelType()) {
          return 4
        }
      }
    }
    return 7
  }
}
