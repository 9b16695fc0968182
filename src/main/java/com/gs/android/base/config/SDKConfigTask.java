/*
 * Refreshes the SDK configuration on a pooled background task. It first restores the cached JSON
 * into GameModel.sdkConfig and passes it to Host.updateHost, then requests /gapi/client/config
 * from the default base hosts. HTTPS or HTTP hosts are chosen by the https switch of whatever
 * config is current at that point. A non-null response replaces the global config, updates Host
 * and is written back to the cache. On finish, AiHelp is initialised with the current region code
 * and a license pre-check may run.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.service.AiHelpService;
import com.gs.android.base.service.LicenseService;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SDKConfigTask {

    public void doGetConfig(final Context context) {
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String conf = new SimpleDataModel(context).getSDKConfig();
                // An empty cache skips parsing, and a null parse result leaves the earlier
                // GameModel.sdkConfig in place.
                if (!TextUtils.isEmpty(conf)) {
                    SDKConfig config = JsonUtils.fromJson(conf, SDKConfig.class);
                    if (config != null) {
                        GameModel.sdkConfig = config;
                        Host.updateHost(config);
                    }
                }
                List<String> urls = new ArrayList<>();
                // With no config at all this falls back to HTTP hosts. A cached config that lacks
                // "config_https" still picks HTTPS, because that field defaults to "1".
                if (GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigHttps()) {
                    urls.addAll(new ArrayList<>(Arrays.asList(Host.getDefaultBaseHttpsHost())));
                } else {
                    urls.addAll(new ArrayList<>(Arrays.asList(Host.getDefaultBaseHttpHost())));
                }

                NetworkUtil.execute(urls, "/gapi/client/config", null, new SimpleHttpCallback<SDKConfig>(SDKConfig.class) {
                    @Override
                    public void onRequestSuccess(SDKConfig data) {
                        // A null body is neither logged as success nor stored, so the cached or
                        // earlier config stays in use.
                        if (data != null) {
                            CollectionApi.simpleLogWithAction("config", true, 0, "");
                            GameModel.sdkConfig = data;
                            Host.updateHost(data);
                            // Persists the response so the next doGetConfig call can start from it
                            // before the network returns.
                            new SimpleDataModel(GameModel.getApplicationContext()).saveSDKConfig(JsonUtils.toJson(data));
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String errMsg, Map<String, Object> data) {
                        CollectionApi.simpleLogWithAction("config", false, code, errMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Both helpers read GameModel.sdkConfig at call time, so they see the
                        // fresh response if it was stored, otherwise the cached or earlier config.
                        initAiHelp(context);
                        preCheckLicense();
                    }
                });
            }
        });
    }

    /**
     * Passes an empty region code when no config exists, or the config's value, which defaults to
     * "".
     */
    private void initAiHelp(Context context) {
        String regionCode = "";
        if (GameModel.sdkConfig != null) {
            regionCode = GameModel.sdkConfig.getCurrentRegionCode();
        }
        AiHelpService.INSTANCE.initWithCountryCode(context, regionCode);
    }

    /**
     * The check runs only when LicenseService asks for it and the config's payment verification
     * key is exactly "1".
     */
    private void preCheckLicense() {
        if (LicenseService.INSTANCE.shouldCheckLicense() && GameModel.sdkConfig != null && GameModel.sdkConfig.getConfigEnablePaymentVerification()) {
            LicenseService.INSTANCE.doCheck(null, null);
        }
    }
}
