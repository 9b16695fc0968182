/*
 * Holds the outcome of one probe of one request as public mutable fields that the probe tasks fill
 * in: timings in milliseconds, the resolved addresses, the address chosen for testing, success
 * flags and an error message. getDns joins the resolved addresses into one string, and toMap
 * flattens everything into string pairs for reporting.
 */
package com.calvalio.networkprobe.response;

import com.calvalio.networkprobe.request.ProbeRequest;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProbeResponse {

    public final ProbeRequest probeRequest;

    public int connectCost;     // TCP/UDP 连接耗时
    public long connectStart;     // TCP/UDP 开始连接时间

    public int dnsCost;         // dns耗时
    public long dnsStart;         // 开始dns解析时间

    //dns解析结果
    public List<InetAddress> inetAddressList;
    //如果HOST有多个IP，选定一个用于测试
    public InetAddress inetAddress;

    public InetAddress pingInetAddress;

    public boolean result;      //探测是否成功
    public int statusCode;      //服务statusCode
    public String msg;          //探测出错的msg
    public int totalCost;       //总耗时
    public long start;          //开始时间

    public boolean pingResult;
    public int pingCost;

    public ProbeResponse(ProbeRequest probeRequest) {
        this.probeRequest = probeRequest;
    }

    /**
     * @return 分号分开DnsIp
     */
    public String getDns() {
        // A null list returns null, while a list with no usable entries returns an empty string;
        // null entries are skipped.
        if (inetAddressList != null) {
            StringBuffer b = new StringBuffer();
            for (InetAddress ia : inetAddressList) {
                if (ia != null) {
                    b.append(ia.getHostAddress()).append(";");
                }
            }
            // Drops the trailing separator, so two addresses give "a;b" rather than "a;b;".
            return b.length() > 0 ? b.substring(0, b.length() - 1) : "";
        }
        return null;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("url", probeRequest.getPath());
        map.put("ip", inetAddress != null ? inetAddress.getHostAddress() : null);
        map.put("dns_cost", String.valueOf(dnsCost));
        map.put("dns_result", getDns());
        map.put("connect_cost", String.valueOf(connectCost));
        map.put("status_code", String.valueOf(statusCode));
        map.put("total_cost", String.valueOf(totalCost));
        // Booleans are written as "1" or "0"; ip, dns_result and error_msg can be null values in
        // the map.
        map.put("result", result ? "1" : "0");
        map.put("ping_cost", String.valueOf(pingCost));
        map.put("ping_result", pingResult ? "1" : "0");
        map.put("error_msg", msg);
        return map;
    }
}
