package com.gs.android.pushauthlib;

import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.pushlib.IGSPushReport;

import java.util.Map;

/**
 * The push library's event report (GSConstants.REPORT_CLASS_PATH_DEFAULT, made by name): each push
 * event goes to the SDK tracker as a custom event of the push page.
 */
public class GSPushReportImpl implements IGSPushReport {
    @Override
    public void reportTrackData(String page, String eventId, Map<String, String> jsonObject) {
        TrackDataApi.customEvent(page, eventId, jsonObject);
    }
}
