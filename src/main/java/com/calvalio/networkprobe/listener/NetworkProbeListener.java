package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.bean.ProbeHostResult;

import java.util.List;

/**
 * Result of GameSDK.probeNetwork: each host's result, or why no probe ran.
 */
public interface NetworkProbeListener {
    void onComplete(List<ProbeHostResult> results);

    void onError(String errorMsg);
}
