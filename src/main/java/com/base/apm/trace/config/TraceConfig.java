package com.base.apm.trace.config;

/**
 * Switches of the trace plugin; all off unless the builder turns them on.
 */
public class TraceConfig {

    private boolean anrTraceEnable;
    private boolean evilMsgEnable;
    private boolean devEnv;

    private TraceConfig() {
    }

    public boolean isAnrTraceEnable() {
        return anrTraceEnable;
    }

    public boolean isEvilMsgEnable() {
        return evilMsgEnable;
    }

    public boolean isDevEnv() {
        return devEnv;
    }

    public static class Builder {

        private final TraceConfig config = new TraceConfig();

        public Builder enableAnrTrace(boolean enable) {
            config.anrTraceEnable = enable;
            return this;
        }

        public Builder enableEvilMsgTrace(boolean enable) {
            config.evilMsgEnable = enable;
            return this;
        }

        public Builder isDevEnv(boolean devEnv) {
            config.devEnv = devEnv;
            return this;
        }

        public TraceConfig build() {
            return config;
        }
    }
}
