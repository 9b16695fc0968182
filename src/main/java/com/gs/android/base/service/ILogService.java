/*
 * Declares a router-discoverable provider for analytics logging: page-view and click tracking
 * keyed by a page-view id, plus leveled log messages, each with extra string options.
 */
package com.gs.android.base.service;

import com.base.router.facade.template.IProvider;

import java.util.Map;

public interface ILogService extends IProvider {
    void trackDataPageView(String pvid, String url, String title, String referrer, Map<String, String> options);

    void trackDataClick(String pvid, String eid, String tag, String title, Map<String, String> options);

    void logData(String lv, String gameId, String msg, Map<String, String> options);
}
