package com.base.featureflag;

import android.app.Application;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Fetches the feature-flag map ({code, message, data: {key: value}}) from the host and path it is
 * given, with the device, user and game as query params. getAllFeature is null until it arrives.
 */
public class FeatureFlagsAPI {
    private static final FeatureFlagsAPI INSTANCE = new FeatureFlagsAPI();
    private volatile Map<String, String> features;

    public interface OnFinish {
        void onFinish();
    }

    public static FeatureFlagsAPI getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String host, String path, String udid, String brand,
                     String model, String osVersion, String uid, String appId, String channelId,
                     String productId, String sdkVersion, final OnFinish onFinish) {
        HttpClientUtils.doGet(host).setRequestPath(path)
                .setParams("udid", udid)
                .setParams("brand", brand)
                .setParams("model", model)
                .setParams("os_version", osVersion)
                .setParams("uid", uid)
                .setParams("app_id", appId)
                .setParams("channel_id", channelId)
                .setParams("product_id", productId)
                .setParams("sdk_version", sdkVersion)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Request request, String body) {
                        JsonElement data = null;
                        try {
                            data = JsonParser.parseString(body).getAsJsonObject().get("data");
                        } catch (RuntimeException ignore) {
                        }
                        if (data != null && data.isJsonObject()) {
                            Map<String, String> map = new HashMap<>();
                            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject().entrySet()) {
                                map.put(e.getKey(), e.getValue().isJsonPrimitive()
                                        ? e.getValue().getAsString() : e.getValue().toString());
                            }
                            features = map;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onFinish != null) {
                            onFinish.onFinish();
                        }
                    }
                });
    }

    public Map<String, String> getAllFeature() {
        return features;
    }
}
