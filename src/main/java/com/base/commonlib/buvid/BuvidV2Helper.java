/*
 * Derives and caches an uppercase device identifier from the first usable source, tried in order:
 * IMEI, Wi-Fi MAC and Android ID (each only after privacy consent), else a random UUID. getBuvidV2
 * returns the cached value or passes calculateAtLocal to HandlerThreads.runOnBlocking, whose task
 * stores the result in a field guarded by the class lock. Every result is a three-character salt
 * sampled from the digest or UUID text, followed by that text.
 */
package com.base.commonlib.buvid;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.device.DeviceUtil;

import java.util.UUID;

public final class BuvidV2Helper {

    private static final int SALT_P1 = 2;
    private static final int SALT_P2 = 12;
    private static final int SALT_P3 = 22;

    private static class Holder {

        private static final BuvidV2Helper INSTANCE = new BuvidV2Helper();
    }

    private BuvidV2Helper() {

    }

    public static final BuvidV2Helper getInstance() {
        return Holder.INSTANCE;
    }

    private String mBuvid2 = "";

    public String getBuvidV2(final Context context) {
        String buvid2 = "";
        synchronized (BuvidV2Helper.class) {
            if (!(TextUtils.isEmpty(mBuvid2))) {
                buvid2 = mBuvid2;
            }
        }
        // On a miss the field is read again once runOnBlocking returns, so the caller gets
        // whatever the task has stored by then.
        if (TextUtils.isEmpty(buvid2)) {
            HandlerThreads.runOnBlocking(2, new Runnable() {
                @Override
                public void run() {
                    String buvid21 = calculateAtLocal(context).toUpperCase();
                    synchronized (BuvidV2Helper.class) {
                        mBuvid2 = buvid21;
                    }
                }
            });
            synchronized (BuvidV2Helper.class) {
                buvid2 = mBuvid2;
            }
        }
        return buvid2;
    }

    public static String calculateAtLocal(Context context) {
        try {
            boolean agreePrivacyPolicy = DeviceUtil.getInstance().getAgreePrivacyPolicy();
            if (agreePrivacyPolicy) {
                String imei = PhoneIdHelper.getImei(context);
                if (!TextUtils.isEmpty(imei) && RomSpecificIds.isValidImei(imei)) {
                    String md5 = DigestUtils.md5(imei);
                    return "" + salt(md5) + md5;
                }
                imei = HwIdHelper.getWifiMacAddrBuvid(context);
                if (!TextUtils.isEmpty(imei) && HwIdHelper.isValidWifiMac(imei)) {
                    String md5 = DigestUtils.md5(imei);
                    return "" + salt(md5) + md5;
                }
                imei = PhoneIdHelper.getAndroidId(context);
                if (!TextUtils.isEmpty(imei) && HwIdHelper.isValidAndroidId(imei)) {
                    String md5 = DigestUtils.md5(imei);
                    // Only Android ID results carry an XX prefix before the salt.
                    return "XX" + salt(md5) + md5;
                }
            }
        } catch (Throwable e) {
        }
        // Reached without consent, when every source is empty or rejected, or when any step
        // throws. The dashless UUID has 32 hex characters, giving a 35-character result.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return "" + salt(uuid) + uuid;
    }

    private static String salt(String key) {
        try {
            // Samples indices 2, 12 and 22, so a key shorter than 23 characters yields 000.
            return "" + key.charAt(SALT_P1) + key.charAt(SALT_P2) + key.charAt(SALT_P3);
        } catch (IndexOutOfBoundsException e) {
            return "000";
        }
    }
}
