/*
 * Holds the cache settings: the chained config methods store raw values, init records the
 * application context and the directory paths, and the getters replace unset values with defaults.
 * configDiskCache has to run before init for its path to shape init's choice.
 * DEFAULT_DISK_CACHE_PATH stays null until init runs, and CacheDiskCacheWrapper reads it when it
 * opens its store.
 */
package com.base.cachelib;

import android.content.Context;
import android.text.TextUtils;

public class CacheInstaller {
    private static CacheInstaller INSTANCE;
    private int mMemoryCacheSize;
    private String mDiskCachePath;
    public static String DEFAULT_DISK_CACHE_PATH;
    private long mMaxDiskCacheSize;
    private int mDiskCacheRev;
    private Context mContext;
    private int mSharedPrefCacheMode;
    private String mSharedPrefCacheName;

    /**
     * 50 << 20 is 50 × 1,048,576 = 52,428,800 bytes; the shift is done in int and then widened to
     * long.
     */
    public static final long DEFAULT_MAX_DISK_CACHE_SIZE = 50 << 20; // 50m

    private final static int DEFAULT_SHARED_PREF_MODE = Context.MODE_PRIVATE;
    private final static String DEFAULT_SHARED_PREF_NAME = "wtf_shared_pref";
    public static final int DEFAULT_DISK_VERSION = 1; // version 1
    /**
     * Computed once when the class loads, in bytes: with a 256 MB heap limit this gives 32 MB.
     */
    private final static int DEFAULT_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 8);// 1/8 memory

    private CacheInstaller() {

    }

    public static CacheInstaller getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheInstaller.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheInstaller();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Values are stored as given; the getters swap in defaults for an empty path or a non-positive
     * size or version.
     */
    public CacheInstaller configDiskCache(String path, long maxSize, int version) {
        mDiskCachePath = path;
        mMaxDiskCacheSize = maxSize;
        mDiskCacheRev = version;
        return this;
    }

    public CacheInstaller configMemoryCache(int size) {
        mMemoryCacheSize = size;
        return this;
    }

    public CacheInstaller configSharedPrefCache(String name, int mode) {
        mSharedPrefCacheName = name;
        mSharedPrefCacheMode = mode;
        return this;
    }

    public void init(Context context) {
        // The application context is kept, not the context that was passed in.
        mContext = context.getApplicationContext();
        DEFAULT_DISK_CACHE_PATH = mContext.getCacheDir().getPath();
        // With no path configured, init picks the files directory, so getDiskCachePath returns
        // DEFAULT_DISK_CACHE_PATH only before init or after a later configDiskCache with an empty
        // path.
        if (TextUtils.isEmpty(mDiskCachePath)) {
            mDiskCachePath = mContext.getFilesDir().getPath();
        }
    }

    public Context getGlobeContext() {
        return mContext;
    }

    public long getMaxDiskCacheSize() {
        return mMaxDiskCacheSize <= 0 ? DEFAULT_MAX_DISK_CACHE_SIZE : mMaxDiskCacheSize;
    }

    public int getDiskCacheRev() {
        return mDiskCacheRev <= 0 ? DEFAULT_DISK_VERSION : mDiskCacheRev;
    }


    public String getDiskCachePath() {
        return TextUtils.isEmpty(mDiskCachePath) ? DEFAULT_DISK_CACHE_PATH : mDiskCachePath;
    }

    public String getSharedPrefCacheName() {
        return TextUtils.isEmpty(mSharedPrefCacheName) ? DEFAULT_SHARED_PREF_NAME : mSharedPrefCacheName;
    }

    public int getSharedPrefCacheMode() {
        // Zero counts as unset, and MODE_PRIVATE is itself 0, so an unset mode and an explicit
        // MODE_PRIVATE both come back as MODE_PRIVATE.
        return mSharedPrefCacheMode == 0 ? DEFAULT_SHARED_PREF_MODE : mSharedPrefCacheMode;
    }

    public int getMemoryCacheSize() {
        return mMemoryCacheSize <= 0 ? DEFAULT_MEMORY_CACHE_SIZE : mMemoryCacheSize;
    }
}
