package com.gs.android.base.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from Base64 text, for records kept by older SDK versions.
 */
public class SerializeUtils {
    /** null for null or a failure. */
    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encode(bytes.toByteArray());
        } catch (Exception e) {
            LogUtils.e("SerializeUtils", "serialize: " + e);
            return null;
        }
    }

    /** null for empty text or anything that does not read back. */
    public static Object deSerialization(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            byte[] data = android.util.Base64.decode(text, android.util.Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }
}
