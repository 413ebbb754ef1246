/*
 * Hosts the global add-questions screen. The launching intent's extras go unchanged into
 * GlobalAddQuestionsFragment, which Helper.showFragment displays, and the action bar gets a back
 * arrow on a white background. A reachability observer is active from onStart to onStop, and a
 * fragment can claim the back key by registering an OnbackPresedTeno.
 */
package com.lanrodor.worksheets.edit.newflow.grammar.addquestions

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

class GlobalAddQuestionsActivity : AppCompatActivity() {

    private lateinit var mReachabilityObserver: ReachabilityObserver
    private var mOnBackPressedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_add_questions)
        // Extras are required here; launching without them throws.
        val fragment = GlobalAddQuestionsFragment.newInstance(intent.extras!!)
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
        // Recreated on each start, so each start and stop pair has its own observer.
        mReachabilityObserver = ReachabilityObserver(this)
        mReachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        mReachabilityObserver.stopReachabilityObserver()
    }

    override fun onBackPressed() {
        // When a listener is registered, super.onBackPressed is skipped entirely and only doBack
        // runs.
        if (mOnBackPressedTeno != null) {
            mOnBackPressedTeno!!.doBack()
        } else {
            super.onBackPressed()
        }
    }

    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        mOnBackPressedTeno = onBackPressedListener
    }

    /**
     * Clearing the listener restores the default back behaviour.
     */
    fun removeOnBackPressedListener() {
        mOnBackPressedTeno = null
    }
}
