/*
 * Maps message-sending and invitation events to fixed event-name strings, read through getValue.
 * The strings mix styles, for example normal group_msg_sent with a space against
 * normal_attachment_sent, and each message kind has both a message entry and an attachment entry.
 */
package com.pelvovik.teno;

public enum CleverTapEvents {

    normalMessageSent("normal group_msg_sent"),
    normalAttachmentSent("normal_attachment_sent"),

    classworkMessageSent("cw group_msg_sent"),
    classworkAttachmentSent("cw_attachment_sent"),

    homeworkMessageSent("hw group_msg_sent"),
    homeworkAttachmentSent("hw_attachment_sent"),

    feeReminderMessageSent("fee reminder group_msg_sent"),
    feeReminderAttachmentSent("fee_attachment_sent"),

    onetoOneMessgeSent("onetoOne_msg_sent"),
    onetoOneAttachmentSent("onetoOne_attachment_sent"),

    oneToOneStickerSent("onetoOne_sticker_sent"),
    invitationSent("invitation_sent");

    private String value;

    /**
     * @return The value
     */
    public String getValue() {
        return value;
    }

    /**
     * @param standard The value
     */
    public void setValue(String standard) {
        // Overwrites the text on the shared constant for the whole process.
        this.value = standard;
    }

    private CleverTapEvents(String value) {
        this.value = value;
    }

}
