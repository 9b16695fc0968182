package com.base.cachelib.bean;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/** A cached value with when it was stored and how long it stays valid. */
public class CacheData<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;
    private long duration;
    private TimeUnit unit;
    private T data;

    public CacheData() {
    }

    public CacheData(long time, long duration, TimeUnit unit, T data) {
        this.time = time;
        this.duration = duration;
        this.unit = unit;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public long getTime() {
        return time;
    }

    public long getDuration() {
        return duration;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    /** A duration of 0 or less (or no unit) never expires. */
    public boolean isExpired() {
        if (duration <= 0 || unit == null) {
            return false;
        }
        return System.currentTimeMillis() - time > unit.toMillis(duration);
    }
}
