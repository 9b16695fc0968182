/*
 * Compares calendar dates, ignoring time of day.
 */
package com.gs.android.base.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static String TAG = "DateUtils";

    /**
     * 判断两个时间是否同一天
     */
    public static boolean isSameDate(Date date1, Date date2) {
        // Both dates are read in the device's default time zone and compared by year, month and
        // day, so 23:59 and 00:01 of the next day give false; any null argument gives false.
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date1);

            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date2);
            boolean isSameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
            boolean isSameMonth = isSameYear && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
            return isSameMonth && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        } else {
            return false;
        }
    }

}
