/*
 * Hosts a GlobalQuestionListFragment built from the launching intent's extras, with a white action
 * bar showing a back arrow and a fixed title. A ReachabilityObserver runs between onStart and
 * onStop. Back presses go to an OnbackPresedTeno listener while one is registered, and to the
 * default behaviour otherwise.
 */
package com.lanrodor.global.worksheets.questionbank

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver

class GlobalQuestionListActivity: AppCompatActivity() {
    private lateinit var reachabilityObserver: ReachabilityObserver
    private var onbackPresedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)

        val bundle: Bundle? = intent.extras

        // Extras are required here, so launching this activity without any extras throws at this
        // line.
        val globalQuestionListFragment = GlobalQuestionListFragment.newInstance(bundle!!)

        Helper.showFragment(
            this,
            null,
            globalQuestionListFragment,
            false
        )

        setCustomActionBar()
    }


    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        supportActionBar!!.setTitle("Create Worksheet")
    }

    override fun onStart() {
        super.onStart()
        // A new observer is created on every start, and onStop stops the one created by the
        // matching onStart.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }
    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }
    override fun onBackPressed() {
        // While a listener is registered, default back handling is skipped completely. It comes
        // back only after removeOnBackPressedListener clears the field.
        if (onbackPresedTeno != null) onbackPresedTeno!!.doBack() else super.onBackPressed()
    }
    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        onbackPresedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        onbackPresedTeno = null
    }
}
