/*
 * Lists the content kinds a message can carry, each with an int code from 0 to 4 and a Gson
 * serialized name, and maps a code back to its constant.
 */
package com.lanrodor.commons.constants;

import com.google.gson.annotations.SerializedName;

public enum MessageContentType {
    @SerializedName("TEXT")
	TEXT(0),
	@SerializedName("ATTACHMENT")
	ATTACHMENT(1),
	@SerializedName("STICKER")
	STICKER(2),
	@SerializedName("META_MESSAGE")
	META_MESSAGE(3),
	@SerializedName("WORKSHEET")
	WORKSHEET(4);
    
    public final int value;

    private MessageContentType(int value) {
        this.value = value;
    }

	/**
	 * @return the value
	 */
	public int getValue() {
		return value;
	}
    
    /**
     * Checks the code against each constant in turn; 3 has no branch here and, like an unknown
     * code, returns null.
     */
    public static MessageContentType getContentType(int type){
    	if(TEXT.getValue()==type){
    		return TEXT;
    	}else if(ATTACHMENT.getValue() == type){
    		return ATTACHMENT;
    	}else if(STICKER.getValue() == type){
    		return STICKER;
    	}else if(WORKSHEET.getValue() == type){
    		return WORKSHEET;
    	}
    	return null;
    }

	
}
