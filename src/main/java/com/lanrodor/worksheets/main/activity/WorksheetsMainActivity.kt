/*
 * Hosts the worksheets navigation graph. The toolbar becomes the support action bar, and both it
 * and the bottom navigation are bound to one NavController. After that, each destination change
 * decides whether the toolbar and the bottom bar are on screen. Up navigation goes through the
 * same AppBarConfiguration that was used to set up the action bar.
 */
package com.lanrodor.worksheets.main.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvovik.teno.R

class WorksheetsMainActivity : AppCompatActivity(), NavController.OnDestinationChangedListener {
    //Findviews
    private lateinit var mAppBarConfigurationWorksheetsMain: AppBarConfiguration
    private lateinit var mNavControllerWorksheetsMain: NavController
    private lateinit var mBottomNavigationViewWorksheetsMain: BottomNavigationView
    private lateinit var mToolbarWorksheetsMain : Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_worksheets_main)
        // Hides only the platform action bar; the toolbar installed next takes over as the support
        // action bar.
        actionBar?.hide()
        mToolbarWorksheetsMain = findViewById(R.id.toolbarWorksheetsMain)
        // This must run before setupActionBarWithNavController, which drives whatever support
        // action bar is set.
        setSupportActionBar(mToolbarWorksheetsMain)
        mBottomNavigationViewWorksheetsMain = findViewById(R.id.bottomNavigationViewWorksheetsMain)
        mNavControllerWorksheetsMain = findNavController(R.id.fragmentWorksheetsMain)
        // With an empty top-level set, no destination counts as top-level, so the up arrow is
        // shown even on the start destination. The fallback returning false lets
        // onSupportNavigateUp fall through to super when nothing can be popped.
        mAppBarConfigurationWorksheetsMain = AppBarConfiguration.Builder(emptySet<Int>())
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener{ false }
            .build()


        mBottomNavigationViewWorksheetsMain.setupWithNavController(mNavControllerWorksheetsMain)
        setupActionBarWithNavController(mNavControllerWorksheetsMain,mAppBarConfigurationWorksheetsMain)

        // The listener is also called at once for the current destination, so the bars start in
        // the right state.
        mNavControllerWorksheetsMain.addOnDestinationChangedListener(this)
    }



    override fun onSupportNavigateUp(): Boolean {
        // navigateUp returns false at the start destination, and then the activity's own up
        // handling runs.
        return mNavControllerWorksheetsMain.navigateUp(mAppBarConfigurationWorksheetsMain) || super.onSupportNavigateUp()
    }

    /**
     * Every branch first calls show() and then sets the toolbar view's visibility, so a GONE set
     * afterwards still wins. questionsFragment and searchForWorksheetFragment hide both bars. The
     * other listed destinations keep the toolbar and hide the bottom bar.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        when (destination.id) {
            // For example, opening questionsFragment leaves neither the toolbar nor the bottom
            // navigation visible.
            R.id.questionsFragment -> {
               supportActionBar?.show()
                mToolbarWorksheetsMain.visibility = View.GONE
                mBottomNavigationViewWorksheetsMain.visibility = View.GONE

            }
             R.id.subjectWorksheetsFragment -> {
               supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE

            }
            R.id.topicWorksheetsFragment -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE

            }
            R.id.resultFragment -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE

            }
            R.id.answersFragment -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE

            }
            R.id.searchForWorksheetFragment -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.GONE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE

            }
            R.id.languageLevelsFragment -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE
            }
            R.id.answerWebViewFragment->{
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE
            }
            R.id.searchSuggestResultFragment->{
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE
            }
            R.id.analysisFragment->{
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.GONE
            }

            else -> {
                supportActionBar?.show()
                mToolbarWorksheetsMain.visibility= View.VISIBLE
                mBottomNavigationViewWorksheetsMain.visibility= View.VISIBLE
            }
        }
    }



}
