/*
 * Opens a time picker preset to the current time and writes the confirmed choice into the given
 * text view as h:mm AM/PM.
 */
package com.lanrodor.timetable.util

import android.app.TimePickerDialog
import android.view.View
import com.google.android.material.textview.MaterialTextView
import java.util.Calendar

/**
 * Shows a time picker dialog and writes the picked time into [mMaterialTextView].
 */
fun View.customTimePicker(mMaterialTextView: MaterialTextView) {
    lateinit var tpd: TimePickerDialog
    val calendar: Calendar = Calendar.getInstance()
    val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
    val minute: Int = calendar.get(Calendar.MINUTE)

    // The trailing false selects the 12-hour picker, but the listener still receives hour as 0–23.
    tpd = TimePickerDialog(
        mMaterialTextView.context,
        { v, hour, minute ->
            if (hour >= 12) {
                // Noon stays 12 and 15:05 shows as 3:05 PM; padStart turns minute 5 into 05.
                mMaterialTextView.text = "${if (hour == 12) 12 else hour - 12}:${minute.toString().padStart(2, '0')} PM"
            } else {
                // Midnight (hour 0) shows as 12 AM.
                mMaterialTextView.text = "${if (hour == 0) 12 else hour}:${minute.toString().padStart(2, '0')} AM"
            }
        },
        hour,
        minute,
        false
    )
    tpd.show()
}
