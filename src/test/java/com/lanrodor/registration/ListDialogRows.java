package com.lanrodor.registration;

import android.app.Dialog;
import android.widget.ListView;

import com.pelvovik.teno.R;

import org.robolectric.shadows.ShadowDialog;

/** The list of the shown list dialog (ListDialogFragment: boards and the like). */
final class ListDialogRows {
    private ListDialogRows() {
    }

    static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.contents);
    }

    static void save() {
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
    }
}
