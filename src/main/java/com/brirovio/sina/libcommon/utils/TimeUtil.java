package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

/** Times of the message lists, shown the way chats show them. */
public class TimeUtil {
    /** Messages less than five minutes apart on the same day share one time line. */
    public static final long MSG_TIME_INTERVAL = 5 * 60 * 1000L;

    /**
     * "HH:mm" for today, "MM-dd HH:mm" for another day of this year, "yyyy-MM-dd HH:mm" before;
     * full always gives the whole date.
     */
    public static CharSequence formatTime(Context context, long millis, boolean full) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        String pattern;
        // The day-of-year check is only reached within the same year, so equal days mean the same
        // date. A time from yesterday shows as "MM-dd HH:mm".
        if (full || then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return DateFormat.format(pattern, then);
    }
}
