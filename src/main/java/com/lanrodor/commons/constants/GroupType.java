/*
 * Maps each kind of chat group to a fixed integer code and back. The codes run 1 to 4, then 6 and
 * 7, and no constant uses 5.
 */
package com.lanrodor.commons.constants;

public enum GroupType {

    allparents(1),
    allStudents(2),
    classes(3),
    allTeachers(4),
    system(6),
    chatRoom(7);

    public final int groupTypeValue;

    private GroupType(int groupTypeValue) {
        this.groupTypeValue = groupTypeValue;
    }

    public int getGroupTypeValue () {
        return groupTypeValue;
    }

    /**
     * Looks up the constant for a code: getGroupType(6) gives system, while 5 or any other
     * unlisted code gives null.
     */
    public static GroupType getGroupType (int value) {
        switch (value) {
            case 1:
                return allparents;
            case 2:
                return allStudents;
            case 3:
                return classes;
            case 4:
                return allTeachers;
            case 6:
                return system;
            case 7:
                return chatRoom;
            default:
                return null;
        }
    }

}
