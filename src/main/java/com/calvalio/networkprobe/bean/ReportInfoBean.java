package com.calvalio.networkprobe.bean;

import java.net.InetAddress;
import java.util.List;

/**
 * Phase timings of one HTTP call, filled by NetworkEventListener and read back by the HTTP and
 * download probes.
 */
public class ReportInfoBean {
    public long start;
    public long dnsStart;
    public long connectStart;
    public int totalCost;
    public int dnsCost;
    public int connectCost;
    public List<InetAddress> inetAddressList;
    public InetAddress inetAddress;

    @Override
    public String toString() {
        return "start=" + start + ";total_cost=" + totalCost + ";dns_cost=" + dnsCost
                + ";connect_cost=" + connectCost + ";dns_result=" + inetAddressList
                + ";ip=" + (inetAddress != null ? inetAddress.getHostAddress() : null);
    }
}
