/*
 * Date helpers: a same-day test against the device clock, two age calculations that only subtract
 * years, and a yyyy-MM-dd parser. getUserAge reads the stored birthday through the getBirthday*
 * getters. Each getter returns 0 when no current user is set, so with no user the age equals the
 * current year.
 */
package com.brirovio.sina.libcommon.utils;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {
    /**
     * True only when time falls in the same year and the same day-of-year as now, both read in the
     * default time zone; 23:59 yesterday against 00:01 today gives false.
     */
    public static boolean isToday(long time) {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(time);
        cal.setTime(date);
        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay != 0) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private static int calcAge(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);

        // Month and day are accepted but only the year is used, so a birth year two below the
        // current year gives 2 whatever the birthday date.
        return yearNow - year;
    }

    /**
     * 获取年龄
     */
    public static int getAge(Date birthDate) {
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        // Date.getYear counts from 1900, so 1900 is added back; a value of 95 becomes 1995.
        int yearBirth = birthDate.getYear()+1900;
        return yearNow - yearBirth;
    }

    public static int getUserAge() {
        return calcAge(getBirthdayYear(), getBirthdayMonth(), getBirthdayDay());
    }

    public static int getBirthdayDay() {
        if (AppKernelManager.currentUser != null) {
            return (int)AppKernelManager.currentUser.getMbyBirthdayDay();
        }

        return 0;
    }

    public static int getBirthdayMonth() {
        if (AppKernelManager.currentUser != null) {
            return (int)AppKernelManager.currentUser.getMbyBirthdayMonth();
        }

        return 0;
    }

    public static int getBirthdayYear() {
        if (AppKernelManager.currentUser != null) {
            return AppKernelManager.currentUser.getMwBirthdayYear();
        }

        return 0;
    }
    //解析String
    public static Date parseDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Any parse failure is printed and null is returned; trailing text after a valid
            // yyyy-MM-dd prefix is ignored by DateFormat.parse.
            return formatter.parse(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private static final int[] dateStartIds = new int[] {
            R.string.date_start_1, R.string.date_start_2, R.string.date_start_3,
            R.string.date_start_4, R.string.date_start_5, R.string.date_start_6,
            R.string.date_start_7, R.string.date_start_8, R.string.date_start_9,
            R.string.date_start_10, R.string.date_start_11, R.string.date_start_12
    };
}
