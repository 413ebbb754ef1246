/*
 * Hosts the newer worksheet edit screen: onCreate builds an EditWorksheetFragment from the launch
 * extras, either around an existing Worksheet or from a worksheet id plus board, standard,
 * subject, topic and selected questions, and shows it with Helper.showFragment. The action bar,
 * reachability observer and back handling work as in CreateOrEditWorksheetActivity, with an
 * optional listener intercepting back and Up presses.
 */
package com.lanrodor.worksheets.edit.newflow

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.lanrodor.questionbank.entity.QuestionEntity
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.worksheets.common.ReactNativeWorksheetConstants
import com.lanrodor.worksheets.entity.Worksheet

class EditWorksheetActivity : AppCompatActivity() {

    private lateinit var mReachabilityObserver: ReachabilityObserver
    private var mOnBackPressedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_worksheet)
        if (intent.extras != null) {
            // Editing an existing worksheet requires the Worksheet and its "questions" list, and
            // !! throws if either is absent; the worksheet id and launch type may be null.
            if (intent.extras!!.containsKey("worksheet")) {
                val worksheet = intent.extras!!.getParcelable<Worksheet>("worksheet")!!
                val worksheetId: String? = intent.extras!!.getString(ReactNativeWorksheetConstants.WORKSHEET_ID)
                val launchType = intent.extras!!.getString(ReactNativeWorksheetConstants.LAUNCH_TYPE)
                val selectedQuestions = intent.extras!!.getParcelableArrayList<QuestionEntity>("questions")!!
                val fragment = EditWorksheetFragment.newInstance(worksheet, worksheetId, selectedQuestions, launchType)
                // The last argument is true here and false in the other branch.
                Helper.showFragment(this, null, fragment, true)
                Log.d(TAG, "IF onCreate: " + intent.extras!!.getString("worksheetName"))
            } else {
                val worksheetId: String = intent.extras!!.getString(ReactNativeWorksheetConstants.WORKSHEET_ID)!!
                val board = intent.extras!!.getString("board")!!
                val std = intent.extras!!.getString("standard")!!
                val subject = intent.extras!!.getString("subject")!!
                val topic = intent.extras!!.getString("topic")!!
                val selectedQuestions = intent.extras!!.getParcelableArrayList<QuestionEntity>("selectedQuestions")!!
                val launchType = intent.extras!!.getString(ReactNativeWorksheetConstants.LAUNCH_TYPE)!!

                val fragment = EditWorksheetFragment.newInstance(worksheetId, board, std, subject, topic, selectedQuestions, launchType)
                Helper.showFragment(this@EditWorksheetActivity, null, fragment, false);
                Log.d(TAG, "ELSE onCreate: " + intent.extras!!.getString("worksheetName"))
            }
        }
        // This runs even when there are no extras, in which case no fragment is added.
        setCustomActionBar()
    }

    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest);
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE));
    }

    fun setActionBarTitle(title: Int) {
        supportActionBar!!.setTitle(title)
    }

    override fun onStart() {
        super.onStart()
        // The observer is recreated on each start, so the lateinit field is set before onStop
        // stops it.
        mReachabilityObserver = ReachabilityObserver(this)
        mReachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        mReachabilityObserver.stopReachabilityObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A registered listener replaces the default back handling until removeOnBackPressedListener
     * clears it; only the latest registration is kept.
     */
    override fun onBackPressed() {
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
        private const val TAG = "EditWorksheetActivity"
    }
}
