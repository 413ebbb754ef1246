/*
 * Copies plain text to the system clipboard and reads it back, using one ClipboardManager handle
 * fetched from TenoContext when the class is first loaded and shared by every method.
 */
package com.lanrodor.util;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.pelvovik.teno.TenoContext;

public class CopyPasteHelper {

	// Gets a handle to the clipboard service.
	private static ClipboardManager myClipboard = (ClipboardManager) TenoContext.getInstance().getSystemService(
			Context.CLIPBOARD_SERVICE);

	private CopyPasteHelper() {

	}

	public static void copyData(String copiedData) {

		// Creates a new text clip to put on the clipboard
		ClipData clip = ClipData.newPlainText("simple text", copiedData);

		// Set the clipboard's primary clip.
		myClipboard.setPrimaryClip(clip);
	}

	/**
	 * True only when a primary clip exists and is described as text/plain; a clip of any other
	 * MIME type gives false.
	 */
	public static boolean checkifClipBoardContainsText() {
		boolean isTextPresent = false;
		if (!(myClipboard.hasPrimaryClip())) {
			isTextPresent = false;

		} else if (myClipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
			isTextPresent = true;
		}
		return isTextPresent;

	}
	
	/**
	 * Returns the text of the first item of the primary clip, so callers should first confirm that
	 * a clip exists, because getPrimaryClip returns null when there is none. An item without text,
	 * whether it holds a URI or not, logs an error, shows a short toast and returns null.
	 */
	public static String getpasteData(){
		String pasteData = null;
		
		ClipData.Item item = myClipboard.getPrimaryClip().getItemAt(0);
		// Gets the clipboard as text.
		CharSequence clipText = item.getText();
		pasteData = clipText == null ? null : clipText.toString();
		if (pasteData == null) {
			Uri pasteUri = item.getUri();
			if (pasteUri != null) {
				Log.e("Paste Error", "Clipboard contains an invalid data type");
				Toast.makeText(TenoContext.getInstance(), "Clipboard contains an invalid data type", Toast.LENGTH_SHORT)
						.show();
				pasteData = null;
			} else {
				Log.e("Paste Error", "Clipboard contains an invalid data type");
				Toast.makeText(TenoContext.getInstance(), "Clipboard contains an invalid data type", Toast.LENGTH_SHORT)
						.show();
				pasteData = null;
			}
		}
		return pasteData;
	}

}
