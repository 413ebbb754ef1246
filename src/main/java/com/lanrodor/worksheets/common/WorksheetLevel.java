/*
 * Three difficulty levels, each with an Easy, Medium or Hard display label, plus parsers that map
 * strings or integers back to a level.
 */
package com.lanrodor.worksheets.common;

public enum WorksheetLevel{
    BEGINNER("Easy"),
    INTERMIDIATE("Medium"),
    ADVANCED("Hard");


    public final String value;

    WorksheetLevel(String value)
    {
        this.value =  value;
    }

    public static WorksheetLevel getWorksheetLevel(String level)
    {
        // level must not be null, since switching on a null String throws NullPointerException. It
        // accepts the label, the constant name or the numeric text.
        switch (level) {
            case "Medium":
            case "2":
            case "INTERMIDIATE":
                return INTERMIDIATE;
            case "ADVANCED":
            case "3":
            case "Hard":
                return ADVANCED;
            case "BEGINNER":
            case "1":
            // "-1" maps to BEGINNER just as "1" does.
            case "-1":
            case "Easy":
                return BEGINNER;
            // Unrecognised input returns null, so callers must check the result.
            default:
                return null;
        }
    }

    public static WorksheetLevel getWorksheetLevelInt(Integer level)
    {
        // The Integer is unboxed for the switch, so a null argument throws NullPointerException.
        // For example, 2 gives INTERMIDIATE and 0 gives null.
        switch (level) {
            case 2:
                return INTERMIDIATE;
            case 3:
                return ADVANCED;
            case 1:
            case -1:
                return BEGINNER;
            default:
                return null;
        }
    }
}
