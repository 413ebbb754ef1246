/*
 * Shows one shared yes/no dialog at a time, held in the companion, and fills its title, message
 * and two button labels before routing taps to a listener. A call made while the earlier dialog is
 * still showing returns at once, so its texts and listener are not replaced. Each button dismisses
 * the dialog before it calls the listener.
 */
package com.lanrodor.commons

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnDialogResponseListener

class CustomAlertDialog {
    companion object {

        /**
         * Kept across calls so the showing check can find a dialog built by an earlier call; it
         * holds the Context of the last call that built one.
         */
        var dialog: Dialog? = null

        fun initializeAlertDialog(
            context: Context,
            title: String?,
            message: String?,
            positiveButtonId: Int?,
            negativeButtonId: Int?,
            dialogResponseListener: OnDialogResponseListener
        ) {

            // A null id falls back to the yes and no string resources, so both labels are always
            // filled.
            val positiveButton = positiveButtonId?.let { context.resources.getString(positiveButtonId) }
                ?: context.resources.getString(R.string.yes)

            val negativeButton = negativeButtonId?.let { context.resources.getString(it) }
                ?: context.resources.getString(R.string.no)

            if (dialog != null && dialog!!.isShowing) {
                return
            } else {
                dialog = Dialog(context)
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                dialog!!.setContentView(R.layout.attendance_alert_dialog)
                dialog!!.setCancelable(true)
            }
            dialog?.show()

            // The title view is made visible only when a title is given; with null it keeps
            // whatever visibility the layout sets.
            title?.let {
                val titleTextView = dialog?.findViewById<TextView>(R.id.attAlertTitle)
                titleTextView?.visibility = View.VISIBLE
                titleTextView?.text = title
            }

            val msg = dialog?.findViewById<TextView>(R.id.attAlertMessageTextView)
            msg?.text = message

            val no = dialog?.findViewById<TextView>(R.id.attAlertNoTextView)
            no?.text = negativeButton
            no?.setOnClickListener {
                dialog?.dismiss()
                dialogResponseListener.onDialogDismiss()
            }

            val yes = dialog?.findViewById<TextView>(R.id.attAlertYesTextView)
            yes?.text = positiveButton
            // A positive tap reports through onDialogResponse with a null argument, while a
            // negative tap goes through onDialogDismiss.
            yes?.setOnClickListener {
                dialog?.dismiss()
                dialogResponseListener.onDialogResponse(null)
            }
        }
    }
}
