/*
 * Room type converters mapping values Room cannot store to column types and back: string lists as
 * JSON array text, Booleans as 0 or 1, Dates as epoch milliseconds, and four enums as an int, a
 * constant name or decimal text. Methods come in pairs, one writing the column and the other
 * reading it back, so a change to one side of a pair needs the same change to the other.
 */
package com.lanrodor.commons.database.typeconverters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.tenoprime.enums.TransactionStatus;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * To convert data types
 */
public class Converters {
    @TypeConverter
    public static List<String> jsonArrayStringToList(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<String>, which Gson needs
        // to build the list; a null json string yields null.
        Type type = new TypeToken<List<String>>() {
        }.getType();
        return gson.fromJson(json, type);
    }


    @TypeConverter
    public static String listToJsonArrayString(List<String> list)
    {
        return new JSONArray(list).toString();
    }


    @TypeConverter
    public static Boolean intToBoolean(Integer value) {
        if (value == null) {
            return null;
        } else if (value != 0 && value != 1) {
            throw new NumberFormatException();
        } else {
            return value == 1;
        }
    }


    @TypeConverter
    public static Integer booleanToInt(Boolean value) {
        return value ? 1 : 0;
    }


    @TypeConverter
    public static Date timestampToDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }


    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Integer messageStatusToInt(MessageStatus messageStatus) {
        return messageStatus.value;
    }

    @TypeConverter
    public static MessageStatus intTomessageStatus(Integer integer) {
        return MessageStatus.getEnumByIntValue(integer);
    }

    @TypeConverter
    public static String transactionStatusToString(TransactionStatus transactionStatus) {
        // Stored by constant name, so renaming a constant makes valueOf below throw
        // IllegalArgumentException for rows already written.
        return transactionStatus.name();
    }

    @TypeConverter
    public static TransactionStatus stringToTransactionStatus(String transactionStatus) {
        return TransactionStatus.valueOf(transactionStatus);
    }

    @TypeConverter
    public static String mTypeToString(MType type) {
        // Written as the decimal text of getValue(), which stringToMType reads back with
        // Integer.parseInt, so non-numeric column text throws NumberFormatException.
        return String.valueOf(type.getValue());
    }

    @TypeConverter
    public static MType stringToMType(String type) {
        return MType.getEnumValue(Integer.parseInt(type));
    }

    @TypeConverter
    public static String messageContentTypeToString(MessageContentType type) {
        return String.valueOf(type.getValue());
    }

    @TypeConverter
    public static MessageContentType stringToMessageContentType(String msgContentType) {
        return MessageContentType.getContentType(Integer.valueOf(msgContentType));
    }

}
