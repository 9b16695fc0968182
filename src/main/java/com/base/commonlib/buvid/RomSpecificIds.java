/*
 * Rejects an IMEI that is empty, starts with 0000, or matches one of two listed values ignoring
 * case; everything else is accepted.
 */
package com.base.commonlib.buvid;

import android.text.TextUtils;

public final class RomSpecificIds {

    private final static String[] KNOWN_FAKE_IMEI = {
            "012345678912345",
            "812345678912345"
    };

    public static boolean isValidImei(String imei) {

        if (TextUtils.isEmpty(imei) || imei.startsWith("0000")) {
            return false;
        }

        for (String fakeImei : KNOWN_FAKE_IMEI) {
            if (fakeImei.equalsIgnoreCase(imei)) {
                return false;
            }
        }
        return true;
    }

}
