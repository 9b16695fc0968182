/*
 * Drives a year/month/day birth-date picker. Static helpers build the string lists for years (the
 * current year down to 1900), months and days. The instance callbacks narrow the month and day
 * dropdowns so that no date after today can be chosen and the day count fits the month.
 * monthSelect compares against currentYear, which stays 0 until yearSelect runs, so the year
 * should be picked first. Both callbacks end in setReDay, which picks the month's length, pushes
 * the day list to dayPopWindow and pulls a displayed day back inside the new range.
 */
package com.gs.android.menu.contracts;

import android.text.TextUtils;
import android.widget.TextView;

import com.gs.android.base.widget.GSContractsDrowdownWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimeManager {

    //组件
    private final GSContractsDrowdownWindow monthPopWindow;
    private final GSContractsDrowdownWindow dayPopWindow;
    private final TextView dayTv;
    private final TextView monthTv;
    //始于当前年份的1月1日
    private static final int startYear = Calendar.getInstance().get(Calendar.YEAR);
    private static final int startMonth = 1;
    private static final int startDay = 1;

    private static final int DEFAULT_START_MONTH = 1;
    private static final int DEFAULT_START_DAY = 1;

    //截止于 1900.12.31
    private static final int DEFAULT_END_YEAR = 1900;
    private static final int DEFAULT_END_MONTH = 12;
    private static final int DEFAULT_END_DAY = 31;

    //年月日下限
    private static final int endYear = DEFAULT_END_YEAR;
    private static final int endMonth = DEFAULT_END_MONTH;
    private static final int endDay = DEFAULT_END_DAY;

    //当前选中的year
    private int currentYear;

    //大月、小月日期对应关系
    private final List<String> list_month_big;
    private final List<String> list_month_small;

    public static ArrayList<String> getDefaultYearsList() {
        ArrayList<String> list = new ArrayList<String>();
        // Newest year first, so index 0 is the current year. yearSelect relies on this order when
        // it computes startYear - selectIndex.
        for (int i = startYear; i >= DEFAULT_END_YEAR; i--) {
            list.add(Integer.toString(i));
        }
        return list;
    }

    public static ArrayList<String> getDefaultMonthList() {
        return getMonthList(DEFAULT_START_MONTH,DEFAULT_END_MONTH);
    }

    public static ArrayList<String> getDefaultDayList() {
        return getDayList(DEFAULT_START_DAY,DEFAULT_END_DAY);
    }

    /**
     * Both ends are inclusive; if stat is greater than end, the list is empty.
     */
    public static ArrayList<String> getDayList(int stat, int end) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = stat; i <= end; i++) {
            list.add(Integer.toString(i));
        }
        return list;
    }

    public static ArrayList<String> getMonthList(int stat, int end) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = stat; i <= end; i++) {
            list.add(Integer.toString(i));
        }
        return list;
    }

    /**
     * constructor
     *
     * @param monthTv       显示月份的Text
     * @param dayTv         显示日期的Text
     * @param monthPopWindow    月份PopWindow
     * @param dayPopWindow    日期PopWindow
     */
    public TimeManager(TextView dayTv,TextView monthTv, GSContractsDrowdownWindow dayPopWindow, GSContractsDrowdownWindow monthPopWindow){

        // The arguments come in the order day view, month view, day window, month window. Any of
        // them may be null; every use below checks for null first.
        this.dayPopWindow=dayPopWindow;
        this.monthPopWindow=monthPopWindow;
        this.dayTv=dayTv;
        this.monthTv=monthTv;
        //大月份为1,3, 5,7, 8,10,12
        final String[] month_big = {"1", "3", "5", "7", "8", "10", "12"};
        //小月份（除2月）为4,6,9,11
        final String[] month_little = {"4", "6", "9", "11"};

        // Only contains() is called on these lists, so a fixed-size list from Arrays.asList is
        // enough.
        list_month_big = Arrays.asList(month_big);
        list_month_small = Arrays.asList(month_little);
    }

    /**
     * 选择年回调
     *
     * @param selectIndex position
     */
    public void yearSelect(int selectIndex) {
        int month_num;
        int year_num;

        // Reverses the newest-first year list. Index 0 is the current year, and index 3 is three
        // years earlier.
        year_num = startYear - selectIndex;
        currentYear = year_num;
        // An empty or missing month view gives 0, meaning no month is chosen yet, so the day list
        // is left alone below. Text that is not numeric makes parseInt throw.
        if (monthTv != null && !TextUtils.isEmpty(monthTv.getText().toString())) {
            month_num = Integer.parseInt(monthTv.getText().toString());
        } else {
            month_num = 0;
        }
        // In the current year, months after today's month are removed from the month dropdown.
        if (year_num == startYear) {
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            if (monthPopWindow != null) {
                monthPopWindow.setData(getMonthList(DEFAULT_START_MONTH, month));
            }
            if (month_num > 0) {
                // A shown month at or past today's month is moved to today's month, and days are
                // capped at today. Example: if today is the 10th of month 5 and month 8 is shown,
                // the month becomes 5 and the days run 1–10.
                if (month_num >= month) {
                    if (monthTv != null) {
                        monthTv.setText(String.valueOf(month));
                    }
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    setReDay(currentYear, month, DEFAULT_START_DAY, day, list_month_big, list_month_small);
                } else {
                    // An earlier month of the current year keeps its full length; setReDay trims
                    // 31 down to the month's real length.
                    setReDay(currentYear, month_num, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
                }
            }
        } else {
            if (monthPopWindow != null) {
                monthPopWindow.setData(getDefaultMonthList());
            }
            if (month_num > 0) {
                setReDay(currentYear, month_num, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
            }
        }
    }

    /**
     * 选择月回调
     *
     * @param selectIndex position
     */
    public void monthSelect(int selectIndex) {
        // The month list always starts at 1, so index 0 maps to month 1.
        int month = selectIndex + 1;
        if (currentYear == startYear) {
            // Only today's month in the current year is capped at today's date; other months get
            // their full length.
            if (month == Calendar.getInstance().get(Calendar.MONTH) + 1) {
                int day_num = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                setReDay(currentYear, month, DEFAULT_START_DAY, day_num, list_month_big, list_month_small);
            } else {
                setReDay(currentYear, month, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
            }
        } else {
            setReDay(currentYear, month, DEFAULT_START_DAY, DEFAULT_END_DAY, list_month_big, list_month_small);
        }
    }

    /**
     * 返回对应年月的日期
     *
     * @param year_num   选择的年份
     * @param monthNum   选择的月份
     * @param startD     起始日
     * @param endD       截止日
     * @param big        大月list
     * @param little     小月list
     */
    private void setReDay(int year_num, int monthNum, int startD, int endD, List<String> big, List<String> little) {
        // Months 1, 3, 5, 7, 8, 10 and 12 are capped at 31 days, and months 4, 6, 9 and 11 at 30.
        // Anything else falls to the February branch.
        if (big.contains(String.valueOf(monthNum))) {
            if (endD > DEFAULT_END_DAY) {
                endD = DEFAULT_END_DAY;
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(startD,endD));
            }

        } else if (little.contains(String.valueOf(monthNum))) {
            if (endD > DEFAULT_END_DAY-1) {
                endD = DEFAULT_END_DAY-1;
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(startD, endD));
            }

        } else {
            // Gregorian leap-year rule. Year 2000 is divisible by 400, giving 29 days. Year 1900
            // is divisible by 100 but not 400, giving 28.
            if ((year_num % 4 == 0 && year_num % 100 != 0) || (year_num % 400 == 0)) {
                if (endD > DEFAULT_END_DAY-2) {
                    endD = DEFAULT_END_DAY-2;
                }
            } else {
                if (endD > DEFAULT_END_DAY-3) {
                    endD = DEFAULT_END_DAY-3;
                }
            }
            if (dayPopWindow != null) {
                dayPopWindow.setData(getDayList(startD, endD));
            }
        }
        // Keeps the shown day valid after the range shrinks. Example: day 31 is shown and month 4
        // is chosen, so the day becomes 30.
        if (dayTv != null) {
            String daytStr = dayTv.getText().toString();
            if (!TextUtils.isEmpty(daytStr)) {
                int day = Integer.parseInt(daytStr);
                if (endD < day) {
                    dayTv.setText(String.valueOf(endD));
                }
            }
        }
    }
}
