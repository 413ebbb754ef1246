/*
 * Single-method callback, so it can be implemented by a lambda.
 */
package com.lanrodor.global.worksheets.common;

public interface OnGlobalQuestionClickListener {
    void onQuestionClicked(int size);
}
