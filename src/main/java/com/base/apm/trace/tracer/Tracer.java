package com.base.apm.trace.tracer;

import com.base.apm.AppActiveSkynetDelegate;

/**
 * An observer of the main thread's messages, fed by UIThreadMonitor between onAlive and onDead.
 */
public abstract class Tracer {

    private volatile boolean isAlive;

    public void onAlive() {
        isAlive = true;
    }

    public void onDead() {
        isAlive = false;
    }

    public boolean isAlive() {
        return isAlive;
    }

    /**
     * msgInfo is the looper's ">>>>> Dispatching to ..." line; token is the System.nanoTime() of
     * the start.
     */
    public void dispatchBegin(String msgInfo, long beginNs, long cpuBeginMs, long token) {
    }

    public void dispatchEnd(long beginNs, long cpuBeginMs, long endNs, long cpuEndMs, long token, boolean isBelongFrame) {
    }

    public boolean isForeground() {
        return AppActiveSkynetDelegate.INSTANCE.isAppForeground();
    }
}
