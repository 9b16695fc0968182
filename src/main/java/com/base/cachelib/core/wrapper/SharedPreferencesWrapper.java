package com.base.cachelib.core.wrapper;

import android.content.SharedPreferences;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.CacheWrapper;

import java.util.Set;

/**
 * SharedPreferences store (name and mode from CacheInstaller) for String, Integer, Long, Float,
 * Boolean and Set<String> values. get never returns null: a missing key gives defaultValue.
 */
public class SharedPreferencesWrapper implements CacheWrapper {
    private static SharedPreferencesWrapper INSTANCE;

    public static synchronized SharedPreferencesWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferencesWrapper();
        }
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        CacheInstaller installer = CacheInstaller.getInstance();
        return installer.getGlobeContext().getSharedPreferences(installer.getSharedPrefCacheName(),
                installer.getSharedPrefCacheMode());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> CacheData<T> get(String key, Object defaultValue, Class<T> clazz) {
        CacheData<T> data = new CacheData<>();
        SharedPreferences sp = prefs();
        Object value = defaultValue;
        if (sp.contains(key)) {
            try {
                if (clazz == String.class) {
                    value = sp.getString(key, null);
                } else if (clazz == Integer.class) {
                    value = sp.getInt(key, 0);
                } else if (clazz == Long.class) {
                    value = sp.getLong(key, 0L);
                } else if (clazz == Float.class) {
                    value = sp.getFloat(key, 0f);
                } else if (clazz == Boolean.class) {
                    value = sp.getBoolean(key, false);
                } else if (Set.class.isAssignableFrom(clazz)) {
                    value = sp.getStringSet(key, null);
                }
            } catch (ClassCastException e) {
                value = defaultValue;
            }
        }
        data.setData(clazz.isInstance(value) ? (T) value : null);
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> boolean put(String key, CacheData<T> data) {
        if (key == null || data == null || data.getData() == null) {
            return false;
        }
        Object value = data.getData();
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            return false;
        }
        return editor.commit();
    }

    @Override
    public void clear() {
        prefs().edit().clear().commit();
    }

    @Override
    public boolean remove(String key) {
        if (!prefs().contains(key)) {
            return false;
        }
        return prefs().edit().remove(key).commit();
    }
}
