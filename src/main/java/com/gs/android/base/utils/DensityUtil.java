package com.gs.android.base.utils;

import android.content.Context;

public class DensityUtil {
    /** dp to pixels at the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
