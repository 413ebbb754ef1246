/*
 * Maps zero-based month ids to full names (value) and three-letter headers (headerValue) by
 * scanning values(). The ids match declaration order.
 */
package com.lanrodor.diary.enums;

/**
 * Month names by zero-based month id (as Calendar and CalendarDay count them).
 */
public enum Months {
    JANUARY(0, "January", "Jan"),
    FEBRUARY(1, "February", "Feb"),
    MARCH(2, "March", "Mar"),
    APRIL(3, "April", "Apr"),
    MAY(4, "May", "May"),
    JUNE(5, "June", "Jun"),
    JULY(6, "July", "Jul"),
    AUGUST(7, "August", "Aug"),
    SEPTEMBER(8, "September", "Sep"),
    OCTOBER(9, "October", "Oct"),
    NOVEMBER(10, "November", "Nov"),
    DECEMBER(11, "December", "Dec");

    public final int id;
    public final String value;
    public final String headerValue;

    Months(int id, String value, String headerValue) {
        this.id = id;
        this.value = value;
        this.headerValue = headerValue;
    }

    /**
     * Linear scan over the twelve constants; an id outside 0 to 11 returns an empty string, so 12
     * gives "".
     */
    public static String getValueById(int id) {
        for (Months month : values()) {
            if (month.id == id) {
                return month.value;
            }
        }
        return "";
    }

    /**
     * Same scan as getValueById but returns the short form, so 8 gives "Sep"; unknown ids give an
     * empty string.
     */
    public static String getValueByIdForHeader(int id) {
        for (Months month : values()) {
            if (month.id == id) {
                return month.headerValue;
            }
        }
        return "";
    }
}
