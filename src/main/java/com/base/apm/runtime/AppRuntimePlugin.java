/*
 * Ties a RuntimeConfig to the plugin lifecycle. start creates a RuntimeEnvInfo task and posts it
 * to the shared default handler, and stop removes that task from the same handler.
 */
package com.base.apm.runtime;

import android.app.Application;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;
import com.base.apm.util.SkynetHandlerThread;

public class AppRuntimePlugin extends Plugin {
    private RuntimeConfig config;
    /**
     * Keeps the posted instance so stop can cancel it; each start replaces it with a new one.
     */
    private RuntimeEnvInfo task;
    public AppRuntimePlugin(RuntimeConfig config) {
        this.config = config;
    }

    public RuntimeConfig getConfig() {
        return config;
    }

    @Override
    public void init(Application application, PluginListener listener) {
        super.init(application, listener);
    }

    @Override
    public void start() {
        super.start();
        task = new RuntimeEnvInfo();
        SkynetHandlerThread.getDefaultHandler().post(task);
    }

    @Override
    public void stop() {
        super.stop();
        // Removing this instance also drops the delayed re-post the task queues for itself on each
        // run.
        SkynetHandlerThread.getDefaultHandler().removeCallbacks(task);
    }
}
