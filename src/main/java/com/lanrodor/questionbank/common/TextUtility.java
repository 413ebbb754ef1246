package com.lanrodor.questionbank.common;

import android.view.View;
import android.widget.TextView;

public class TextUtility {
    /**
     * Null, "" and whitespace-only text such as "  " all count as empty.
     */
    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.toString().trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * setFieldVisibility sets the passed content on the second textview
     * and sets visibility equals gone for all textviews if content is empty otherwise sets visible
     *
     * @param content    String to set
     * @param textViews textviews to update, first textview is title and second one to set content
     */
    public static void setFieldVisibility(String content, TextView... textViews) {
        // Empty content hides every view, title included. Otherwise all views are shown, only
        // index 1 gets the text, and with fewer than two views the text is set nowhere.
        if (isEmpty(content)) {
            for (TextView textView : textViews) {
                textView.setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < textViews.length; i++) {
                textViews[i].setVisibility(View.VISIBLE);
                if (i == 1) {
                    textViews[i].setText(content);
                }
            }
        }
    }
}
