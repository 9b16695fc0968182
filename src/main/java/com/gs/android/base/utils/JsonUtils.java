package com.gs.android.base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson helpers. Null, empty or unparsable input gives null; numbers in maps come back as Double.
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "jsonToList: " + e.getMessage());
            return null;
        }
    }

    /** An object's members as a map (nested objects as maps, arrays as lists); anything else gives null. */
    public static Map<String, Object> jsonToMaps(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        return GSON.fromJson(element, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /** An object's members with each value as text: primitives as they read, objects and arrays as JSON, null as null. */
    public static Map<String, String> jsonToStringMaps(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return null;
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (value == null || value.isJsonNull()) {
                map.put(entry.getKey(), null);
            } else if (value.isJsonPrimitive()) {
                map.put(entry.getKey(), value.getAsString());
            } else {
                map.put(entry.getKey(), value.toString());
            }
        }
        return map;
    }
}
