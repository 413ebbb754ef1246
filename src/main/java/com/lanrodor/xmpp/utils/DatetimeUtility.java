/*
 * Holds date pattern constants and static helpers that parse, format and compare dates with
 * SimpleDateFormat, building a new formatter on each call. The UTC helpers set the UTC zone
 * explicitly, while getFormattedMarksDate, getFormattedDate, getDateFromString and
 * getFormattedDateString use the device's default zone. Several helpers catch failures, log them
 * through ErrorReportProvider and return a fallback (the current time, 0 or null) instead of
 * throwing; getFormattedMarksDate lets ParseException reach the caller.
 */
package com.lanrodor.xmpp.utils;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods for date time conversions
 *
 */

public class DatetimeUtility {

    // Format to represent datetime in UTC
    public static final String STR_UTC_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    /**
     * The quoted 'Z' is matched as a literal character, not read as a zone offset, so parsing with
     * this pattern uses the formatter's own zone.
     */
    public static final String STR_IST_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // Format to represent time in day progress
    public static final String STR_SHIFT_TIME_DISPLAY_FORMAT = "HH:mm";
    /**
     * For example, five past three in the afternoon shows as "3.05 PM" here and as "03:05 PM" with
     * the next pattern.
     */
    public static final String STR_DATE_DISPLAY_FORMAT = "h.mm a";
    public static final String STR_DATE_TIME_DISPLAY_FORMAT = "hh:mm aa";

    //Format to represent date
    public static final String STR_DISPLAY_DATE_FORMAT = "d MMM yyyy";
    /**
     * A single S prints milliseconds unpadded, e.g. 5 ms as "5", not "005".
     */
    public static final String STR_DATE_TIME_FORMATE = "yyyy-MM-dd HH:mm:ss.S";
    public static final String STR_DISPLAY_DAY_DATE_FORMAT = "EEEE, d MMM yyyy";
    public static final String MONTH_DISPLAY_FORMAT = "MMMM yyyy";
    public static final String ATTENDANCE_DATE_FORMAT = "yyyy-MM-dd";
    public static final String ATTENDANCE_CARD_DATE_DISPLAY_FORMAT = "MMM dd, yyyy";
    public static final String ATTENDANCE_STATUS_DISPLAY_FORMAT = "hh:mm aa, MMM dd, yyyy";
    public static final String ATTENDANCE_DATE_RANGE_FORMAT = "dd-MM-yyyy HH:mm:ss";
    public static final String ATTENDANCE_DATE_MONTH_FORMAT = "dd-MM-yyyy";
    public static final String ATTENDANCE_DATE_HYPHEN_FORMAT = "MM-dd-yyyy";

    /**
     * Reads a STR_UTC_TIME_FORMAT string as a UTC instant. On failure it logs the error and
     * returns the current time, so the result is never null and a bad input looks like the present
     * moment.
     */
    public static Date getFormattedDateTimeByZone(String strDate) {

        Date date = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(STR_UTC_TIME_FORMAT, Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            date = dateFormat.parse(strDate);
            dateFormat.setTimeZone(TimeZone.getDefault()); //Local Time Zone
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            date = Calendar.getInstance().getTime();
        }
        return date;
    }

