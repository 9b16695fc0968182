package com.calvalio.networkprobe.bean;

/**
 * Result of one probed host as the game gets it.
 */
public class ProbeHostResult {
    private final String host;
    private final boolean result;
    private final String msg;

    public ProbeHostResult(String host, boolean result, String msg) {
        this.host = host;
        this.result = result;
        this.msg = msg;
    }

    public String getHost() {
        return host;
    }

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ProbeHostResult{host=" + host + ", result=" + result + ", msg=" + msg + "}";
    }
}
