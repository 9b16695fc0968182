/*
 * Defaults kept as strings to match TrackConfig's string fields, plus header identifiers, storage
 * keys and the SDK version string. INTERVAL and MAXNTERVAL are seconds, which TrackActions
 * multiplies by 1000. LOGSTALE is milliseconds. TOPICID, APPID and the two network-probe ids are
 * not final and can be reassigned at runtime.
 */
package com.base.trackingdata.constants;

public class TrackConstants {

    public static final String BACHCOUNT = "40";
    public static final String CACHTHRESHOLD = "20";
    public static final String INTERVAL = "10";
    public static final String LOCALFACTOR = "2";
    public static final String LOGCOUNT = "300000";
    public static final String LOGENABLE = "true";
    public static final String LOGLEVEL = "1";
    public static final String LOGSTALE = "10000";
    public static final String MAXNTERVAL = "300";
    public static final String MAXREPORTCOUNT = "1000";
    public static String TOPICID = "EVENT-LOG-TOPIC";
    public static String APPID = "L-EVENT-TRACING-SDK";
    public static final String WIFIONLY = "false";
    public static final String REPORT_PATH = "/collector/api/report";
    public static final String TRACK_VERSION = "2.2.29";
    public static final String LOGINID = "LOGINID";
    public static final String TRACKID = "TRACKID";

    public static String TOPIC_ID_PROBE_NETWORK = "EVENT-LOG-TOPIC-NETWORK";
    public static String PROBE_NETWORK_EVENT_ID = "probe_network";

    public static final String TRACK_CONFIG = "TRACK_CONFIG";
}
