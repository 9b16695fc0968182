/*
 * Holds the NetworkTraceConfig that ReportHelper and SkynetInterceptor read to decide what is
 * recorded and how many successful records are batched.
 */
package com.base.apm.network;

import android.app.Application;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;

/**
 * 网络插件
 * network plugin
 */
public class NetworkPlugin extends Plugin {

    private NetworkTraceConfig networkTraceConfig;

    /**
     * 构造方法
     * the constructor method
     *
     * @param networkTraceConfig
     *        network trace config
     */
    public NetworkPlugin(NetworkTraceConfig networkTraceConfig) {
        this.networkTraceConfig = networkTraceConfig;
    }

    @Override
    public void init(Application app, PluginListener listener) {
        super.init(app, listener);

    }

    public NetworkTraceConfig getNetworkTraceConfig() {
        return networkTraceConfig;
    }

    @Override
    public void stop() {
        // After the base stop, flush sends any successful records still waiting below the
        // aggregation count.
        super.stop();
        // flush report data
        ReportHelper.flush();
    }
}
