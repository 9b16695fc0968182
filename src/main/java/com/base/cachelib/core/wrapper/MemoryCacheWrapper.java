package com.base.cachelib.core.wrapper;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.base.cachelib.CacheInstaller;
import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.CacheWrapper;

/**
 * In-memory LRU store, limited to CacheInstaller's memory size in bytes (bitmaps and byte arrays
 * count their size, other values 1 byte).
 */
public class MemoryCacheWrapper implements CacheWrapper {
    private static MemoryCacheWrapper INSTANCE;
    private final LruCache<String, CacheData<?>> cache;

    private MemoryCacheWrapper() {
        cache = new LruCache<String, CacheData<?>>(CacheInstaller.getInstance().getMemoryCacheSize()) {
            @Override
            protected int sizeOf(String key, CacheData<?> value) {
                Object data = value.getData();
                if (data instanceof Bitmap) {
                    return ((Bitmap) data).getByteCount();
                } else if (data instanceof byte[]) {
                    return Math.max(1, ((byte[]) data).length);
                }
                return 1;
            }
        };
    }

    public static synchronized MemoryCacheWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MemoryCacheWrapper();
        }
        return INSTANCE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> CacheData<T> get(String key, Object defaultValue, Class<T> clazz) {
        CacheData<?> data = cache.get(key);
        if (data == null || data.isExpired() || !clazz.isInstance(data.getData())) {
            return null;
        }
        return (CacheData<T>) data;
    }

    @Override
    public <T> boolean put(String key, CacheData<T> data) {
        if (key == null || data == null || data.getData() == null) {
            return false;
        }
        cache.put(key, data);
        return true;
    }

    @Override
    public void clear() {
        cache.evictAll();
    }

    @Override
    public boolean remove(String key) {
        return cache.remove(key) != null;
    }
}
