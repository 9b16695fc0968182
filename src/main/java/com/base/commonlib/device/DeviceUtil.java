package com.base.commonlib.device;

import android.os.Build;
import android.provider.Settings;

import com.http.lib.HttpClientUtils;

/**
 * Device ids for buvid/udid. Nothing in the SDK records a privacy-policy consent, so
 * getAgreePrivacyPolicy stays false and the id helpers fall back to random ids. IMEI and the
 * wifi MAC are not readable by apps on current Android, so they are "".
 */
public class DeviceUtil {
    private static final DeviceUtil INSTANCE = new DeviceUtil();
    private boolean agreePrivacyPolicy;
    private String androidId;

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }

    public boolean getAgreePrivacyPolicy() {
        return agreePrivacyPolicy;
    }

    public String getDeviceId(ValueType type) {
        return "";
    }

    public String getWifiMac(ValueType type) {
        return "";
    }

    /** ANDROID_ID, read through the HTTP library's application context. */
    public String getAndroId(ValueType type) {
        if (type == ValueType.CACHE && androidId != null) {
            return androidId;
        }
        if (HttpClientUtils.mContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(HttpClientUtils.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        androidId = id == null ? "" : id;
        return androidId;
    }

    /** Emulator build fingerprints (generic/goldfish/ranchu/sdk images). */
    public boolean isSimulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk");
    }
}
