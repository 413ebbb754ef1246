/*
 * Callback that receives the list position of a clicked question.
 */
package com.lanrodor.worksheets.common;

public interface OnQuestionClickListener {
    void onQuestionClicked(int position);
}
