package com.lanrodor.diary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers of the diary.
 */
public class Helper {

    /** {day of month, month (0-based), year, day of week (Calendar.DAY_OF_WEEK)}. */
    public static int[] getDateFromMilliseconds(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return new int[]{calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.DAY_OF_WEEK)};
    }

    /** Start (00:00:00.000) of the day holding the time. */
    public static long getMinimumDateFromMilliseconds(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** End (23:59:59.999) of the day holding the time. */
    public static long getMaximumDateFromMilliseconds(long milliseconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the calendar's month. */
    public static long getEndDateMillisecondsOfMonth(Calendar calendar) {
        Calendar end = (Calendar) calendar.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return getMaximumDateFromMilliseconds(end.getTimeInMillis());
    }

    /** The time in the given pattern; a null time zone means the device's. */
    public static String getDateStringFromMilliseconds(long milliseconds, String pattern, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone != null ? timeZone : TimeZone.getDefault());
        return format.format(new Date(milliseconds));
    }

    /** The time the date text stands for, read with the pattern; -1 if it does not parse. */
    public static long getMillisecondsFromDate(String pattern, String date, Locale locale) {
        try {
            return new SimpleDateFormat(pattern, locale).parse(date).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
