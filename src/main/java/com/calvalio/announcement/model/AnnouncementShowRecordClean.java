/*
 * Keeps the announcement display-history preferences from growing without bound. A caller checks
 * shouldCleanAnnouncementRecord, which measures the preferences XML on disk, and then runs
 * cleanOutOfDateData. That step drops every show record dated at least 30 days back, together with
 * the matching no-more-show flag.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

/**
 * AnnouncementRecord 文件清理工具
 */
public class AnnouncementShowRecordClean {

    /*** 公告数据文件 AnnouncementRecord 占用大小的阈值，单位：KB */
    protected static int ANNOUNCEMENT_RECORD_SIZE_THRESHOLD = 50;

    /**
     *  判断是否需要清理公告数据文件
     */
    public static boolean shouldCleanAnnouncementRecord(Context context) {
        // 文件占用大小：KB
        int sizeByKb = (int) (new File(context.getFilesDir().getParent(), "shared_prefs" + File.separator + "announcement_show_record.xml").length() / 1024);
        // The size is whole KB from integer division, so the file must reach 51 KB (52224 bytes)
        // to pass the threshold of 50. A missing file has length 0 and gives false.
        return sizeByKb > ANNOUNCEMENT_RECORD_SIZE_THRESHOLD;
    }

    /**
     * 清理数据文件中的过期数据
     */
    public static void cleanOutOfDateData(Context context) {
        SharedPreferences preference = AnnouncementShowRecord.getSharedPreference(context);
        Map<String, ?> dataMap = preference.getAll();
        SharedPreferences.Editor edit = preference.edit();
        for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
            // Only string values are show records. The no-more-show entries are booleans and are
            // removed only through their show record.
            if (entry.getValue() instanceof String && !TextUtils.isEmpty((String) entry.getValue()) && isDataOutOfDate((String) entry.getValue())) {
                // 移除展示记录
                edit.remove(entry.getKey()).apply();
                // 移除 no more show 记录
                String[] noticeIdStr = entry.getKey().split("-");
                // A key such as show_record-u1n9 splits into show_record and u1n9, which gives
                // no_more_show-u1n9, the same key setNoMoreShow writes for that user and notice.
                // If the user or notice id holds another dash, the key splits into more parts and
                // only the show record is removed.
                if (noticeIdStr != null && noticeIdStr.length == 2) {
                    // 展示记录的 key 中已包含 userId
                    String noticeId = noticeIdStr[1];
                    String key = AnnouncementShowRecord.NO_MORE_SHOW + noticeId;
                    edit.remove(key).apply();
                }
            }
        }
    }

    private static boolean isDataOutOfDate(String data) {
        // Expects the date|count format written by AnnouncementShowRecord.
        if (!data.contains("|")) {
            // 数据不符合规则，不视为过期
            return false;
        }
        String[] records = data.split("\\|");
        if (records == null || records.length != 2) {
            // 数据不符合规则，不视为过期
            return false;
        }
        String date = records[0];
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        long l;
        try {
            Date storeDate = formatter.parse(date);
            Date currDate = formatter.parse(AnnouncementShowRecord.getCalendar());

            GregorianCalendar storeGregorianCalendar = new GregorianCalendar();
            GregorianCalendar currGregorianCalendar = new GregorianCalendar();

            storeGregorianCalendar.setTime(storeDate);
            currGregorianCalendar.setTime(currDate);
            // 获取两个日期中间间隔的天数
            long time = currGregorianCalendar.getTimeInMillis() - storeGregorianCalendar.getTimeInMillis();
            // The millisecond gap is divided by one day. A stored date 30 days back gives 30 and
            // counts as expired, 29 days is kept, and a future date gives a negative gap.
            l = time / (1000 * 60 * 60 * 24);
            if (l >= 30) {
                // 达到30天，失效，可以清理
                return true;
            }
        } catch (ParseException e) {
            // An unparsable date falls through to false, so the record is kept.
            e.printStackTrace();
        }
        return false;
    }

}
