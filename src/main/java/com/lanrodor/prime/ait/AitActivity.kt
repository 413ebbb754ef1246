/*
 * Hosts the ait home screen. On creation it first runs the prime-user redirect check, then
 * inflates its layout, sets up a white action bar with an up arrow, adds AitHomeFragment and logs
 * a launch event. A reachability observer runs from each onStart to the matching onStop.
 */
package com.lanrodor.prime.ait

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.prime.ait.home.AitHomeFragment
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger

class AitActivity : AppCompatActivity() {

    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked first, before the layout, action bar or fragment are set up.
        TenoPrimeUtils.redirectToPrimeActivityIfNotPrimeUser(this, true)
        setContentView(R.layout.activity_ait)
        setViews()
        trackEvent()
    }

    override fun onStart() {
        super.onStart()
        // A new observer is built on every start and stopped in onStop. onStop relies on onStart
        // having set this lateinit field, or it throws.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    private fun setViews() {
        setCustomActionBar()
        setFragment()
    }

    private fun setCustomActionBar() {
        // The !! throws if the activity's theme supplies no support action bar.
        supportActionBar!!.apply {
            setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            title = getString(R.string.titleActivityAit)
        }
    }

    private fun setFragment() {
        Helper.showFragment(this, null, AitHomeFragment.newInstance(), false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts like a back press and consumes the event. Other items fall through to
        // the default handling.
        return if (item.itemId == android.R.id.home){
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    private fun trackEvent() {
        // Logged for every user, with no extra properties.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.aitAppLaunched.value, null)
        // Facebook event is only logged for parents and students
        UserManager.getInstance().type.apply {
            // Matching ignores case, so a type of PARENT or Student still qualifies.
            if (RoleType.parent.value.equals(this, true)
                || RoleType.student.value.equals(this, true)
            )
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.aitAppLaunched.value, null)
        }
    }
}
