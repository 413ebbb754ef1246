/*
 * Three answer states, each carrying the same text as its name; Gson and getEnumValue both use
 * that text.
 */
package com.lanrodor.global.worksheets.entity;

import com.google.gson.annotations.SerializedName;

public enum GlobalAssessmentState {

    @SerializedName("UNKNOWN") UNKNOWN("UNKNOWN"),
    @SerializedName("INCORRECT") INCORRECT("INCORRECT"),
    @SerializedName("CORRECT") CORRECT("CORRECT");

    GlobalAssessmentState(String value) {
        this.value = value;
    }
    String value;

    /**
     * Case-sensitive exact match: "CORRECT" gives CORRECT, while "correct", null or any other text
     * gives null.
     */
    public static GlobalAssessmentState getEnumValue(String state) {
        if (UNKNOWN.getValue().equals(state)) {
            return UNKNOWN;
        }
        else if (INCORRECT.getValue().equals(state)) {
            return INCORRECT;
        }
        else if (CORRECT.getValue().equals(state)) {
            return CORRECT;
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
