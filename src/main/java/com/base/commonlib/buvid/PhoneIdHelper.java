/*
 * Reads the IMEI and Android ID from DeviceUtil's cache and memoizes each in a static field.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;

/**
 * desc :获取手机标识符
 * 1.先读取缓存
 * 2.结果+缓存
 */
public class PhoneIdHelper {
    private final static String IMEI_NA = "000000000000000";
    private final static String MEID_NA = "00000000000000";

    private static String IMEI = "";
    private static String ANDROID_ID = "";

    /**
     * 获取手机识别码
     *
     * @param context 上下文信息
     * @return 手机识别码
     */
    public static String getImei(Context context) {
        // Only a non-empty value short-circuits; an empty or null result is stored but fetched
        // again on the next call, and getAndroidId follows the same rule.
        if (!TextUtils.isEmpty(IMEI)) {
            return IMEI;
        }
        String imei = DeviceUtil.getInstance().getDeviceId(ValueType.CACHE);

        IMEI = imei;
        return IMEI;
    }

    /**
     * Rejects only the all-zero 15-digit IMEI and 14-digit MEID placeholders; any other string,
     * including null or empty, counts as valid.
     */
    public static boolean isValid(String imei) {
        if (IMEI_NA.equals(imei)) {
            return false;
        }
        if (MEID_NA.equals(imei)) { // for meid
            return false;
        }
        return true;
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(ANDROID_ID)) {
            return ANDROID_ID;
        }
        String androId = DeviceUtil.getInstance().getAndroId(ValueType.CACHE);
        ANDROID_ID = androId;
        return ANDROID_ID;
    }
}
