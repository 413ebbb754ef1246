/*
 * Shows the screen that follows a finished exam paper: the result declaration time and a button
 * that opens the participation certificate. The exam comes from the fragment arguments and is
 * copied into a view model shared with the host activity. On creation, if that model is not yet
 * rated, a dialog that cannot be cancelled asks for a star rating. A non-zero rating is stored in
 * the model, tracked, saved locally under the user exam id, and then the feedback screen is
 * opened. The host must be an AitCertificateActivity, because onAttach casts to it.
 */
package com.lanrodor.prime.ait.exam

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.DateFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.PrimeApps
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar

class AitPaperFinishFragment : Fragment(), View.OnClickListener {

    private lateinit var aitCertificateActivity: AitCertificateActivity
    private lateinit var shareCertificateViewModel: ShareCertificateViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if any other activity hosts the fragment; every
        // later action-bar, dialog and navigation call relies on this reference.
        aitCertificateActivity = context as AitCertificateActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The model is scoped to the activity, not the fragment, so the certificate and feedback
        // fragments see the same exam, rating and isRated flag.
        shareCertificateViewModel = ViewModelProviders.of(aitCertificateActivity).get(
            ShareCertificateViewModel::class.java
        )
        // Only newInstance supplies this argument; a fragment created any other way fails here.
        // Each creation overwrites the exam held by the shared model.
        shareCertificateViewModel.aitExamDTO =
            arguments!!.getSerializable("aitExamDetails") as AitExamDTO
        // isRated lives in the activity-scoped model, so once a rating is given, recreating this
        // fragment does not show the dialog again.
        if (!shareCertificateViewModel.isRated)
            showRateExamDialog()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_ait_paper_finish, container, false)!!


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // True only if a rating existed before this fragment was created. A rating given in the
        // dialog opened from onCreate cannot be submitted before this check runs.
        if (shareCertificateViewModel.isRated) {
            Helper.showPrimeBottomSheetDialog(
                aitCertificateActivity,
                PrimeApps.AIT.value,
                getString(R.string.prime_header),
                getString(R.string.sub_header_for_ait)
            )
        }
        setUpView()
    }

    /** Init view*/
    private fun setUpView() {
        aitCertificateActivity.setActionBarVisibility(true)
        aitCertificateActivity.setActionBarHomeIcon(true)
        aitCertificateActivity.setActionBarColor(ColorDrawable(Color.WHITE))
        val title = getString(R.string.str_title_finished)
        aitCertificateActivity.setActionBarTitle(title)
        val resultDeclarationDate = shareCertificateViewModel.aitExamDTO.resultDeclarationDate
        val calendar = Calendar.getInstance()
        calendar.time = resultDeclarationDate
        // Calendar is used only to read the day of month for the suffix. The suffix is wrapped in
        // quotes so DateFormat prints it as literal text, followed by the full month name, a
        // four-digit year and a 12-hour time with AM/PM.
        val formattedDate =
            DateFormat.format(
                "dd'" + Helper.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)) + "' MMMM yyyy 'at' hh:mm a",
                resultDeclarationDate
            )
        requireView().findViewById<TextView>(R.id.tv_result_publish_time).text = formattedDate
        requireView().findViewById<Button>(R.id.bt_view).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_view -> onClickViewCertificate()
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> aitCertificateActivity.onBackPressed()
        }
        // Home triggers back navigation, but the return value still comes from super, so the event
        // is not reported as consumed here.
        return super.onOptionsItemSelected(item)
    }

    /** Create instance of its fragment*/
    companion object {
        /**
         * This is the only shown way to set the "aitExamDetails" argument that onCreate reads.
         */
        fun newInstance(aitExamDTO: AitExamDTO): AitPaperFinishFragment {
            val args = Bundle()
            val fragment = AitPaperFinishFragment()
            args.putSerializable("aitExamDetails", aitExamDTO)
            fragment.arguments = args
            return fragment
        }
    }

    fun onClickViewCertificate() {
        val eventName = CleverTapEvents.tap_view_participation_certificate_live_ait.value
        AnalyticsWrapper.trackAnalyticsEvent(eventName, null)
        Helper.showFragment(
            aitCertificateActivity,
            this,
            ShareParticipationCertificateFragment.newInstance(
                shareCertificateViewModel.aitExamDTO
            ),
            true
        )
    }

    /** Rate dialog */
    private fun showRateExamDialog() {
        val dialog = Dialog(aitCertificateActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Only the OK path with a non-zero rating dismisses the dialog, so the user cannot leave
        // it without rating.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_rate_ait_paper)
        dialog.show()

        val ratingBar: RatingBar = dialog.findViewById(R.id.rtbScore) as RatingBar
        dialog.findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // A rating of 0 means no star was chosen, so a toast is shown and the dialog stays
            // open.
            if (ratingBar.rating == 0f)
                Helper.showToast(
                    getString(R.string.str_message_rate_the_exam),
                    Toast.LENGTH_LONG, Gravity.CENTER
                )
            else {
                // The rating is truncated toward zero, so 3.5 becomes 3 in the model and in the
                // saved feedback, while the analytics event receives the float 3.5.
                shareCertificateViewModel.rating = ratingBar.rating.toInt()
                shareCertificateViewModel.isRated = true
                submitExamRating(ratingBar.rating)
                dialog.dismiss()
            }
        }
    }

    /**
     * Any failure while tracking or saving is logged and swallowed, so the feedback screen opens
     * whether or not the rating was stored.
     */
    private fun submitExamRating(rating: Float) {
        try {
            trackEvent(rating)
            val submissionFormattedDate = DatetimeUtility.getFormattedDate(
                Calendar.getInstance().time
            )
            val emptyRepeatFeedbackList = arrayListOf<String>()
            val feedbackDto =
                AITExamFeedbackDTO(
                    submissionFormattedDate,
                    emptyRepeatFeedbackList,
                    rating.toInt()
                )
            // An existing map is reused, otherwise a new insertion-ordered one is created. Writing
            // the same userExamId again replaces the earlier entry, so each exam keeps one
            // feedback. The whole map is written back on the next line.
            val feedbacks = UserManager.getInstance().aitExamFeedback
                ?: linkedMapOf()
            feedbacks[shareCertificateViewModel.aitExamDTO.userExamId] =
                feedbackDto
            UserManager.getInstance().aitExamFeedback = feedbacks
        } catch (ex: java.lang.Exception) {
            ErrorReportProvider.logError(ex)
        }
        Helper.showFragment(
            aitCertificateActivity,
            this,
            AitPaperFeedbackFragment.newInstance(null),
            true
        )
    }

    /**
     * Any analytics failure is ignored, so it cannot stop the rating from being saved.
     */
    private fun trackEvent(rating: Float) {
        try {
            val eventProperties: HashMap<String, Any> =
                HashMap()
            eventProperties["exam_id"] = shareCertificateViewModel.aitExamDTO.aitExamId
            eventProperties["rating"] = rating
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_SUBMIT_RATING_LIVE_AIT.value,
                eventProperties
            )
        } catch (ex: Exception) {
        }
    }
}
