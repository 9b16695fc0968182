/*
 * Keeps per-user, per-notice display history in a private SharedPreferences file so callers can
 * decide whether an announcement should pop up again. needShow reads the history under the chosen
 * display policy, and storeAnnouncementShowLog writes it after each showing. A true no-more-show
 * flag from setNoMoreShow is checked first and overrides every policy. Both kinds of key end with
 * the current user id from AnnouncementModelData followed by the notice id, so one user's history
 * does not suppress another's.
 */
package com.calvalio.announcement.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Calendar;

public class AnnouncementShowRecord {
    // 存储消息内容的本地文件
    public final static String ANNOUNCEMENT_SHOW_LOG = "announcement_show_record";
    /**
     * The trailing dash lets the cleanup code split a show-record key back into the prefix and the
     * user-plus-notice part.
     */
    public final static String SHOW_RECORD = "show_record-";
    public final static String NO_MORE_SHOW = "no_more_show-";
    // 显示策略：每次弹出.
    public final static int EVERY_TIME = 1;
    // 显示策略：仅第一次弹出.
    public final static int FIRST_TIME = 2;
    // 显示策略：每天展示两次.
    public final static int TWO_TIMES_PER_DAY = 3;
    // 显示策略：每天展示一次.
    public final static int ONE_TIMES_PER_DAY = 4;

    /**
     * The cleanup class measures this same file on disk as
     * shared_prefs/announcement_show_record.xml.
     */
    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences(ANNOUNCEMENT_SHOW_LOG, Context.MODE_PRIVATE);
    }

    // 根据展示记录确定是否展示公告：每日只展示两次，仅展示一次.
    public static boolean needShow(SharedPreferences sharedPreferences, String noticeId, int showTime) {
        String key = SHOW_RECORD + AnnouncementModelData.Companion.getInstance().getUserId() + noticeId;
        if (noMoreShow(sharedPreferences, noticeId)) {
            return false;
        }
        String useRecord;
        // For the daily policies, a missing or malformed record, or one from an earlier day, means
        // nothing has been shown today. Otherwise the stored count is compared with the daily
        // limit, so "today|1" still allows a second showing while "today|2" blocks it.
        if (showTime == TWO_TIMES_PER_DAY) {
            useRecord = sharedPreferences.getString(key, "");
            if (TextUtils.isEmpty(useRecord)) {
                return true;
            }
            String[] records = useRecord.split("\\|");
            if (records == null || records.length != 2) {
                return true;
            }
            String date = records[0];
            if (!getCalendar().equals(date)) {
                return true;
            }
            return (Integer.parseInt(records[1]) < 2);
        } else if (showTime == ONE_TIMES_PER_DAY) {
            // These are the same checks with a limit of one, so "today|1" already blocks.
            useRecord = sharedPreferences.getString(key, "");
            if (TextUtils.isEmpty(useRecord)) {
                return true;
            }
            String[] records = useRecord.split("\\|");
            if (records == null || records.length != 2) {
                return true;
            }
            String date = records[0];
            if (!getCalendar().equals(date)) {
                return true;
            }
            return (Integer.parseInt(records[1]) < 1);
        } else if (showTime == FIRST_TIME) {
            // Any stored record, whatever its date, counts as the single allowed showing.
            return TextUtils.isEmpty(sharedPreferences.getString(key, ""));
        } else {
            // EVERY_TIME and any unknown policy value always show.
            return true;
        }
    }

    // 判断公告是否已标记为不再展示.
    public static boolean noMoreShow(SharedPreferences sharedPreferences, String noticeId) {
        String key = NO_MORE_SHOW + AnnouncementModelData.Companion.getInstance().getUserId() + noticeId;
        return sharedPreferences.getBoolean(key, false);
    }

    // 标记公告不再展示.
    public static void setNoMoreShow(SharedPreferences sharedPreferences, String noticeId, boolean noMoreShow) {
        String key = NO_MORE_SHOW + AnnouncementModelData.Companion.getInstance().getUserId() + noticeId;
        sharedPreferences.edit().putBoolean(key, noMoreShow).apply();
    }

    // 存储公告的展示记录.
    public static void storeAnnouncementShowLog(SharedPreferences sharedPreferences, String noticeId) {
        // key:SHOW_RECORD + userId + noticeId
        // value:日期|次数
        String key = SHOW_RECORD + AnnouncementModelData.Companion.getInstance().getUserId() + noticeId;
        String date;
        String value = sharedPreferences.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            // On the first showing the count starts at 1 for today.
            date = getCalendar() + "|" + 1;
            sharedPreferences.edit().putString(key, date).apply();
        } else {
            int count = 1;
            String[] records = value.split("\\|");
            if (records == null || records.length != 2) {
                // A record that is not exactly a date and a count is left untouched, so needShow
                // keeps treating it as never shown.
                return;
            }
            date = records[0];
            // On the same day the count goes up, so today|1 becomes today|2. A record from an
            // earlier day is replaced by today's date and the count goes back to 1.
            if (getCalendar().equals(date)) {
                count = Integer.parseInt(records[1]);
                count++;
            } else {
                date = getCalendar();
            }
            sharedPreferences.edit().putString(key, date + "|" + count).apply();
        }
    }

    /**
     * Builds the local current date as year-month-day with no zero padding. Calendar months start
     * at 0, so the month is shifted by one. needShow compares records with this exact string, and
     * the cleanup parses it back.
     */
    public static String getCalendar() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month + 1) + "-" + day;
    }
}
