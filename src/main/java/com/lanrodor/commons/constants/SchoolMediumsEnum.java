/*
 * Lists teaching mediums with the names shown for them.
 */
package com.lanrodor.commons.constants;

public enum SchoolMediumsEnum {
	
	English("English"), Hindi("Hindi"), 
	Semi_English("Semi English"), Other("Other");
	
	public final String value;

	private SchoolMediumsEnum(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Returns the name for the given medium by matching its value against each constant, e.g.
	 * Semi_English gives "Semi English"; a null argument throws NullPointerException.
	 */
	public static String getDisplayString(SchoolMediumsEnum medium){
		String displayValue = null;
    	if(medium.getValue() == English.getValue()) {
    		displayValue = "English";
        } else if(medium.getValue() == Hindi.getValue()) {
            displayValue = "Hindi";
        } else if(medium.getValue() == Semi_English.getValue()) {
            displayValue = "Semi English";
        } else if(medium.getValue() == Other.getValue()) {
            displayValue = "Other";
        } 
    	return displayValue;
    }
}
