/*
 * Connects the AIHelp customer-support SDK to the game SDK through IAiHelpService. The companion
 * holds state shared by every instance: the three credentials read by init(activity), the Firebase
 * push token, the init result and a queued unread-count callback. Calls must go init(activity) and
 * then initWithCountryCode, because the second one starts AIHelp only once the credentials are
 * set. Its async callback records initSuccess and starts any queued polling. showAllFAQSections
 * checks that state and fetches a tag config behind a loading dialog. On success, on failure or
 * with no connection, it then pushes user info with that tag and opens the support entrance.
 */
package com.gs.android.aihelplib

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.base.commonlib.toast.ToastUtils
import com.gs.android.base.bussnessUtils.LoadProgressDialog
import com.gs.android.base.collection.CollectionApi
import com.gs.android.base.config.GameModel
import com.gs.android.base.config.SDKLoader
import com.gs.android.base.model.UserModel
import com.gs.android.base.net.Host
import com.gs.android.base.net.NetworkUtil
import com.gs.android.base.net.model.SimpleHttpCallback
import com.gs.android.base.service.FireBaseService
import com.gs.android.base.service.IAiHelpService
import com.gs.android.base.service.MessageCountArrivedCallback
import com.gs.android.base.trackdata.TrackDataApi
import com.gs.android.base.utils.CommonUtils
import com.gs.android.base.utils.LogUtils
import com.gs.android.base.utils.ResourceUtil

import net.aihelp.config.ApiConfig
import net.aihelp.config.UserConfig
import net.aihelp.config.enums.PublishCountryOrRegion
import net.aihelp.config.enums.PushPlatform
import net.aihelp.init.AIHelpSupport

class AIHelpManager : IAiHelpService {
    companion object{
        const val TAG = "AIHelpManager"
        var appKey: String? = null
        var domain: String? = null
        var appId: String? = null
        var initSuccess: Boolean = false
        /**
         * Holds a polling callback requested before init succeeded. The init callback passes it to
         * startUnreadMessageCountPolling, which then clears it.
         */
        var messageCountArrivedCallback: MessageCountArrivedCallback? = null

        /**
         * Stays empty until the Firebase token callback delivers a token. User info sent before
         * then carries no push token, because updateUserInfo skips empty tokens.
         */
        var pushToken: String = ""
    }

    /**
     * Belongs to each instance, unlike the companion state. It is non-null only while a dialog
     * created by showLoading has not yet been dismissed through dismissLoading.
     */
    var loadingProgress: LoadProgressDialog? = null

    override fun init(activity: Activity?) {
        // A null activity leaves all three values null, and the check below rejects that.
        appKey = activity?.getString(ResourceUtil.getStringId(activity, "aihelp_app_key"))
        domain = activity?.getString(ResourceUtil.getStringId(activity, "aihelp_domain"))
        appId = activity?.getString(ResourceUtil.getStringId(activity, "aihelp_app_id"))

        // 验证必要参数是否存在
        if (appKey.isNullOrEmpty() || domain.isNullOrEmpty() || appId.isNullOrEmpty()) {
            LogUtils.w(TAG, "AIHelp initialization failed: Missing parameters")
            return
        }

        LogUtils.d(
            TAG,
            "Initializing AIHelp with domain: $domain, appId: $appId"
        )

        // The token arrives asynchronously and this method returns without waiting for it. AIHelp
        // itself is not started here but in initWithCountryCode.
        FireBaseService.getPushToken { token ->
            if (token != null) {
                pushToken = token
                LogUtils.d(
                    TAG,
                    "Push token retrieved successfully"
                )
            } else {
                LogUtils.w(
                    TAG,
                    "Failed to retrieve push token"
                )
            }
        }
    }

    override fun init(context: Context?) {

    }

