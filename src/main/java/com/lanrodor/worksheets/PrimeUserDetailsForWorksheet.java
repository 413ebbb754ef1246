/*
 * Immutable holder for a child's id, name, board and standard. The values are set once in the
 * constructor and read through getters, and any argument, including null, is stored as given.
 */
package com.lanrodor.worksheets;

public class PrimeUserDetailsForWorksheet {

    private final String childId;
    private final String childName;
    private final String board;
    private final String standard;

    public PrimeUserDetailsForWorksheet(String childId, String childName, String board, String standard) {
        this.childId = childId;
        this.childName = childName;
        this.board = board;
        this.standard = standard;
    }

    public String getChildId() {
        return childId;
    }

    public String getChildName() {
        return childName;
    }

    public String getBoard() {
        return board;
    }

    public String getStandard() {
        return standard;
    }

}
