/*
 * Hosts the screen where a board and standard are chosen. onCreate sets the layout, gives the
 * action bar a back arrow on a white background, and then shows the selection fragment through
 * Helper. The selection fragment hides the bar through setActionBarVisibility and, once the
 * entries are saved, calls finishAndProceed so the caller receives RESULT_OK. A reachability
 * observer runs between onStart and onStop, and back presses act only when the fragment back stack
 * has entries.
 */
package com.lanrodor.prime.ait.preference

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

/**
 * In this activity Board and Standard are inputted.
 * */
class AitExamPreferenceActivity : AppCompatActivity() {

    /**
     * A new observer is created in every onStart and stopped in onStop, so onStop relies on
     * onStart having run first.
     */
    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ait_exam_preference)
        setCustomActionBar()
        showPreferenceScreen()
    }

    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setActionBarColor(ColorDrawable(Color.WHITE))
    }

    fun setActionBarColor(colorDrawable: ColorDrawable) {
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarVisibility(visibility: Boolean) {
        if (visibility) {
            supportActionBar!!.show()
        } else {
            supportActionBar!!.hide()
        }
    }

    /**
     * Switches the up arrow and the bar's visibility together, with the show/hide animation turned
     * off in both branches.
     */
    fun setActionBarHomeIcon(isHomeEnabled: Boolean) {
        if (isHomeEnabled) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setShowHideAnimationEnabled(false)
            setActionBarVisibility(true)
        } else {
            supportActionBar!!.setHomeAsUpIndicator(null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setShowHideAnimationEnabled(false)
            setActionBarVisibility(false)
        }
    }

    fun setActionBarAndSubtitle(title: String) {
        supportActionBar!!.setTitle(title)
    }

    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    fun showPreferenceScreen() {
        val fragment = AitExamPreferenceSelectionFragment.newInstance()
        Helper.showFragment(this, null, fragment, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sends the toolbar up arrow through the same back handling as the device back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    /**
     * The empty Intent carries no extras, so the caller gets only the RESULT_OK code.
     */
    fun finishAndProceed() {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Calls the default back handling only when at least one fragment transaction is on the back
     * stack. With a count of 0 the press is ignored, so back neither pops a fragment nor finishes
     * this activity.
     */
    override fun onBackPressed() {
        val fMgr: FragmentManager = supportFragmentManager
        val fmSize = fMgr.backStackEntryCount
        if (fmSize > 0) {
            super.onBackPressed()
        }
    }
}
