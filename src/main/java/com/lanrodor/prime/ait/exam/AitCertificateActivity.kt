/*
 * Hosts the exam finish screen. onCreate shows an AitPaperFinishFragment built from the AitExamDTO
 * passed in the intent extras. A ReachabilityObserver is created and started in each onStart and
 * stopped in the matching onStop. Public setters let hosted fragments change the action bar's
 * color, visibility, up icon and title, and each one requires a support action bar because of the
 * !! calls. Back presses go to the AitPaperFeedbackFragment when it is found by tag.
 */
package com.lanrodor.prime.ait.exam

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.prime.ait.AitExamDTO

class AitCertificateActivity : AppCompatActivity() {

    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ait_certificate)

        //Set the fragment initially
        setFragment()
    }

    /**
     * Shows the [AitPaperFinishFragment] for the exam passed in the intent extras
     */
    private fun setFragment() {
        // Throws if the extras are missing or do not hold an AitExamDTO under PARAM_AIT_PAPER.
        val aitExamDTO = intent.extras!!.get(CONSTANTS.PARAM_AIT_PAPER) as AitExamDTO

        Helper.showFragment(this, null, AitPaperFinishFragment.newInstance(aitExamDTO), false)
    }

    override fun onStart() {
        super.onStart()

        // A fresh observer is made on every start; onStop can rely on this lateinit field because
        // onStart always runs before it.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()

        reachabilityObserver.stopReachabilityObserver()
    }


    object CONSTANTS {
        /**
         * Key under which callers must put the AitExamDTO in the launching intent.
         */
        const val PARAM_AIT_PAPER = "param_ait_paper"
    }


    fun setActionBarColor(colorDrawable: ColorDrawable) {
        //Set the action bar color, with the passed color, of this instance
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarVisibility(visibility: Boolean) {

        if (visibility)
            supportActionBar!!.show()
        else supportActionBar!!.hide()
    }

    fun setActionBarHomeIcon(isHomeEnabled: Boolean) {
        // The true branch sets the back arrow, enables up navigation and enables show/hide
        // animation; the false branch clears all three.
        if (isHomeEnabled) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setShowHideAnimationEnabled(true)
        } else {
            supportActionBar!!.setHomeAsUpIndicator(null)
            supportActionBar!!.setDisplayHomeAsUpEnabled(false)
            supportActionBar!!.setShowHideAnimationEnabled(false)
        }
    }

    fun setActionBarTitle(title: String) {
        //Set the title for this action bar
        supportActionBar!!.title = title
    }

    override fun onBackPressed() {
        // Matches only if the feedback fragment was added with its class name as tag.
        val fragment = supportFragmentManager.findFragmentByTag(AitPaperFeedbackFragment::class.java.name)
        if (fragment is AitPaperFeedbackFragment) {
            fragment.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }
}
