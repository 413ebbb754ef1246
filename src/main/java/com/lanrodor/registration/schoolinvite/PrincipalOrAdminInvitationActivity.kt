/*
 * Hosts one of two invitation screens, chosen by a fragment class name passed in the intent
 * extras. onCreate sets up a white action bar with an up arrow, then shows the matching fragment.
 * A reachability observer is created and started in onStart and stopped in onStop, so the two
 * calls stay paired across the activity's visible lifetime. The hosted fragments can change the
 * title and show or hide the bar through the public helpers. While isForced is true, the back
 * button does nothing.
 */
package com.lanrodor.registration.schoolinvite

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.home.ChangeInvitationFragment
import com.lanrodor.registration.PrincipalOrAdminInvitationFragment

class PrincipalOrAdminInvitationActivity : AppCompatActivity() {

    /**
     * Starts as true, so the back button is blocked until something sets this to false.
     */
    var isForced: Boolean = true
    private lateinit var reachabilityObserver: ReachabilityObserver
    private lateinit var targetFragment: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principl_or_admin_invitation)
        // The activity needs extras, or this throws. A missing key turns into the text "null",
        // which matches neither fragment name, so no fragment is shown.
        this.targetFragment = intent.extras!!.getString(PARAM_TARGET_FRAGMENT).toString()
        setCustomActionBar()
        showActionBar()
        setShowHideAnimationEnabled(false)
        setFragment()
    }

    override fun onStart() {
        super.onStart()
        // A new observer is made on each start, so the one stopped in onStop is always the latest.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    private fun setFragment() {
        // Compares against full class names; any other value leaves the container empty.
        if (PrincipalOrAdminInvitationFragment::class.java.name == this.targetFragment) {
            Helper.showFragment(this, null,
                PrincipalOrAdminInvitationFragment.newInstance(), false)
        } else if (ChangeInvitationFragment::class.java.name == this.targetFragment) {
            Helper.showFragment(this, null,
                ChangeInvitationFragment.newInstance(intent.extras), false)
        }
    }

    private fun setCustomActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            supportActionBar!!.setHomeButtonEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        }
    }

    fun setActionBarTitle(title: String) {
        if (supportActionBar != null) {
            supportActionBar!!.setTitle(title)
        }
    }

    fun hideActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
    }

    fun showActionBar() {
        if (supportActionBar != null) {
            supportActionBar!!.show()
        }
    }

    fun setShowHideAnimationEnabled(enabled: Boolean) {
        if (supportActionBar != null) {
            supportActionBar!!.setShowHideAnimationEnabled(enabled)
        }
    }

    override fun onBackPressed() {
        // Back navigation is swallowed while forced; it reaches the default handling only when
        // isForced is false.
        when(isForced) {
            true -> {}
            else -> {
                super.onBackPressed()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    companion object {
        const val PARAM_TARGET_FRAGMENT = "param_target_fragment"
    }
}
