/*
 * Maps Calendar.DAY_OF_WEEK numbers to three-letter day names.
 */
package com.lanrodor.diary.enums;

/**
 * Week day names by Calendar.DAY_OF_WEEK (1 is Sunday).
 */
public enum Weeks {
    SUNDAY(1, "Sun"),
    MONDAY(2, "Mon"),
    TUESDAY(3, "Tue"),
    WEDNESDAY(4, "Wed"),
    THURSDAY(5, "Thu"),
    FRIDAY(6, "Fri"),
    SATURDAY(7, "Sat");

    public final int id;
    public final String value;

    Weeks(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Scans the seven constants: getDayByInt(2) gives "Mon", and 0 or 8 give an empty string.
     */
    public static String getDayByInt(int id) {
        for (Weeks day : values()) {
            if (day.id == id) {
                return day.value;
            }
        }
        return "";
    }
}
