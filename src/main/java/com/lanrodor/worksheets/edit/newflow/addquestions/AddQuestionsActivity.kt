/*
 * Hosts the add-questions screen. onCreate passes the launching intent's extras unchanged to
 * AddQuestionsFragment, hands that fragment to Helper.showFragment, and then styles the action bar
 * with a back arrow on white. A reachability observer runs only between onStart and onStop. A
 * fragment can take over the back key by registering an OnbackPresedTeno, and keeps it until it
 * removes itself.
 */
package com.lanrodor.worksheets.edit.newflow.addquestions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

class AddQuestionsActivity : AppCompatActivity() {

    private lateinit var mReachabilityObserver: ReachabilityObserver
    private var mOnBackPressedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_questions)
        // The extras must be present: a launch without them throws here before any fragment is
        // shown.
        val fragment = AddQuestionsFragment.newInstance(intent.extras!!)
        Helper.showFragment(this, null, fragment, false)
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setActionBarTitle(title: Int) {
        supportActionBar!!.setTitle(title)
    }

    override fun onStart() {
        super.onStart()
        // A new observer is built on every start, so the one stopped in onStop is never reused.
        mReachabilityObserver = ReachabilityObserver(this)
        mReachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        mReachabilityObserver.stopReachabilityObserver()
    }

    override fun onBackPressed() {
        // While a listener is registered, the default back behaviour never runs; only doBack is
        // called.
        if (mOnBackPressedTeno != null) {
            mOnBackPressedTeno!!.doBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only one listener is held, so a second registration silently replaces the first.
     */
    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        mOnBackPressedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        mOnBackPressedTeno = null
    }
}
