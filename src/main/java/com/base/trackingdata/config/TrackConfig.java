/*
 * Holds the tracking settings as strings, each preset to its TrackConstants default, so a new
 * instance already equals the default configuration. TrackConfigHelper stores these fields under
 * camelCase JSON keys, while the accessors use snake_case names. Callers parse the numbers
 * themselves; for example, TrackActions reads interval and maxinterval as seconds.
 */
package com.base.trackingdata.config;

import com.base.trackingdata.constants.TrackConstants;

import java.io.Serializable;

public class TrackConfig implements Serializable{

    private String logEnable = TrackConstants.LOGENABLE; // 埋点总开关，默认打开
    private String wifiOnly = TrackConstants.WIFIONLY;  // 默认非wifi环境也可以上报
    private String interval = TrackConstants.INTERVAL;  // 默认10秒，最大五分钟
    /**
     * Upper bound, in seconds, that failure backoff in TrackActions may raise the report timer to.
     */
    private String maxinterval = TrackConstants.MAXNTERVAL;
    private String batchCount = TrackConstants.BACHCOUNT; // 默认40条
    /**
     * Age in milliseconds; TrackActions passes now minus this value as the stale cutoff, and "-1"
     * skips that step.
     */
    private String logStale = TrackConstants.LOGSTALE;
    /**
     * Expected to hold one of the LogLevel codes "1" to "4"; the default "1" is the lowest.
     */
    private String logLevel = TrackConstants.LOGLEVEL;
    /**
     * TrackActions.acceptInfo queues events only while this is non-null.
     */
    private String cacheThreshold = TrackConstants.CACHTHRESHOLD;
    private String localFactor = TrackConstants.LOCALFACTOR;
    /**
     * TrackActions skips the startup cleanup of old rows when this is null or parses to 0.
     */
    private String localMaxCount = TrackConstants.LOGCOUNT;

    public String getLog_enable() {
        return logEnable;
    }

    public void setLog_enable(String log_enable) {
        this.logEnable = log_enable;
    }

    public String getWifi_only() {
        return wifiOnly;
    }

    public void setWifi_only(String wifi_only) {
        this.wifiOnly = wifi_only;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getMaxinterval() {
        return maxinterval;
    }

    public void setMaxinterval(String maxinterval) {
        this.maxinterval = maxinterval;
    }

    public String getBatch_count() {
        return batchCount;
    }

    public void setBatch_count(String batch_count) {
        this.batchCount = batch_count;
    }

    public String getLog_stale() {
        return logStale;
    }

    public void setLog_stale(String log_stale) {
        this.logStale = log_stale;
    }

    public String getLog_level() {
        return logLevel;
    }

    public void setLog_level(String log_level) {
        this.logLevel = log_level;
    }

    public String getCache_threshold() {
        return cacheThreshold;
    }

    public void setCache_threshold(String cache_threshold) {
        this.cacheThreshold = cache_threshold;
    }

    public String getLocal_factor() {
        return localFactor;
    }

    public void setLocal_factor(String local_factor) {
        this.localFactor = local_factor;
    }

    public String getLocal_max_count() {
        return localMaxCount;
    }

    public void setLocal_max_count(String local_max_count) {
        this.localMaxCount = local_max_count;
    }
}
