/*
 * Hosts the teacher video preference screen. onCreate sets the layout, styles the action bar with
 * a back arrow on white, and shows TeacherVideoPreferenceSelectionFragment through
 * Helper.showFragment. A ReachabilityObserver is created fresh in each onStart and stopped in
 * onStop, so these two calls must stay paired within the visible lifecycle.
 */
package com.lanrodor.prime.video.teacher.preference

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

class TeacherVideoPreferenceActivity : AppCompatActivity() {

    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_video_preference)
        setCustomActionBar()
        showPreferenceScreen()
    }

    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        // onStop only runs after onStart, so the lateinit field has been set by this point.
        reachabilityObserver.stopReachabilityObserver()
    }

    /**
     * Set Custom Actionbar
     */
    private fun setCustomActionBar() {
        // This needs a theme that supplies an action bar. Without one, supportActionBar is null
        // and the !! throws.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setActionBarColor(ColorDrawable(Color.WHITE))
    }

    /**
     * Method to set Toolbar color
     */
    fun setActionBarColor(colorDrawable: ColorDrawable) {
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarTitle(title: String) {
        supportActionBar!!.title = title
    }

    fun showPreferenceScreen() {
        Helper.showFragment(
            this,
            null,
            TeacherVideoPreferenceSelectionFragment.newInstance(),
            false
        )
    }

    /**
     * add back navigation
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow arrives as android.R.id.home and is handled the same way as the
        // system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
