/*
 * Holds the server's push-permission popup limits as the strings Gson reads from
 * notification_push_count and notification_push_interval, and turns each into an int when asked.
 * The constructor sets no field.
 */
package com.gs.android.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CommonSdkConfig {
    /**
     * 能够弹起权限弹窗的次数。
     */
    @SerializedName("notification_push_count")
    public String pushTotalCount;

    /**
     * 权限框拉起间隔的天数。
     */
    @SerializedName("notification_push_interval")
    public String pushDayInterval;

    public CommonSdkConfig(Context applicationContext) {
    }

    /**
     * Returns -1 for null, empty or non-integer text such as "3.5"; "3" gives 3.
     * CommonSDKConfigTask treats a negative result as no count.
     */
    public int getRealPushCount() {
        if (TextUtils.isEmpty(pushTotalCount)) {
            return -1;
        }
        try {
            return Integer.parseInt(pushTotalCount);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Same conversion for the interval: "7" gives 7, and "" gives -1.
     */
    public int getRealPushDayCount() {
        if (TextUtils.isEmpty(pushDayInterval)) {
            return -1;
        }
        try {
            return Integer.parseInt(pushDayInterval);
        } catch (Exception e) {
            return -1;
        }
    }
}
