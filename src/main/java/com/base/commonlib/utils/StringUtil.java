package com.base.commonlib.utils;

import android.text.TextUtils;

import com.base.commonlib.collection.ArrayUtil;

import java.util.Locale;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        // Equal strings, or two nulls, match first. A null a with a non-null b is false. A
        // non-null a with a null b reaches equalsIgnoreCase, which returns false.
        return TextUtils.equals(a, b) ? true : (a != null ? a.equalsIgnoreCase(b) : false);
    }

    public static int toInt(String content, int defValue) {
        try {
            return Integer.parseInt(content);
        } catch (Exception e) {
            return defValue;
        }
    }

    /**
     * Each byte becomes two uppercase hex digits, padded with zero. For example, {0x0A,
     * (byte)0xFF} gives "0AFF". A null array throws.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xFF;
            // Integer.toHexString drops the leading zero, so values 0 to 15 need the pad to keep
            // two digits per byte.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.getDefault());
    }

    public static String reverse(String str) {
        // Null and "" are returned as they are.
        if (isEmpty(str)) return str;
        return new String(ArrayUtil.reverse(str.toCharArray()));
    }

    /**
     * Returns a string created using the provided template and arguments, similar to
     * {@code format}, except that it never triggers any exceptions. If the arguments and
     * '%s' placeholders don't match, a best-effort string will still be returned.
     */
    public static String lenientFormat(String template, Object... args) {
        template = String.valueOf(template); // null -> "null"

        if (args == null) {
            args = new Object[]{"(Object[])null"};
        } else {
            for (int i = 0; i < args.length; i++) {
                // This writes the converted strings back into the caller's varargs array.
                args[i] = lenientToString(args[i]);
            }
        }

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + 16 * args.length);
        int templateStart = 0;
        int i = 0;
        // Placeholders left over after the args run out stay as literal "%s". For example,
        // ("%s-%s", 1) gives "1-%s".
        while (i < args.length) {
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            // For example, ("a", 1, 2) gives "a [1, 2]".
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    private static String lenientToString(Object o) {
        try {
            return String.valueOf(o);
        } catch (Exception e) {
            return "";
        }
    }
}
