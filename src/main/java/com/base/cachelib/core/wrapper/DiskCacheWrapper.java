package com.base.cachelib.core.wrapper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.CacheWrapper;
import com.base.cachelib.core.provider.DiskCacheProvider;

import java.io.File;
import java.io.Serializable;

/**
 * The main disk store: like CacheDiskCacheWrapper, but opened on the path, version and size set
 * through CacheInstaller.
 */
public class DiskCacheWrapper implements CacheWrapper {
    private static DiskCacheWrapper INSTANCE;
    private DiskCacheProvider provider;

    private DiskCacheWrapper() {
        open();
    }

    private void open() {
        CacheInstaller installer = CacheInstaller.getInstance();
        provider = new DiskCacheProvider(new File(installer.getDiskCachePath()),
                installer.getDiskCacheRev(), installer.getMaxDiskCacheSize());
    }

    public static synchronized DiskCacheWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DiskCacheWrapper();
        }
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> CacheData<T> get(String key, Object defaultValue, Class<T> clazz) {
        if (provider.isClosed()) {
            open();
        }
        CacheData<T> data = null;
        if (clazz == byte[].class) {
            data = (CacheData<T>) provider.getBytes(key);
        } else if (clazz == Bitmap.class) {
            data = (CacheData<T>) provider.getBitmap(key);
        } else if (Serializable.class.isAssignableFrom(clazz)) {
            data = (CacheData<T>) provider.getObject(key);
        }
        if (data == null || data.isExpired() || !clazz.isInstance(data.getData())) {
            data = new CacheData<>();
        }
        return data;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> boolean put(String key, CacheData<T> data) {
        if (data == null || data.getData() == null || TextUtils.isEmpty(key)) return false;
        if (provider.isClosed()) {
            open();
        }
        Class<?> clazz = data.getData().getClass();
        if (clazz == byte[].class) {
            return provider.putBytes(key, (CacheData<byte[]>) data);
        } else if (data.getData() instanceof Bitmap) {
            return provider.putBitmap(key, (CacheData<Bitmap>) data);
        } else if (Serializable.class.isAssignableFrom(clazz)) {
            return provider.putObject(key, (CacheData<Object>) data);
        }
        return false;
    }

    @Override
    public synchronized void clear() {
        if (provider.isClosed()) {
            open();
        }
        provider.clear();
    }

    @Override
    public synchronized boolean remove(String key) {
        if (provider.isClosed()) {
            open();
        }
        return provider.remove(key);
    }
}
