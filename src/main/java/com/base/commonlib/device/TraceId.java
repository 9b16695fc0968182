package com.base.commonlib.device;

import java.util.UUID;

/** One trace id per process run, shared by the tracking events of that run. */
public class TraceId {
    private static final TraceId INSTANCE = new TraceId();
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    public static TraceId getInstance() {
        return INSTANCE;
    }

    public String getTraceId() {
        return traceId;
    }
}
