/*
 * Settings assembled through Builder: the IGSPushParams that supplies the server and user fields,
 * a debug flag, and the executor on which GSPushReportHelper runs its posts. Builder defaults to a
 * single-thread scheduled executor from GSPushThreadFactory, and setExecutors can replace it.
 */
package com.gs.android.pushlib;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class GSPushConfig {
    private final boolean isDebug;
    private final IGSPushParams mPushParams;
    private ScheduledExecutorService executor;

    IGSPushParams getPushParams() {
        return mPushParams;
    }


    boolean isDebug() {
        return isDebug;
    }

    ScheduledExecutorService getExecutor() {
        return executor;
    }


    public static class Builder {

        private IGSPushParams pushParams;
        private boolean isDebug = false;
        private GSPushLog.Delegate logDelegate;
        private ScheduledExecutorService executors;

        public Builder(IGSPushParams parmas) {
            // A default executor is created for every Builder, even when setExecutors later
            // replaces it.
            executors = Executors.newSingleThreadScheduledExecutor(new GSPushThreadFactory());
            pushParams = parmas;
        }

        public Builder setDebuggable(boolean debuggable) {
            isDebug = debuggable;
            return this;
        }

        public Builder setLogDelegate(GSPushLog.Delegate delegate) {
            logDelegate = delegate;
            return this;
        }


        public Builder setExecutors(ScheduledExecutorService executorService) {
            executors = executorService;
            return this;
        }

        public GSPushConfig build() {
            // Building also sets the global GSPushLog delegate, so the delegate of the last built
            // config is the one in effect, even when that delegate is null.
            GSPushLog.setLogDelegate(logDelegate);
            return new GSPushConfig(this);
        }
    }


    private GSPushConfig(Builder builder) {
        this.mPushParams = builder.pushParams;
        this.isDebug = builder.isDebug;
        this.executor = builder.executors;
    }
}
