package com.base.apm.trace.util;

/**
 * Text helpers for trace reports.
 */
public class Utils {

    public static String getStack(StackTraceElement[] trace) {
        StringBuilder sb = new StringBuilder();
        if (trace != null) {
            for (StackTraceElement element : trace) {
                sb.append("at ").append(element).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * CPU time as a share of wall time, e.g. 50 ms of cpu in 200 ms gives "25%".
     */
    public static String calculateCpuUsage(long threadMs, long ms) {
        if (ms <= 0) {
            return threadMs > 0 ? "100%" : "0%";
        }
        return Math.min(100, threadMs * 100 / ms) + "%";
    }
}
