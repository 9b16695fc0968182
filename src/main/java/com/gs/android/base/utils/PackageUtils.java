package com.gs.android.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class PackageUtils {
    /** The app's label, or its package name when it has none. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? context.getPackageName() : label.toString();
    }
}
