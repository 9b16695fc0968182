/*
 * Consumer side of the message pipeline. Called on the looper thread with one message at a time,
 * it dispatches on the type to TrackActions, which writes or reads stored track data, and to
 * ReportTrackInfo for immediate upload, always using the global context.
 */
package com.base.trackingdata.mq;

import com.base.trackingdata.constants.GlobeContext;
import com.base.trackingdata.dispather.TrackActions;
import com.base.trackingdata.report.ReportTrackInfo;

/**
 *  消息处理
 *
 */
public class EventMessageHandler {

    private static EventMessageHandler mInstance;

    /**
     * Lazily created under a lock on the class, so concurrent first calls share one instance.
     */
    static EventMessageHandler getInstance() {
        synchronized (EventMessageHandler.class) {
            if (mInstance == null) {
                mInstance = new EventMessageHandler();
            }
            return mInstance;
        }
    }


    /**
     * A null message, which the queue's take returns when empty, is ignored.
     */
    void handleMessage(EventMessage message) {
        if (message == null) {
            return;
        }
        // Exceptions are swallowed here; otherwise one would escape the Handler and end the looper
        // thread, and later messages would go unprocessed.
        try {
            // Type codes other than the three EventMessage constants match no case and do nothing.
            switch (message.getType()) {
                case EventMessage.TYPE_ONLY_WRITE:
                    //只需要执行写文件的消息
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    break;
                case EventMessage.TYPE_REPORT_LOCAL:
                    //需要执行读文件并上传的消息
                    TrackActions.getInstance().readTrackInfo(GlobeContext.getGlobeContext());
                    break;
                case EventMessage.TYPE_WRITE_AND_REPORT:
                    // The bean is written first and then reported; if writing throws, the report
                    // is skipped.
                    TrackActions.getInstance().writeTrackInfo(message.getBaseBean(), GlobeContext.getGlobeContext());
                    //走立即上传接口
                    ReportTrackInfo.getInstance(GlobeContext.getGlobeContext()).reportQuickInfo(message.getBaseBean());
                    break;
            }
        }catch (Exception e) {
            //不做任何处理
        }


    }
}
