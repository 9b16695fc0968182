package com.base.cachelib.interfaces;

import java.util.concurrent.TimeUnit;

public interface ICache {
    void clearAllDiskCache();

    void clearAllMemoryCache();

    void clearAllSharedPrefCache();

    void clearAllCache();

    boolean removeDiskCache(String key);

    boolean removeMemoryCache(String key);

    boolean removeSharedPrefCache(String key);

    <T> boolean putDiskCache(String key, T value, long duration, TimeUnit unit);

    <T> boolean putMemoryCache(String key, T value);

    <T> boolean putSharedPrefCache(String key, T value);

    <T> T getDiskCache(String key, Class<T> clazz);

    <T> T getMemoryCache(String key, Class<T> clazz);

    <T> T getSharedPrefCache(String key, Object defaultValue, Class<T> clazz);
}