    override fun initWithCountryCode(
        activity: Context?,
        countryCode: String?
    ) {
        try {
            // 验证必要参数
            if (appKey.isNullOrEmpty() || domain.isNullOrEmpty() || appId.isNullOrEmpty()) {
                LogUtils.w(
                    TAG,
                    "AIHelp initialization with country code failed: Missing parameters"
                )
                return
            }
            if (!TextUtils.isEmpty(countryCode)) {
                // 这里是给xn的投放地区设置的一个公有额外字段
                LogUtils.d(
                    TAG,
                    "Setting additional support for xn region"
                )
                // Only CN and IN map to a region, so any other non-empty code adds nothing. The
                // extra region is registered before AIHelpSupport.init runs.
                if ("CN" == countryCode) {
                    AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.CN)
                } else if ("IN" == countryCode) {
                    AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.IN)
                }
            }
            LogUtils.d(
                TAG,
                "Initializing AIHelp with country code: $countryCode"
            )
            AIHelpSupport.init(activity, appKey, domain, appId)

            // initSuccess stays false until this callback fires, so showAllFAQSections refuses to
            // open support before then. On success a queued callback is started, and because
            // initSuccess is already true it takes the direct polling branch and clears the queue.
            AIHelpSupport.setOnAIHelpInitializedCallback { success, message ->
                initSuccess = success
                if (success) {
                    LogUtils.d(
                        TAG,
                        "AIHelp initialized successfully"
                    )
                    messageCountArrivedCallback?.let {
                        LogUtils.d(
                            TAG,
                            "Starting unread message count polling"
                        )
                        startUnreadMessageCountPolling(it)
                    }
                } else {
                    LogUtils.e(
                        TAG,
                        "AIHelp initialization failed: $message"
                    )
                }
            }
        } catch (e: Exception) {
            // 捕获初始化过程中的异常
            LogUtils.e(
                TAG,
                "Exception during AIHelp initialization: ${e.message}"
            )
        }
    }

    override fun showAllFAQSections(
        activity: Activity?,
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?
    ) {
        // Fails fast when credentials are missing or init has not reported success. The user sees
        // a busy toast, and a cs/show event records result 2 together with the init flag.
        if (appKey.isNullOrEmpty() || domain.isNullOrEmpty() || appId.isNullOrEmpty() || !initSuccess) {
            LogUtils.d(TAG, "parameter is illegal")
            LogUtils.d(
                TAG,
                "initSuccess is $initSuccess"
            )
            ToastUtils.showToast(
                activity?.getString(
                    ResourceUtil.getStringId(
                        activity,
                        "gs_string_system_busy"
                    )
                )
            )
            val result: MutableMap<String?, String?> = HashMap<String?, String?>()
            result.put("result", "2")
            result.put(
                "message",
                "parameter_is_illegal,init_is_$initSuccess"
            )
            TrackDataApi.customEvent("cs", "show", result)
            return
        }
        // With no connection the config request is skipped and support opens at once with an empty
        // user tag. The failure is also reported to CollectionApi.
        if (!CommonUtils.isConnectingToInternet(SDKLoader.applicationContext)) {
            showAllFAQSections(userId, userName, serverId, customData, null)
            LogUtils.e(TAG, "net error")
            CollectionApi.getAIhelpConfig(false, -9999, "net error")
            return
        }
        // The dialog stays up until one of the callbacks reaches the private overload, which
        // dismisses it first.
        showLoading(activity)
        val user = UserModel.getInstance().user
        // game_id is always sent, while the credentials are added only when a user is logged in,
        // so a guest request carries just the game id.
        val map = HashMap<String?, String?>()
        map.put("game_id", GameModel.getAppId())
        if (user != null) {
            map.put("access_key", user.accessKey)
            map.put("uid", user.uid)
            map.put("mid", user.mid)
        }

        NetworkUtil.execute(Host.configAiHelpCsHost,
            "/globalcs/api/client/tag_config",
            map,
            object : SimpleHttpCallback<AIhelpConfigEntity?>(
                AIhelpConfigEntity::class.java
            ) {
                // The parsed entity may be null, and the overload then falls back to an empty tag.
                override fun onRequestSuccess(aIhelpConfig: AIhelpConfigEntity?) {
                    LogUtils.d(TAG, "get config success")
                    showAllFAQSections(userId, userName, serverId, customData, aIhelpConfig)

                    val eventParams = HashMap<String?, String?>()
                    eventParams.put("result", "1")
                    TrackDataApi.customEvent("cs", "config", eventParams)
                }

                override fun onRequestFailed(
                    errorCode: Int,
                    msg: String,
                    response: MutableMap<String, Any>?
                ) {
                    LogUtils.e(
                        TAG,
                        "get config error, code is $errorCode, message is $msg"
                    )
                    // A failed request still opens support, only without the server tag, and
                    // records result 2 with the error code and message.
                    showAllFAQSections(userId, userName, serverId, customData, null)

                    val eventParams = HashMap<String?, String?>()
                    eventParams.put("result", "2")
                    eventParams.put("code", errorCode.toString())
                    eventParams.put("message", msg)
                    TrackDataApi.customEvent("cs", "config", eventParams)
                }

                override fun onFinish() {
                }
            })
    }

    private fun showLoading(activity: Activity?) {
        // Skips a missing or finishing activity, and also an already visible dialog, so repeated
        // calls do not stack dialogs.
        if (activity == null || activity.isFinishing()) return
        if (loadingProgress != null && loadingProgress!!.isShowing()) return
        loadingProgress = LoadProgressDialog(activity, false)
        loadingProgress!!.show()
    }

    private fun dismissLoading() {
        // Exceptions from dismissing are swallowed, so opening support goes on after a failed
        // dismiss. The reference is cleared only when the dialog was showing.
        try {
            if (loadingProgress != null && loadingProgress!!.isShowing()) {
                loadingProgress?.dismiss()
                loadingProgress = null
            }
        } catch (e: Exception) {
        }
    }

    override fun updateUserInfo(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        userTag: String?,
        token: String?
    ) {
        // userTag is the tag from the server config or an empty string, and CRM sync is turned off
        // on every update.
        val userConfig = UserConfig.Builder().setUserId(userId).setUserName(userName)
            .setServerId(serverId).setUserTags(userTag)
            .setCustomData(customData).setSyncCrmInfo(false).build()
        // 每次更新用户信息的时候都设置新的token到 AIHelp 中
        if (!TextUtils.isEmpty(token)) {
            AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE)
        }
        AIHelpSupport.updateUserInfo(userConfig)
    }

    override fun resetUserInfo() {
        AIHelpSupport.resetUserInfo()
    }

    override fun startUnreadMessageCountPolling(messageCountArrivedCallback: MessageCountArrivedCallback?) {
        // Before init succeeds, the callback is only stored and replaces any earlier one. After
        // success the queue is cleared and AIHelp's counts go to this parameter's
        // onMessageCountArrived.
        if (initSuccess) {
            LogUtils.d(
                TAG,
                "init success,now set poll callback"
            )
            Companion.messageCountArrivedCallback = null
            AIHelpSupport.startUnreadMessageCountPolling { messageCount ->
                messageCountArrivedCallback?.onMessageCountArrived(
                    messageCount
                )
            }
        } else {
            Companion.messageCountArrivedCallback = messageCountArrivedCallback
            LogUtils.e(
                TAG,
                "init not success,waiting set poll callback"
            )
        }
    }

    private fun showAllFAQSections(
        userId: String?,
        userName: String?,
        serverId: String?,
        customData: String?,
        aIhelpConfig: AIhelpConfigEntity?
    ) {
        dismissLoading()
        if (aIhelpConfig != null) {
            // For example, a config with tag "vip" sends userTag "vip", while a null config sends
            // "". The current pushToken is passed either way.
            updateUserInfo(userId, userName, serverId, customData, aIhelpConfig.tag, pushToken)
        } else {
            updateUserInfo(userId, userName, serverId, customData, "", pushToken)
        }
        showRPA()
    }

    /**
     * Shows the AIHelp entrance "E001" on the main thread and reports the show event.
     */
    private fun showRPA() {
        val apiConfig = ApiConfig.Builder().setEntranceId("E001").build()
        // Posting to the main looper puts the SDK show call on the main thread, whichever thread
        // got here. The event below is recorded at once, before the posted show runs.
        Handler(
            Looper.getMainLooper()
        ).post {
            AIHelpSupport.show(
                apiConfig
            )
        }

        val eventParams = HashMap<String?, String?>()
        eventParams.put("result", "1")
        TrackDataApi.customEvent("cs", "show", eventParams)
    }
}
