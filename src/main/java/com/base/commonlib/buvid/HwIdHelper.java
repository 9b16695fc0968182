/*
 * Gathers hardware identifiers through DeviceUtil and the MmcId and UsbId helpers, caches each in
 * a static field, and checks candidates against exclusion lists. getHwId joins the Wi-Fi MAC, an
 * empty slot, the MmcId value and the UsbId value with '|' separators. It then scrambles the bytes
 * with a running XOR and Base64-encodes them, returning an empty string before privacy consent.
 * The methods that fill the caches are synchronized on the class.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.ValueType;
import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

public class HwIdHelper {

    private final static String FAKE_MAC = "";
    private final static String[] KNOWN_FAKE_WIFI_MAC = {
            FAKE_MAC,
            FAKE_MAC
    };

    private static final String[] KNOWN_FAKE_ANDROID_ID = {};
    /**
     * Shared by both MAC readers; getWifiMacAddrBuvid falls back to it when a read throws.
     */
    private static String sWifiMac;
    private static String sMmcId;
    private static String sUsbId;

    /**
     * 获取mac地址
     *
     * @param context
     * @return
     */
    public static synchronized String getWifiMacAddrBuvid(Context context) {
        try {
            String wifiMac = DeviceUtil.getInstance().getWifiMac(ValueType.CACHE);

            // Empty or excluded values yield null and leave the remembered MAC unchanged.
            if (TextUtils.isEmpty(wifiMac)
                    || ("").equals(wifiMac)
                    || ("").equals(wifiMac)
                    || ("").equals(wifiMac)) {
                return null;
            }
            sWifiMac = wifiMac;
            return wifiMac;
        } catch (Exception e) {
            return sWifiMac;
        }
    }

    public static boolean isValidWifiMac(String wifiMac) {
        for (String fakeMac : KNOWN_FAKE_WIFI_MAC) {
            if (fakeMac.equalsIgnoreCase(wifiMac)) {
                return false;
            }
        }
        return true;
    }

    /**
     * With the exclusion list empty, every Android ID passes.
     */
    public static boolean isValidAndroidId(String androidId) {
        for (String fakeId : KNOWN_FAKE_ANDROID_ID) {
            if (fakeId.equalsIgnoreCase(androidId)) {
                return false;
            }
        }
        return true;
    }

    private static synchronized String getWifiMacAddr(Context context) {
        try {
            sWifiMac = DeviceUtil.getInstance().getWifiMac(ValueType.CACHE);

            if (TextUtils.isEmpty(sWifiMac)
                    || ("").equals(sWifiMac)
                    || ("").equals(sWifiMac)
                    || ("").equals(sWifiMac)) {
                return null;
            }
        } catch (Exception e) {
        }

        return sWifiMac;
    }

    private static synchronized String getMmcId() {
        // A null result is not cached, so the lookup is retried on the next call; getUsbId behaves
        // the same way.
        if (sMmcId == null) {
            sMmcId = MmcId.getMyMmmcId();
        }

        return sMmcId;
    }

    private static synchronized String getUsbId() {
        if (sUsbId == null) {
            sUsbId = UsbId.getMyUsbId();
        }

        return sUsbId;
    }

    /**
     * Accepts exactly 12 characters that are not all identical: 000000000000 fails, while
     * 0000000000a1 passes once index 10 differs.
     */
    private static boolean isValidMac(String mac) {
        if (null == mac || 12 != mac.length()) {
            return false;
        }
        char ch = mac.charAt(0);
        for (int i = 1; i < mac.length(); ++i) {
            if (ch != mac.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static String getHwId(Context context) {
        boolean agreePrivacyPolicy = DeviceUtil.getInstance().getAgreePrivacyPolicy();
        if (!agreePrivacyPolicy) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        // wifi mac
        String wifiMac = getWifiMacAddr(context);
        if (!TextUtils.isEmpty(wifiMac)) {
            wifiMac = wifiMac.replaceAll("", "").toLowerCase();
            if (isValidMac(wifiMac)) {
                sb.append(wifiMac);
            }
        }
        // The second field is always empty, so the layout is mac||mmc|usb with three separators
        // even when every value is missing.
        sb.append('|');

        sb.append('|');

        // emmc id
        String mmcId = getMmcId();
        if (null != mmcId) {
            sb.append(mmcId.toLowerCase());
        }
        sb.append('|');

        // usb id
        String usbId = getUsbId();
        if (null != usbId) {
            sb.append(usbId.toLowerCase());
        }

        // Length 3 means only the separators are present and nothing was gathered; that text is
        // returned unscrambled.
        if (sb.length() < 4) {
            return sb.toString();
        }

        byte[] ba = sb.toString().getBytes(Charset.defaultCharset());
        // Example: for |||x (4 bytes), the first byte becomes 0x7C ^ 4 = 0x78 and the second
        // becomes 0x7C ^ 0x78 = 0x04. Each byte is XORed with the already transformed byte before
        // it.
        ba[0] ^= (ba.length & 0xff);
        for (int i = 1; i < ba.length; ++i) {
            ba[i] ^= ba[i - 1];
            ba[i] &= 0xff;
        }

        try {
            return new String(Base64.encode(ba, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception e) {
            // Falls back to the plain joined text if encoding throws.
            return sb.toString();
        }
    }

    /**
     * 获取支持的mac地址
     *
     * @return
     */
    public static String getSupportWifiMacAdd() {
        // Returns the first matching interface address that produces text, or an empty string when
        // none does or enumeration throws.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase(""))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                String mac = res1.toString();
                if (!TextUtils.isEmpty(mac))
                    return mac;
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
