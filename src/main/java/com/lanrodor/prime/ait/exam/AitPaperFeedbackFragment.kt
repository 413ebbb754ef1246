/*
 * Shows a feedback form for an exam and saves what the user enters. The star bar starts at the
 * rating held by a view model shared with the host activity, and the text field shows a live
 * character count. Pressing submit logs an analytics event and saves the feedback. Saving stores
 * it locally in a map keyed by user exam id, sends it through the view model, shows a toast, and
 * then pops the fragment off the back stack. onBackPressed saves and leaves the same way but logs
 * no event. onAttach must run before onCreate, because the view model is taken from the activity
 * set there.
 */
package com.lanrodor.prime.ait.exam

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.DatetimeUtility

import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap

class AitPaperFeedbackFragment : Fragment() {

    /**
     * Set in onAttach by casting the context, so any host that is not AitCertificateActivity
     * throws ClassCastException.
     */
    private lateinit var aitCertificateActivity: AitCertificateActivity

    /**
     * Scoped to the activity, so the exam data and rating set elsewhere on the activity are the
     * same objects read here.
     */
    private lateinit var shareCertificateViewModel: ShareCertificateViewModel

    companion object {
        fun newInstance(bundle: Bundle?): AitPaperFeedbackFragment =
                AitPaperFeedbackFragment().apply {
                    arguments = bundle
                }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        aitCertificateActivity = context as AitCertificateActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onOptionsItemSelected is called for the action bar home arrow.
        setHasOptionsMenu(true)
        shareCertificateViewModel = ViewModelProviders.of(aitCertificateActivity)
                .get(ShareCertificateViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ait_paper_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow goes to the activity's back handling, and the result still falls
            // through to super.
            android.R.id.home -> aitCertificateActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    fun setUpView() {
        aitCertificateActivity.setActionBarVisibility(true)
        aitCertificateActivity.setActionBarHomeIcon(true)
        aitCertificateActivity.setActionBarColor(ColorDrawable(Color.WHITE))
        val title = getString(R.string.str_title_feedback)
        aitCertificateActivity.setActionBarTitle(title)

        requireView().findViewById<EditText>(R.id.etFeedback).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Recounts the whole etFeedback text on every change, so typing "abc" shows a count of
            // 3 through the str_feedback_char_count format.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
                val tvcharCount = requireView().findViewById<TextView>(R.id.tvCharCount)
                tvcharCount.text = getString(R.string.str_feedback_char_count,
                        requireView().findViewById<EditText>(R.id.etFeedback).text.toString().length)
            }
        })

        val rbExamRating = requireView().findViewById<RatingBar>(R.id.rbExamRating)

        // Shows the rating held by the view model, converted to Float for the bar.
        rbExamRating.rating = shareCertificateViewModel.rating.toFloat()

        // Order matters: the event is tracked first, then the feedback is saved, then the screen
        // is popped.
        requireView().findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            trackEvent()
            submitExamRating()
            fragmentManager?.popBackStack()
        }
    }

    private fun submitExamRating() {
        try {
            // If nothing is stored yet, a new empty map is used, so the first feedback creates the
            // stored map.
            val aitFeedbackHashMap: LinkedHashMap<Long?, AITExamFeedbackDTO> =
                    UserManager.getInstance().aitExamFeedback ?: LinkedHashMap()
            var aitExamFeedbackDTO: AITExamFeedbackDTO? = aitFeedbackHashMap[shareCertificateViewModel
                    .aitExamDTO.userExamId]
            // For an existing entry only the comment is replaced by a one-item list, and its date
            // and rating stay. A new entry gets the current formatted time, the comment and the
            // view model rating.
            if (aitExamFeedbackDTO != null) {
                aitExamFeedbackDTO.userComment = arrayListOf(requireView().findViewById<EditText>(R.id.etFeedback).text.toString())
            } else {
                val currentDateTime = DatetimeUtility.getFormattedDate(Calendar.getInstance().time)
                aitExamFeedbackDTO = AITExamFeedbackDTO(currentDateTime, arrayListOf(requireView().findViewById<EditText>(R.id.etFeedback).text.toString()),shareCertificateViewModel.rating)
            }

            aitFeedbackHashMap[shareCertificateViewModel
                    .aitExamDTO.userExamId] = aitExamFeedbackDTO
            // The map is saved before the network call, so the local copy is kept even if that
            // call fails.
            UserManager.getInstance().setAITExamFeedback(aitFeedbackHashMap)

            // userExamId!! throws if the id is null. That happens after the local save, so the
            // toast is skipped and the catch below logs the error.
            shareCertificateViewModel.submitExamFeedback(shareCertificateViewModel
                    .aitExamDTO.userExamId!!, aitExamFeedbackDTO)
            Helper.showToast(getString(R.string.str_ait_feedback_message), Toast.LENGTH_LONG,
                    Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)

        } catch (ex: Exception) {
            // Errors are logged and not rethrown, so the caller still pops the back stack.
            ErrorReportProvider.logError(ex)
        }
    }

    private fun trackEvent() {
        // Analytics failures are swallowed so they never block saving the feedback.
        try {
            val eventProps: HashMap<String, Any> = HashMap()
            eventProps["exam_id"] = shareCertificateViewModel
                    .aitExamDTO.aitExamId
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SUBMIT_REVIEW_LIVE_AIT.value, eventProps)
        } catch (ignored: Exception) {
            //IGNORED
        }
    }

    /**
     * Saves whatever text is in the field, even if it is empty, and leaves the screen.
     */
    fun onBackPressed() {
        submitExamRating()
        fragmentManager?.popBackStack()
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard each time the fragment stops, so it does not stay open after
        // leaving the form.
        TenoUtilities.getInstance().hideSoftKeyboard(aitCertificateActivity
        )
    }
}
