/*
 * Message kinds with codes 1, 2, 3 and 7, each with a text label.
 */
package com.pelvovik.teno.model;

public enum MessageType {

    GRP_NAME_CHANGE(1),
    ONE_TO_ONE_MESSAGE(2),
    SYSTEM_MESSAGE(3),
    GROUP(7);

    public final int value;

    private MessageType(int value) {
        this.value = value;
    }

    /**
     * The labels mix styles: ONE_TO_ONE_MESSAGE gives "ONE_TO_ONE" and GROUP gives "GROUP", while
     * the other two are camel case.
     */
    public String getStrValue(){
        if (this.value == GRP_NAME_CHANGE.value) return "grpNameChange";
        else if (this.value == ONE_TO_ONE_MESSAGE.value) return "ONE_TO_ONE";
        else if (this.value == SYSTEM_MESSAGE.value) return "systemMessage";
        else if ( this.value == GROUP.value) return "GROUP";
        else return null;
    }

    public int getValue () {
        return value;
    }
}
