/*
 * Maps difficulty codes -1 to 3 onto constants. Gson reads and writes each one as its quoted
 * number, and fromIntValue turns a plain int back into a constant.
 */
package com.lanrodor.global.worksheets.common;

import com.google.gson.annotations.SerializedName;

public enum GlobalWorksheetLevel {

    @SerializedName("-1") NONE(-1),
    @SerializedName("0") VERY_EASY(0),
    @SerializedName("1") EASY(1),
    @SerializedName("2") MEDIUM(2),
    @SerializedName("3") HARD(3);

    public final int value;

    GlobalWorksheetLevel(int value) {
        this.value = value;
    }

    /**
     * Returns null for any code outside -1..3. For example, fromIntValue(2) gives MEDIUM and
     * fromIntValue(4) gives null.
     */
    public static GlobalWorksheetLevel fromIntValue(int value) {
        switch (value) {
            case -1:
                return NONE;
            case 0:
                return VERY_EASY;
            case 1:
                return EASY;
            case 2:
                return MEDIUM;
            case 3:
                return HARD;
            default:
                return null;
        }
    }
}
