/*
 * Maps attachment kinds to the integer codes 0 to 4 and to lowercase name strings.
 */
package com.lanrodor.commons.constants;

public enum AttachmentType {
    TEXT(0),
    PDF(1),
    DOC(2),
    XLS(3),
    PPT(4);

    public final int value;

    AttachmentType(int value) {
        this.value = value;
    }

    /**
     * Overloads the generated valueOf(String) with an int lookup; for example valueOf(3) returns
     * XLS, while valueOf(7) matches no branch and returns null.
     */
    public static AttachmentType valueOf(int value) {
        if (value == TEXT.value) {
            return TEXT;
        } else if (value == PDF.value) {
            return PDF;
        } else if (value == DOC.value) {
            return DOC;
        } else if (value == XLS.value) {
            return XLS;
        } else if (value == PPT.value) {
            return PPT;
        } else {
            return null;
        }
    }

    /**
     * Returns the lowercase label, for example "pdf" for PDF; a null argument falls through to the
     * last branch and returns null.
     */
    public static String getName(AttachmentType value) {
        if (value == TEXT) {
            return "text";
        } else if (value == PDF) {
            return "pdf";
        } else if (value == DOC) {
            return "doc";
        } else if (value == XLS) {
            return "xls";
        } else if (value == PPT) {
            return "ppt";
        } else {
            return null;
        }
    }
}
