/*
 * Hosts the video tutorial screen and decides what content it opens with. onCreate passes the
 * video-allowed config flag to TenoPrimeUtils, inflates the layout and styles the action bar. For
 * a parent account with no child selected, content waits behind a non-cancelable child dialog
 * until onSuccess. setFragment then reads the intent extras and picks one route. Subject plus
 * topic opens VideoListFragment, subject alone opens SubjectWiseTopicListFragment, and a deep-link
 * video id launches VideoPlayerActivity and closes this screen. A deep-link target, or otherwise a
 * deep-link subject, goes to VideoHomeFragment. A reachability observer runs from each onStart to
 * the next onStop.
 */
package com.lanrodor.prime.video.parent

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.pelvovik.teno.R
import com.lanrodor.commons.ChildSelectionDialogFragment
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ChildSelectionConditions
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.prime.video.parent.home.VideoHomeFragment
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity
import com.lanrodor.prime.video.parent.subject.SubjectWiseTopicListFragment
import com.lanrodor.prime.video.parent.videos.VideoListFragment
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.worksheets.entity.SelectedPreference

class VideoTutorialActivity : AppCompatActivity(), ChildSelectionDialogFragment.OnResult {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of this activity. Each
         * setFragment call overwrites it, with null when the extra is absent.
         */
        private var subjectFromDeepLink: String? = null
        /**
         * Extra keys read by setFragment; callers building a deep-link intent must use these
         * constants.
         */
        const val PARAM_SUBJECT_FROM_DEEP_LINK = "param_subject_from_deep_link"
        const val PARAM_VIDEO_ID_FROM_DEEP_LINK = "param_video_id_from_deep_link"
        const val PARAM_TARGET_FROM_DEEP_LINK = "param_target_from_deep_link"
    }

    /**
     * Created in onStart, so onStop can rely on it through the normal lifecycle order.
     */
    private lateinit var reachabilityObserver: ReachabilityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before the layout is set, and setup below continues in any case.
        TenoPrimeUtils.redirectToPrimeActivityIfNotPrimeUser(
            this,
            ConfigSettings.getInstance().isVideoAllowed
        )
        setContentView(R.layout.activity_video_tutorial)
        setViews()

    }

    override fun onStart() {
        super.onStart()
        // A new observer per onStart keeps each start paired with the stop in the matching onStop.
        reachabilityObserver = ReachabilityObserver(this)

        reachabilityObserver.startReachabilityObserver()
    }

    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
    }

    private fun setViews() {

        setCustomActionBar()


        // Role match ignores case, so "Parent" and "parent" both count; non-parent roles skip
        // child selection entirely.
        if (RoleType.parent.value.equals(UserManager.getInstance().type, true)) {
            if (!ChildSelectionConditions.isChildSelected()) {
                // -1 is the child id passed whenever this activity opens the dialog; content is
                // built later in onSuccess.
                showChildSelectionDialog(-1)
            } else {
                setFragment()
            }
        } else {
            setFragment()
        }
    }

    /**
     * Branches are checked in order, and the first match wins. Example: subject "Maths" with no
     * topic skips the first branch and opens the topic list with an empty topic. A video id
     * alongside a subject is ignored because the subject branches come first.
     */
    private fun setFragment() {

        val selectedBoardStandardDetails = ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
        val subject = intent.extras?.getString("subject")
        val topic = intent.extras?.getString("topic")

        subjectFromDeepLink = intent.extras?.getString(PARAM_SUBJECT_FROM_DEEP_LINK)
        val videoIdFromDeeplink = intent.extras?.getString(PARAM_VIDEO_ID_FROM_DEEP_LINK)
        val target = intent.extras?.getString(PARAM_TARGET_FROM_DEEP_LINK)

        if (subject != null && topic != null) {
            val bundle: Bundle = Bundle()
            val subjectMap = SubjectDrawableUtility.getSubjectDataByName(subject)
            // Each cast throws if the map has no value for the key, so the subject must be one
            // SubjectDrawableUtility knows.
            val themeColor = subjectMap["themeColor"] as String
            val subjectDrawable =SubjectDrawableUtility.getSubjectDrawableResourceByImageName( subjectMap["imageName"] as String)
            // The second VideoSubject field is left empty in both subject branches.
            val videoSubject = VideoSubject(subject, "", themeColor, subjectDrawable)
            val selectedPreference = SelectedPreference(
                selectedBoardStandardDetails.board,
                selectedBoardStandardDetails.standard,
                subject,
                topic
            )
            bundle.putParcelable(
                "selected_preference",
                selectedPreference
            )
            bundle.putParcelable("arg_video_subject_theme", videoSubject)
            // Only this branch sets a source, telling the list it was opened from a worksheet
            // link.
            bundle.putInt("arg_source", VideoListFragment.Source.WORKSHEET_INTERLINK)
            Helper.showFragment(
                this,
                null,
                VideoListFragment.newInstance(bundle),
                false
            )
        } else if (subject != null) {
            val bundle: Bundle = Bundle()
            val subjectMap = SubjectDrawableUtility.getSubjectDataByName(subject)
            val themeColor = subjectMap["themeColor"] as String
            val subjectDrawable =
                SubjectDrawableUtility.getSubjectDrawableResourceByImageName(subjectMap["imageName"] as String)
            val videoSubject = VideoSubject(subject, "", themeColor, subjectDrawable)
            val selectedPreference = SelectedPreference(
                selectedBoardStandardDetails.board,
                selectedBoardStandardDetails.standard,
                subject,
                ""
            )
            bundle.putParcelable(
                "selected_preference",
                selectedPreference
            )
            bundle.putParcelable("arg_video_subject_theme", videoSubject)
            Helper.showFragment(
                this,
                null,
                SubjectWiseTopicListFragment.newInstance(bundle),
                false
            )
        } else if (!TextUtility.isEmpty(videoIdFromDeeplink)) {
            intent.extras?.remove(PARAM_VIDEO_ID_FROM_DEEP_LINK)
            // This local shadows the activity's intent, so from here on "intent" means the player
            // intent.
            val intent = Intent(this, VideoPlayerActivity::class.java)
            intent.putExtra("param_video_id", videoIdFromDeeplink)
            intent.putExtra("param_video_source", VideoSource.deeplink.value)
            startActivity(intent)
            // No fragment is shown in this branch, so this activity is closed once the player
            // starts.
            finish()
        } else if (!TextUtility.isEmpty(target)) {
            Helper.showFragment(
                this,
                null,
                VideoHomeFragment.newInstance(null, target),
                false
            )
        } else {
            Helper.showFragment(
                this,
                null,
                VideoHomeFragment.newInstance(subjectFromDeepLink, null),
                false
            )

            if (!TextUtility.isEmpty(subjectFromDeepLink)) {
                intent.extras?.remove(PARAM_SUBJECT_FROM_DEEP_LINK)
            }
        }
    }


    /**
     * The dialog cannot be dismissed by back or outside touch. Its outcome returns through
     * onSuccess or onCancel, and its tag is the dialog class name.
     */
    fun showChildSelectionDialog(selectedChildId: Int) {
        val childSelectionDialogFragment: ChildSelectionDialogFragment =
            ChildSelectionDialogFragment.newInstance(selectedChildId)
        childSelectionDialogFragment.setOnResultListener(this)
        childSelectionDialogFragment.isCancelable = false
        childSelectionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog)
        childSelectionDialogFragment.show(
            supportFragmentManager,
            ChildSelectionDialogFragment::class.java.name
        )
    }

    private fun setCustomActionBar() {

        // Each !! throws if the activity theme provides no action bar.
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.back_arrow_latest)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setActionBarColor(ColorDrawable(Color.WHITE))
        val title = getString(R.string.titleVideos)
        setActionBarTitle(title)
    }

    fun setActionBarColor(colorDrawable: ColorDrawable) {
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
    }

    fun setActionBarTitle(title: String) {
        supportActionBar!!.title = title
    }

    fun hideActionBar() {
        supportActionBar!!.hide()
    }

    fun showActionBar() {
        supportActionBar!!.show()
    }

    fun setShowHideAnimationEnabled(enabled: Boolean) {
        supportActionBar!!.setShowHideAnimationEnabled(enabled)
    }

    /**
     * The stored recommended video is cleared for the new child before content is rebuilt.
     */
    override fun onSuccess(childEntity: ChildMasterEntity) {
        UserManager.getInstance().recommendedVideo = null
        setFragment()
    }

    /**
     * While a parent still has no child, cancelling shows an error toast and reopens the dialog,
     * so the screen cannot proceed without a choice.
     */
    override fun onCancel() {
        if (RoleType.parent.value.equals(UserManager.getInstance().type, true)) {
            if (!ChildSelectionConditions.isChildSelected()) {
                Helper.showToast(getString(R.string.str_select_child_error), Toast.LENGTH_SHORT, Gravity.CENTER)
                showChildSelectionDialog(-1)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar up arrow acts exactly like the device back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
