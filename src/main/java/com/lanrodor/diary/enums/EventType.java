/*
 * Names the diary message types 0 to 8 and converts between a type's number, its constant, its
 * constant name and a spaced display label. The numbers match the cases ColorCodes switches on.
 * Both string converters return null for DEFAULT, and getStringValue also returns null for numbers
 * outside 1 to 8.
 */
package com.lanrodor.diary.enums;

public enum EventType {
    DEFAULT(0),
    HOME_WORK(1),
    CLASS_WORK(2),
    META_MESSAGE(3),
    FEE_REMINDER(4),
    WORKSHEET_MSG(5),
    SHARE_VIDEO(6),
    GLOBAL_WORKSHEET_MSG(7),
    AIT(8);

    public final int value;

    EventType(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number outside 0 to 8; for example, 9 or -1 gives null. Callers must
     * check for null before using the result.
     */
    public static EventType getEventTypeFromInt(int value) {
        EventType eventType = null;
        switch (value) {
            case 0:
                eventType = DEFAULT;
                break;
            case 1:
                eventType = HOME_WORK;
                break;
            case 2:
                eventType = CLASS_WORK;
                break;
            case 3:
                eventType = META_MESSAGE;
                break;
            case 4:
                eventType = FEE_REMINDER;
                break;
            case 5:
                eventType = WORKSHEET_MSG;
                break;
            case 6:
                eventType = SHARE_VIDEO;
                break;
            case 7:
                eventType = GLOBAL_WORKSHEET_MSG;
                break;
            case 8:
                eventType = AIT;
                break;
        }
        return eventType;
    }

    public int getValue() {
        return value;
    }

    /**
     * Compares this constant's value against each type in turn and returns that type's name(), so
     * CLASS_WORK gives "CLASS_WORK". DEFAULT deliberately yields null rather than "DEFAULT".
     */
    public String getStrValue() {
        String stringValue = null;
        if (value == EventType.DEFAULT.value) {
            stringValue = null;
        } else if (value == HOME_WORK.value) {
            stringValue = HOME_WORK.name();
        } else if (value == CLASS_WORK.value) {
            stringValue = CLASS_WORK.name();
        } else if (value == META_MESSAGE.value) {
            stringValue = META_MESSAGE.name();
        } else if (value == FEE_REMINDER.value) {
            stringValue = FEE_REMINDER.name();
        } else if (value == WORKSHEET_MSG.value) {
            stringValue = WORKSHEET_MSG.name();
        } else if (value == GLOBAL_WORKSHEET_MSG.value) {
            stringValue = GLOBAL_WORKSHEET_MSG.name();
        } else if (value == SHARE_VIDEO.value) {
            stringValue = SHARE_VIDEO.name();
        } else if (value == SHARE_VIDEO.value) {
            stringValue = SHARE_VIDEO.name();
        } else if (value == AIT.value) {
            stringValue = AIT.name();
        }
        return stringValue;
    }

    /**
     * Gives a spaced, human-readable label instead of the constant name. For example, 8 gives "ALL
     * INDIA TEST" and 4 gives "FEE REMINDER". 0 and unknown numbers return null.
     */
    public static String getStringValue(int value) {
        String stringValue = null;
        if (value == HOME_WORK.value) {
            stringValue = "HOMEWORK";
        } else if (value == CLASS_WORK.value) {
            stringValue = "CLASSWORK";
        } else if (value == META_MESSAGE.value) {
            stringValue = "META MESSAGE";
        } else if (value == FEE_REMINDER.value) {
            stringValue = "FEE REMINDER";
        } else if (value == WORKSHEET_MSG.value) {
            stringValue = "WORKSHEET";
        } else if (value == SHARE_VIDEO.value) {
            stringValue = "VIDEO";
        } else if (value == GLOBAL_WORKSHEET_MSG.value) {
            stringValue = "GLOBAL WORKSHEET";
        } else if (value == AIT.value) {
            stringValue = "ALL INDIA TEST";
        }
        return stringValue;
    }
}
