/*
 * Reports whether the device runs at least a given Android release. From O onward, each check also
 * accepts a preview build of that release. Such a build still reports the previous release as
 * SDK_INT, with PREVIEW_SDK_INT above 0.
 */
package com.base.commonlib.utils;

import android.os.Build;

public class VersionUtil {

    public static boolean isLorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isMorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * For example, an O developer preview reports SDK_INT as N_MR1 with a positive
     * PREVIEW_SDK_INT, so it counts as O.
     */
    public static boolean isOorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    public static boolean isPorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    public static boolean isQorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.VERSION.PREVIEW_SDK_INT > 0);
    }

    public static boolean isRorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && Build.VERSION.PREVIEW_SDK_INT > 0);
    }
}
