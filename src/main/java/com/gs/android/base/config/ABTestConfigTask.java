/*
 * Loads the login A/B test config into GameModel.loginABConfigData in two stages inside one pooled
 * task. The copy cached in GameSpUtils is applied first, then the server's copy replaces it and is
 * written back to the cache. The key LOGIN_AB_TEST_CONFIG links one run's network result to the
 * next run's early read, so GameModel keeps the last-known values even when a request fails.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.JsonUtils;

import java.util.Map;

public class ABTestConfigTask {
    /**
     * GameSpUtils key under which the config's JSON text is stored and read.
     */
    public static final String LOGIN_AB_TEST_CONFIG = "login_ab_test_config";

    public void doGetABConfig(final Context context) {
        // 首先读取缓存，如果缓存有，先用着
        CacheThreadPoolManager.getInstance().addTask(
                () -> {
                    //先读缓存的配置
                    String abConfigStr = GameSpUtils.getInstance().getString(LOGIN_AB_TEST_CONFIG, "");
                    // An absent or empty cache leaves GameModel's default LoginABConfigData in
                    // place, and cached JSON that parses to null is skipped the same way.
                    if (!TextUtils.isEmpty(abConfigStr)) {
                        LoginABConfigData oldData = JsonUtils.fromJson(abConfigStr, LoginABConfigData.class);
                        if (oldData != null) {
                            GameModel.loginABConfigData = oldData;
                        }
                    }
                    //请求后台实验配置
                    NetworkUtil.execute(Host.announcementHost, "/sdk/login/ui/abTest", null,
                            new SimpleHttpCallback<LoginABConfigData>(LoginABConfigData.class) {
                                @Override
                                public void onRequestSuccess(LoginABConfigData data) {
                                    // A null result writes nothing, so the cached or default
                                    // config stays in use.
                                    if (data != null) {
                                        // 实验数据覆盖掉旧的
                                        GameModel.loginABConfigData = data;
                                        // The config is saved only when serialization yields a
                                        // string; that saved text is what the next call's cache
                                        // read picks up.
                                        String content = JsonUtils.toJson(data);
                                        if (content != null) {
                                            GameSpUtils.getInstance().putString(LOGIN_AB_TEST_CONFIG, content);
                                        }
                                    }
                                }
                                @Override
                                public void onRequestFailed(int errorCode, String errorMsg, Map<String, Object> extra) {

                                }
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                }
                            });
                });
    }
}
