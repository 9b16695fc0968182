/*
 * Holds the outcome of one probe and renders it as a readable report. Probe code fills the public
 * fields: the success flag, resolved and connected addresses, costs in milliseconds and the ping
 * outcome. toString then picks a layout by probeType: HTTP, TCP for types 2 and 3, WebSocket, or
 * download, and null for any other type. Every layout opens with the host masked by getHost. On
 * failure the HTTP, TCP and WebSocket layouts add a ping line. The ping cost line appears only
 * when the ping succeeded, and outside the download layout only when the probe also succeeded.
 */
package com.calvalio.networkprobe.bean;

import java.net.InetAddress;
import java.util.List;

public class ProbeRecordBean {
    /**
     * Selects the layout in toString; it is set only in the constructor.
     */
    public final int probeType;
    /**
     * Full host string as given, possibly with a scheme; headers show it masked, while pingInfo
     * may print it as it stands.
     */
    public final String host;
    public int connectCost;
    /**
     * Chooses between the success and failure branch of each layout.
     */
    public boolean result;
    public String msg;
    /**
     * When null, the resolve line is left out of the HTTP and TCP layouts; when set, it is printed
     * through getDns.
     */
    public List<InetAddress> inetAddressList;
    /**
     * Address actually connected to, printed as "Connect IP" on success.
     */
    public InetAddress curInetAddress;
    /**
     * Whether the ping succeeded; it gates the separate ping cost line and picks Success or Fail
     * in pingInfo.
     */
    public boolean pingResult;
    public int pingCost;
    /**
     * Shown in the ping line in place of the host when set.
     */
    public InetAddress pingInetAddress;
    /**
     * Printed as the "Cost" of a successful probe, in milliseconds.
     */
    public int totalCost;


    public ProbeRecordBean(int probeType, String host) {
        this.probeType = probeType;
        this.host = host;
    }

    /**
     * Returns null when no list was set, and otherwise the host addresses of the non-null entries
     * joined by semicolons. Two addresses A and B build "A;B;", which is trimmed to "A;B".
     */
    private String getDns() {
        if (inetAddressList != null) {
            StringBuffer stringBuffer = new StringBuffer();
            for (InetAddress address : inetAddressList) {
                if (address != null) {
                    stringBuffer.append(address.getHostAddress()).append(";");
                }
            }
            // Guards the trim below, which on an empty buffer would call substring(0, -1) and
            // throw. An empty list, or one holding only nulls, gives an empty string.
            if (stringBuffer.length() == 0) {
                return "";
            }
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return null;
    }

    @Override
    public String toString() {
        //按探测类型输出
        switch (probeType) {
            // Types 2 and 3 share the TCP layout; 4 and any other unlisted type fall through to
            // null.
            case 1:
                return httpInfo();
            case 2:
                return tcpInfo();
            case 3:
                return tcpInfo();
            case 5:
                return websocketInfo();
            case 6:
                return downloadInfo();
        }
        return null;
    }

    /**
     * Leaves out the resolve list, the connect IP and the ping line. The ping cost is added
     * whenever the ping succeeded, even after a failed download.
     */
    private String downloadInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Download: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        stringBuffer.append("Result: ");
        if (result) {
            stringBuffer.append("Download Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Download Fail");
        }
        if (pingResult) {
            stringBuffer.append("\npingCost: ").append(pingCost).append("ms");
        }
        return stringBuffer.toString();
    }

    /**
     * Number of trailing host characters that getHost leaves visible.
     */
    private static final int LENGTH = 4;

    private String getHost() {
        StringBuffer stringBuffer = new StringBuffer();
        int index = host.indexOf("://");
        if (index > 0) {
            stringBuffer.append(host.substring(0, index + 3));
        } else {
            stringBuffer.append(host.substring(0, 3));
        }
        stringBuffer.append("****");
        int length = host.length();
        // Keeps the last four characters when the host is longer than four, otherwise everything
        // after the first character; "abcd" becomes "abc****bcd".
        stringBuffer.append(host.substring(length > LENGTH ? length - LENGTH : 1));
        return stringBuffer.toString();
    }

    /**
     * Headed "Start Resolve" but shows neither a resolve list nor a connect IP; on failure the
     * ping line follows.
     */
    private String websocketInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        stringBuffer.append("Result: ");
        if (result) {
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }
        // Ping cost shows here only when both the ping and the probe succeeded; after a failure it
        // is already part of the ping line.
        if (pingResult && result) {
            stringBuffer.append("\npingCost: ").append(pingCost).append("ms");
        }
        return stringBuffer.toString();
    }

    /**
     * Names the pinged address, or the host string when none was recorded, then the result and
     * cost. The cost is printed even when the ping failed.
     */
    private String pingInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Ping: ");
        stringBuffer.append(pingInetAddress != null ? pingInetAddress.getHostAddress() : host);
        stringBuffer.append(pingResult ? " Success! " : " Fail! ");
        stringBuffer.append("Cost:").append(pingCost).append("ms");
        return stringBuffer.toString();
    }

    /**
     * Same text as tcpInfo: the header, an optional resolve list, then the connect IP and cost on
     * success or the ping line on failure.
     */
    private String httpInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        if (inetAddressList != null) {
            stringBuffer.append("IP Resolve List: ");
            stringBuffer.append(getDns());
            stringBuffer.append("\n");
        }
        if (result) {
            stringBuffer.append("Connect IP: ");
            // A null curInetAddress appends the literal text null, since StringBuffer prints a
            // null String that way.
            stringBuffer.append(curInetAddress != null ? curInetAddress.getHostAddress() : null);
            stringBuffer.append("\n");
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }
        if (pingResult && result) {
            stringBuffer.append("\npingCost: ").append(pingCost).append("ms");
        }
        return stringBuffer.toString();
    }

    /**
     * Layout for types 2 and 3, matching httpInfo line for line.
     */
    private String tcpInfo() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        if (inetAddressList != null) {
            stringBuffer.append("IP Resolve List: ");
            stringBuffer.append(getDns());
            stringBuffer.append("\n");
        }
        if (result) {
            stringBuffer.append("Connect IP: ");
            stringBuffer.append(curInetAddress != null ? curInetAddress.getHostAddress() : null);
            stringBuffer.append("\n");
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }
        if (pingResult && result) {
            stringBuffer.append("\npingCost: ").append(pingCost).append("ms");
        }
        return stringBuffer.toString();
    }

}
