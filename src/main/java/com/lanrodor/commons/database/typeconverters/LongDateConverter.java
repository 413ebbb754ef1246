/*
 * Room converters storing a Date as the decimal text of its epoch milliseconds.
 */
package com.lanrodor.commons.database.typeconverters;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * To convert timestamp {@code String} <-> {@code Date} in db
 */
public class LongDateConverter {
    @TypeConverter
    public Date fromTimestamp(String value) {
        // Zero or negative values read back as null, so a Date at or before the epoch does not
        // round-trip; non-numeric text throws NumberFormatException.
        if (value != null && Long.parseLong(value) > 0) {
            return new Date(Long.valueOf(value));
        } else {
            return null;
        }
    }

    @TypeConverter
    public String dateToTimestamp(Date date) {
        if (date == null) {
            return null;
        } else {
            long timestamp = date.getTime();
            return String.valueOf(timestamp);
        }
    }
}
