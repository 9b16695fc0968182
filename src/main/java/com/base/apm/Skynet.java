package com.base.apm;

import android.app.Application;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;
import com.base.apm.util.SkynetLog;

import java.util.HashSet;

/**
 * Holds the installed APM plugins. The builder hands each plugin the application and the listener;
 * init installs the instance that with() returns.
 */
public class Skynet {

    private static final String TAG = "Skynet";

    public static boolean IsDebug = false;

    private static volatile Skynet sInstance;

    private final Application application;
    private final HashSet<Plugin> plugins;

    private Skynet(Application application, HashSet<Plugin> plugins, PluginListener listener) {
        this.application = application;
        this.plugins = plugins;
        AppActiveSkynetDelegate.INSTANCE.init(application);
        for (Plugin plugin : plugins) {
            plugin.init(application, listener);
        }
    }

    /**
     * The first installed instance stays; a later one is ignored.
     */
    public static Skynet init(Skynet skynet) {
        if (skynet == null) {
            throw new IllegalArgumentException("Skynet instance is null");
        }
        synchronized (Skynet.class) {
            if (sInstance == null) {
                sInstance = skynet;
            } else {
                SkynetLog.e(TAG, "Skynet is already installed");
            }
        }
        return sInstance;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Skynet with() {
        if (sInstance == null) {
            throw new IllegalStateException("Skynet is not installed, call Skynet.init first");
        }
        return sInstance;
    }

    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        for (Plugin plugin : plugins) {
            if (plugin.getClass() == pluginClass) {
                return pluginClass.cast(plugin);
            }
        }
        return null;
    }

    public HashSet<Plugin> getPlugins() {
        return plugins;
    }

    public void startAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.start();
        }
    }

    public void stopAllPlugins() {
        for (Plugin plugin : plugins) {
            plugin.stop();
        }
    }

    public Application getApplication() {
        return application;
    }

    public static class Builder {

        private final Application application;
        private final HashSet<Plugin> plugins = new HashSet<>();
        private PluginListener listener;

        public Builder(Application application) {
            if (application == null) {
                throw new IllegalArgumentException("application is null");
            }
            this.application = application;
        }

        public Builder isDebug(boolean debug) {
            IsDebug = debug;
            return this;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder patchListener(PluginListener listener) {
            this.listener = listener;
            return this;
        }

        public Skynet build() {
            return new Skynet(application, plugins, listener);
        }
    }
}
