/*
 * Formats raw values as display text: epoch milliseconds as local date-time, a byte count as a
 * bracketed binary-unit size, and bytes as uppercase hex.
 */
package com.gs.cloudstorage.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TextUtils {

    public static String dateToText(long date) {
        // A long passed to format is read as epoch milliseconds in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public static String bytesSizeToText(long byteSize) {
        // Integer division truncates, so 1536 gives "(1K)". The (long) casts below keep 1024^4
        // from overflowing int, and negative sizes fall through every range to the last return.
        if (byteSize >= 0 && byteSize < 1024) {
            return "(" + byteSize + "B)";
        }
        else if (byteSize >= 1024 && byteSize < 1024 * 1024) {
            //KB
            return "(" + byteSize / 1024 + "K)";
        }
        else if (byteSize >= 1024 * 1024 && byteSize < 1024 * 1024 * 1024) {
            //MB
            return "(" + byteSize / (1024 * 1024) + "M)";
        }
        else if (byteSize >= 1024 * 1024 * 1024 && byteSize < 1024 * 1024 * 1024 * (long)1024) {
            //GB
            return "(" + byteSize / (1024 * 1024 * 1024) + "G)";
        }
        else if (byteSize >= 1024 * 1024 * 1024 * (long)1024) {
            //TB
            return "(" + byteSize / (1024 * 1024 * 1024 * (long)1024) + "T)";
        }
        return "(" + byteSize + "B)";
    }

    /**
     * 字节数组转换成16进制的大写字符串。
     *
     * @param array 字节数组
     * @return 16进制的大写字符串
     */
    public static String byteArrayToHexString(byte[] array) {
        StringBuilder stringBuilder = new StringBuilder(array.length * 2);
        for (byte anArray : array) {
            // Masking maps a signed byte to 0..255, so -1 becomes "ff". Values under 16 get a
            // leading zero so that each byte takes exactly two digits.
            int v = anArray & 0xff;
            if (v < 16) {
                stringBuilder.append('0');
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString().toUpperCase(Locale.US);
    }
}
