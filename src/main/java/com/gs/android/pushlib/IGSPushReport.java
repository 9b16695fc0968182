/*
 * Receives a page name, an event id and string key-value data for each tracked event.
 */
package com.gs.android.pushlib;

import java.util.Map;

public interface IGSPushReport {
    void reportTrackData(String page,String eventId, Map<String,String> jsonObject);
}
