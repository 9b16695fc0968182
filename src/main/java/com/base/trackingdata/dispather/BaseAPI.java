/*
 * Declares the reporting entry points. There is one method per event family (system, page view,
 * exposure, click, custom) in native, H5 and Flutter forms, plus product events, login tracking,
 * auto-tracking, network probing and an auto-track flag. The force-taking methods share the force,
 * eventId, logLevel, pageName, page_ref and extension parameters and add fields only where the
 * event needs them. Network probing takes an okhttp3 Request, not the SDK's own http Request type.
 */
package com.base.trackingdata.dispather;

import com.base.trackingdata.http.StringCallback;

import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public interface BaseAPI {


    /**
     * Within TrackActions, a TrackModel whose isForce is true is queued for immediate reporting
     * with the real-time sequence number instead of being batched.
     */
    public void reportSystemEvent(boolean force, String eventId, String logLevel, String pageName,
                                  String page_ref, Map<String,String> extension);

    public void reportPageViewEvent(boolean force, String eventId, String logLevel, String pageName,
                                    String page_ref, Map<String,String> extension);

    /**
     * Exposure events add a duration and an exposure index to the shared parameters.
     */
    public void reportExposureEvent(boolean force, String eventId, String logLevel, String pageName,
                                    String page_ref, Map<String,String> extension, long duration,long exposureIndex);

    /**
     * The H5 exposure form also carries the page url, its referrer and a numeric id.
     */
    public void reportExposureH5Event(boolean force, String eventId, String logLevel, String pageName,
                                      String page_ref, String url, String referrer,
                                      Map<String,String> extension, long id,long exposureIndex);

    public void reportClickEvent(boolean force, String eventId, String logLevel, String pageName,
                                 String page_ref, Map<String,String> extension);

    public void reportClickH5Event(boolean force, String eventId, String logLevel, String pageName,
                                   String page_ref, Map<String,String> extension);

    /**
     * The H5 page view adds url and referrer but no duration.
     */
    public void reportPageViewH5Event(boolean force, String eventId, String logLevel, String pageName,
                                      String page_ref, String url, String referrer,
                                      Map<String,String> extension);

    public void reportFlutterSystemEvent(boolean force, String eventId, String logLevel, String pageName,
                                         String page_ref, Map<String,String> extension);

    public void reportFlutterPvEvent(boolean force, String eventId, String logLevel, String pageName,
                                     String page_ref, Map<String,String> extension);

    public void reportFlutterCustomEvent(boolean force, String eventId, String logLevel, String pageName,
                                         String page_ref, Map<String,String> extension);

    public void reportFlutterExposureEvent(boolean force, String eventId, String logLevel, String pageName,
                                           String page_ref, Map<String,String> extension, long duration,long exposureIndex);

    public void reportFlutterClickEvent(boolean force, String eventId, String logLevel, String pageName,
                                        String page_ref, Map<String, String> extension);

    /**
     * The minimal form takes only an event id and extension, with no force flag, level or page
     * data.
     */
    void reportEvent(String eventId, Map<String, String> extension);

    /**
     * Takes an explicit app id and topic id, like the L-App-Id and L-Topic-Id headers of
     * TrackApi.reportInfo, and returns the outcome through a StringCallback.
     */
    public void reportCustomEvent(String appId, String topicId,String eventName, Map<String, String> jsonObj,StringCallback callback);
    public void reportProductEvent(String eventId, String product_id, Map<String, String> jsonObj);
    public void reportCustomEvent(boolean force, String eventId, String logLevel, String pageName,
                                  String page_ref, Map<String,String> extension);

    /**
     * Adds a retry count to the app and topic form; TrackApi.reportInfo's retrying overload treats
     * zero or less as a single attempt.
     */
    public void reportCustomEvent(String appId, String topicId, String gameId, Map<String,String> extension,int retryCount,StringCallback callback);

    /**
     * The one-argument overload omits the goid value.
     */
    void trackLogin(String user_id, String goid);
    void trackLogin(String user_id);
    void autoTrack(String eventId, JSONObject extension);

    /**
     * host and path accompany the okhttp3 Request that is being probed.
     */
    void reportNetwork(Request request,String host,String path);


    boolean isAutoTrackEnabled();
}
