/*
 * Hosts the global worksheet editor and picks one of two GlobalEditWorksheetFragment factories by
 * whether the intent extras contain a "worksheet" entry. One path edits an existing worksheet with
 * its questions; the other builds one from subject, topic and selected questions. Both paths pass
 * worksheetId and launchType, then show the fragment through Helper.showFragment with different
 * last flags. The up arrow is routed into onBackPressed, so a fragment that registers an
 * OnbackPresedTeno intercepts both the system back key and the up arrow. A reachability observer
 * lives from onStart to onStop.
 */
package com.lanrodor.worksheets.edit.newflow.grammar

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.global.worksheets.entity.GlobalWorksheet

class GlobalEditWorksheetActivity : AppCompatActivity() {

    private lateinit var mReachabilityObserver: ReachabilityObserver
    private var mOnBackPressedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_edit_worksheet)
        // With no extras, no fragment is added, although the action bar is still set up below.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("worksheet")) {
                // In this branch worksheet, worksheetId and questions are required, and a missing
                // one throws, while launchType may be null.
                val worksheet = intent.extras!!.getParcelable<GlobalWorksheet>("worksheet")!!
                val worksheetId = intent.extras!!.getString("worksheetId")!!
                val launchType = intent.extras!!.getString("launchType")
                val questions = intent.extras!!.getParcelableArrayList<GlobalQuestionEntity>("questions")!!
                val fragment = GlobalEditWorksheetFragment.newInstance(worksheet, worksheetId, questions, launchType)
                Helper.showFragment(this, null, fragment, true)
                val worksheetId1 = intent.extras!!.getString("worksheetId")!!
                Log.d(TAG, "onCreate: $worksheetId1")
            } else {
                // Every value read in this branch is required; any absent key throws before the
                // fragment is built.
                val worksheetId = intent.extras!!.getString("worksheetId")!!
                val subject = intent.extras!!.getString("subject")!!
                val topic = intent.extras!!.getString("topic")!!
                val selectedQuestions = intent.extras!!.getParcelableArrayList<GlobalQuestionEntity>("selectedQuestions")!!
                val launchType = intent.extras!!.getString("launchType")!!
                val fragment = GlobalEditWorksheetFragment.newInstance(worksheetId, subject, topic, selectedQuestions, launchType)
                Helper.showFragment(this, null, fragment, false)
                val worksheetId1 = intent.extras!!.getString("worksheetId")!!
                Log.d(TAG, "onCreate: $worksheetId1")
            }
        }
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
        // A fresh observer is created on each start and stopped on the matching stop.
        mReachabilityObserver = ReachabilityObserver(this)
        mReachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        mReachabilityObserver.stopReachabilityObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sending the up arrow through onBackPressed lets a registered listener handle it exactly
        // like the hardware back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A registered listener fully replaces the default back handling until
        // removeOnBackPressedListener clears it.
        if (mOnBackPressedTeno != null) {
            mOnBackPressedTeno!!.doBack()
        } else {
            super.onBackPressed()
        }
    }

    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        mOnBackPressedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        mOnBackPressedTeno = null
    }

    companion object {
        /**
         * Tag used by the Log.d calls in onCreate.
         */
        private const val TAG = "GlobalEditWorksheetActi"
    }
}
