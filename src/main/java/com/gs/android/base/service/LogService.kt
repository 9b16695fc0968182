/*
 * Forwards log events to the Track singleton as page-view reports.
 */
package com.gs.android.base.service

import com.base.trackingdata.Track

object LogService {
    /**
     * 打日志
     */
    fun logData(eventId: String?, pageName: String?, level: String?, extension: MutableMap<String?, String?>?) {
        // Argument order differs: pageName goes ahead of eventId here.
        Track.getInstance().reportPageViewEvent(true, pageName, eventId, "", level, extension)
    }
}
