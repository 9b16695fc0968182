/*
 * Selects the probe task for a request's numeric protocol: 1 HTTP, 2 TCP, 3 UDP, 5 WebSocket and 6
 * download. Any other value, including 4, yields null, so callers must check before calling
 * execute.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.request.ProbeRequest;

public class TaskManager {


    public static ITask getTask(RealAction action, ProbeRequest request) {
        int protocol = request.protocol;
        switch (protocol) {
            case 1:
                return ProbeHttpTask.newTask(request, action);
            case 2:
                return ProbeTcpTask.newTask(request, action);
            case 3:
                return ProbeUdpTask.newTask(request, action);
            case 5:
                return ProbeWsTask.newTask(request, action);
            case 6:
                return ProbeDownloadTask.newTask(request, action);
            default:
                return null;
        }
    }
}
