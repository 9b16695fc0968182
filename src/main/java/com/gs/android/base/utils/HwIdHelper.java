/*
 * Builds and caches device identifiers. getUdid returns the UDID cached by UDIDModel, or else
 * derives one from getHwId, falls back to a random UUID when the result is shorter than four
 * characters, and saves it. getHwId joins a Wi-Fi MAC, a Bluetooth address property, an MMC id and
 * a USB id with '|' separators, chains the bytes with XOR and Base64-encodes them. Each hardware
 * source is memoized in a static field by a synchronized getter, and getInstallId keeps a random
 * UUID in GameSpUtils under install_id.
 */
package com.gs.android.base.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.base.commonlib.udid.MmcId;
import com.base.commonlib.udid.UsbId;
import com.gs.android.base.model.UDIDModel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class HwIdHelper {
    /**
     * null means not yet computed; once a getter stores a non-null value, later calls return it
     * for the rest of the process.
     */
    private static String sWifiMac = null;
    private static String sMmcId = null;
    private static String sUsbId = null;

    static private synchronized String getWifiMacAddr(Context ctx) {
        try {
            // Sources are tried in order: a vendor system property, WifiManager connection info,
            // then the wlan0 interface. An empty property value is cached when ctx is null, so
            // later calls return it without retrying.
            if( sWifiMac != null ) { return sWifiMac; }

            // MAC address property on LGE devices
            sWifiMac = MiscHelper.getprop("wlan.lge.wifimac");
            if( sWifiMac.length() > 0 )
                return sWifiMac;

            if( ctx == null )
                return sWifiMac;

            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if( wm == null )
                return sWifiMac;

            WifiInfo info = wm.getConnectionInfo();
            if( info == null )
                return sWifiMac;

            try {
                sWifiMac = info.getMacAddress();
                if (!TextUtils.isEmpty(sWifiMac) && !"".equals(sWifiMac)) {
                    return sWifiMac;
                }
            }catch (Exception e){

            }

            // NetworkInterface.getHardwareAddress exists from API 9 on, so the interface lookup is
            // limited to those versions.
            if (Build.VERSION.SDK_INT >= 9) {
                sWifiMac = getSupportWifiMacAdd();
            }
            return sWifiMac;
        } catch( Exception e ) {
            return sWifiMac;
        }
    }

    static private synchronized String getMmcId() {
        if( sMmcId != null ) { return sMmcId; }

        sMmcId = MmcId.getMyMmmcId();
        return sMmcId;
    }

    static private synchronized String getUsbId() {
        if( sUsbId != null ) { return sUsbId; }

        sUsbId = UsbId.getMyUsbId();
        return sUsbId;
    }

    /**
     * Accepts only 12-character strings whose characters are not all the same: 000000000000 is
     * rejected and 001122aabbcc passes, and a 17-character colon form fails the length test.
     */
    static private boolean isValidMac(String mac) {
        if( (mac != null) && (mac.length() == 12) ) {
            char c = mac.charAt(0);
            for( int i = 1; i < mac.length(); i++ ) {
                if( c != mac.charAt(i) )
                    return true;
            }
        }
        return false;
    }




    static public String getUdid(Context context) {
        UDIDModel udidModel = new UDIDModel(context);
        // A non-empty cached value is returned at once, so the hardware id is only computed when
        // nothing is cached yet.
        String udid = udidModel.getCachedUDID();
        if (!TextUtils.isEmpty(udid)) {
            return udid;
        }

        String hwid = HwIdHelper.getHwId(context);
        String re = "";
        udid = hwid.replaceAll(re, "");
        LogUtils.d("UDID","hwid:" + udid);

        // A result shorter than four characters is replaced by a random UUID, and whichever value
        // results is saved for later calls.
        if (udid.length() < 4) {
            udid = UUID.randomUUID().toString();
            LogUtils.d("UDID","new_uuid:" + udid);
        }
        udidModel.saveUdid(udid);

        return udid;
    }

    static private String getHwId(Context ctx) {
        StringBuffer buf = new StringBuffer();
        String mac = HwIdHelper.getWifiMacAddr(ctx);
        if( mac != null ) {
            mac = mac.replaceAll("", "").toLowerCase();
            if( HwIdHelper.isValidMac(mac) )
                buf.append(mac);
        }
        buf.append('|');
        String bdaddr = MiscHelper.getprop("persist.service.bdroid.bdaddr");
        if( bdaddr.length() > 0 ) {
            bdaddr = bdaddr.replaceAll("", "").toLowerCase();
            if( HwIdHelper.isValidMac(bdaddr) )
                buf.append(bdaddr);
        }
        buf.append('|');
        String mmcId = HwIdHelper.getMmcId();
        if( mmcId != null ) { buf.append(mmcId.toLowerCase()); }
        buf.append('|');
        String usbId = HwIdHelper.getUsbId();
        if( usbId != null ) { buf.append(usbId.toLowerCase()); }
        // The buffer always holds the three '|' separators, so a length below four means no source
        // added anything, and that bare "|||" is returned unencoded.
        if( buf.length() < 4 )
            return buf.toString();

        // Each byte is XORed with the already-changed byte before it, and the first with the
        // length mod 256; for "a|" (0x61 0x7c, length 2) the bytes become 0x63, then 0x1f.
        byte[] b = buf.toString().getBytes();
        b[0] ^= (b.length & 0xff);
        for( int i = 1; i < b.length; i++ ) {
            b[i] ^= b[i-1];
            b[i] &= 0xff;
        }
        try {
            // Flag 0 is Base64.DEFAULT, which wraps long output and ends it with a newline.
            return new String(Base64.encode(b, 0));
        } catch( Exception e ) {
            return buf.toString();
        }
    }



    /**
     * Looks only at the interface named wlan0, ignoring case. It returns "" when that interface
     * has no hardware address and a fixed message string when there is no wlan0 or enumeration
     * fails.
     */
    static public String getSupportWifiMacAdd() {
        List<NetworkInterface> networkInterfaceList;
        try {
            networkInterfaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : networkInterfaceList) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    buf.append(String.format("", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "can't get wifimac";
    }

    public static final String INSTALL_ID = "install_id";
    /**
     * The first call stores a random UUID under install_id in the default GameSpUtils file; later
     * calls return it until that data is cleared.
     */
    static public String getInstallId() {
        String installId = GameSpUtils.getInstance().getString(INSTALL_ID, "");

        if (TextUtils.isEmpty(installId)){
            installId =  UUID.randomUUID().toString();
            GameSpUtils.getInstance().putString(INSTALL_ID, installId);
        }
        return installId;
    }

}
