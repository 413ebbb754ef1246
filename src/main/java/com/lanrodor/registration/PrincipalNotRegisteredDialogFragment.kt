/*
 * Builds a dialog with a title, an optional message and a single OK button. It hands the previous
 * screen one result bundle through sendResult. Pressing OK sends the OK bundle and sets
 * resultSent. onDismiss also runs when the dialog closes after OK, so it sends the cancel bundle
 * only while resultSent is still false.
 */
package com.lanrodor.registration

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.lanrodor.registration.entity.InvitationDetails
import com.pelvovik.teno.R

/**
 * Tells a school admin that the principal invited (argument "invitationDetails") has not registered
 * yet. The answer goes back to the home under "result": OK carries "isPrincipalNotRegistered";
 * a dismissal carries RESULT_CANCELED.
 */
class PrincipalNotRegisteredDialogFragment : DialogFragment() {

    /**
     * Set by sendResult so that the onDismiss following an OK press does not overwrite the OK
     * bundle with a cancel.
     */
    private var resultSent = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val invitationDetails: InvitationDetails? = arguments?.getParcelable("invitationDetails")
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(R.string.str_principal_not_registered)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val result = Bundle()
                result.putInt("result_code", Activity.RESULT_OK)
                result.putBoolean("isPrincipalNotRegistered", true)
                sendResult(result)
            }
        // The invitation is optional: without it the dialog shows only the title and the OK
        // button.
        if (invitationDetails != null) {
            builder.setMessage(
                getString(R.string.str_principal_invitation_message, invitationDetails.mobileNo)
            )
        }
        return builder.create()
    }

    /**
     * Runs on every close, whether by OK, back or tapping outside; only closes that sent nothing
     * yet report RESULT_CANCELED.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!resultSent) {
            val result = Bundle()
            result.putInt("result_code", Activity.RESULT_CANCELED)
            sendResult(result)
        }
    }

    private fun sendResult(result: Bundle) {
        resultSent = true
        // Writes into the SavedStateHandle of the entry below this dialog in the back stack, where
        // that screen reads "result". With no previous entry nothing is delivered, but resultSent
        // is still set.
        NavHostFragment.findNavController(this).previousBackStackEntry
            ?.savedStateHandle?.set("result", result)
    }
}
