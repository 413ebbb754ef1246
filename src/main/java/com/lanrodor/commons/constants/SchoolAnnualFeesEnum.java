/*
 * Lists annual fee brackets with their stored range strings and gives each a display label with
 * thousands separators.
 */
package com.lanrodor.commons.constants;

public enum SchoolAnnualFeesEnum {
	
	fees_0_5000("0 - 5000"), 
	fees_5000_20000("5000 - 20000"), 
	fees_20000_50000("20000 - 50000"), 
	fees_50000_Above("50000+");
	
	public final String value;

	private SchoolAnnualFeesEnum(String value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Finds the argument's bracket by comparing its value with each constant's and returns the
	 * formatted label, e.g. fees_5000_20000 gives "5,000 - 20,000"; a null argument throws
	 * NullPointerException.
	 */
	public static String getDisplayString(SchoolAnnualFeesEnum annualFees){
		String displayValue = null;
    	if(annualFees.getValue() == fees_0_5000.getValue()) {
    		displayValue = "0 - 5,000";
        } else if(annualFees.getValue() == fees_5000_20000.getValue()) {
            displayValue = "5,000 - 20,000";
        } else if(annualFees.getValue() == fees_20000_50000.getValue()) {
            displayValue = "20,000 - 50,000";
        } else if(annualFees.getValue() == fees_50000_Above.getValue()) {
            displayValue = "50,000+";
        }
    	return displayValue;
    }
}
