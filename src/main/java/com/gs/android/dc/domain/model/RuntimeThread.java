package com.gs.android.dc.domain.model;

/** Where NetworkExecutor delivers a result: main thread, the request's worker, or the calling thread. */
public enum RuntimeThread {
    MAIN,
    EXECUTOR,
    CALLER
}
