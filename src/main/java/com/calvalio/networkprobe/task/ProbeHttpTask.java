/*
 * Sends one request to the URL with the shared OkHttpClient and counts any 2xx response as
 * success, without reading the body. Timing and addresses then come from ReportInfoStore for the
 * path when it has an entry; otherwise totalCost is measured here and the URL's host is resolved
 * afresh. The chosen address is stored on both request and response, NetworkUtil.ping is called,
 * and the listener receives the start call followed by a finish or error call.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.ReportInfoStore;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.bean.ReportInfoBean;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP/HTTPS 检测.
 */
public class ProbeHttpTask implements ITask {

    private final ProbeRequest probeRequest;

    private final InternalProbeListener mListener;

    private OkHttpClient okHttpClient;

    private IAction action;

    private ProbeHttpTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    public static ProbeHttpTask newTask(ProbeRequest probeRequest, RealAction real) {
        ProbeHttpTask task = new ProbeHttpTask(probeRequest, real.getInternalProbeListener());
        task.okHttpClient = real.getOkHttpClient();
        task.action = real;
        return task;
    }

    @Override
    public void execute() {
        ProbeResponse probeResponse = new ProbeResponse(probeRequest);
        String path = probeRequest.getPath();
        mListener.onProbeOneHostStart(probeRequest);
        probeResponse.start = System.currentTimeMillis();
        try {
            Request request = new Request.Builder().url(path).build();
            // Blocks the calling thread. Network errors and timeouts land in the catch, with the
            // exception message kept as msg.
            Response response = okHttpClient.newCall(request).execute();

            probeResponse.statusCode = response.code();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                // Success is decided by the status alone; closing the body releases the connection
                // without reading it.
                probeResponse.result = true;
                body.close();
            } else {
                probeResponse.result = false;
                // Only the reason phrase goes into msg here, while statusCode above still holds
                // the numeric code.
                probeResponse.msg = response.message();
                response.close();
            }
        } catch (Exception e) {
            probeResponse.result = false;
            probeResponse.msg = e.getMessage();
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(path);
        InetAddress inetAddress = null;
        List<InetAddress> inetAddressList = null;
        if (infoBean == null) {
            // Without stored report data, totalCost covers just the request, measured from start,
            // and dnsCost and connectCost stay 0.
            probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);

            try {
                //获取dns解析的结果
                inetAddressList = Arrays.asList(InetAddress.getAllByName(HttpUrl.get(path).host()));
                // The first address is the chosen one. If the lookup throws, both list and address
                // stay null.
                if (inetAddressList != null && inetAddressList.size() > 0) {
                    //默认用第一个IP
                    inetAddress = inetAddressList.get(0);
                }
            } catch (Exception e) {
                if (LogUtil.isDebuggable) {
                    e.printStackTrace();
                }
            }
        } else {
            probeResponse.totalCost = infoBean.totalCost;
            probeResponse.dnsCost = infoBean.dnsCost;
            probeResponse.connectCost = infoBean.connectCost;
            inetAddressList = infoBean.inetAddressList;
            inetAddress = infoBean.inetAddress;
        }
        // Assigned after either branch, so request and response always carry the same address,
        // null included.
        probeRequest.inetAddress = inetAddress;
        probeResponse.inetAddress = inetAddress;
        probeResponse.inetAddressList = inetAddressList;
        // Ping runs on either outcome; only the listener callback differs.
        if (probeResponse.result) {
            NetworkUtil.ping(probeRequest, probeResponse);
            mListener.onProbeOneHostFinish(probeResponse);
        } else {
            NetworkUtil.ping(probeRequest, probeResponse);
            mListener.onProbeOneHostError(probeResponse);
        }
    }
}
