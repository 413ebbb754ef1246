package com.lanrodor.commons.database.typeconverters;

import androidx.room.TypeConverter;

/**
 * To convert string <-> int in db
 */
public class IntStringConverter {

    /**
     * The column must hold decimal digits; null or other text throws NumberFormatException.
     */
    @TypeConverter
    public static int stringToInt(String countryLang) {
        return Integer.valueOf(countryLang);
    }

    @TypeConverter
    public static String intToString(int languages) {
        return String.valueOf(languages);
    }
}
