/*
 * Routes the collector's config and heartbeat requests and keeps their results in APPContext.
 * getConfig copies the given model, marks it as a config action and posts it through NetworkUtil
 * to the current host list. On a code 0 reply it applies the JSON to APPContext, caches the raw
 * text in shared preferences and passes it to the callback; any failure replays the last cached
 * reply instead. getCDNData applies the cached CDN config on a worker thread and asks NetworkAPI
 * for a fresh one, caching it on success. Both request paths gain a /heartbeat prefix on the
 * is0914PlatForm platform, and heartBeat replies are only logged.
 */
package com.gs.android.dc.api;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.dc.domain.model.DataUpModel;
import com.gs.android.dc.domain.model.SchemaHostList;
import com.gs.android.dc.utils.CommonTools;
import com.base.commonlib.buvid.SPUtils;
import com.gs.android.dc.utils.ThreadUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

// function: implementation of the API interface, This API is a singleton pattern
public class API implements IAPI {
    private static volatile API instance;
    /**
     * Preference keys; each holds the last raw reply text that parsed and was applied.
     */
    private final String KEY_CDN_CONFIG = "CDN_CONFIG";
    private final String KEY_BUSINESS_CONFIG = "BUSINESS_CONFIG";
    /**
     * Shared by every heartBeat call.
     */
    private HeartBeatCallBack heartBeatCallBack;

    private API() {
        heartBeatCallBack = new HeartBeatCallBack();
        networkAPI = new NetworkAPI();
    }

    public static IAPI getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new API();
                }
            }
        }
        return instance;
    }

    private NetworkAPI networkAPI;

    @Override
    public void getCDNData(final Context context) {
        // The cached config is applied asynchronously on a worker thread; requestCDNData does not
        // wait for it.
        loadCDNCache(context);
        requestCDNData(context);
    }

    /**
     * Synchronized so the worker-thread cache load and the network callback cannot configure
     * APPContext at the same moment.
     */
    private synchronized void setCDNConfig(JSONObject result) {
        APPContext.getInstance().configureCDNData(result);
    }

    private void coverCDNCache(Context context, String result) {
        try {
            SPUtils.put(context, KEY_CDN_CONFIG, result);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    private void loadCDNCache(final Context context) {
        ThreadUtils.getInstance().postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // If nothing is cached, or the text is not a JSON object, the constructor
                    // throws and the catch only logs, leaving APPContext unchanged.
                    String cache = (String) SPUtils.get(context, KEY_CDN_CONFIG, "");
                    JSONObject json = new JSONObject(cache);
                    setCDNConfig(json);
                } catch (Throwable tr) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    private void requestCDNData(final Context context) {
        networkAPI.sdkHotConfig(new APICallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only text that parses as a JSON object is applied and cached; a parse
                    // failure leaves both the live config and the cache untouched.
                    JSONObject json = new JSONObject(result);
                    setCDNConfig(json);
                    coverCDNCache(context, result);
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }

            @Override
            public void onFail(Throwable tr) {
                LogUtils.d("Requesting network config fail, due to " + tr.getMessage());
            }
        });
    }

    @Override
    public void getConfig(final Context context, DataUpModel dataUpModel, final APICallback apiCallback) {
        // Works on a new copy, so setting action_name does not alter the caller's model.
        DataUpModel dataUpModel1 = new DataUpModel();
        CommonTools.getInstance().copyParentObject(dataUpModel1, dataUpModel);
        dataUpModel1.setAction_name("config");
        Map<String, String> param = CommonTools.getInstance().params2BodyMap(dataUpModel1);
        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        final String method;
        final String verifyMethod;
        // The platform check only adds a /heartbeat prefix to both the config path and the verify
        // path passed to NetworkUtil.
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            method = "/heartbeat/app/time/conf";
            verifyMethod = "/heartbeat/app/verify.channel";
        } else {
            method = "/app/time/conf";
            verifyMethod = "/app/verify.channel";
        }
        NetworkUtil.execute(schemaHostList.getSchemaHostList(), method, param, true
                , new StringCallback() {
                    @Override
                    public void onSuccess(Request request, String result) {
                        super.onSuccess(request, result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("code", -1);
                            // Only code 0 is applied and cached. Any other code, or a missing one
                            // (-1), falls back to the cache, as does a parse failure or HTTP
                            // error.
                            if (code == 0) {
                                setConfig(jsonObject, apiCallback);
                                coverConfigCache(context, result);
                            } else {
                                loadConfigCache(context, apiCallback);
                            }
                        } catch (Exception e) {
                            // Reached when the body is not a JSON object.
                            loadConfigCache(context, apiCallback);
                        }
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        super.onError(request, e);
                        loadConfigCache(context, apiCallback);
                    }
                }, verifyMethod);
    }

    /**
     * APPContext is updated before the callback runs, so the callback already sees the new hosts;
     * if onSuccess throws, the same callback gets onFail instead.
     */
    private synchronized void setConfig(JSONObject result, APICallback apiCallback) {
        APPContext.getInstance().configureConfigData(result);
        try {
            apiCallback.onSuccess(result.toString());
        } catch (Throwable tr) {
            apiCallback.onFail(tr);
        }
    }

    /**
     * Runs on the calling thread, unlike loadCDNCache; with no usable cache the callback gets
     * onFail with the parse error, so a failed request before any successful one always ends in
     * onFail.
     */
    private void loadConfigCache(final Context context, final APICallback apiCallback) {
        try {
            String cache = (String) SPUtils.get(context, KEY_BUSINESS_CONFIG, "");
            JSONObject json = new JSONObject(cache);
            setConfig(json, apiCallback);
        } catch (Throwable tr) {
            apiCallback.onFail(tr);
        }
    }

    private void coverConfigCache(Context context, String result) {
        try {
            SPUtils.put(context, KEY_BUSINESS_CONFIG, result);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    @Override
    public void heartBeat(DataUpModel dataUpModel) {
        // Unlike getConfig, the caller's model is serialized as given, with no copy and no
        // action_name.
        Map<String, String> param = CommonTools.getInstance().params2BodyMap(dataUpModel);
        SchemaHostList schemaHostList = APPContext.getInstance().getSchemaHostList();
        final String method;
        final String verifyMethod;
        if (GameModel.getCurrentPlatform().is0914PlatForm()) {
            method = "/heartbeat/app/global/time/heartbeat";
            verifyMethod = "/heartbeat/app/verify.channel";
        } else {
            method = "/app/global/time/heartbeat";
            verifyMethod = "/app/verify.channel";
        }
        NetworkUtil.execute(schemaHostList.getSchemaHostList(), method, param, true
                , new StringCallback() {
                    @Override
                    public void onSuccessAsync(Request request, String result) {
                        super.onSuccessAsync(request, result);
                        heartBeatCallBack.onSuccess(result);
                    }

                    @Override
                    public void onError(Request request, HttpException e) {
                        super.onError(request, e);
                        heartBeatCallBack.onFail(e);
                    }
                }, verifyMethod);
    }

    @Override
    public int sniff(OkHttpClient httpClient, String host) throws IOException {
        // Returns the HTTP status that NetworkAPI gets from the host's verify path.
        return networkAPI.sniff(httpClient, host);
    }

}
