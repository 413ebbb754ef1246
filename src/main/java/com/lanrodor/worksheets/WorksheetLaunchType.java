/*
 * Launch types for a worksheet; each constant holds a string equal to its own name, which getValue
 * returns.
 */
package com.lanrodor.worksheets;

public enum WorksheetLaunchType {
    NORMAL("NORMAL"),
    REMEDIAL("REMEDIAL"),
    DIRECT("DIRECT"),
    RECOMMENDED("RECOMMENDED"),
    HOMEWORK("HOMEWORK");
    private final String value;

    WorksheetLaunchType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
