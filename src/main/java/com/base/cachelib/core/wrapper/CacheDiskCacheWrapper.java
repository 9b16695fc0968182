/*
 * Exposes a DiskCacheProvider kept in the app cache directory through the CacheWrapper interface,
 * picking the provider method by value type. It always opens with the default path, version and
 * size from CacheInstaller, ignoring the disk settings from configDiskCache. Each operation first
 * reopens the provider if it is closed, which happens after clear. Reads return an empty CacheData
 * rather than null for a missing, expired or unsupported entry.
 */
package com.base.cachelib.core.wrapper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.CacheWrapper;
import com.base.cachelib.core.provider.DiskCacheProvider;

import java.io.File;
import java.io.Serializable;

public class CacheDiskCacheWrapper implements CacheWrapper {
    private static volatile CacheDiskCacheWrapper instance;
    private DiskCacheProvider provider;

    private CacheDiskCacheWrapper() {
        open();
    }

    private void open() {
        // CacheInstaller.init must have run before this, because only init sets
        // DEFAULT_DISK_CACHE_PATH.
        CacheInstaller.getInstance();
        provider = new DiskCacheProvider(new File(CacheInstaller.DEFAULT_DISK_CACHE_PATH),
                CacheInstaller.DEFAULT_DISK_VERSION, CacheInstaller.DEFAULT_MAX_DISK_CACHE_SIZE);
    }

    public static CacheDiskCacheWrapper getInstance() {
        // The wrapper is built once and its provider is shared between callers.
        if (instance == null) {
            synchronized (CacheDiskCacheWrapper.class) {
                if (instance == null) {
                    instance = new CacheDiskCacheWrapper();
                }
            }
        }
        return instance;
    }


    @Override
    public <T> CacheData<T> get(String key, Object defaultValue, Class<T> clazz) {
        // Reopening here restores the provider after clear has deleted its cache.
        if (provider.isClosed()) {
            open();
        }
        CacheData<T> data = null;
        try {
            // Types are tested in order: byte arrays, then Bitmap, then any Serializable class;
            // any other class leaves data null.
            if (clazz == byte[].class) {
                data = (CacheData<T>) provider.getBytes(key);
            } else if (clazz == Bitmap.class) {
                data = (CacheData<T>) provider.getBitmap(key);
            } else if (Serializable.class.isAssignableFrom(clazz)) {
                data = (CacheData<T>) provider.getObject(key);
            }
            // Misses, expired entries and unsupported types all come back as an empty CacheData,
            // so callers must test getData() for null.
            if (data == null || data.isExpired()) {
                data = new CacheData<>();
            }
        } catch (Exception ignore) {
            data = new CacheData<>();
        }
        return data;
    }

    @Override
    public <T> boolean put(String key, CacheData<T> data) {
        if (data == null || data.getData() == null || TextUtils.isEmpty(key)) return false;
        if (provider.isClosed()) {
            open();
        }
        try {
            // Dispatch uses the value's runtime class, so an ArrayList goes to putObject because
            // ArrayList is Serializable.
            Class<?> clazz = data.getData().getClass();
            if (clazz == byte[].class) {
                return provider.putBytes(key, (CacheData<byte[]>) data);
            } else if (clazz == Bitmap.class) {
                return provider.putBitmap(key, (CacheData<Bitmap>) data);
            } else if (Serializable.class.isAssignableFrom(clazz)) {
                return provider.putObject(key, (CacheData<Object>) data);
            }
        } catch (Exception ignore) {

        }
        // Reached for values of any other class and when a cast throws.
        return false;
    }

    @Override
    public void clear() {
        if (provider.isClosed()) {
            open();
        }
        provider.clear();
    }

    @Override
    public boolean remove(String key) {
        if (provider.isClosed()) {
            open();
        }
        return provider.remove(key);
    }
}
