/*
 * Room converters between Date and text sharing one SimpleDateFormat; the methods are synchronized
 * because that format is not thread-safe.
 */
package com.lanrodor.commons.database.typeconverters;

import androidx.room.TypeConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * To convert Date values {@code yyyy-MM-dd HH:mm:ss} in {@code String} <-> {@code Date}
 */
public class TimestampConverter {

    /**
     * The pattern uses the default locale and the default time zone.
     */
    private static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @TypeConverter
    public static synchronized Date fromTimestamp(String value) {
        if (value != null) {
            // Column text is parsed as epoch milliseconds; formatting and reparsing drops the
            // milliseconds, e.g. "1500" gives the Date at 1000 ms.
            Date date = new Date(Long.parseLong(value));
            try {
                return (df.parse((df.format(date))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @TypeConverter
    public static synchronized String toTimestamp(Date date) {
        if(date != null) {
            return df.format(date);
        }
        return null;
    }
}
