/*
 * Room converters between text columns and int; a null or non-numeric string throws
 * NumberFormatException.
 */
package com.lanrodor.commons.database.typeconverters;

import androidx.room.TypeConverter;

/**
 * To convert string <-> int in db
 */
public class IntStringConverter {

    @TypeConverter
    public static int stringToInt(String value) {
        return Integer.valueOf(value);
    }

    @TypeConverter
    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
