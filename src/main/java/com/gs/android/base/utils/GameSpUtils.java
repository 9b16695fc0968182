/*
 * Caches one SharedPreferences wrapper per preferences file name and offers typed get and put
 * helpers over it. getInstance maps an empty name to the class's simple name, creates the wrapper
 * on the first request and reuses it afterwards, so all callers of the same name share one
 * instance. The wrapper opens its file from SDKLoader.applicationContext, which must be set before
 * the first getInstance for a new name. Writes go through apply(), so they change the in-memory
 * values at once and reach disk in the background.
 */
package com.gs.android.base.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.gs.android.base.config.SDKLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GameSpUtils {
    /**
     * Keyed by the preferences file name after the empty-name substitution in getInstance.
     */
    static Map<String, GameSpUtils> sSPMap = new HashMap<>();
    private final SharedPreferences sp;

    @NonNull
    public static GameSpUtils getInstance() {
        return getInstance("");
    }

    @NonNull
    public static GameSpUtils getInstance(String spName) {
        // Null and empty names both become "GameSpUtils", so getInstance() and getInstance("")
        // return the same wrapper.
        if (TextUtils.isEmpty(spName)) {
            spName = GameSpUtils.class.getSimpleName();
        }
        // The first request for a name builds and stores the wrapper; later requests return that
        // same object.
        GameSpUtils instance = sSPMap.get(spName);
        if (null == instance) {
            instance = new GameSpUtils(spName);
            sSPMap.put(spName, instance);
        }
        return instance;
    }

    private GameSpUtils(String spName) {
        sp = SDKLoader.applicationContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(@NonNull String key, String value) {
        if (sp == null) {
            return;
        }
        // apply() makes the new value visible to readers of this file at once, while the disk
        // write finishes in the background.
        sp.edit().putString(key, value).apply();
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        if (sp == null) {
            return;
        }
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(@NonNull String key) {
        // Single-argument getters fall back to fixed defaults: -1 for int, long and float, "" for
        // strings, false for booleans and an empty set for string sets.
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }

    public void putLong(@NonNull String key, long value) {
        if (sp == null) {
            return;
        }
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }

    public void putFloat(@NonNull String key, float value) {
        if (sp == null) {
            return;
        }
        sp.edit().putFloat(key, value).apply();
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull String key, float defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getFloat(key, defaultValue);
    }

    public void putBoolean(@NonNull String key, boolean value) {
        if (sp == null) {
            return;
        }
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getBoolean(key, defaultValue);
    }

    public void putStringSet(@NonNull String key, @NonNull Set<String> value) {
        if (sp == null) {
            return;
        }
        sp.edit().putStringSet(key, value).apply();
    }

    public Set<String> getStringSet(@NonNull String key) {
        // Collections.emptySet() is immutable, so adding to the result for a missing key throws
        // UnsupportedOperationException.
        return getStringSet(key, Collections.<String>emptySet());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Set<String> getStringSet(@NonNull String key, @NonNull Set<String> defaultValue) {
        if (sp == null) {
            return defaultValue;
        }
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * Returns null only when sp is null; otherwise it returns the platform's map of every entry
     * stored in this file.
     */
    public Map<String, ?> getAll() {
        if (sp == null) {
            return null;
        }
        return sp.getAll();
    }

    public void remove(@NonNull String key) {
        if (sp == null) {
            return;
        }
        sp.edit().remove(key).apply();
    }

    public boolean contains(@NonNull String key) {
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }

    public void clear() {
        if (sp == null) {
            return;
        }
        // Removes every key in this one preferences file only; wrappers for other names in sSPMap
        // keep their data.
        sp.edit().clear().apply();
    }
}
