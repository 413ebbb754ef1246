/*
 * Builds and shows a one-button message dialog as soon as the class is constructed, so creating
 * the object is its whole use. The text comes from string resource ids, and the title is hidden
 * when its id is null.
 */
package com.lanrodor.commons

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R

class CustomSuccessDialog(
    val mContext: Context,
    val titleInt: Int?,
    val msgInt: Int,
    val onClickListener: View.OnClickListener?
) {
    init {
        val dialog = Dialog(mContext)
        dialog.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setContentView(R.layout.ag_alert_dialog)
            it.setCancelable(true)
            it.show()
            val title = it.findViewById<MaterialTextView>(R.id.alertDialogTitle)
            // With titleInt null the title view is set to GONE, so no empty row is left above the
            // message.
            if (titleInt != null) {
                val dialogTitle = mContext.resources.getString(titleInt)
                title.text = dialogTitle
            } else title.visibility = View.GONE

            val msg = it.findViewById<MaterialTextView>(R.id.alertDialogMessage)
            val dialogMessage = mContext.resources.getString(msgInt)
            msg.text = dialogMessage

            val button = it.findViewById<MaterialTextView>(R.id.alertDialogButton)
            // A tap dismisses the dialog first and then passes the tapped view to the optional
            // listener; with no listener the tap only closes the dialog.
            button.setOnClickListener { view ->
                it.dismiss()
                onClickListener?.onClick(view)
            }
        }
    }
}
