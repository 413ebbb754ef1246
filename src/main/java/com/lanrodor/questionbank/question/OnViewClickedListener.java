/*
 * Callback that passes a Bundle of data from a clicked view.
 */
package com.lanrodor.questionbank.question;

import android.os.Bundle;

public interface OnViewClickedListener {
    void onViewClicked(Bundle data);
}
