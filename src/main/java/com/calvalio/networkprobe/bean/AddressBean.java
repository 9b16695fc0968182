package com.calvalio.networkprobe.bean;

/**
 * One item of the config's "configs" list: protocol code (1 HTTP, 2 TCP, 3 UDP, 5 WebSocket,
 * 6 download), host and port.
 */
public class AddressBean {
    public int protocol;
    public String host;
    public int port;
}
