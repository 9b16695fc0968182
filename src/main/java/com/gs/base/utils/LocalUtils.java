package com.gs.base.utils;

import android.content.Context;

public class LocalUtils {
    /** True when the context's first locale is Chinese. */
    public static boolean isChinese(Context context) {
        return "zh".equals(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
