/*
 * Decides where a worksheet flow starts and hosts the worksheet preference screen. The static
 * startWorksheet stores the requested module, then either opens one of the two home screens or
 * starts this activity with the module in its intent. The activity shows
 * WorksheetPreferenceSelectionFragment for that module, titles the action bar by module, and runs
 * a ReachabilityObserver between onStart and onStop.
 */
package com.lanrodor.worksheets.preference

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.worksheets.common.WorksheetModule
import com.lanrodor.worksheets.common.WorksheetsConstants
import com.lanrodor.worksheets.home.WorksheetsHomeActivity

class WorksheetPreferenceActivity : AppCompatActivity() {

    private var reachabilityObserver: ReachabilityObserver? = null


    companion object {

        /**
         * Set only by startWorksheet, for its own choice; each screen reads its module from the
         * intent that started it.
         */
        private lateinit var worksheetModule: WorksheetModule

        /**
         * The preference screen opens when no subject is saved, when isForcefully is true, or for
         * the CREATION module; otherwise the saved subject's isGlobal flag picks the home screen.
         * For example, a saved non-global subject with isForcefully false and any module other
         * than CREATION leads to WorksheetsHomeActivity.
         */
        @JvmStatic
        fun startWorksheet(activity: AppCompatActivity, isForcefully: Boolean, worksheetModuleToLaunch: WorksheetModule) {

            // Stored first because redirectToWorksheetPreference reads this field instead of
            // taking the module as an argument.
            worksheetModule = worksheetModuleToLaunch

            val worksheetPreferenceSubject = UserManager.getInstance().worksheetPreferenceSubject

            // If the flow is forcefully redirected then always ask for user preference
            val areSubjectDetailsAvailable = worksheetPreferenceSubject != null


            if (areSubjectDetailsAvailable
                    && !isForcefully
                    && worksheetModule != WorksheetModule.CREATION) {

                // If it is global then redirect to global worksheet home
                if (worksheetPreferenceSubject.isGlobal) {

                    redirectToGlobalWorksheetHome(activity)

                } else {

                    redirectToWorksheetHome(activity)
                }

            } else {

                redirectToWorksheetPreference(activity)
            }
        }

        private fun redirectToWorksheetPreference(activity: AppCompatActivity) {

            // The module's value goes into the intent, and the worksheetModule property of the
            // started activity reads it back.
            activity.startActivity(Intent(activity,
                    WorksheetPreferenceActivity::class.java).apply { putExtra(WorksheetsConstants.WORKSHEET_MODULE, worksheetModule.value) })
        }

        fun redirectToWorksheetHome(activity: AppCompatActivity) {
            // If a home screen is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes the
            // activities above it rather than stacking a new one on top.
            activity.startActivity(Intent(activity,
                    WorksheetsHomeActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
        }

        fun redirectToGlobalWorksheetHome(activity: AppCompatActivity) {
            activity.startActivity(Intent(activity,
                    GlobalWorksheetsHomeActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) })
        }
    }

    /**
     * The module this screen was started for, kept in its intent, so a screen that the system
     * restores in a new process has it too.
     */
    val worksheetModule: WorksheetModule
        get() = WorksheetModule.getEnumByValue(intent.getIntExtra(WorksheetsConstants.WORKSHEET_MODULE, 0))!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_worksheet_preference)

        // The fragment gets the module read from the intent and is not put on the back stack.
        Helper.showFragment(this,
                fragment = WorksheetPreferenceSelectionFragment.newInstance(worksheetModule),
                addToBackStack = false)

        setCustomActionBar()


        // Only the CREATION module gets the creation title, and every other module shows the
        // general worksheet title.
        if (worksheetModule == WorksheetModule.CREATION) {

            setActionBarTitle(R.string.strCreateWorksheetTitle)

        } else {

            setActionBarTitle(R.string.strWorksheet)
        }

    }

    private fun setCustomActionBar() {
        // supportActionBar is used with !!, so the activity's theme must supply an action bar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))

    }

    fun setActionBarTitle(@StringRes title: Int) {

        supportActionBar!!.setTitle(title)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow in the action bar acts like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // A new observer is made on each onStart and stopped in onStop, so reachability is watched
        // only while the screen is visible.
        reachabilityObserver = ReachabilityObserver(this)

        reachabilityObserver?.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()

        reachabilityObserver?.stopReachabilityObserver()
    }
}
