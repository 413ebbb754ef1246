/*
 * Hosts a two-tab screen whose bottom navigation swaps either a video subject list or a homework
 * list into the fl_tab_content container. newInstance stores an optional subject and target in the
 * arguments. setUpViews reads them when the view is created, and the target decides which tab is
 * selected first. Selecting a tab fires onNavigationItemSelected, which replaces the child
 * fragment and logs an analytics event. A subject passed in is used for the first videos tab
 * display only and then dropped.
 */
package com.lanrodor.prime.video.parent.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvovik.teno.R
import com.lanrodor.main.SchoolUtils
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class VideoHomeFragment : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener {

  private lateinit var hostActivity: AppCompatActivity

  // Member variables.
  private var subject: String? = null
  private var target: String? = null


  companion object {

    /**
     * Either value may be null. A null subject opens the plain subject list, and a null target
     * falls back to the videos tab.
     */
    fun newInstance(subject: String?, target: String?): VideoHomeFragment {
      val bundle: Bundle = Bundle()

      val fragment = VideoHomeFragment()

      bundle.putString("param_subject_from_deep_link", subject)
      bundle.putString("param_target_from_deep_link", target)

      fragment.arguments = bundle

      return fragment
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    // The host must be an AppCompatActivity, or this cast throws ClassCastException when the
    // fragment is attached.
    this.hostActivity = context as AppCompatActivity
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.fragment_video_home, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setUpViews()

    SchoolUtils.doIfSchoolDeleted {
      // When SchoolUtils.doIfSchoolDeleted runs this block, the tabs are hidden, and whichever tab
      // setUpViews selected stays on screen.
      requireView().findViewById<BottomNavigationView>(R.id.bnv_video_home_activity).visibility = View.GONE
    }
  }


  // Private methods.

  private fun setUpViews() {
    // Get subject and target from deep link if any.
    this.subject = arguments?.getString("param_subject_from_deep_link")
    this.target = arguments?.getString("param_target_from_deep_link")

    // The listener has to be registered before a tab is selected below, because setting
    // selectedItemId is what calls onNavigationItemSelected and loads the tab content.
    requireView().findViewById<BottomNavigationView>(R.id.bnv_video_home_activity)
        .setOnNavigationItemSelectedListener(this)

    // Only the exact target "homework" opens the homework tab. For example, null, "videos" or
    // "Homework" all open the videos tab.
    if (this.target != null && this.target!!.equals("homework")) {
      selectHomeworkTab()
    } else {
      selectVideosTab()
    }
  }


  // BottomNavigationView.OnNavigationItemSelectedListener methods.

  override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
    return when (menuItem.itemId) {
      R.id.action_videos -> {
        showVideoSubjectListScreen(this.subject)

        // The subject is cleared only after it has been passed to showVideoSubjectListScreen, so
        // the first display still receives it.
        if (!TextUtility.isEmpty(this.subject)) {
          // After showing subject videos based on deep link then clear subject from fragment args to avoid
          // showing subject videos again if user returns to this screen by tapping tab item.
          arguments?.remove("param_subject_from_deep_link")
          this.subject = null
        }

        // Analytics event.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_all_videos_video.value, null)

        // Returning true tells the navigation view to mark the tapped item as selected. An unknown
        // item id returns false and leaves the selection unchanged.
        true
      }
      R.id.action_homework -> {
        showHomeworkScreen()

        // Analytics event.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_homework_section_video.value, null)

        true
      }
      else -> false
    }
  }


  // Tab selection.

  fun selectVideosTab() {
    requireView().findViewById<BottomNavigationView>(R.id.bnv_video_home_activity).selectedItemId =
        R.id.action_videos
  }

  fun selectHomeworkTab() {
    requireView().findViewById<BottomNavigationView>(R.id.bnv_video_home_activity).selectedItemId =
        R.id.action_homework
  }


  // Tab content.

  fun showVideoSubjectListScreen(subjectFromDeepLink: String?) {
    var fragment: VideosSubjectListFragment

    // TextUtility.isEmpty decides here, so a null subject and an empty subject both open the list
    // without a subject.
    if (TextUtility.isEmpty(subjectFromDeepLink)) {
      fragment = VideosSubjectListFragment.newInstance()
    } else {
      fragment = VideosSubjectListFragment.newInstance(subjectFromDeepLink!!)
    }

    // replace removes whatever tab fragment is currently in fl_tab_content, so only one tab's
    // content exists at a time.
    childFragmentManager.beginTransaction()
        .replace(R.id.fl_tab_content, fragment)
        .commit()
  }

  fun showHomeworkScreen() {
    val fragment = VideoHomeworkFragment.newInstance()

    childFragmentManager.beginTransaction()
        .replace(R.id.fl_tab_content, fragment)
        .commit()
  }
}
