/*
 * Holds network helpers for probes: a DNS lookup that returns null on failure, and a reachability
 * check that writes its address, result and duration into a ProbeResponse.
 */
package com.calvalio.networkprobe.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;

import java.net.InetAddress;

public class NetworkUtil {

    /**
     * Returns every address the resolver gives for host, or null on any lookup error, never an
     * empty array.
     */
    public static InetAddress[] dns(String host) {
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            addresses = null;
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }

        return addresses;
    }


    public static void ping(ProbeRequest probeRequest,ProbeResponse response) {

        long pingStart = System.currentTimeMillis();

        boolean isReachable = false;
        InetAddress pingInetAddress = null;
        try {
            Uri uri =  Uri.parse(probeRequest.host);
            LogUtil.d("NetstatCheck", "[ping]host:" + uri.getHost() );
            String host = uri.getHost();
            pingInetAddress = InetAddress.getByName(TextUtils.isEmpty(host)?probeRequest.host:host);
            // Waits up to 10 seconds. Resolution and reachability errors both leave isReachable
            // false, and a failed resolution leaves pingInetAddress null.
            isReachable = pingInetAddress.isReachable(10 * 1000);
        } catch (Exception e) {
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        }


        response.pingInetAddress = pingInetAddress;
        response.pingResult = isReachable;

        long pingEnd = System.currentTimeMillis();
        // Measured around the whole method, so DNS time is included even when resolution fails.
        response.pingCost = (int) (pingEnd - pingStart);
    }
}
