package com.base.apm.plugin;

import android.app.Application;

import com.base.apm.report.Issue;

/**
 * Base of the Skynet plugins: Skynet hands each one the application and the listener in init,
 * starts and stops it, and the plugin passes what it detects on through onDetectIssue.
 */
public class Plugin {

    private Application application;
    private PluginListener listener;
    private volatile boolean started;

    public void init(Application app, PluginListener listener) {
        this.application = app;
        this.listener = listener;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public void onDetectIssue(Issue issue) {
        if (listener != null) {
            listener.onReportIssue(issue);
        }
    }

    public Application getApplication() {
        return application;
    }

    public boolean isPluginStarted() {
        return started;
    }
}
