/*
 * Shows a home-screen card with a solve button that deep-links to practice worksheets. The card is
 * shown only while the view model's upcoming-test list is null or empty. Binding applies the
 * list's current value, then keeps observing it with the fragment as lifecycle owner. The card is
 * hidden by setting its height to zero rather than removing it.
 */
package com.lanrodor.home.newhome.parent.sections

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.UpcomingTestDTO
import com.lanrodor.worksheets.WorksheetLaunchType

class SegmentPracticeWorksheets(
    view: View,
    private val homeFragment: Fragment,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : BaseSegmentViewHolder(view, homeFragment.activity!!,
    homeFragment.activity as AppCompatActivity,
    tenoHomeViewModel, onSegmentClickedListener
) {

    /**
     * Only a placeholder: showCard and hideCard replace it with the params of clBase before any
     * use.
     */
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    init {
        // The click listener is set once per holder in init, not on each bind, so rebinding does
        // not stack listeners.
        itemView.findViewById<TextView>(R.id.btn_solve_now).setOnClickListener {
            redirectToPracticeWorksheets()
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        // Applies the value held now, so a recycled holder gets the right height at once, before
        // the observer delivers anything.
        toggleCardVisibility(tenoHomeViewModel.upcomingTests.value)
        tenoHomeViewModel.upcomingTests.observe(homeFragment) {
            toggleCardVisibility(it)
        }
    }

    private fun toggleCardVisibility(upcomingTests: List<UpcomingTestDTO>?) {
        // A null list counts as empty, so the card shows until upcoming tests arrive; for example,
        // one test collapses it.
        if(upcomingTests.isNullOrEmpty()) {
            showCard()
        } else {
            hideCard()
        }
    }

    private fun redirectToPracticeWorksheets() {
        val intent = Intent()
        // Parent and student build the same URI; for any other role the intent carries no data
        // when handed to deepLink.
        if (UserManager.getInstance().type.equals(RoleType.parent.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app.example/worksheetsapplaunch?launchType=" + WorksheetLaunchType.NORMAL.value)
        } else if (UserManager.getInstance().type.equals(RoleType.student.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app.example/worksheetsapplaunch?launchType=" + WorksheetLaunchType.NORMAL.value)
        }
        (activity as BaseActivity).deepLink(intent)
    }

    private fun showCard() {
        // The params object read from clBase is changed and then set on itemView; assigning it is
        // what makes the new height take effect.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.clBase).layoutParams
        // Height 0 keeps the view in the list but takes no space, unlike setting visibility to
        // GONE.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    companion object {
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ) : SegmentPracticeWorksheets {
            // attachToRoot is false because the RecyclerView attaches the holder's view itself.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.segment_practice_worksheets, parent, false
            )
            return SegmentPracticeWorksheets(
                view,
                fragment,
                tenoHomeViewModel,
                onSegmentClickedListener)
        }
    }

}
