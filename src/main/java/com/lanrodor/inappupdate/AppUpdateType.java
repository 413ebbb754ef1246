/*
 * Maps each update-type name to an int code, and getValueByName matches a name against them
 * case-insensitively, returning -1 when none match.
 */
package com.lanrodor.inappupdate;

public enum AppUpdateType {

    FLEXIBLE(0, "FLEXIBLE"),
    IMMEDIATE(1, "IMMEDIATE");

    private final int value;
    private final String name;

    //Constructor
    AppUpdateType(int value, String name) {
        this.value = value;
        this.name= name;
    }

    public static int getValueByName(String updateTypeName){
        for (AppUpdateType type : AppUpdateType.values()){
            // A null updateTypeName throws NullPointerException here.
            if (updateTypeName.equalsIgnoreCase(type.name)){
                return type.value;
            }
        }
        return -1;
    }
}
