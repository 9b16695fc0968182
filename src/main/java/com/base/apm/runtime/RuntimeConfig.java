/*
 * Holds the settings RuntimeEnvInfo reads on every run: four flags that choose which metric groups
 * to collect, and the delay between collections. The constructor is private, so instances come
 * only from the nested Build.
 */
package com.base.apm.runtime;

public class RuntimeConfig {
    /**
     * In seconds; RuntimeEnvInfo multiplies interval by 1000, so 60 becomes a 60000 ms delay.
     */
    public static final int DEFAULT_INTERVAL = 60;

    /**
     * The flags default to false, so a config built with no setters still reports, but with no
     * metrics.
     */
    public boolean isCollectMemInfo;
    public boolean isCollectCpuInfo;
    public boolean isCollectNetInfo;
    public boolean isCollectDiskInfo;
    public int interval = DEFAULT_INTERVAL;

    private RuntimeConfig(){

    }

    public static class Build {
        private RuntimeConfig config;

        public Build() {
            config = new RuntimeConfig();
        }

        public Build isCollectMemInfo(boolean enable) {
            config.isCollectMemInfo = enable;
            return this;
        }

        public Build isCollectCpuInfo(boolean enable) {
            config.isCollectCpuInfo = enable;
            return this;
        }

        public Build isCollectDiskInfo(boolean enable) {
            config.isCollectDiskInfo = enable;
            return this;
        }

        public Build isCollectNetInfo(boolean enable) {
            config.isCollectNetInfo = enable;
            return this;
        }

        public Build interval(int interval) {
            // Only negative values fall back to 60; zero is kept and makes the task re-post with
            // no delay.
            if (interval < 0) {
                interval = RuntimeConfig.DEFAULT_INTERVAL;
            }
            config.interval = interval;
            return this;
        }

        /**
         * Returns the same object the builder keeps changing, so setter calls made after build
         * still affect it.
         */
        public RuntimeConfig build(){
            return config;
        }
    }
}
