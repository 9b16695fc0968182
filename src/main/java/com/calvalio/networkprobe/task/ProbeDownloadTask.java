/*
 * Downloads the request's URL with the shared OkHttpClient, counts every body byte, and marks the
 * probe successful only when that count equals the declared content length. A scheduled job sets a
 * volatile stop flag after 120 seconds so the read loop can end early, and the job is cancelled
 * once the download is over. Timing and address data then come either from ReportInfoStore for the
 * path or from a fresh lookup of the URL's host. The response is passed to NetworkUtil.ping, and
 * the listener gets a start call followed by a finish or error call.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.ReportInfoStore;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.bean.ReportInfoBean;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载检测.
 */
public class ProbeDownloadTask implements ITask {

    private final ProbeRequest probeRequest;

    private final InternalProbeListener mListener;

    private OkHttpClient okHttpClient;

    /**
     * Written by the timer thread and read by the download loop, which is why it is volatile.
     */
    private volatile boolean isStop;

    private ProbeDownloadTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    /**
     * The client and listener come from the RealAction; the task builds no client of its own.
     */
    public static ProbeDownloadTask newTask(ProbeRequest probeRequest, RealAction real) {
        ProbeDownloadTask task = new ProbeDownloadTask(probeRequest, real.getInternalProbeListener());
        task.okHttpClient = real.getOkHttpClient();
        return task;
    }

    @Override
    public void execute() {
        ProbeResponse probeResponse = new ProbeResponse(probeRequest);
        String path = probeRequest.getPath();
        mListener.onProbeOneHostStart(probeRequest);
        probeResponse.start = System.currentTimeMillis();
        Future future = null;
        try {
            // Started before the request, so the 120-second budget covers connecting too. It only
            // sets the flag, so a read blocked inside is.read is not interrupted by it.
            future = timeout();
            Request request = new Request.Builder().url(path).build();
            Response response = okHttpClient.newCall(request).execute();
            probeResponse.statusCode = response.code();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                InputStream is = body.byteStream();
                byte[] buff = new byte[1024];
                int downloadTotal = 0;
                int len;
                while ((len = is.read(buff)) > 0) {
                    downloadTotal += len;
                    // The check comes after counting, so bytes from the last read are still
                    // included in downloadTotal.
                    if (isStop) break;
                }
                // Example: a 5000-byte body read in full gives downloadTotal 5000 and success; a
                // stop after 3072 bytes gives a timeout message carrying that count.
                if (downloadTotal == body.contentLength()) {
                    probeResponse.result = true;
                } else {
                    if (isStop) {
                        probeResponse.msg = "download timeout, " + " downloadLength:" + downloadTotal;
                    } else {
                        probeResponse.msg = "length not match(contentLength:" + body.contentLength() + "; downloadLength:" + downloadTotal + ")" ;
                    }
                    probeResponse.result = false;
                }

                body.close();
            } else {
                probeResponse.result = false;
                probeResponse.msg = "code:" + response.code() + "; msg:" + response.message();
                response.close();
            }
        } catch (Exception e) {
            probeResponse.result = false;
            probeResponse.msg = e.getMessage();
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            // cancel(false) stops the timer if it has not fired yet; a flag that is already set
            // stays set.
            if (future != null) future.cancel(false);
        }

        // Stored report data for the path, when present, replaces the measured total time;
        // otherwise totalCost covers the whole request and download.
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(path);
        if (infoBean == null) {
            probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);

            try {
                //获取dns解析的结果
                probeResponse.inetAddressList = Arrays.asList(InetAddress.getAllByName(HttpUrl.get(path).host()));
                // The first resolved address becomes the chosen address on both request and
                // response. A failed lookup leaves both unset and is only logged.
                if (probeResponse.inetAddressList != null && probeResponse.inetAddressList.size() > 0) {
                    InetAddress ia = probeResponse.inetAddressList.get(0);
                    //默认用第一个IP
                    probeRequest.inetAddress = ia;
                    probeResponse.inetAddress = probeRequest.inetAddress;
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
            probeResponse.inetAddressList = infoBean.inetAddressList;
            probeRequest.inetAddress = infoBean.inetAddress;
            probeResponse.inetAddress = probeRequest.inetAddress;
        }
        // Runs whether or not the download succeeded, and before the listener is told.
        NetworkUtil.ping(probeRequest, probeResponse);
        if (probeResponse.result) {
            mListener.onProbeOneHostFinish(probeResponse);
        } else {
            mListener.onProbeOneHostError(probeResponse);
        }

    }

    private Future timeout() {
        return RealAction.DEFAULT_SCHEDULED_EXECUTOR.schedule(new Runnable() {
            @Override
            public void run() {
                isStop = true;
            }
        }, 120, TimeUnit.SECONDS);
    }
}
