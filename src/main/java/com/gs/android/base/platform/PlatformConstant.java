/*
 * Holds fixed channel-type identifier strings for the regional build variants and a method that
 * reports the SDK version string.
 */
package com.gs.android.base.platform;

public class PlatformConstant {
    /**
     * 渠道类型
     */
    public final static String SDK_TYPE_GLOBAL_8877 = "global_8877";
    /**
     * Each suffixed constant extends the plain type above it with an underscore and a lowercase
     * channel name, such as the official or onestore variants.
     */
    public final static String SDK_TYPE_GLOBAL_8877_OFFICIAL = "global_8877_official";
    public final static String SDK_TYPE_GLOBAL_8877_HUA_WEI = "global_8877_huawei";
    public final static String SDK_TYPE_GLOBAL_8877_MY_CARD = "global_8877_mycard";
    public final static String SDK_TYPE_GLOBAL_8877_ONE_STORE = "global_8877_onestore";

    public final static String SDK_TYPE_GLOBAL_0914 = "global_0914";
    public final static String SDK_TYPE_GLOBAL_0914_OFFICIAL = "global_0914_official";

    public final static String SDK_TYPE_GLOBAL_9966 = "global_9966";
    public final static String SDK_TYPE_GLOBAL_9966_ONE_STORE = "global_9966_onestore";

    public final static String SDK_TYPE_GLOBAL_9626 = "global_9626";
    public final static String SDK_TYPE_GLOBAL_9626_OFFICIAL = "global_9626_official";
    public final static String SDK_TYPE_GLOBAL_9626_ONE_STORE = "global_9626_onestore";
    public final static String SDK_TYPE_GLOBAL_9626_QOO_APP = "global_9626_qooapp";

    /**
     * Returns a literal rather than reading build metadata, so the reported version changes only
     * when this string is edited.
     */
    public static String getSdkVersion() {
        return "3.16.0";
    }
}
