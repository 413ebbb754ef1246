/*
 * Lists bands of student counts with their stored range strings and display labels.
 */
package com.lanrodor.commons.constants;

public enum SchoolStudentsRangeEnum {

	range_Below_500("Below 500"), range_500_1000("500 - 1000"),
	range_1000_Above("1000+");

	public final String value;

	private SchoolStudentsRangeEnum(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Matches the argument's value against each band and returns a label with a thousands
	 * separator, e.g. range_500_1000, stored as "500 - 1000", shows as "500 - 1,000"; null throws
	 * NullPointerException.
	 */
	public static String getDisplayString(SchoolStudentsRangeEnum studentsRange){
		String displayValue = null;
    	
    	if(studentsRange.getValue() == range_Below_500.getValue()) {
    		displayValue = "Below 500";
        } else if(studentsRange.getValue() == range_500_1000.getValue()) {
            displayValue = "500 - 1,000";
        } else if(studentsRange.getValue() == range_1000_Above.getValue()) {
            displayValue = "1,000+";
        }
    	return displayValue;
    }
}
