/*
 * Maps a numeric diary message type to a hex color string and a short label for display.
 * getColorCodeAndAbbreviation switches on the raw int rather than on these constants. Its cases
 * use the same numbers as EventType (1 homework, 2 classwork, 4 fee reminder, 5 worksheet, 6
 * video, 7 global worksheet, 8 AIT), and 0, 3 and any other value fall to DEFAULT.
 */
package com.lanrodor.diary.enums;

public enum ColorCodes {
    FEE_REMINDER("#b078c9", "PAY"),
    HOMEWORK("#8c8fdc", "HW"),
    CLASSWORK("#54bfb1", "CW"),
    WORKSHEET("#55B7C2", "WRS"),
    /**
     * Shares both color and abbreviation with WORKSHEET, so types 5 and 7 produce identical
     * output.
     */
    GLOBAL_WORKSHEET("#55B7C2", "WRS"),
    VIDEO("#de45c1", "VID"),
    AIT("#1977f3", "AIT"),
    /**
     * Uses the same color as AIT and differs only in its abbreviation.
     */
    DEFAULT("#1977f3", "DEF");

    private final String colorCode;
    private final String abbreviation;

    ColorCodes(String colorCode, String abbreviation) {
        this.colorCode = colorCode;
        this.abbreviation = abbreviation;
    }

    /**
     * Returns a new two-element array each call, with the color at index 0 and the abbreviation at
     * index 1. For example, 5 gives {"#55B7C2", "WRS"}, and 3 has no case, so it gives DEFAULT's
     * {"#1977f3", "DEF"}.
     */
    public static String[] getColorCodeAndAbbreviation(int diaryMessageType) {
        String colorCodeAndAbbreviation[] = new String[2];
        switch (diaryMessageType) {
            case 1:
                colorCodeAndAbbreviation[0] = HOMEWORK.colorCode;
                colorCodeAndAbbreviation[1] = HOMEWORK.abbreviation;
                break;
            case 2:
                colorCodeAndAbbreviation[0] = CLASSWORK.colorCode;
                colorCodeAndAbbreviation[1] = CLASSWORK.abbreviation;
                break;
            case 4:
                colorCodeAndAbbreviation[0] = FEE_REMINDER.colorCode;
                colorCodeAndAbbreviation[1] = FEE_REMINDER.abbreviation;
                break;
            case 5:
                colorCodeAndAbbreviation[0] = WORKSHEET.colorCode;
                colorCodeAndAbbreviation[1] = WORKSHEET.abbreviation;
                break;
            case 6:
                colorCodeAndAbbreviation[0] = VIDEO.colorCode;
                colorCodeAndAbbreviation[1] = VIDEO.abbreviation;
                break;
            case 7:
                colorCodeAndAbbreviation[0] = GLOBAL_WORKSHEET.colorCode;
                colorCodeAndAbbreviation[1] = GLOBAL_WORKSHEET.abbreviation;
                break;
            case 8:
                colorCodeAndAbbreviation[0] = AIT.colorCode;
                colorCodeAndAbbreviation[1] = AIT.abbreviation;
                break;
            default:
                colorCodeAndAbbreviation[0] = DEFAULT.colorCode;
                colorCodeAndAbbreviation[1] = DEFAULT.abbreviation;
                break;
        }
        return colorCodeAndAbbreviation;
    }
}
