/*
 * Three event states with integer codes -1, 1 and 0. getValue returns each code through its own
 * switch and never reads statusCode.
 */
package com.lanrodor.diary.enums;

public enum EventStatus {
    NA(-1), COMPLETE(1), INCOMPLETE(0);

    private final int statusCode;


    EventStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Example: INCOMPLETE returns 0. A null argument throws NullPointerException at the switch,
     * since switching on an enum dereferences it.
     */
    public static int getValue(EventStatus eventStatus){
        int value = -1;
        switch (eventStatus){
            case NA:
                value = -1;
                break;
            case COMPLETE:
                value = 1;
                break;
            case INCOMPLETE:
                value = 0;
                break;
        }
        return value;
    }
}
