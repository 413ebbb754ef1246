/*
 * Shows a confirmation dialog that either deletes a group or unsubscribes the user from it.
 * onCreateView reads groupId from the arguments. onViewCreated then looks the group up in the
 * local database and tags the Yes button "delete" or "unsubscribe". That is why groupId must be
 * set before initiatePopupWindow runs. Yes sends the matching request through Helper with an inner
 * handler, which updates the local GroupMaster records. closeDialog then stores a result Intent in
 * the previous back stack entry's saved state under "result".
 */
package com.lanrodor.main.groups

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment

import com.android.volley.VolleyError
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.callbacks.onServiceSuccess
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.network.AbstractUIResponseHandler
import com.lanrodor.commons.util.Helper

import org.json.JSONObject

class UnSubscribeOrDeleteGroup : DialogFragment, View.OnClickListener {
    var titleText: TextView? = null
    var yesButton: Button? = null
    var noButton: Button? = null

    var groupId: String? = null

    constructor(
        fragment: Fragment,
        activity: AppCompatActivity,
        group_id: String? = null,
        oss: onServiceSuccess
    ) : super()

    constructor() : super()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Called in onAttach so the style is set before the dialog is created, which is when it
        // takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogWithNoTitle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.group_delete_confirmation_popup, container, false)
        titleText = view.findViewById(R.id.deleteGroupView)
        yesButton = view.findViewById(R.id.buttonYes)
        noButton = view.findViewById(R.id.buttonNo)
        val bundle = this.arguments

        if (bundle != null) {
            groupId = bundle.getString("groupId", null)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initiatePopupWindow()
    }

    fun initiatePopupWindow() {
        try {
            val groupMaster = TenoAppDatabase.buildDatabase().groupsDAO().getGroupById(groupId)
            // Returning here skips attaching the click listeners, so neither button responds for a
            // group that is not stored locally.
            if (groupMaster == null) return
            val authorizedSenders: String
            val allowedToPostMessages: Int? = groupMaster.can_post_message
            if (allowedToPostMessages != null && allowedToPostMessages == 1) {
                authorizedSenders = groupMaster.authorizedSenders
                // A single authorized sender (no comma) means the group can be deleted
                if (authorizedSenders.indexOf(",") == -1) {
                    // For example, authorizedSenders "12" leads to delete, while "12,34" falls
                    // through and stays unsubscribe; a can_post_message of null or 0 never reaches
                    // this check.
                    titleText?.setText(R.string.deleteConfirmationString)
                    yesButton?.tag = "delete"
                }
            }

            // Any case not tagged "delete" above becomes "unsubscribe", and the title keeps the
            // layout's own text.
            if (yesButton?.tag == null) yesButton?.tag = "unsubscribe"
            yesButton?.setOnClickListener(this)
            noButton?.setOnClickListener(this)

        } catch (e: Exception) {
            // An exception here also leaves the listeners unattached.
            ErrorReportProvider.logError(e)
        }
    }

    fun closeDialog() {
        dialog?.dismiss()

        val data = Intent()
        data.putExtra("result_code", Activity.RESULT_OK)
        // The request code lets the receiving screen tell this result apart; result_code is
        // RESULT_OK on every path that calls closeDialog, including error responses.
        data.putExtra("request_code", UNSUBSCRIBE_GROUP)
        val navBackStackEntry =
            NavHostFragment.findNavController(this).previousBackStackEntry
        navBackStackEntry?.savedStateHandle?.set("result", data)
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buttonYes -> {
                // The cast holds because listeners are only attached after initiatePopupWindow has
                // set a tag.
                val tag = yesButton?.tag as String
                if (tag == "unsubscribe") {
                    // Unsubscribe needs groupId parsed as an integer, while delete passes the
                    // string unchanged.
                    val gId = Integer.valueOf(groupId)
                    Helper.unSubscribeToGroup(gId, UIResponseHandler(requireActivity() as BaseActivity))
                } else if (tag == "delete") {
                    Helper.deleteGroup(groupId, UIResponseHandler(requireActivity() as BaseActivity))
                }
            }
            R.id.buttonNo -> {
                closeDialog()
            }
        }
    }

    inner class UIResponseHandler(baseActivity: AppCompatActivity) :
        AbstractUIResponseHandler(baseActivity) {
        override fun serviceSuccessResponse(tag: String, response: String) {
            super.serviceSuccessResponse(tag, response)
            try {
                val responseJSONObject: JSONObject = JSONObject(response)
                // The request tag picks the branch; a delete response must carry groupId, which is
                // parsed and used to remove the group from local storage.
                if ("delete-group" == tag) {
                    val groupId = responseJSONObject.getString("groupId")
                    GroupMaster.removeGroup(Integer.parseInt(groupId))
                    Helper.showToast("Group Deleted", Toast.LENGTH_SHORT, Gravity.CENTER)
                } else if ("unsubscribe-groups" == tag) {
                    GroupMaster.updateUnsubscribedGroups(responseJSONObject)
                }
                // The dialog closes after either branch and also after a parse failure, so the
                // caller always gets a result once a success response arrives.
                closeDialog()
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
                closeDialog()
            }

        }

        override fun serviceErrorResponse(
            tag: String,
            params: Map<String, String>,
            response: String
        ) {
            // The base error handling runs only when errorCode is "201" for either request; other
            // codes, or a body that is not JSON, just close the dialog.
            afterServiceResponse()
            try {
                val responseJSONObject = JSONObject(response)
                val errorCode = responseJSONObject.getString("errorCode")
                if ("unsubscribe-groups" == tag && "201" == errorCode) {
                    super.serviceErrorResponse(tag, params, response)
                }
                if ("delete-group" == tag && "201" == errorCode) {
                    super.serviceErrorResponse(tag, params, response)
                }
                closeDialog()
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
                closeDialog()
            }

        }

        override fun networkErrorResponse(
            responseTag: String,
            error: VolleyError
        ) {
            // Network failures go only to the base handler and do not call closeDialog, so the
            // dialog stays open.
            super.networkErrorResponse(responseTag, error)
        }
    }

    companion object {


        const val UNSUBSCRIBE_GROUP = "UNSUBSCRIBE_GROUP"
    }


}