    /**
     * Inverse of the parser above: epoch millis 0 gives "1970-01-01T00:00:00.000", in UTC with no
     * zone suffix. On failure it returns the current time's Date.toString, which has a different
     * layout.
     */
    public static String getFormattedDateinISOTimeZone(long lg) {

        String strDate = "";
        try {
            Date date = new Date(lg);
            SimpleDateFormat formatter = new SimpleDateFormat(STR_UTC_TIME_FORMAT, Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            strDate = formatter.format(date);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            strDate = Calendar.getInstance().getTime().toString();

        }
        return strDate;

    }

    public static long getPreviousQuarterDateTime() {

        // Subtracts three calendar months in the device zone; a day past the end of the target
        // month is clamped, so the 31st of May goes back to the last day of February.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3);
        return cal.getTimeInMillis();
    }

    /**
     * Parses as UTC and truncates to whole seconds. A time-only pattern counts from the epoch
     * date, e.g. pattern "HH:mm" with "01:30" gives 5400. On failure it logs and returns 0, which
     * a caller cannot tell apart from the epoch itself.
     */
    public static long getTimeInSeconds(String pattern, String strTime) {

        try {
            SimpleDateFormat formatter = new SimpleDateFormat(pattern,Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = formatter.parse(strTime);
            return date.getTime() / 1000;
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            return 0;
        }

    }

    /**
     * Builds day number + Helper's suffix + " " + short month name + ", " + year, using the device
     * zone and default locale.
     */
    public static String getFormattedAttendanceDate(long timeInMillis) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        int date = c.get(Calendar.DAY_OF_MONTH);
        String month = new SimpleDateFormat("MMM").format(new Date(timeInMillis));
        int year = c.get(Calendar.YEAR);
        return date + Helper.getDayOfMonthSuffix(date) + " " + month + ", " + year;
    }

    /**
     * A null input returns null; a string that doesn't match STR_IST_TIME_FORMAT throws
     * ParseException to the caller. The parsed instant is then rendered by
     * getFormattedAttendanceDate.
     */
    public static String getFormattedMarksDate(String strTargetDate) throws ParseException {

        if (strTargetDate == null) {
            return null;
        }
        SimpleDateFormat targetFormat = new SimpleDateFormat(STR_IST_TIME_FORMAT);
        Date tempDate = targetFormat.parse(strTargetDate);
        strTargetDate = getFormattedAttendanceDate(tempDate.getTime());
        return strTargetDate;
    }

    public static String getFormattedDate(Date dt) {

        if(dt == null) {
            return null;
        }
        // Same layout as STR_IST_TIME_FORMAT, formatted in the device's default zone with a
        // literal Z.
        SimpleDateFormat formatter = new SimpleDateFormat(STR_UTC_TIME_FORMAT+"'Z'");
        return formatter.format(dt);
    }

    public static String getDisplayTimeFromSeconds(long lSeconds) {

        // Worked example: 3725 gives hours 1, minutes 2 and seconds 5, so "01:02:05". An input of
        // 65 gives "01:05", because the hour part is dropped when it is zero. Hours are not
        // wrapped, so 90000 gives "25:00:00".
        long hours = lSeconds / 3600;
        long minutes = (lSeconds % 3600) / 60;
        long seconds = lSeconds % 60 % 60;

        StringBuilder sb = new StringBuilder();

        if (hours > 0) {
            sb.append(String.format(Locale.getDefault(),"%02d:", hours));
        }

        // Always display minutes
        sb.append(String.format(Locale.getDefault(), "%02d:", minutes));

        sb.append(String.format(Locale.getDefault(), "%02d", seconds));

        return sb.toString();
    }

    public static String getDisplayTimeFromSecondsWithSuffix(long lSeconds) {

        // Same split as getDisplayTimeFromSeconds, with unit letters added: 3725 gives "01h : 02m
        // : 05s" and 65 gives "01m : 05s".
        long hours = lSeconds / 3600;
        long minutes = (lSeconds % 3600) / 60;
        long seconds = lSeconds % 60 % 60;

        StringBuilder sb = new StringBuilder();

        if (hours > 0) {
            sb.append(String.format(Locale.getDefault(),"%02dh : ", hours));
        }

        // Always display minutes
        sb.append(String.format(Locale.getDefault(), "%02dm : ", minutes));

        sb.append(String.format(Locale.getDefault(), "%02ds", seconds));

        return sb.toString();
    }

    public static boolean isDateSame(Date dateFirst, Date dateSecond) {
        // Compares only year, month and day in the device's default zone, so two instants hours
        // apart on the same local day count as the same date.
        boolean isSameDate = false;

        Calendar calendarFirst = Calendar.getInstance(Locale.getDefault());
        calendarFirst.setTime(dateFirst);

        int targetYear = calendarFirst.get(Calendar.YEAR);
        int targetMonth = calendarFirst.get(Calendar.MONTH);
        int targetDay = calendarFirst.get(Calendar.DAY_OF_MONTH);

        Calendar calendarSecond = Calendar.getInstance(Locale.getDefault());
        calendarSecond.setTime(dateSecond);

        int currentYear = calendarSecond.get(Calendar.YEAR);
        int currentMonth = calendarSecond.get(Calendar.MONTH);
        int currentDay = calendarSecond.get(Calendar.DAY_OF_MONTH);

        if ((targetYear == currentYear) && (targetMonth == currentMonth) && (targetDay == currentDay)) {
            isSameDate = true;
        }
        return isSameDate;
    }
    public static Date getDateFromString(String dateString, String formateString){
        try {
            // The pattern comes from the caller and uses the default locale; any failure,
            // including a bad pattern, is logged and yields null.
            SimpleDateFormat dateFormat = new SimpleDateFormat(formateString);
            return dateFormat.parse(dateString);
        }catch (Exception e){
            ErrorReportProvider.logError(e);
            return null;
        }
    }
    public static String getFormattedDateString(Date dateFrom, String formatterValue){
        // No error handling here: an invalid pattern throws IllegalArgumentException to the
        // caller.
        SimpleDateFormat dateFormat= new SimpleDateFormat(formatterValue);
        return dateFormat.format(dateFrom) + "";
    }
}
