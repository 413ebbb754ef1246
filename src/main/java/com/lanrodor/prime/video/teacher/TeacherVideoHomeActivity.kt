/*
 * Hosts the teacher video area: a bottom navigation bar switches between a topic-list fragment and
 * a shared-videos fragment, and logs an analytics event on each switch. A header shows the board,
 * subject and standard taken from the video preferences stored in UserManager. Tapping the change
 * link opens the preference screen for a result; on success the activity reloads the preferences,
 * redraws the header and re-selects the current tab so its fragment is rebuilt. A reachability
 * observer runs only between onStart and onStop.
 */
package com.lanrodor.prime.video.teacher

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.prime.video.teacher.home.TeacherVideosTopicListFragment
import com.lanrodor.prime.video.teacher.preference.TeacherVideoPreferenceActivity
import com.lanrodor.prime.video.teacher.share.SharedVideoFragment
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.questionbank.entity.SubjectEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * Serves as its own navigation and click listener; setViews registers it on both views.
 */
class TeacherVideoHomeActivity : AppCompatActivity(),
        BottomNavigationView.OnNavigationItemSelectedListener,
        View.OnClickListener {

    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * A new observer is created on every onStart, and onStop stops that one, so the two calls must
     * stay paired.
     */
    private lateinit var reachabilityObserver: ReachabilityObserver

    /**
     * onActivityResult reacts only to results that carry this code.
     */
    private val SELECT_PREFERENCE_REQUEST_CODE = 2

    /**
     * These three values are reloaded by loadPreferences and read only by setPreferenceView.
     */
    private var boardEntity: BoardEntity? = null
    private var standardEntity: StandardEntity? = null
    private var subjectEntity: SubjectEntity? = null

    /**
     * findViews must run before setViews, because setViews uses bottomNavigationView and its last
     * step shows the first fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teacher_video)

        findViews()
        setViews()
        setCustomActionBar()
    }


    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this)
        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    private fun setCustomActionBar() {
        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setActionBarColor(ColorDrawable(Color.WHITE))
    }

    fun setActionBarColor(colorDrawable: ColorDrawable){
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarTitle(title: String){
        supportActionBar!!.title = title
    }


    fun showAllVideosScreen() {
        val allVideosFragment = TeacherVideosTopicListFragment.newInstance()
        Helper.showFragment(this, null, allVideosFragment, true)
        //Clever tap event
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_all_videos_video.value, null)
    }

    fun showSharedVideosScreen() {
        val sharedVideosFragment = SharedVideoFragment.newInstance()
        Helper.showFragment(this, null, sharedVideosFragment, true)
        //Clever tap event
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_video.value, null)
    }

    fun findViews() {
        bottomNavigationView = this.findViewById(R.id.bnv_video_teacher_activity)
    }

    /**
     * loadPreferences fills the fields before setPreferenceView reads them, and the listener is
     * set before selectAllVideosTab, so that first selection reaches onNavigationItemSelected and
     * shows a fragment.
     */
    fun setViews() {
        loadPreferences()
        setPreferenceView()
        bottomNavigationView.setOnNavigationItemSelectedListener(this)
        findViewById<TextView>(R.id.tv_change_board_std_info).setOnClickListener(this)
        selectAllVideosTab()
    }


    fun loadPreferences() {
        boardEntity = UserManager.getInstance().videoPreferenceBoard
        standardEntity = UserManager.getInstance().videoPreferenceStandard
        subjectEntity = UserManager.getInstance().videoPreferenceSubject
    }

    fun setPreferenceView() {
        val boardStandardView = findViewById<TextView>(R.id.tv_board_std_info)
        // For example, boardName "CBSE", subjectName "Maths" and standardName "8" give "CBSE -
        // Maths - Standard: 8".
        boardStandardView.text = String.format(boardEntity?.boardName + " - " + subjectEntity?.subjectName
                + " - " + "Standard: " + standardEntity?.standardName)
    }


    /**
     * showBottomBar turns back on exactly these two views.
     */
    fun hideBottomBar() {
        findViewById<RelativeLayout>(R.id.rl_video_board_std_info).visibility = View.GONE
        bottomNavigationView.visibility = View.GONE
    }

    fun showBottomBar() {
        findViewById<RelativeLayout>(R.id.rl_video_board_std_info).visibility = View.VISIBLE
        bottomNavigationView.visibility = View.VISIBLE
    }

    /**
     * Setting selectedItemId calls onNavigationItemSelected, which shows the fragment and logs the
     * tap event.
     */
    fun selectAllVideosTab() {
        bottomNavigationView.selectedItemId = R.id.action_all_videos
    }


    fun selectSharedVideosTab() {
        bottomNavigationView.selectedItemId = R.id.action_shared
    }

    /**
     * The up arrow in the action bar acts like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(clickedView: View?) {
        // The !! throws on a null view; only the change-info text is registered for clicks here.
        when (clickedView!!.id) {
            R.id.tv_change_board_std_info -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_change_class_video.value, null)
                launchPreferenceSelectionActivity()
            }
        }
    }

    private fun launchPreferenceSelectionActivity() {
        val intent = Intent(this, TeacherVideoPreferenceActivity::class.java)
        startActivityForResult(intent, SELECT_PREFERENCE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result, or any other request code, leaves the preferences and the current
        // screen as they were.
        if (requestCode == SELECT_PREFERENCE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadPreferences()
            setPreferenceView()
            // With no reselection listener set, assigning the current id again still calls
            // onNavigationItemSelected, so the current tab's fragment is built again with the new
            // preferences.
            bottomNavigationView.selectedItemId = bottomNavigationView.selectedItemId //Refresh page
        }
        super.onActivityResult(requestCode, resultCode, data)

    }



    /**
     * Returning true marks the tapped item as selected; any id not matched falls through to false
     * and leaves the selection unchanged.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_all_videos -> {
                showAllVideosScreen()
                return true
            }

            R.id.action_shared -> {
                showSharedVideosScreen()
                return true
            }
        }
        return false
    }


}
