package com.gs.android.base.utils;

import android.content.Context;

/**
 * The shared resource lookups by name, plus the two the SDK adds.
 */
public class ResourceUtil extends com.base.commonlib.utils.ResourceUtil {
    /** The string resource of that name; "" when there is none or no context. */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getColor(Context context, int colorResId) {
        return context.getResources().getColor(colorResId, context.getTheme());
    }
}
