package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

/**
 * Callbacks of an action and its tasks, from start through each host to the end.
 */
public interface InternalProbeListener {
    void onStart();

    void onDnsForHost(String path, List<InetAddress> inetAddressList, int cost);

    void onProbeOneHostStart(ProbeRequest request);

    void onProbeOneHostFinish(ProbeResponse response);

    void onProbeOneHostError(ProbeResponse response);

    void onComplete();

    void onError(String sceneId, String msg, Map<String, String> data);
}
