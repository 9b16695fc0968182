/*
 * Converts TrackConfig to and from the JSON string kept in RemoteSDKConfig, falling back to a
 * configuration built from TrackConstants. getLocalConfig prefers the in-memory
 * Track.getTrackConfig() and parses the stored string only when that is null. updateLocalConfig
 * writes the same ten keys that toJsonConfig reads, so a saved config round-trips. Write failures
 * are swallowed.
 */
package com.base.trackingdata.config;

import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.base.trackingdata.constants.TrackConstants;
import com.base.trackingdata.storage.presistent.RemoteSDKConfig;

import org.json.JSONObject;

public class TrackConfigHelper {

    /**
     * 解析Track配置，为空或解析失败时返回默认配置
     */
    public static TrackConfig toJsonConfig(String obj){

        TrackConfig track = null;
        try {
            if (!TextUtils.isEmpty(obj)) {
                JSONObject data = new JSONObject(obj);
                track = new TrackConfig();
                track.setBatch_count(data.optString("batchCount", TrackConstants.BACHCOUNT));
                track.setCache_threshold(data.optString("cacheThreshold", TrackConstants.CACHTHRESHOLD));
                track.setInterval(data.optString("interval", TrackConstants.INTERVAL));
                track.setLocal_factor(data.optString("localFactor", TrackConstants.LOCALFACTOR));
                track.setLog_enable(data.optString("logEnable", TrackConstants.LOGENABLE));
                track.setLog_stale(data.optString("logStale", TrackConstants.LOGSTALE));
                track.setLocal_max_count(data.optString("localMaxCount", TrackConstants.LOGCOUNT));
                track.setWifi_only(data.optString("wifiOnly", TrackConstants.WIFIONLY));
                track.setLog_level(data.optString("logLevel", TrackConstants.LOGLEVEL));
                track.setMaxinterval(data.optString("maxinterval", TrackConstants.MAXNTERVAL));
                return track;
            } else {
                return defaultConfig();
            }
        }catch (Exception e){
            return defaultConfig();
        }

    }

    /**
     * 获取远程的日志上报配置
     * @return
     */
    public static TrackConfig getRemoteTrackConfig(TrackConfig trackConfig){

        // A non-null config passes through unchanged; only null is replaced by defaults.
        return trackConfig == null? defaultConfig():trackConfig;
    }

    /**
     * 获取本地配置文件
     * @return
     */
    public static TrackConfig getLocalConfig(RemoteSDKConfig remoteSDKConfig){

        // The parsed result is not cached, so each call with no in-memory config re-reads and
        // re-parses the stored string. An exception here, such as from a null remoteSDKConfig,
        // returns whatever Track.getTrackConfig() gives, which may be null.
        try {
            if (Track.getTrackConfig() == null){
                String log_config = remoteSDKConfig.get();
                TrackConfig config = toJsonConfig(log_config);
                return config;
            }else {
                return Track.getTrackConfig();
            }
        }catch (Exception e){
            return Track.getTrackConfig();
        }

    }

    /**
     *保存配置文件
     * @param trackConfig
     */

    public static void updateLocalConfig(TrackConfig trackConfig,RemoteSDKConfig remoteSDKConfig){

        // A null store or a null config leaves stored data untouched. JSON and commit exceptions
        // are caught and ignored, so the caller gets no signal of failure.
        if (remoteSDKConfig == null){
            return;
        }
        try {
            if (null != trackConfig) {
                JSONObject data = new JSONObject();
                data.put("logEnable", trackConfig.getLog_enable());
                data.put("wifiOnly", trackConfig.getWifi_only());
                data.put("interval", trackConfig.getInterval());
                data.put("maxinterval", trackConfig.getMaxinterval());
                data.put("batchCount", trackConfig.getBatch_count());
                data.put("logStale", trackConfig.getLog_stale());
                data.put("logLevel", trackConfig.getLog_level());
                data.put("cacheThreshold", trackConfig.getCache_threshold());
                data.put("localFactor", trackConfig.getLocal_factor());
                data.put("localMaxCount", trackConfig.getLocal_max_count());
                remoteSDKConfig.commit(data.toString());
            }
        }catch (Exception e){

        }
    }

    /**
     * Sets every field to the same TrackConstants value that the TrackConfig field initializers
     * already use.
     */
    private static TrackConfig defaultConfig(){
        TrackConfig config = new TrackConfig();
        config.setBatch_count(TrackConstants.BACHCOUNT);
        config.setCache_threshold(TrackConstants.CACHTHRESHOLD);
        config.setInterval(TrackConstants.INTERVAL);
        config.setLocal_factor(TrackConstants.LOCALFACTOR);
        config.setLog_enable(TrackConstants.LOGENABLE);
        config.setLog_stale(TrackConstants.LOGSTALE);
        config.setLog_level(TrackConstants.LOGLEVEL);
        config.setMaxinterval(TrackConstants.MAXNTERVAL);
        config.setWifi_only(TrackConstants.WIFIONLY);
        config.setLocal_max_count(TrackConstants.LOGCOUNT);
        return config;
    }

}
