/*
 * Shows the worksheets of one subject and topic split into difficulty tabs, with a button that
 * opens GlobalQuestionListActivity to build a new worksheet. newInstance stores subject and topic
 * in the arguments. onCreateView reads them back, and this must happen before onViewCreated builds
 * the pager adapter from them. The host must be GlobalWorksheetsHomeActivity, because the topic is
 * set as its action bar title through a cast.
 */
package com.lanrodor.global.worksheets.explore

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.pelvovik.teno.R
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.global.worksheets.questionbank.GlobalQuestionListActivity

class GlobalWorksheetListParentFragment : Fragment() {
    private lateinit var subject: String
    private lateinit var topic: String
    private var pagerAdapter: PagerAdapter? = null
    enum class LaunchType {
        NORMAL,
        DIRECT
    }

    companion object {

        @JvmStatic
        fun newInstance(
            subject: String,
            topic: String,
            launchType: LaunchType = LaunchType.NORMAL,
            activity: String? = null
        ): Fragment =
            GlobalWorksheetListParentFragment().apply {
                // The keys "subject" and "topic" must match those read in onCreateView, or the
                // non-null assertions there throw.
                arguments = Bundle().apply {
                    putString("subject", subject)
                    putString("topic", topic)
                }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_worksheet_list_parent, container, false)
        subject = arguments!!.getString("subject")!!
        topic = arguments!!.getString("topic")!!
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager is used because the level pages are nested inside this fragment.
        pagerAdapter = GlobalWorksheetListParentAdapter(childFragmentManager, subject, topic)
        this.view!!.findViewById<ViewPager>(R.id.vp_worksheet_levels).adapter = pagerAdapter
        // Links the tabs to the pager so that the tab labels come from the adapter's getPageTitle.
        this.view!!.findViewById<TabLayout>(R.id.tab_worksheets_levels).setupWithViewPager(this.view!!.findViewById<ViewPager>(R.id.vp_worksheet_levels))
        this.view!!.findViewById<Button>(R.id.btn_create_new_worksheet).setOnClickListener {
            goToCreateWorksheet()
        }
        (activity as GlobalWorksheetsHomeActivity).setActionBarTitle(topic)
    }

    private fun goToCreateWorksheet() {
        val preference =
            GlobalSelectedPreference(
                subject = subject,
                topic = topic
            )
        startActivity(Intent(activity,
            GlobalQuestionListActivity::class.java).apply {
            // Sent as a Parcelable under "selected_preference", so the receiving activity must
            // read that same key.
            putExtra("selected_preference", preference)
        })
    }
}
