/*
 * Three content kinds. getContentType matches a string case-sensitively against the constant
 * names, so "text" or null gives null.
 */
package com.pelvovik.teno.model;

public enum MessageContentType {

    TEXT,
    ATTACHMENT,
    STICKER;

    public MessageContentType getContentType(String contentType) {
        if (TEXT.name().equals(contentType)) return TEXT;
        else if (ATTACHMENT.name().equals(contentType)) return ATTACHMENT;
        else if (STICKER.name().equals(contentType)) return STICKER;
        else return null;
    }

}
