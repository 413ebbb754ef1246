/*
 * Shows AIT results as tabs in a ViewPager, with setup depending on the user's role read from
 * UserManager. A student gets the pager at once. A parent gets it only once a child is selected,
 * and also sees a child-preference bar showing that child's name. When no child is selected, a
 * non-cancelable ChildSelectionDialogFragment opens on view creation; tapping the bar reopens it.
 * The dialog's onSuccess callback updates the name and then either builds the pager or refreshes
 * the existing adapter.
 */
package com.lanrodor.prime.ait.leaderboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.pelvovik.teno.R
import com.lanrodor.commons.ChildSelectionDialogFragment
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ChildSelectionConditions
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.ait.leaderboard.adapter.AitResultsPagerAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class AitResultsFragment : Fragment(), ChildSelectionDialogFragment.OnResult {

    /**
     * Read once when the fragment object is constructed, so this instance does not see a later
     * change of user type.
     */
    private val roleType: RoleType? = RoleType.getRoleType(UserManager.getInstance().type)
    /**
     * Set in onAttach; the cast throws ClassCastException if the host is not an AppCompatActivity.
     */
    private lateinit var activity: AppCompatActivity
    /**
     * Stays null until setViewPager runs; onSuccess uses that null to choose between building and
     * refreshing.
     */
    private var pagerAdapter: AitResultsPagerAdapter? = null

    companion object {
        fun newInstance(): AitResultsFragment {
            val args = Bundle()

            val fragment = AitResultsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before onViewCreated, because setActionBar and showChildSelectionDialog use
        // this activity's action bar and fragment manager.
        activity = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ait_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setActionBar()
        setViews()
    }

    private fun setActionBar() {
        val supportActionBar = activity.supportActionBar
        supportActionBar?.title = resources.getString(R.string.title_ait_results)
    }

    private fun setViews() {
        // A parent with no child selected gets no pager here; it is built later in onSuccess. Any
        // other role gets none.
        when (roleType) {
            RoleType.parent -> {
                if (ChildSelectionConditions.isChildSelected()) {
                    setViewPager()
                }
            }
            RoleType.student -> {
                setViewPager()
            }
            else -> {}
        }
        // These run for every role; each helper checks for the parent role itself where it
        // matters.
        setActiveChildLayout()
        checkAndSelectChild()
        setChangeChildButton()
    }

    private fun setViewPager() {
        pagerAdapter = AitResultsPagerAdapter(childFragmentManager, activity)
        requireView().findViewById<ViewPager>(R.id.vp_results).adapter = pagerAdapter
        // Tabs are bound to the same ViewPager that received the adapter, so tab titles come from
        // that adapter.
        requireView().findViewById<TabLayout>(R.id.tl_results).setupWithViewPager(requireView().findViewById(R.id.vp_results))
    }

    private fun setActiveChildLayout() {
        if (roleType == RoleType.parent) {
            requireView().findViewById<View>(R.id.cl_child_preference).visibility = View.VISIBLE
            setActiveChildName()
        }
        else {
            requireView().findViewById<View>(R.id.cl_child_preference).visibility = View.GONE
        }

    }

    private fun setActiveChildName() {
        val childID = UserManager.getInstance().selectedChildId
        // Throws NullPointerException if no child id is stored; reached only for parents.
        val childEntity = ChildMaster.getChildDetailsById(childID!!)
        childEntity?.let { setChildName(it) }
    }

    private fun setChildName(childEntity: ChildMasterEntity) {
       requireView().findViewById<TextView>(R.id.child_name_text).text = childEntity.firstName + " " + childEntity.lastName
    }

    private fun checkAndSelectChild() {
        if (roleType == RoleType.parent) {
            if (!ChildSelectionConditions.isChildSelected()) {
                // -1 is passed in place of a child id, since none is selected yet.
                showChildSelectionDialog(-1)
            }
        }
    }

    private fun showChildSelectionDialog(childId: Int) {
        val dialogFragment = ChildSelectionDialogFragment.newInstance(childId)
        dialogFragment.setOnResultListener(this)
        // Not cancelable, so the parent has to pick a child before leaving the dialog.
        dialogFragment.isCancelable = false
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        dialogFragment.show(activity.supportFragmentManager, ChildSelectionDialogFragment::class.java.name)
    }

    private fun setChangeChildButton() {
        requireView().findViewById<View>(R.id.cl_child_preference).setOnClickListener {
            tagEvent()
            val childId = UserManager.getInstance().selectedChildId
            // Throws NullPointerException if no child id is stored when the bar is tapped.
            showChildSelectionDialog(childId!!)
        }
    }

    private fun tagEvent() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_change_child_rank_ait.value, null)
    }

    override fun onSuccess(selectedChild: ChildMasterEntity) {
        setChildName(selectedChild)

        // The first selection builds the pager; later selections keep the adapter and notify it so
        // its pages redraw for the new child.
        if (pagerAdapter == null) {
            setViewPager()
        }
        else {
            pagerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Cancelling the dialog changes nothing here.
     */
    override fun onCancel() {

    }
}
