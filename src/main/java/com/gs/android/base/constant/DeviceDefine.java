/*
 * String keys for device properties, plus short numeric strings that code carriers and network
 * types.
 */
package com.gs.android.base.constant;

public class DeviceDefine {

    public static final String SDK = "sdk";
    public static final String RELEASE = "release";
    public static final String IMEI = "imei";
    public static final String MODEL = "model";
    public static final String BRAND = "brand";
    public static final String SOFTWAREVERSION = "SoftwareVersion";

    /**
     * Carrier and network codes overlap: "1" is both CHINA_MOBILE and GPRS, so a code alone
     * doesn't tell which set it belongs to.
     */
    public static final String CHINA_MOBILE = "1";
    public static final String CHINA_UNICOM = "2";
    public static final String CHINA_TELCOM = "3";
    public static final String LINE1NUMBER = "Line1Number";

    /*网络类型*/

    public static final  String GPRS = "1";
    public static final  String EDGE = "2";
    public static final  String _3G = "3";
    public static final  String WIFI = "4";
    public static final  String OTHER_NET = "5";
}
