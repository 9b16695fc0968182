/*
 * An OkHttp EventListener that times each phase of a call and stores the results in a
 * ReportInfoBean looked up by the request URL string in ReportInfoStore. Each start callback
 * stamps wall-clock milliseconds, and the matching end callback stores the difference as an int
 * cost. Calls to the same URL share one bean. Of all these callbacks, only dnsEnd passes anything
 * on to the InternalProbeListener.
 */
package com.calvalio.networkprobe.listener;

import com.calvalio.networkprobe.ReportInfoStore;
import com.calvalio.networkprobe.bean.ReportInfoBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Protocol;

public class NetworkEventListener extends EventListener {

    private final InternalProbeListener mListener;

    public NetworkEventListener(InternalProbeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void callStart(Call call) {
        // The call start time is the base that callEnd and callFailed use to work out totalCost.
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        infoBean.start = System.currentTimeMillis();
    }

    @Override
    public void callEnd(Call call) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        // For example, a start of 1000 and an end of 1350 give a totalCost of 350 ms.
        infoBean.totalCost = (int) (System.currentTimeMillis() - infoBean.start);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        // Failed calls still get a total duration, measured the same way as successful ones.
        infoBean.totalCost = (int) (System.currentTimeMillis() - infoBean.start);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        infoBean.dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        String key = call.request().url().toString();
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(key);
        // The DNS cost is the time since dnsStart for the same URL key.
        infoBean.dnsCost = (int) (System.currentTimeMillis() - infoBean.dnsStart);
        infoBean.inetAddressList = inetAddressList;
        // The full URL is passed as the path, together with the resolved addresses and the DNS
        // cost.
        mListener.onDnsForHost(key, inetAddressList, infoBean.dnsCost);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        infoBean.connectStart = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        infoBean.connectCost = (int) (System.currentTimeMillis() - infoBean.connectStart);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        ReportInfoBean infoBean = ReportInfoStore.getReportInfo(call.request().url().toString());
        // Records the address of the route actually used, which may differ from the first DNS
        // result.
        infoBean.inetAddress = connection.route().socketAddress().getAddress();
    }
}
