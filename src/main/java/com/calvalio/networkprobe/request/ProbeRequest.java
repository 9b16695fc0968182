package com.calvalio.networkprobe.request;

import java.net.InetAddress;

import okhttp3.HttpUrl;

/**
 * One configured target. Its path is the target's URL (HTTP, WebSocket, download) or host:port
 * (TCP, UDP); it names the target in records and reports.
 */
public class ProbeRequest {
    public final int protocol;
    public final String host;
    public final int port;
    /** The address the current attempt uses. */
    public InetAddress inetAddress;

    private final String path;

    public ProbeRequest(int protocol, String host, int port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.path = makePath();
    }

    public String getPath() {
        return path;
    }

    private String makePath() {
        if (protocol == 2 || protocol == 3) {
            return host + ":" + port;
        }
        String url = host.contains("://") ? host
                : (protocol == 5 ? "ws://" : "http://") + host + ":" + port;
        if (protocol == 5) {
            return url;
        }
        // HTTP and download timings are stored under OkHttp's form of the URL (lowercase host,
        // trailing "/", default port dropped), so the path takes that same form.
        HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl != null ? httpUrl.toString() : url;
    }
}
