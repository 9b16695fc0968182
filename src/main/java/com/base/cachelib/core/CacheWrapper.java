package com.base.cachelib.core;

import com.base.cachelib.bean.CacheData;

/** One store of CacheHelper. */
public interface CacheWrapper {
    <T> CacheData<T> get(String key, Object defaultValue, Class<T> clazz);

    <T> boolean put(String key, CacheData<T> data);

    void clear();

    boolean remove(String key);
}
