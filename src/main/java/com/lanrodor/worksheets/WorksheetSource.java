/*
 * Places a worksheet can be opened from; each constant holds a string equal to its own name, which
 * getValue returns.
 */
package com.lanrodor.worksheets;

public enum WorksheetSource {
    DEEPLINK("DEEPLINK"),
    DIARY("DIARY"),
    MESSAGE("MESSAGE"),
    AITUPCOMING("AITUPCOMING");
    private final String value;

    WorksheetSource(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
