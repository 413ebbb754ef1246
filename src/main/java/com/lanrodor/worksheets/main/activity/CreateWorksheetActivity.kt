/*
 * Shows the create-worksheet layout under a white action bar with an up arrow, and watches
 * reachability only between onStart and onStop. Back presses can be handed to one registered
 * OnbackPresedTeno: while it is set, its doBack replaces the default back handling, and removing
 * it restores the default. A second registration replaces the first.
 */
package com.lanrodor.worksheets.main.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.ReachabilityObserver

class CreateWorksheetActivity : AppCompatActivity() {
    //OnbackPressed
    private var mOnBackPresedTeno: OnbackPresedTeno? = null
    /// Reachability
    private lateinit var mReachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_worksheet)
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        // Each `!!` throws if the theme gives this activity no support action bar.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        supportActionBar!!.title ="Create Worksheet"
    }

    //***********************************************INTENET_CHECK*****************************************************
    override fun onStart() {
        super.onStart()
        // A fresh observer is built on every start, so onStop always stops the one this start
        // began.
        mReachabilityObserver = ReachabilityObserver(this)
        mReachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        mReachabilityObserver.stopReachabilityObserver()
    }
    //***********************************************INTENET_CHECK*****************************************************
    override fun onBackPressed() {
        // With no listener registered, the default back behaviour applies.
        if (mOnBackPresedTeno != null) mOnBackPresedTeno!!.doBack()
        else super.onBackPressed()
    }

    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        mOnBackPresedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        mOnBackPresedTeno = null
    }


}
