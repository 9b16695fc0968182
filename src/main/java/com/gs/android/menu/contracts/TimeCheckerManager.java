/*
 * Decides, from a stored birth date and an age range, whether the user's age falls inside the
 * range or below its lower bound. It also keeps one future timestamp under
 * ContractsConstant.SIX_DAY_AFTER_TIME_STAMP and reports how many whole days are left until it.
 * Callers set the birth fields and the bounds through the setters before running the checks. Every
 * field defaults to 0, which isAgeCheckSwitchOpen and isBirthDayDataLegal report as unset. Both
 * age checks compute age the same way: the difference in years, less one if this year's birthday
 * has not yet come.
 */
package com.gs.android.menu.contracts;

import com.gs.android.base.utils.GameSpUtils;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.menu.model.ContractsConstant;

import java.util.Calendar;

public class TimeCheckerManager {
    private static final String TAG = "TimeCheckerManager";
    //用户生日日期
    private int birthYear = 0;
    /**
     * All three parts are 1-based as entered by the user; birthMonth is shifted to Calendar's
     * 0-based month only when the checks run.
     */
    private int birthMonth = 0;
    private int birthDay = 0;
    //需要检查的大于xx岁,一般是适龄条件里的年龄下限
    private int underLimitAge = 0;
    //需要检查的小于xx岁，一般是适龄条件里的年龄上限
    private int underAge = 0;

    /**
     * 用户在年龄限制的区间内
     *
     * @return
     */
    public boolean isBetweenTargetYear() {
        Calendar today = Calendar.getInstance();      //当前时间

        Calendar birthday = Calendar.getInstance();   //用户生日数据
        // Calendar months are 0-based, so month 1 becomes 0; the hour and minute stay those of
        // now, which the year/month/day comparison below ignores.
        birthday.set(birthYear, birthMonth - 1, birthDay);

        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
        // Example: born on the 15th of month 8, and today is the 14th of month 8 fourteen years
        // later. Then age is 14, month is 0 and day is -1, so age drops to 13.
        if ((month < 0) || (month == 0 && day < 0)) {
            age--;
        }
        LogUtils.d(TAG, "age is：" + age);
        // The lower bound is inclusive and the upper bound exclusive. With bounds 13 and 18, ages
        // 13 through 17 return true.
        return age >= underLimitAge && age < underAge;
    }


    /**
     * 用户年龄低于年龄下限
     *
     * @return
     */
    public boolean isUnderTargetYear() {
        Calendar today = Calendar.getInstance();      //当前时间

        Calendar birthday = Calendar.getInstance();   //用户生日数据
        birthday.set(birthYear, birthMonth - 1, birthDay);

        int age = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
        if ((month < 0) || (month == 0 && day < 0)) {
            age--;
        }
        LogUtils.d(TAG, "age is：" + age);
        // Only the lower bound matters here. With underLimitAge 13, an age of 12 returns true and
        // 13 returns false.
        return age < underLimitAge;
    }

    /**
     * 设置用户出生年份
     *
     * @param birthYear
     */
    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    /**
     * 设置用户出生月份
     *
     * @param birthMonth
     */
    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    /**
     * 设置用户出生日期
     *
     * @param birthDay
     */
    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * 设置需要检查的年龄下限和年龄上限
     *
     * @param underLimitAge 年龄下限
     * @param underAge      年龄上限
     */
    public void setUnderLimitedAgeAndUnderAge(int underLimitAge, int underAge) {
        this.underLimitAge = underLimitAge;
        this.underAge = underAge;
    }


    public boolean isAgeCheckSwitchOpen() {
        // Both bounds must be positive; while either one is still at its default of 0, the check
        // counts as switched off.
        return underLimitAge > 0 && underAge > 0;
    }

    public boolean isBirthDayDataLegal() {
        // Tests only that each part is positive; it does not check that the day exists in that
        // month.
        return birthYear > 0 && birthMonth > 0 && birthDay > 0;
    }

    /**
     * 返回距离保存的时间点的剩余天数（向上取整），未保存或已过期时返回0。
     *
     * @return
     */
    public int getRemainingDays() {
        // A stored value that is zero or negative, or a time already reached, gives a result of 0.
        long itemTs = GameSpUtils.getInstance().getLong(ContractsConstant.SIX_DAY_AFTER_TIME_STAMP);
        long curTs = System.currentTimeMillis();
        if (itemTs > 0 && curTs > 0) {
            //计算距离保存的时间点还剩多少毫秒，按天算
            long dt = itemTs - curTs;
            if (dt > 0) {
                long day = 24 * 60 * 60 * 1000L;
                // Rounds up, so any part of a day counts as a whole day. For example, 1.5 days
                // left gives 2, and 1 ms left gives 1.
                int days = (int) (Math.ceil((double) dt / day)); //获得总计剩余天数
                if (days > 0) {
                    return days;
                } else {
                    //已经达到或过了保存的时间点，清除SIX_DAY_AFTER_TIME_STAMP，并返回0
                    GameSpUtils.getInstance().remove(ContractsConstant.SIX_DAY_AFTER_TIME_STAMP);
                }
            }
        }
        return 0;
    }


    /**
     * 保存当前时间加指定天数后的Timestamp
     */
    public void setSixDayAfterTimeStamp(long days) {
        long curTs = System.currentTimeMillis();
        // days is a long, so the product stays in long arithmetic. For example, days = 6 adds
        // 518,400,000 ms to the current time.
        long sixDayTs = curTs + days * 24 * 60 * 60 * 1000L;
        GameSpUtils.getInstance().putLong(ContractsConstant.SIX_DAY_AFTER_TIME_STAMP, sixDayTs);
    }

    /**
     * 保存指定时间加指定天数后的Timestamp
     */
    public void setSixDayAfterTimeStamp(long deniedTime, long days) {
        // Same calculation as above, but based on the supplied deniedTime instead of the current
        // time.
        long sixDayTs = deniedTime + days * 24 * 60 * 60 * 1000L;
        GameSpUtils.getInstance().putLong(ContractsConstant.SIX_DAY_AFTER_TIME_STAMP, sixDayTs);
    }

}
