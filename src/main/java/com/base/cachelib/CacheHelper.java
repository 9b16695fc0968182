/*
 * Routes cache calls to four shared stores: a memory store, a shared-preferences store, and two
 * disk stores, one of which (CacheDiskCacheWrapper) lives in the app cache directory. Each value
 * is wrapped in a CacheData before it is stored. Disk reads look in DiskCacheWrapper first and
 * fall back to the cache-directory store, moving any hit found there into DiskCacheWrapper. The
 * clear methods empty one kind of store, or all four in clearAllCache.
 */
package com.base.cachelib;

import com.base.cachelib.bean.CacheData;
import com.base.cachelib.core.wrapper.CacheDiskCacheWrapper;
import com.base.cachelib.core.wrapper.DiskCacheWrapper;
import com.base.cachelib.core.wrapper.MemoryCacheWrapper;
import com.base.cachelib.core.wrapper.SharedPreferencesWrapper;
import com.base.cachelib.interfaces.ICache;

import java.util.concurrent.TimeUnit;

public class CacheHelper implements ICache{
    /**
     * Set on the first getInstance call; later calls return the same object holding the same four
     * store references.
     */
    private static CacheHelper INSTANCE;
    private SharedPreferencesWrapper sharedPrefWrapper;
    private MemoryCacheWrapper memoryCacheWrapper;
    private DiskCacheWrapper diskCacheWrapper;
    private CacheDiskCacheWrapper cacheDiskCacheWrapper;

    private CacheHelper() {
        sharedPrefWrapper = SharedPreferencesWrapper.getInstance();
        memoryCacheWrapper = MemoryCacheWrapper.getInstance();
        diskCacheWrapper = DiskCacheWrapper.getInstance();

        cacheDiskCacheWrapper = CacheDiskCacheWrapper.getInstance();
    }

    public static CacheHelper getInstance() {
        if(INSTANCE == null) {
            INSTANCE = new CacheHelper();
        }
        return INSTANCE;
    }

    @Override
    public void clearAllDiskCache() {
        diskCacheWrapper.clear();
        cacheDiskCacheWrapper.clear();
    }

    @Override
    public void clearAllMemoryCache() {
        memoryCacheWrapper.clear();
    }

    @Override
    public void clearAllSharedPrefCache() {
        sharedPrefWrapper.clear();
    }

    @Override
    public void clearAllCache() {
        memoryCacheWrapper.clear();
        sharedPrefWrapper.clear();
        diskCacheWrapper.clear();
        cacheDiskCacheWrapper.clear();
    }

    @Override
    public boolean removeDiskCache(String key) {
        // Both stores are always asked, so a key held only by the cache-directory store is removed
        // too. The result is true when either store removed it.
        return diskCacheWrapper.remove(key) | cacheDiskCacheWrapper.remove(key);
    }

    @Override
    public boolean removeMemoryCache(String key) {
        return memoryCacheWrapper.remove(key);
    }

    @Override
    public boolean removeSharedPrefCache(String key) {
        return sharedPrefWrapper.remove(key);
    }

    @Override
    public <T> boolean putDiskCache(String key, T value, long duration, TimeUnit unit)  {
        // Only disk entries carry a start time (now) with duration and unit; memory and
        // shared-preference entries are built with the no-argument CacheData.
        CacheData<T> data = new CacheData<>(System.currentTimeMillis(),duration, unit, value);
        return diskCacheWrapper.put(key, data);
    }

    @Override
    public <T> boolean putMemoryCache(String key,  T value) {
        CacheData<T> data = new CacheData<>();
        data.setData(value);
        return memoryCacheWrapper.put(key, data);
    }

    @Override
    public <T> boolean putSharedPrefCache(String key, T value) {
        CacheData<T> data = new CacheData<>();
        data.setData(value);
        // True is returned without looking at any result from the store.
        sharedPrefWrapper.put(key, data);
        return true;
    }

    @Override
    public <T> T getDiskCache(String key, Class<T> clazz) {
        // Both stores are read up front, even when the first one already holds the value.
        CacheData<T> data = diskCacheWrapper.get(key, null, clazz);
        CacheData<T> data1 = cacheDiskCacheWrapper.get(key, null, clazz);

        if(data != null && data.getData() != null) return data.getData();
        // A hit found only in the cache-directory store is copied into DiskCacheWrapper and then
        // removed from its old store, so the next read of this key is answered by
        // DiskCacheWrapper.
        if(data1 != null && data1.getData() != null) {
            diskCacheWrapper.put(key, data1);
            cacheDiskCacheWrapper.remove(key);
            return data1.getData();
        }
        // Null stands both for a missing key and for an entry whose data is null.
        return null;
    }

    @Override
    public <T> T getMemoryCache(String key, Class<T> clazz) {
        CacheData<T> data = memoryCacheWrapper.get(key, null, clazz);
        if(data != null && data.getData() != null) return data.getData();
        return null;
    }

    @Override
    public <T> T getSharedPrefCache(String key, Object defaultValue, Class<T> clazz) {
        // The CacheData from the store is unwrapped directly; defaultValue is handed to the store
        // rather than applied here.
        return sharedPrefWrapper.get(key,defaultValue,clazz).getData();
    }
}
