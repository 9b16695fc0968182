/*
 * Probes a TCP port by resolving the host and then trying each resolved address in order: connect,
 * send a fixed test payload, and read back up to that many bytes. The first address that gets
 * through stops the loop. Every address tried produces its own response, ping and listener
 * callback, so one failing host can report several errors. All responses share the task start
 * time, and a failed lookup yields a single "dns error" response.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.Constant;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.CloseableUtil;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * TCP 探测.
 */
public class ProbeTcpTask implements ITask {

    private final ProbeRequest probeRequest;

    private byte[] data;

    private int timeout;

    private final InternalProbeListener mListener;

    private ProbeTcpTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    public static ProbeTcpTask newTask(ProbeRequest probeRequest, RealAction real) {
        ProbeTcpTask task = new ProbeTcpTask(probeRequest, real.getInternalProbeListener());
        // The payload to send; the read buffer in probeTcp is sized from the same constant.
        task.data = Constant.TEST_DATA_BYTES;
        // Seconds. It is multiplied by 1000 for the connect timeout and the read timeout.
        task.timeout = 10;
        return task;
    }

    @Override
    public void execute() {
        String path = probeRequest.getPath();
        mListener.onProbeOneHostStart(probeRequest);
        long taskStart = System.currentTimeMillis();
        InetAddress[] addr = NetworkUtil.dns(probeRequest.host);
        // dnsCost is measured once and copied into every response. It is reported to the listener
        // before any connect is attempted.
        int dnsCost = (int) (System.currentTimeMillis() - taskStart);
        List<InetAddress> dnsList = (addr != null) ? Arrays.asList(addr) : null;
        mListener.onDnsForHost(path, dnsList, dnsCost);
        // A null or empty lookup ends the task with one error response whose inetAddress stays
        // unset.
        if (addr == null || addr.length == 0) {
            ProbeResponse probeResponse = new ProbeResponse(probeRequest);
            probeResponse.start = taskStart;
            probeResponse.dnsCost = dnsCost;
            probeResponse.result = false;
            probeResponse.msg = "dns error";
            probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);
            mListener.onProbeOneHostError(probeResponse);
        } else {
            for (InetAddress inetAddress : addr) {
                ProbeResponse probeResponse = new ProbeResponse(probeRequest);
                probeResponse.start = taskStart;
                probeResponse.dnsCost = dnsCost;
                probeResponse.inetAddressList = dnsList;
                // Overwritten on each try, so after the loop the request holds the last address
                // attempted.
                probeRequest.inetAddress = inetAddress;
                probeResponse.inetAddress = inetAddress;

                // 依次尝试每个IP，成功即停止
                if (probeTcp(probeRequest, probeResponse)) break;
            }
        }
    }

    private boolean probeTcp(ProbeRequest probe, ProbeResponse response) {
        Socket socket = null;
        OutputStream os = null;
        InputStream is = null;

        try {
            InetSocketAddress socketAddress = new InetSocketAddress(probe.inetAddress, probe.port);
            socket = new Socket();
            long t1 = System.currentTimeMillis();
            // With timeout 10 the connect waits up to 10000 ms. connectCost is set only when the
            // connect succeeds, so a failed connect reports 0.
            socket.connect(socketAddress, timeout * 1000);
            response.connectCost = (int) (System.currentTimeMillis() - t1);

            os = socket.getOutputStream();
            os.write(data);

            // Set before reading, so it bounds each wait for the echo.
            socket.setSoTimeout(timeout * 1000);
            is = socket.getInputStream();
            int total = 0;
            int dataLength = Constant.TEST_DATA_BYTES.length;
            byte[] content = new byte[dataLength];
            int count;
            // Reads until the buffer holds as many bytes as were sent, or until the peer closes,
            // read returns 0 when the buffer is full. A short echo or no echo still counts as
            // success, and a silent open peer fails here once the read timeout expires.
            while ((count = is.read(content, total, dataLength - total)) > 0) {
                total += count;
            }

            response.result = true;
        } catch (Exception e) {
            response.result = false;
            response.msg = e.getMessage();
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            // Streams are closed before the socket; any of them may still be null if the connect
            // failed.
            CloseableUtil.close(is);
            CloseableUtil.close(os);
            CloseableUtil.close(socket);
        }
        // Measured from the shared task start. Example: DNS taking 20 ms plus a first address
        // timing out at 10000 ms gives the second address a totalCost of at least 10020 ms.
        response.totalCost = (int) (System.currentTimeMillis() - response.start);
        if (response.result) {
            NetworkUtil.ping(probe, response);
            mListener.onProbeOneHostFinish(response);
        } else {
            NetworkUtil.ping(probe, response);
            mListener.onProbeOneHostError(response);
        }
        // The returned result lets execute stop at the first success.
        return response.result;
    }
}
