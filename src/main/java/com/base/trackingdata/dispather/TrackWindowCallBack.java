package com.base.trackingdata.dispather;

/**
 * The touch pressure value that goes with each event as "pressValue"; nothing records one yet, so
 * it stays empty.
 */
public class TrackWindowCallBack {

    public static String pressValue = "";
}
