/*
 * Builds string parameter maps for the bind-information flows and passes each to TrackDataApi.
 * Triggering a bind is sent as a click event. Bind results, the after-login bind guide result and
 * the bind-info query are sent as page-view events. Success is sent as "1" and failure as "2", and
 * codes are turned into text.
 */
package com.gs.android.userinforbind;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class TrackUserBindInforUtil {
    public static void trackGoBindInfor(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // Only the type goes in, so trigger events carry no result or code.
        TrackDataApi.clickEvent("bind_info", "trigger_bind", params);
    }

    /**
     * @param isBindSuccess 1:success 2:failed
     */
    public static void trackResultBindInfor(String type, boolean isBindSuccess, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", isBindSuccess ? "1" : "2");
        params.put("code", String.valueOf(code));
        // msg is stored as given; HashMap accepts null, so a null message reaches TrackDataApi as
        // a null value.
        params.put("message", msg);
        TrackDataApi.pageViewEvent("bind_info", "bind_result", params);
    }

    /**
     * @param isBindSuccess 1:success 2:failed
     */
    public static void trackAfterLoginBindResultBindInfor(String type, boolean isBindSuccess, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", isBindSuccess ? "1" : "2");
        params.put("code", String.valueOf(code));
        params.put("message", msg);
        TrackDataApi.pageViewEvent("after_login_bind", "after_login_bind_guide_data", params);
    }

    /**
     * Overload that always reports a failure with code 30000 and message data_error. Unlike the
     * four-argument version it logs under trigger_bind, not bind_result.
     */
    public static void trackResultBindInfor(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("result", "2");
        params.put("code", String.valueOf(30000));
        params.put("message", "data_error");
        TrackDataApi.pageViewEvent("bind_info", "trigger_bind", params);
    }

    /**
     * @param isGetSuccess 1:success 2:failed
     */
    public static void trackQureBindInfor(boolean isGetSuccess, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("result", isGetSuccess ? "1" : "2");
        params.put("code", String.valueOf(code));
        params.put("message", msg);
        TrackDataApi.pageViewEvent("bind_info", "query_bind_info", params);
    }
}
