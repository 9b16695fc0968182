package com.base.trackingdata.dispather;

import android.content.Context;

import com.base.trackingdata.storage.database.BaseBean;

/**
 * Stores an event row, and reads stored rows to report them.
 */
public interface TrackControlCenter {

    void writeTrackInfo(BaseBean baseBean, Context context);

    void readTrackInfo(Context context);
}
