/*
 * Callback receiving a dialog's result as a Bundle, or notice of its dismissal.
 */
package com.lanrodor.commons.callbacks;

import android.os.Bundle;

public interface OnDialogResponseListener {
    void onDialogResponse(Bundle bundle);
    void onDialogDismiss();
}
