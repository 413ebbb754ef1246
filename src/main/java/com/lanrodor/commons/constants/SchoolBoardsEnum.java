/*
 * Lists school boards, each holding its display name as its value, with a lookup that returns that
 * name.
 */
package com.lanrodor.commons.constants;

public enum SchoolBoardsEnum {
	
	ICSE("ICSE"), IGCSE("IGCSE"), CBSE("CBSE"), 
	IB("IB"), State_Board("State Board"), 
	Other("Other");
	public final String value;

	private SchoolBoardsEnum(String value) {
		this.value = value;
	}
	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Compares the argument's value with each constant's and returns the matching name, which
	 * equals the value itself, e.g. State_Board gives "State Board"; a null argument throws
	 * NullPointerException.
	 */
	public static String getDisplayString(SchoolBoardsEnum board){
		String displayValue = null;
    	if(board.getValue() == ICSE.getValue()) {
    		displayValue = "ICSE";
        } else if(board.getValue() == IGCSE.getValue()) {
            displayValue = "IGCSE";
        } else if(board.getValue() == CBSE.getValue()) {
            displayValue = "CBSE";
        } else if(board.getValue() == IB.getValue()) {
            displayValue = "IB";
        } else if(board.getValue() == State_Board.getValue()) {
            displayValue = "State Board";
        } else if(board.getValue() == Other.getValue()) {
            displayValue = "Other";
        }
    	return displayValue;
    }
}
