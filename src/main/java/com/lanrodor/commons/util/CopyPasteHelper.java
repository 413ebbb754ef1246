/*
 * Puts text on the system clipboard as a plain-text clip labelled "Teno". Null text or a missing
 * clipboard service leaves the clipboard as it was.
 */
package com.lanrodor.commons.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lanrodor.TenoContext;

/**
 * Copies message text to the system clipboard.
 */
public final class CopyPasteHelper {

    private CopyPasteHelper() {
    }

    public static void copyData(String text) {
        ClipboardManager clipboard = (ClipboardManager) TenoContext.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && text != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("Teno", text));
        }
    }
}
