/*
 * Keeps GameModel.commonSdkConfig current in two steps. The cached JSON is applied synchronously
 * on the caller's thread, then a pooled task fetches the server config, logs success or failure
 * through CollectionApi, swaps the new config in, and saves it. On each successful fetch, the
 * server's push-permission count is compared with the count stored from the last fetch. When the
 * two differ, or no count is stored, PushService's record of shown permission popups is cleared,
 * and the new count is stored.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.PushService;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class CommonSDKConfigTask {
    private static final String TAG = "CommonSDKConfigTask";

    //常用sdk配置
    private static final String COMMON_SDK_CONFIG = "common_sdk_config";
    /**
     * Key holding the push count from the last accepted config, as decimal text.
     */
    private static final String COMMON_PUSH_COUNT = "common_push_count";

    public void doGetConfig(Context context) {
        //先读缓存的配置
        String commonSdkInfo = GameSpUtils.getInstance().getString(COMMON_SDK_CONFIG);
        // The cache is read before the request is queued, so code running right after doGetConfig
        // sees the last saved config rather than the empty one GameModel.init created.
        if (!TextUtils.isEmpty(commonSdkInfo)) {
            CommonSdkConfig config = JsonUtils.fromJson(commonSdkInfo, CommonSdkConfig.class);
            if (config != null) {
                GameModel.commonSdkConfig = config;
            }
        }
        //请求后台最新配置
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetworkUtil.execute(Host.domainHost, "/sdk/overseas/config", null, new SimpleHttpCallback<CommonSdkConfig>(CommonSdkConfig.class) {
                    @Override
                    public void onRequestSuccess(CommonSdkConfig commonSdkConfig) {
                        if (commonSdkConfig != null) {
                            CollectionApi.simpleLogWithAction("common_config", true, 0, "");
                            GameModel.commonSdkConfig = commonSdkConfig;
                            //先获取之前的需要弹窗的数量 currentShowPushRequestDialogConfigCount
                            //重置配置
                            updatePopPermissionDialogTimes(context, commonSdkConfig.getRealPushCount());
                            //保存到本地
                            String content = JsonUtils.toJson(commonSdkConfig);
                            // An empty serialization is not written, so the previously cached JSON
                            // survives.
                            if (!TextUtils.isEmpty(content)) {
                                GameSpUtils.getInstance().putString(COMMON_SDK_CONFIG, content);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> extra) {
                        CollectionApi.simpleLogWithAction("common_config", false, errorCode, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 当最新的配置和之前的不一致时，则需要将之前暂停权限请求的弹窗记录改为0
     *
     * @param currentShowPushRequestDialogConfigCount
     */
    private void updatePopPermissionDialogTimes(Context context, int currentShowPushRequestDialogConfigCount) {
        try {
            // getRealPushCount returns -1 for a missing or non-numeric value, so such a config
            // leaves both the popup record and the stored count untouched.
            if (currentShowPushRequestDialogConfigCount < 0) {
                LogUtils.d(TAG, "currentShowPushRequestDialogConfigCount is blow zero");
                return;
            }
            String lastShowCount = GameSpUtils.getInstance().getString(COMMON_PUSH_COUNT); //之前配置的数量
            if (TextUtils.isEmpty(lastShowCount)) {
                PushService.INSTANCE.clearPopAuthTimes(context);
                LogUtils.d(TAG, "updatePopPermissionDialogTimes,last config is null");
            } else if (Integer.parseInt(lastShowCount) != currentShowPushRequestDialogConfigCount) {
                PushService.INSTANCE.clearPopAuthTimes(context);
                LogUtils.d(TAG, "updatePopPermissionDialogTimes,currentShowPushRequestDialogConfigCount is different");
            } else {
                LogUtils.d(TAG, "currentShowPushRequestDialogConfigCount is same");
            }
            // This is reached by every branch that did not return, so the next fetch compares
            // against this value.
            GameSpUtils.getInstance().putString(COMMON_PUSH_COUNT, String.valueOf(currentShowPushRequestDialogConfigCount));
        } catch (Exception e) {
        }
    }
}
