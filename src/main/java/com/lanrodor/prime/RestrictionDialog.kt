/*
 * Shows a one-button dialog whose message and optional icon come from resource ids. Pressing the
 * button closes the dialog and then runs the optional callback.
 */
package com.lanrodor.prime

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelvovik.teno.R

class RestrictionDialog(context: Context, textResId: Int, iconResId: Int, clickListener: (() -> Unit)?) :
    Dialog(context) {
    init {
        setContentView(R.layout.dialog_restrict_message)
        findViewById<TextView>(R.id.tv_restriction_message).setText(textResId)
        // Icon ids of zero or below leave the layout's default image in place.
        if (iconResId > 0)
            findViewById<ImageView>(R.id.iv_restriction).setImageResource(iconResId)
        findViewById<Button>(R.id.btn_okay).setOnClickListener {
            dismiss()
            // Runs after dismiss, so the dialog is already closing when the callback starts.
            clickListener?.invoke()
        }
    }
}
