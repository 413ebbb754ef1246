/*
 * Hosts the worksheet create-or-edit screen: onCreate picks one of three
 * CreateOrEditWorksheetFragment factory calls based on the launch extras, shows the fragment with
 * Helper.showFragment and then styles the action bar. A reachability observer runs from onStart to
 * onStop. Back and Up presses go to a registered OnbackPresedTeno listener when one is set, which
 * lets a hosted screen take over back handling.
 */
package com.lanrodor.worksheets.edit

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

class CreateOrEditWorksheetActivity : AppCompatActivity() {

    private lateinit var reachabilityObserver: ReachabilityObserver
    private var onbackPresedTeno: OnbackPresedTeno? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)
        // With no extras at all, no fragment is shown, but the action bar is still set up below.
        if (intent.extras != null) {
            // A "worksheet" extra marks editing an existing worksheet, and its "questions" list
            // must also be present, since both are unwrapped with !! and a missing one throws;
            // launch type and name may be null.
            if(intent.extras!!.containsKey("worksheet")) {
                val worksheet = intent.extras!!.getParcelable<Worksheet>("worksheet")
                val questions = intent.extras!!.getParcelableArrayList<QuestionEntity>("questions")
                val launchType = intent.extras!!.getString(ReactNativeWorksheetConstants.LAUNCH_TYPE)
                val worksheetName = intent.extras!!.getString("worksheetName")
                val createOrEditWorksheetFragment =
                    CreateOrEditWorksheetFragment.newInstance(
                        worksheet!!,
                        questions!!,
                        launchType,
                        worksheetName
                    )
                // This branch passes true as the last argument to showFragment, while both
                // new-worksheet branches pass false.
                Helper.showFragment(this@CreateOrEditWorksheetActivity, null, createOrEditWorksheetFragment, true);
                Log.d(TAG, "IF onCreate: "+intent.extras!!.getString("worksheetName"))
            }else{
                // Without a worksheet, the presence of "selectedQuestions" decides between
                // starting from questions the user picked and starting empty; board, standard,
                // subject and topic are required either way.
                if(intent.extras!!.containsKey("selectedQuestions")) {
                    val board = intent.extras!!.getString("board")
                    val std = intent.extras!!.getString("standard")
                    val subject = intent.extras!!.getString("subject")
                    val chapter = intent.extras!!.getString("topic")
                    val selectedByUser = intent.extras!!.getParcelableArrayList<QuestionEntity>("selectedQuestions")
                    val createOrEditWorksheetFragment =
                        CreateOrEditWorksheetFragment.newInstance(
                            board!!,
                            std!!,
                            subject!!,
                            chapter!!, selectedByUser!!, intent.extras!!.getString("worksheetName")
                        )
                    Helper.showFragment(this@CreateOrEditWorksheetActivity, null, createOrEditWorksheetFragment, false);
                    Log.d(TAG, "ELSE IF onCreate: "+intent.extras!!.getString("worksheetName"))
                } else{
                    // In the empty start, only the four classification strings reach the fragment,
                    // and worksheetName is read only for the log line.
                    val board = intent.extras!!.getString("board")
                    val std = intent.extras!!.getString("standard")
                    val subject = intent.extras!!.getString("subject")
                    val chapter = intent.extras!!.getString("topic")
                    val createOrEditWorksheetFragment =
                        CreateOrEditWorksheetFragment.newInstance(
                            board!!,
                            std!!,
                            subject!!,
                            chapter!!
                        )
                    Helper.showFragment(this@CreateOrEditWorksheetActivity, null, createOrEditWorksheetFragment, false);
                    Log.d(TAG, "ELSE onCreate: "+intent.extras!!.getString("worksheetName"))
                }
            }
        }

        setCustomActionBar()
    }

    /**
     * Needs a theme that supplies an action bar, since every call unwraps supportActionBar with
     * !!.
     */
    private fun setCustomActionBar() {
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest);
        supportActionBar!!.setHomeButtonEnabled(true);
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE));
    }

    fun setActionBarTitle(title: Int) {
        supportActionBar!!.setTitle(title)
    }

    companion object {
        private const val TAG = "CreateOrEditWorksheetActivity"
    }

    override fun onStart() {
        super.onStart()
        // A new observer is built on every start and stopped in onStop.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow is routed through onBackPressed, so it follows the same listener logic as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While a listener is registered, the default back behaviour is skipped entirely;
        // removeOnBackPressedListener restores it.
        if (onbackPresedTeno != null) {
            onbackPresedTeno!!.doBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Only one listener is kept, so registering again replaces the previous one.
     */
    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        onbackPresedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        onbackPresedTeno = null
    }
}
