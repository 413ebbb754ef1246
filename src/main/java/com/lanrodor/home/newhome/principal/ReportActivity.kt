/*
 * Hosts one report detail fragment, chosen from the intent extras. onCreate sets the layout, gives
 * the action bar a back arrow on a white background and then calls setFragment. setFragment
 * compares the REPORT_TYPE extra with the canonical class names of three fragments. A
 * ReachabilityObserver is created and started in onStart and stopped in onStop. Hosted fragments
 * can rename the bar through setToolbarTitle.
 */
package com.lanrodor.home.newhome.principal

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.home.newhome.principal.dashboard.aitreport.AitStatDetailsFragment
import com.lanrodor.home.newhome.principal.dashboard.videostats.VideoDetailedStatsParentFragment
import com.lanrodor.home.newhome.principal.dashboard.worksheetstats.WorksheetDetailedStatsParentFragment
import com.lanrodor.home.newhome.principal.dto.FilterDto

/**
 * Extra keys that callers put into the launching intent and setFragment reads back.
 */
const val TARGET_FRAGMENT = "target_fragment"
const val FILTER = "filter"
const val REPORT_TYPE = "report_type"

class ReportActivity : AppCompatActivity() {


    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        setViews()
    }

    override fun onStart() {
        super.onStart()
        // A fresh observer is made on each start, so every onStop stops the instance from the
        // matching onStart.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    private fun setViews() {
        setCustomActionBar()
        setFragment()

    }

    private fun setCustomActionBar() {
        val actionBar: ActionBar? = supportActionBar
        actionBar?.let {

            it.setHomeAsUpIndicator(R.drawable.back_arrow_latest)

            it.setHomeButtonEnabled(true)

            it.setDisplayHomeAsUpEnabled(true)

            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        }

    }

    fun setToolbarTitle(id: Int) {

        supportActionBar?.let {
            it.title = getString(id)
        }

    }

    private fun setFragment() {

        // With no extras, or a type matching none of the three names, no fragment is shown.
        val type = intent.extras?.get(REPORT_TYPE)

        if (type == AitStatDetailsFragment::class.java.canonicalName) {

            val fragment = AitStatDetailsFragment.newInstance(intent.extras)

            Helper.showFragment(this, null, fragment, false)

        } else if (type == WorksheetDetailedStatsParentFragment::class.java.canonicalName) {
            val targetScreen = intent.extras?.get(TARGET_FRAGMENT)
            val filter = intent.extras?.get(FILTER)
            // A missing FILTER extra, or one that is not a FilterDto, makes this cast throw.
            val filterDto = filter as FilterDto
            val fragment = WorksheetDetailedStatsParentFragment.newInstance(0, filterDto)

            Helper.showFragment(this, null, fragment, false)


        } else if (type == VideoDetailedStatsParentFragment::class.java.canonicalName) {
            val targetScreen = intent.extras?.get(TARGET_FRAGMENT)
            val filter = intent.extras?.get(FILTER)
            val filterDto = filter as FilterDto
            val fragment = VideoDetailedStatsParentFragment.newInstance(0, filterDto)

            Helper.showFragment(this, null, fragment, false)

        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The action bar's up arrow acts like the system back button.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        // Safe to touch the lateinit field here, because onStop always comes after onStart.
        reachabilityObserver.stopReachabilityObserver()

    }
}
