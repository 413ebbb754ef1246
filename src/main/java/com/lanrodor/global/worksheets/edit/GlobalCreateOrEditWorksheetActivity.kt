/*
 * Hosts the worksheet create-or-edit screen: it reads the launching intent's extras, builds one of
 * three fragment variants and shows it. It also gives the action bar a white background and a back
 * arrow, and watches network reachability between onStart and onStop. A fragment may register a
 * back handler. While one is registered, both the system back key and the toolbar home button go
 * to that handler instead of closing the activity.
 */
package com.lanrodor.global.worksheets.edit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.entity.GlobalWorksheet

class GlobalCreateOrEditWorksheetActivity : AppCompatActivity() {

    private var onbackPresedTeno : OnbackPresedTeno? = null
    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_list)

        // With no extras at all, no fragment is shown and only the action bar is set up.
        if (intent.extras != null) {
            // Edit path: a worksheet extra also needs a questions list, because both are
            // force-unwrapped. It is the only branch that passes true as the last showFragment
            // argument.
            if (intent.extras!!.containsKey("worksheet")) {
                val worksheet : GlobalWorksheet = intent.extras!!.getParcelable("worksheet")!!
                val questions : ArrayList<GlobalQuestionEntity> = intent.extras!!.getParcelableArrayList("questions")!!
                val fragment = GlobalCreateOrEditWorksheetFragment.newInstance(worksheet,questions)
                Helper.showFragment(this@GlobalCreateOrEditWorksheetActivity,null,fragment,true)
            } else if (intent.extras!!.containsKey("selectedQuestions")) {
                val subject = intent.extras!!.getString("subject")!!
                val topic = intent.extras!!.getString("topic")!!
                val questions : ArrayList<GlobalQuestionEntity> = intent.extras!!.getParcelableArrayList("selectedQuestions")!!
                val fragment = GlobalCreateOrEditWorksheetFragment.newInstance(subject,topic,questions)
                Helper.showFragment(this@GlobalCreateOrEditWorksheetActivity,null,fragment,false)
            } else {
                UserManager.getInstance()
                val topic = intent.extras!!.getString("topic")!!
                val fragment = GlobalCreateOrEditWorksheetFragment.newInstance(topic)
                Helper.showFragment(this@GlobalCreateOrEditWorksheetActivity,null,fragment,false)
            }
        }

        setCustomActionBar()

    }

    /**
     * Each call force-unwraps supportActionBar, so it throws if the theme provides no action bar.
     */
    private fun setCustomActionBar(){
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    /**
     * Takes a string resource id, not literal text.
     */
    fun setActionBarTitle(title: Int) {
        supportActionBar!!.setTitle(title)
    }

    override fun onStart() {
        super.onStart()
        // A new observer is built on every start and stopped in onStop, so the start and stop
        // calls stay paired across visibility changes.
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        // Relies on onStart having already initialized the lateinit field.
        reachabilityObserver.stopReachabilityObserver()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Sending the toolbar home arrow through onBackPressed gives it the same
        // registered-handler routing as the hardware back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if(onbackPresedTeno != null){
            onbackPresedTeno!!.doBack()
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Only one listener is held, so registering again replaces the previous one. Calling
     * removeOnBackPressedListener restores the default back behaviour.
     */
    fun registerOnBackPressedListener(onBackPressedListener: OnbackPresedTeno) {
        onbackPresedTeno = onBackPressedListener
    }

    fun removeOnBackPressedListener() {
        onbackPresedTeno = null
    }
}
