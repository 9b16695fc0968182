/*
 * Probes a UDP port. It resolves the host, then for each resolved address in order opens a
 * datagram socket, sends the fixed test payload once and waits up to ten seconds for any reply.
 * The first address that answers ends the loop, and each attempt gets its own response, ping and
 * listener callback. A failed lookup produces a single "dns error" response instead.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.Constant;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

/**
 * UDP 探测.
 */
public class ProbeUdpTask implements ITask {

    private final ProbeRequest probeRequest;

    private byte[] data;

    private int timeout;

    private final InternalProbeListener mListener;

    private ProbeUdpTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    public static ProbeUdpTask newTask(ProbeRequest probeRequest, RealAction real) {
        ProbeUdpTask task = new ProbeUdpTask(probeRequest, real.getInternalProbeListener());
        task.data = Constant.TEST_DATA_BYTES;
        // In seconds; multiplied by 1000 for the receive timeout.
        task.timeout = 10;
        return task;
    }

    @Override
    public void execute() {
        String path = probeRequest.getPath();
        mListener.onProbeOneHostStart(probeRequest);
        long taskStart = System.currentTimeMillis();
        InetAddress[] addr = NetworkUtil.dns(probeRequest.host);
        int dnsCost = (int) (System.currentTimeMillis() - taskStart);
        List<InetAddress> dnsList = (addr != null) ? Arrays.asList(addr) : null;
        mListener.onDnsForHost(path, dnsList, dnsCost);
        // A null or empty lookup gives one error response with no address and no ping.
        if (addr == null || addr.length == 0) {
            ProbeResponse response = new ProbeResponse(probeRequest);
            response.start = taskStart;
            response.dnsCost = dnsCost;
            response.result = false;
            response.msg = "dns error";
            response.totalCost = (int) (System.currentTimeMillis() - taskStart);
            mListener.onProbeOneHostError(response);
        } else {
            for (InetAddress inetAddress : addr) {
                ProbeResponse response = new ProbeResponse(probeRequest);
                response.start = taskStart;
                response.dnsCost = dnsCost;
                response.inetAddressList = dnsList;
                response.inetAddress = inetAddress;
                // Overwritten on each try, so after the loop the request holds the last address
                // attempted.
                probeRequest.inetAddress = inetAddress;
                // 依次尝试每个IP，成功即停止
                if (probeUdp(probeRequest, response)) break;
            }
        }
    }

    private boolean probeUdp(ProbeRequest probe, ProbeResponse response) {
        DatagramSocket ds = null;
        try {
            ds = new DatagramSocket();
            // Set before receive, so a silent peer ends in a SocketTimeoutException after 10000 ms
            // instead of blocking forever.
            ds.setSoTimeout(timeout * 1000);
            //1.建立连接
            //connect会过滤收发包的目标地址
            long t1 = System.currentTimeMillis();
            // For UDP, connect sends no packets, so connectCost measures only local setup and says
            // nothing about reachability.
            ds.connect(probe.inetAddress, probe.port);
            response.connectCost = (int) (System.currentTimeMillis() - t1);
            //2.创建数据包
            DatagramPacket dp_send = new DatagramPacket(data, data.length);
            //3.发送数据
            ds.send(dp_send);

            //4.接收服务器响应的数据
            //4.1创建数据包对象 并定义一个数组 用于接收数据
            DatagramPacket dp_receive = new DatagramPacket(new byte[data.length], data.length);
            //4.2使用套接字接收数据
            ds.receive(dp_receive);
            //4.3获取接收到的数据
            byte[] result = dp_receive.getData();
            if (result == null || result.length == 0) {
                response.result = false;
                response.msg = "receive data is empty";
            } else {
                // Success needs only that some datagram arrived from the connected address; its
                // contents are not compared with the payload.
                response.result = true;
            }
        } catch (Exception e) {
            // Send and receive failures, including the receive timeout, end here with their
            // message.
            response.result = false;
            response.msg = e.getMessage();
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            if (ds != null) {
                ds.close();
            }
        }
        // Measured from the shared task start, so it includes DNS time and earlier attempts; one
        // silent address makes the next one's total exceed 10000 ms.
        response.totalCost = (int) (System.currentTimeMillis() - response.start);
        if (response.result) {
            NetworkUtil.ping(probe, response);
            mListener.onProbeOneHostFinish(response);
        } else {
            NetworkUtil.ping(probe, response);
            mListener.onProbeOneHostError(response);
        }
        // The returned result lets execute stop at the first address that answers.
        return response.result;
    }
}
