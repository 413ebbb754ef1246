/*
 * Shows an admin home-screen card that walks the user through creating groups. Tapping the card
 * reports the bound segment to the listener, then opens a dialog that asks for multiple or single
 * group creation. Choosing multiple navigates through the fragment's NavController to a
 * create-groups graph. Choosing single opens a second dialog that collects a name and a public or
 * private choice and passes them to GroupsApi.createNewGroup. Binding must happen before any tap,
 * because the click handler reads the lateinit segment stored by onBindViewHolder.
 */
package com.lanrodor.home.newhome.admin.sections.creategroup

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.commons.network.api.GroupsApi
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.main.groups.CreatePopup
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class CreateGroupSegment(view: View,
                         context: Context,
                         activity: AppCompatActivity,
                         private val fragment: androidx.fragment.app.Fragment,
                         adminNewHomeViewModel: AdminNewHomeViewModel,
                         onSegmentClickedListener: OnSegmentClickedListener) :
    AdminBaseSegmentViewHolder(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener) {
    /**
     * Starts as full-width and wrap-content. showCard and hideCard replace it with cl_root's own
     * params object after changing that object's height.
     */
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * Written on every bind and read by the click listener, so a tap always reports the most
     * recently bound segment.
     */
    private lateinit var segmentDTO: SegmentDTO

    init {
        // Registered once per holder in init, not per bind, so recycled holders do not stack
        // listeners.
        itemView.findViewById<ConstraintLayout>(R.id.cl_base).setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            showCreateGroup()
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // Throws NullPointerException if a segment arrives without an identifier, before the title
        // is set.
        val segmentIdentifier = segmentDTO.identifier!!
        checkAndResetData(segmentIdentifier)
        itemView.findViewById<TextView>(R.id.tv_title).text = segmentDTO.displayName
    }

    private fun showCard() {
        // apply changes cl_root's existing params object in place. Assigning it to itemView then
        // relays the card at wrap-content height.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.apply {
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        // Height 0 collapses the card without removing it from its parent.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.apply {
            height = 0
        }
        itemView.layoutParams = layoutParams
    }

    private fun showCreateGroup() {
        showCreateMultipleOrSingleGroupDialog()
    }

    private fun showCreateMultipleOrSingleGroupDialog() {
        // The event is tagged each time the chooser opens, before the user picks anything.
        Helper.tagCleverTapEvent(CleverTapEvents.homeTapCreateGroup.value, null)
        val multipleOrSingleGroupDialog = Dialog(context)
        multipleOrSingleGroupDialog.setContentView(R.layout.create_multiple_or_single_group_layout)
        val cancelButton = multipleOrSingleGroupDialog.findViewById<View>(R.id.cancelButton)
        cancelButton.setOnClickListener { multipleOrSingleGroupDialog.dismiss() }
        val okButton = multipleOrSingleGroupDialog.findViewById<View>(R.id.okButton)
        okButton.setOnClickListener {
            val multipleOrSingleGroupRadioGrp: RadioGroup =
                multipleOrSingleGroupDialog.findViewById(R.id.multipleOrSingleGrpRadioButton)
            // There is no else branch, so if neither radio button is checked (id -1), OK does
            // nothing and the dialog stays open.
            when (multipleOrSingleGroupRadioGrp.checkedRadioButtonId) {
                R.id.multiple_group -> {
                    multipleOrSingleGroupDialog.dismiss()
                    fragment.findNavController().navigate(R.id.action_global_nav_graph_create_groups)
                }
                R.id.single_group -> {
                    multipleOrSingleGroupDialog.dismiss()
                    showPublicOrPrivateGroupDialog()
                }
            }
        }
        multipleOrSingleGroupDialog.show()
    }

    private fun showPublicOrPrivateGroupDialog() {
        val publicPrivateDialog = Dialog(context)
        publicPrivateDialog.setContentView(R.layout.create_single_group)
        val groupKeyLayout = publicPrivateDialog.findViewById<RelativeLayout>(R.id.rl_group_key)
        val cancelButton = publicPrivateDialog.findViewById<View>(R.id.cancelButton)
        cancelButton.setOnClickListener { publicPrivateDialog.dismiss() }
        val publicOrPrivateText = publicPrivateDialog.findViewById<TextView>(R.id.text_keep_this_grp_public)
        val publicOrPrivate = publicPrivateDialog.findViewById<Switch>(R.id.public_or_private)
        // Each new dialog starts public, with no key shown.
        publicOrPrivate.isChecked = false
        publicOrPrivateText.text = context.resources.getString(R.string.keep_this_group_public)
        val groupPinText = publicPrivateDialog.findViewById<TextView>(R.id.text_groupPin)
        val groupIdText = publicPrivateDialog.findViewById<TextView>(R.id.below_key_to_join_this_group)
        // Holds the key generated when the group is switched to private
        val pin = arrayOfNulls<String>(1)
        // Every switch to private calls generateGroupPin again and overwrites pin[0]. Switching
        // back to public hides the key text but leaves pin[0] set. The OK handler ignores pin[0]
        // while the switch is off.
        publicOrPrivate.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                publicOrPrivateText.text = context.resources.getString(R.string.keep_this_group_public)
                groupPinText.text = context.resources.getString(R.string.anyone_can_join_this_group)
                groupIdText.visibility = View.GONE
            } else {
                publicOrPrivateText.text = context.resources.getString(R.string.keep_this_group_private)
                pin[0] = CreatePopup.generateGroupPin()
                groupIdText.visibility = View.VISIBLE
                groupIdText.text = "Group Key : " + pin[0]
                groupPinText.text = context.resources.getString(R.string.below_key_to_join_this_group)
            }
        }
        val okButton = publicPrivateDialog.findViewById<View>(R.id.okButton)
        okButton.setOnClickListener {

            val textGroupName: TextView = publicPrivateDialog.findViewById(R.id.editTextGroupName)
            val editTextGroupName: String = textGroupName.text.toString().trim()
            val errorGroupName: TextView = publicPrivateDialog.findViewById(R.id.textViewErrorGroupName)
            // Hides any earlier error first, so a message from a previous failed attempt does not
            // linger once the name is corrected.
            errorGroupName.visibility = View.GONE

            // Checks the trimmed name. For example, "   " fails as blank, 21 characters fail as
            // too long, and exactly 20 characters pass. On failure the dialog stays open for
            // correction.
            if (TextUtility.isEmpty(editTextGroupName)) {
                errorGroupName.text = activity!!.resources.getString(R.string.errorBlankGroupName)
                errorGroupName.visibility = View.VISIBLE
                return@setOnClickListener

            } else if (editTextGroupName.length > 20) {
                errorGroupName.text = activity!!.resources.getString(R.string.errorLongGroupName)
                errorGroupName.visibility = View.VISIBLE
                return@setOnClickListener
            }
            val isSwitchChecked: Boolean = publicOrPrivate.isChecked
            val enrollmentKey: String?
            enrollmentKey = if (isSwitchChecked) pin[0] else ""
            GroupsApi.createNewGroup(activity, editTextGroupName, enrollmentKey)
            // The dialog closes right after the create call is made.
            publicPrivateDialog.dismiss()
        }
        publicPrivateDialog.show()
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        // Resets only segments the view model has flagged. The segment is removed from the reset
        // set afterwards, so later binds of the same segment do not reset it again.
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }

    private fun getData() {
    }

    companion object {

        /**
         * Inflates the card from the parent's context with attachToRoot false, which leaves adding
         * the view to the parent to the caller.
         */
        fun create(parent: ViewGroup,
                   context: Context,
                   activity: AppCompatActivity,
                   fragment: androidx.fragment.app.Fragment,
                   adminNewHomeViewModel: AdminNewHomeViewModel,
                   onSegmentClickedListener: OnSegmentClickedListener): CreateGroupSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_create_group, parent, false)
            return CreateGroupSegment(view, context, activity, fragment, adminNewHomeViewModel, onSegmentClickedListener)
        }
        const val CREATE_GROUP_REQUEST_CODE = 101

    }
}
