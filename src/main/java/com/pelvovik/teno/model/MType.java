/*
 * Message categories with integer codes 0 to 3, each with a text label.
 */
package com.pelvovik.teno.model;

public enum MType {

    NORMAL(0),
    CLASSWORK(1),
    HOMEWORK(2),
    FEE_REMINDER(3);

    public final int value;

    private MType(int value) {
        this.value = value;
    }

    /**
     * Matches by code, not by identity. CLASSWORK and HOMEWORK give "CLASS_WORK" and "HOME_WORK",
     * which differ from their constant names.
     */
    public String getStrValue(){
        if (this.value == NORMAL.value) return "NORMAL";
        else if (this.value == CLASSWORK.value) return "CLASS_WORK";
        else if (this.value == HOMEWORK.value) return "HOME_WORK";
        else if ( this.value == FEE_REMINDER.value) return "FEE_REMINDER";
        else return null;
    }

    public int getValue () {
        return value;
    }

}
