/*
 * Shared string constants: the class names probed by reflection for Firebase messaging and for the
 * report implementation, the page and event names sent with reports, and the default post path.
 */
package com.gs.android.pushlib;

public class GSConstants {
    public static final String FCM_CLASS_PATH_DEFAULT = "com.google.firebase.messaging.FirebaseMessaging";
    public static final String REPORT_CLASS_PATH_DEFAULT = "com.gs.android.pushauthlib.GSPushReportImpl";
    public static final String PAGENAME = "pushlib";
    public static final String EVENT_START = "push_start";
    public static final String EVENT_CLICK = "push_click";
    public static final String EVENT_LOGIN = "push_login";
    public static final String URL_PUSH_REPORT_PATH = "/apppush/client/devicetoken/save";
}
