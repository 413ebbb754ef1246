/*
 * Binds a card that prompts the user to finish their profile, shown only while the profile counts
 * as incomplete. Each bind stores the SegmentDTO and lets the view model request a reset of cached
 * flags. It then runs the role-based Helper check once and expands or collapses llRoot to match.
 * Tapping the root notifies onSegmentClickedListener and deep-links to the segment URL through the
 * host BaseActivity. The two flags keep the check's result across rebinds until resetData clears
 * them.
 */
package com.lanrodor.home.newhome.parent.sections.profile

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel

class IncompleteProfileSegment(
        view: View, context: Context, activity: AppCompatActivity,
        tenoHomeViewModel: NewHomeViewModel,
        onSegmentClickedListener: OnSegmentClickedListener): BaseSegmentViewHolder(view, context, activity, tenoHomeViewModel, onSegmentClickedListener) {

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   activity: AppCompatActivity,
                   tenoHomeViewModel: NewHomeViewModel,
                   onSegmentClickedListener: OnSegmentClickedListener): IncompleteProfileSegment {

            val view = LayoutInflater.from(parent.context).inflate(R.layout.segment_incomplete_profile, parent, false)
            return IncompleteProfileSegment(view, context, activity, tenoHomeViewModel, onSegmentClickedListener)
        }
    }

    /**
     * Becomes true once the role check has run, and stays true across rebinds so Helper is not
     * asked again until resetData.
     */
    private var isProfileChecked: Boolean = false
    private var isProfileIncomplete: Boolean = false
    /**
     * The last bound segment, which the click handler reads. It is null before the first bind.
     */
    private var segmentDTO: SegmentDTO? = null

    init {
        // Registered once per holder. It reads segmentDTO at click time, so it always follows the
        // most recent bind.
        itemView.findViewById<LinearLayout>(R.id.llRoot).setOnClickListener {
            goToEditProfile()
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {

        this.segmentDTO = segmentDTO
        // Throws NullPointerException if the segment has no identifier.
        val identifier = segmentDTO.identifier!!
        // Runs before the cached check, so a reset the view model asked for clears the flags and
        // forces a fresh evaluation in this same bind.
        checkAndResetData(identifier)

        // While UserManager has no type, the check is skipped and isProfileChecked stays false, so
        // a later bind retries. Until then isProfileIncomplete stays false and the card stays
        // hidden.
        if (!isProfileChecked && UserManager.getInstance().type != null) {
            isProfileIncomplete = isProfileIncomplete()
            isProfileChecked = true
        }
        if (isProfileIncomplete) {
            showCard(segmentDTO)
        } else {
            hideCard()
        }
    }

    private fun showCard(segmentDTO: SegmentDTO) {
        // The height is edited in place on llRoot's existing params object.
        itemView.findViewById<LinearLayout>(R.id.llRoot).layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT

        itemView.findViewById<TextView>(R.id.tvTitle).setText(segmentDTO.displayName)
        itemView.findViewById<TextView>(R.id.tvSubTitle).setText(segmentDTO.subTitle)
    }

    private fun hideCard() {
        // Zero height collapses the card without removing the item from the list.
        itemView.findViewById<LinearLayout>(R.id.llRoot).layoutParams.height = 0
    }

    private fun goToEditProfile() {
        // The listener is notified even when segmentDTO is null. In that case the elvis return
        // below exits before any intent is built.
        onSegmentClickedListener.onSegmentClicked(segmentDTO)

        var intent = Intent()
        // Exits goToEditProfile when no segment has been bound or its URL is null.
        intent.data = Uri.parse(segmentDTO?.segmentUrl ?: return)
        (activity as BaseActivity).deepLink(intent)
    }

    private fun isProfileIncomplete(): Boolean {

        // For example, a type that maps to RoleType.parent uses the parent check. Any role other
        // than parent or student gives false, which hides the card.
        when (RoleType.getRoleType(UserManager.getInstance().type)) {
            RoleType.parent -> return Helper.isParentProfileIncomplete()
            RoleType.student -> return Helper.isStudentProfileIncomplete()
            else -> return false
        }
    }

    /**
     * Consumes the view model's reset request. Removing the identifier afterwards lets later binds
     * reuse the freshly cached result.
     */
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Clears the cache, so the next bind with a non-null user type computes incompleteness again.
     */
    fun resetData() {
        isProfileChecked = false
        isProfileIncomplete = false
    }
}
