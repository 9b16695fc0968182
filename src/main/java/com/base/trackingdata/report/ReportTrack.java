package com.base.trackingdata.report;

import com.base.trackingdata.config.TrackConfig;
import com.base.trackingdata.http.StringCallback;
import com.base.trackingdata.storage.database.BaseBean;

/**
 * The ways stored events are reported: the first batch at start, timer batches, and single events
 * sent at once.
 */
public interface ReportTrack {

    void reportInitInfo(TrackConfig config);

    void reportTimerInfo(TrackConfig config);

    void reportQuickInfo(BaseBean baseBean);

    void reportQuickInfo(BaseBean baseBean, int retry, StringCallback callback);
}
