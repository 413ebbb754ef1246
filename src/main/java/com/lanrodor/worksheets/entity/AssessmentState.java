/*
 * Lists three assessment outcomes; each one's Gson name and stored string are the same as its
 * constant name.
 */
package com.lanrodor.worksheets.entity;

import com.google.gson.annotations.SerializedName;

public enum AssessmentState {
    @SerializedName("UNKNOWN")
    UNKNOWN("UNKNOWN"),
    @SerializedName("INCORRECT")
    INCORRECT("INCORRECT"),
    @SerializedName("CORRECT")
    CORRECT("CORRECT");
    String value;

    AssessmentState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares the input exactly and with case against each stored value. "CORRECT" gives CORRECT,
     * while "correct", null or any other string gives null.
     */
    public static AssessmentState getEnumValue(String assessmentState) {
        if (UNKNOWN.getValue().equals(assessmentState)) {
            return UNKNOWN;
        }
        if (INCORRECT.getValue().equals(assessmentState)) {
            return INCORRECT;
        }
        if (CORRECT.getValue().equals(assessmentState)) {
            return CORRECT;
        }
        return null;
    }
}
