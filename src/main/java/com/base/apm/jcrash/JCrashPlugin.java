package com.base.apm.jcrash;

import android.app.Application;

import com.base.apm.plugin.Plugin;
import com.base.apm.plugin.PluginListener;

/**
 * java crash 插件
 * java crash plugin
 */
public class JCrashPlugin extends Plugin {

    private boolean isAvailable;

    /**
     * 构造方法, 默认可用
     * the constructor method, default available
     */
    public JCrashPlugin() {
        this.isAvailable = true;
    }

    /**
     * 构造方法
     * the constructor method
     *
     * @param isAvailable
     *         true 可用, false 不可用
     *         true is available, false is not available
     */
    public JCrashPlugin(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }


    @Override
    public void init(Application app, PluginListener listener) {
        super.init(app, listener);
        if (isAvailable) {
            // java crash handler
            // java crash 处理
            Thread.UncaughtExceptionHandler originHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new SkynetUncaughtExceptionHandler(originHandler));
        }
    }
}
