package com.gs.android.base.utils;

import java.lang.reflect.Method;

class MiscHelper {
    /** A system property's value, "" when it is absent or can't be read. */
    static String getprop(String key) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            Method get = props.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
