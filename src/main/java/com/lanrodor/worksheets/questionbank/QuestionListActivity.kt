/*
 * Hosts the question list fragment, built from the activity's intent extras, under a white action
 * bar with an up arrow titled "Create Worksheet". Connectivity is monitored only between onStart
 * and onStop. A fragment can register a back handler that replaces the default back behaviour
 * until it is removed.
 */
package com.lanrodor.worksheets.questionbank

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

class QuestionListActivity : AppCompatActivity() {


    private var onbackPresedTeno: OnbackPresedTeno? = null

    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)

        // The !! makes the activity crash if it is started without extras.
        val questionListFragment = QuestionListFragment.newInstance(intent.extras!!)
        Helper.showFragment(this, null, questionListFragment, false)
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        supportActionBar!!.title = "Create Worksheet"
    }
    override fun onStart() {
        super.onStart()
        // A new observer is created on each start and stopped in the matching onStop, so
        // monitoring never outlives the visible period.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    override fun onBackPressed() {
        // While a listener is registered, back never finishes the activity by default; the
        // listener's doBack decides what happens.
        if (onbackPresedTeno != null) {
            onbackPresedTeno!!.doBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only one listener is kept, so a later registration replaces the earlier one.
     */
    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        onbackPresedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        onbackPresedTeno = null
    }
}
