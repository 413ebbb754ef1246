/*
 * Enumerates the game's operation choices, each with a numeric code, a display name and an icon
 * resource. Two static lookups scan values() in declaration order and return the first match, or
 * null when nothing matches.
 */
package com.lanrodor.mathgame;

import com.pelvovik.teno.R;

public enum Operations {
    ADD(0, "Addition", R.drawable.ic_home_add),
    SUB(1, "Subtraction", R.drawable.ic_home_sub),
    MUL(2, "Multiplication", R.drawable.ic_home_multiply),
    DIV(3, "Division", R.drawable.ic_home_div),
    ADDSUB(4, "AddSub", R.drawable.ic_addsub_grey),
    MULDIV(5, "MulDiv", R.drawable.ic_multidiv_grey),
    ALL(6, "All", R.drawable.ic_all_orange);

    public final int value;
    public final String operationName;
    public final int icon;

    Operations(int value, String operationName, int icon) {
        this.value = value;
        this.operationName = operationName;
        this.icon = icon;
    }

    public String getOperationName() {
        return operationName;
    }

    public int getIcon() {
        return icon;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search by code, e.g. 4 returns ADDSUB; any code outside 0..6 returns null.
     */
    public static Operations getOperationByValue(int value) {
        for (Operations e : Operations.values()) {
            if (value == e.value) {
                return e;
            }
        }
        return null;
    }

    /**
     * Case-insensitive match on the display name, so "addsub" returns ADDSUB; a null argument
     * throws NullPointerException because equalsIgnoreCase is called on it.
     */
    public static Operations getOperationByOperationName(String operationName) {
        for (Operations e : Operations.values()) {
            if (operationName.equalsIgnoreCase(e.operationName)) {
                return e;
            }
        }
        return null;
    }
}
