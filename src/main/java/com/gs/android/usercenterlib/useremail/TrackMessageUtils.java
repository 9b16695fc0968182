/*
 * Sends one analytics event per message request outcome, using the "message" page and "result"
 * action, tagged with a type string taken from the constants here.
 */
package com.gs.android.usercenterlib.useremail;

import com.gs.android.base.trackdata.TrackDataApi;

import java.util.HashMap;
import java.util.Map;

public class TrackMessageUtils {

    public static final String QUERY_CONTENT = "query_content";
    public static final String FIRST_QUERY_MESSAGE = "first_query_message";
    public static final String LOAD_MORE_QUERY_MESSAGE = "load_more_query_message";
    public static final String SHOW_DOT = "show_dot";
    public static final String REAL_ALL = "real_all";


    public static void trackResultMessage(String type, boolean isSuccess, int code, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        // The result is encoded as "1" for success and "2" for failure, and the code is stored as
        // text.
        map.put("result", isSuccess ? "1" : "2");
        map.put("code", String.valueOf(code));
        map.put("message", message);
        TrackDataApi.pageViewEvent("message", "result", map);
    }

    public interface TrackMessageType {
        String QUERY_CONTENT = "query_content";
        String QUERY_MESSAGE = "query_message";
        String SHOW_DOT = "show_dot";
        String REAL_ALL = "real_all";
    }
}
