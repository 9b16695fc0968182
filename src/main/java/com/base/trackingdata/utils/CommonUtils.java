/*
 * Offers two helpers: an integer parse that falls back to 0, and a runtime-permission check that
 * calls ContextCompat.checkSelfPermission by reflection from the support library or AndroidX,
 * whichever is present.
 */
package com.base.trackingdata.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class CommonUtils {

    /**
     * Any parse failure gives 0, for example null, "", "12a" or "3000000000", so a 0 result cannot
     * be told apart from the input "0".
     */
    public static int safeParseInt(String val) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean checkHasPermission(Context context, String permission) {
        Class<?> cls = null;
        try {
            // The support-library class is tried first and the AndroidX class only if it is
            // absent.
            cls = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {}
        if (cls == null) {
            try {
                cls = Class.forName("androidx.core.content.ContextCompat");
            } catch (Exception e) {}
        }
        if (cls == null) {
            // With neither library present, the permission is reported as granted.
            return true; // 找不到类
        }
        int result = -1;
        try {
            Method m = cls.getMethod("checkSelfPermission", Context.class, String.class);
            result = (Integer) m.invoke(null, context, permission);
        } catch (Exception e) {
            e.printStackTrace();
            return true; // 找不到方法
        }

        // Only PERMISSION_GRANTED (0) counts as granted.
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
