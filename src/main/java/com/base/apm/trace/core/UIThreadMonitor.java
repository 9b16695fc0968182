package com.base.apm.trace.core;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.base.apm.trace.tracer.Tracer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the main looper through its message printer and tells the observers when each message
 * begins (with the looper's ">>>>> Dispatching to ..." line) and ends. The printer is set while
 * there are observers.
 */
public class UIThreadMonitor {

    private static final UIThreadMonitor INSTANCE = new UIThreadMonitor();

    private final CopyOnWriteArrayList<Tracer> observers = new CopyOnWriteArrayList<>();
    private long token;
    private long beginNs;
    private long cpuBeginMs;

    private final Printer printer = new Printer() {
        @Override
        public void println(String line) {
            if (line == null) {
                return;
            }
            if (line.startsWith(">>>>>")) {
                token = beginNs = System.nanoTime();
                cpuBeginMs = SystemClock.currentThreadTimeMillis();
                for (Tracer tracer : observers) {
                    tracer.dispatchBegin(line, beginNs, cpuBeginMs, token);
                }
            } else if (line.startsWith("<<<<<") && token != 0) {
                long endNs = System.nanoTime();
                long cpuEndMs = SystemClock.currentThreadTimeMillis();
                for (Tracer tracer : observers) {
                    tracer.dispatchEnd(beginNs, cpuBeginMs, endNs, cpuEndMs, token, false);
                }
                token = 0;
            }
        }
    };

    public static UIThreadMonitor getMonitor() {
        return INSTANCE;
    }

    public synchronized void addObserver(Tracer tracer) {
        if (observers.addIfAbsent(tracer) && observers.size() == 1) {
            Looper.getMainLooper().setMessageLogging(printer);
        }
    }

    public synchronized void removeObserver(Tracer tracer) {
        if (observers.remove(tracer) && observers.isEmpty()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    /**
     * Cost of a frame's callback queue (input, animation, traversal). The frame queues are not
     * watched here, so it is -1 (not measured).
     */
    public long getQueueCost(int type, long token) {
        return -1;
    }
}
