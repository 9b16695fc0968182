package com.calvalio.webcontainer.bridgehandler;

/**
 * One key and its value, as the kvRead/kvWrite handlers read and answer them in JSON.
 */
public class KVModel {
    public String key;
    public String value;
}
