package com.gs.android.base.trackdata;

import android.app.Application;

import com.base.apm.plugin.PluginListener;
import com.base.apm.report.Issue;
import com.base.trackingdata.Track;
import com.gs.android.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Where Skynet's plugins put what they find: every issue (crash, HTTP call, ...) becomes a system
 * event of the tracker, page "apm", event "apm.issue.<type>", with the issue's tag and fields.
 */
public class DefaultSkynetPluginListener implements PluginListener {
    private static final String TAG = "DefaultSkynetPluginListener";
    private final Application application;

    public DefaultSkynetPluginListener(Application application) {
        this.application = application;
    }

    @Override
    public void onReportIssue(Issue issue) {
        if (issue == null) {
            return;
        }
        Map<String, String> extension = new HashMap<>();
        if (issue.getExtensions() != null) {
            extension.putAll(issue.getExtensions());
        }
        extension.put("issue_type", String.valueOf(issue.getType()));
        if (issue.getTag() != null) {
            extension.put("issue_tag", issue.getTag());
        }
        LogUtils.d(TAG, "issue " + issue.getType());
        Track.getInstance(application).reportSystemEvent(true, "apm", "apm.issue." + issue.getType(), "", "2", extension);
    }
}
