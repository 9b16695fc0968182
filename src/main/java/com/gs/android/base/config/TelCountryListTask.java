/*
 * Loads the phone country code list into GameModel.countryListData on a background task, in up to
 * three steps. It first restores the copy cached in a private SharedPreferences file, then
 * requests /gapi/client/country/list from the login host. A non-empty response replaces the global
 * data and is cached. An empty or failed response falls back to a bundled asset file, but only
 * while the global data still lacks a default country or any entries. Every request outcome is
 * tracked as a login country_config page view.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.CacheThreadPoolManager;
import com.gs.android.base.utils.JsonUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 国家区号相关配置请求
 */
public class TelCountryListTask {

    private static final String countryListSpFileName = "countryListSpFileName";
    private static final String countryListKey = "countryListKey";

    public void doGetTelCountryList(final Context context) {
        // Built from SDKLoader.applicationContext rather than the passed context, so
        // SDKLoader.init must have run before this call.
        final SharedPreferences sp = SDKLoader.applicationContext.getSharedPreferences(countryListSpFileName, Context.MODE_PRIVATE);
        CacheThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String countryListStr = sp.getString(countryListKey, "");
                if (!TextUtils.isEmpty(countryListStr)) {
                    CountryListData countryListData = JsonUtils.fromJson(countryListStr, CountryListData.class);
                    if (countryListData != null) {
                        GameModel.countryListData = countryListData;
                    }
                }
                NetworkUtil.execute(Host.loginHost, "/gapi/client/country/list", null, new SimpleHttpCallback<CountryListData>(CountryListData.class) {
                    @Override
                    public void onRequestSuccess(CountryListData data) {
                        // A null body, a null list and an empty list all count as failure, tracked
                        // with code 30000 and "data_error". Data already loaded from the cache is
                        // kept unless the asset fallback finds it incomplete.
                        if (data == null || data.getCountryList() == null || data.getCountryList().size() <= 0) {
                            trackCountryConfig(false, 30000, "data_error");
                            getDefaultCountryListData(context);
                        } else {
                            GameModel.countryListData = data;
                            String dataStr = JsonUtils.toJson(data);
                            // An empty serialisation is not cached, so an earlier stored copy
                            // survives.
                            if (!TextUtils.isEmpty(dataStr) && sp != null) {
                                sp.edit().putString(countryListKey, dataStr).apply();
                            }
                            trackCountryConfig(true, 0, "");
                        }

                    }

                    @Override
                    public void onRequestFailed(int code, String errMsg, Map<String, Object> data) {
                        trackCountryConfig(false, code, errMsg);
                        getDefaultCountryListData(context);
                    }
                });
            }
        });
    }

    /**
     * 加载本地默认国家区号数据
     */
    public void getDefaultCountryListData(final Context context) {
        // Skips the asset load when the current data already has a default country and at least
        // one entry. This lets a cached list keep priority over the bundled one.
        if (GameModel.countryListData == null
                || GameModel.countryListData.getDefaultCountry() == null
                || GameModel.countryListData.getCountryList() == null
                || GameModel.countryListData.getCountryList().size() <= 0) {
            CacheThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null context returns quietly and leaves GameModel.countryListData
                        // unchanged.
                        if (context == null) {
                            return;
                        }
                        InputStream inputStream = context.getAssets().open("gs-country-data/defaultCountryListData.json");
                        byte buffer[] = new byte[inputStream.available()];
                        inputStream.read(buffer);
                        inputStream.close();
                        // The asset bytes are decoded as UTF-8 before being parsed as
                        // CountryListData.
                        String text = new String(buffer, "UTF-8");
                        CountryListData defaultCountryListData = JsonUtils.fromJson(text, CountryListData.class);
                        if (defaultCountryListData != null) {
                            GameModel.countryListData = defaultCountryListData;
                        }
                    } catch (Exception e) {
                        // A missing asset or read error is printed and leaves
                        // GameModel.countryListData as it was.
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void trackCountryConfig(boolean result, int code, String message) {
        Map<String, String> extraInfo = new HashMap<>();
        // Encodes success as "1" and failure as "2". Successful calls pass code 0 and an empty
        // message.
        extraInfo.put("result", result ? "1" : "2");
        extraInfo.put("code", String.valueOf(code));
        extraInfo.put("message", message);
        TrackDataApi.pageViewEvent("login", "country_config", extraInfo);
    }
}
