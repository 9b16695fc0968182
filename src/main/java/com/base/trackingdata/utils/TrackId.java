/*
 * Supplies the current tracking id and starts a new one by resetting both sequence counters and
 * taking a fresh trace id.
 */
package com.base.trackingdata.utils;

import android.text.TextUtils;

import com.base.commonlib.device.TraceId;
import com.base.trackingdata.Track;
import com.base.trackingdata.dispather.TrackActions;

import java.util.UUID;

public class TrackId {
    public static String getTrackId() {
        String trackId = "";
        // When Track.track_id is null or empty, a new random UUID is returned but not stored, so
        // repeated calls give different ids.
        if (!TextUtils.isEmpty(Track.track_id)) {
            trackId = Track.track_id;
        } else {
            trackId = UUID.randomUUID().toString();
        }
        return trackId;
    }



    /**
     * Counters are reset before the id changes, so numbering under the new id starts at 0.
     */
    public static void buildTrackId() {
        TrackActions.SN_FIXED_ITEM = 0;
        TrackActions.SN_REAL_TIME = 0;
        Track.track_id = TraceId.getInstance().getTraceId();
    }

}
