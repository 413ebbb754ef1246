/*
 * Runs a timed multiple-choice exam. Questions are drawn in a WebView from a bundled HTML page,
 * and taps on options come back through a JavaScript bridge into the view model's answer sheet. A
 * countdown timer drives the clock and progress bar and submits the paper when it runs out. The
 * view model is scoped to the host activity, so the answer sheet, current index and page-load flag
 * outlive this fragment's view. onAttach must run before onCreate because the view model lookup
 * needs the activity. The page must finish loading before any question can be pushed into it.
 */
package com.lanrodor.prime.ait.exam

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO
import com.lanrodor.prime.ait.entities.OptionDTO
import com.lanrodor.prime.ait.entities.QuestionAttemptDTO
import com.lanrodor.prime.ait.entities.QuestionDTO
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.questionbank.common.CustomAlertDialog.CustomAlertDialogCallback
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import org.json.JSONObject

/**
 * One exam screen with two ways out: submit, by hand or when time runs out, which leads to the
 * certificate screen; or forfeit from the back button, which records the reasons and closes the
 * activity.
 */
class AitPaperFragment : Fragment() {
    /**
     * Counts timer ticks, one per tick. It is saved across recreation so a restarted timer only
     * covers the time left, and forfeit uses it to stamp the feedback time.
     */
    private var examTimeProgressInSec: Int = 0

    /**
     * The bridge name and the response codes that let the one onDialogSelected callback tell apart
     * the dialogs that share it.
     */
    object CONSTANTS {
        /**
         * Name under which JavaScriptInterface is registered on the WebView; the page-side hook in
         * onPageFinished calls through this same name.
         */
        const val JAVASCRIPT_OBJ = "javascript_obj"
        const val RESPONSE_CODE_DIALOG = 100
        const val RESPONSE_CODE_EXIT_DIALOG = 200
        const val RESPONSE_CODE_TEST_SUBMITTED_DIALOG = 300
    }

    companion object {
        /**
         * The bundle is stored as fragment arguments, so the framework restores it when it
         * recreates the fragment.
         */
        fun newInstance(args: Bundle): AitPaperFragment {
            val fragment = AitPaperFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onAttach. The host must be an AitExamActivity, or the cast there throws
     * ClassCastException.
     */
    private lateinit var aitExamActivity: AitExamActivity
    private lateinit var timer: CountDownTimer
    /**
     * Obtained from the activity's ViewModelProvider, so other fragments of the same activity get
     * the same instance, and it survives this fragment being recreated.
     */
    private lateinit var aitPaperViewModel: AitPaperViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        aitExamActivity = context as AitExamActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        aitPaperViewModel =
            ViewModelProviders.of(aitExamActivity).get(AitPaperViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ait_paper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restores elapsed ticks before setUpView, because the timer length is computed there.
        // Example: duration 600 and 120 saved gives a 480-second countdown.
        examTimeProgressInSec = savedInstanceState?.getInt("exam_time_progress") ?: 0
        setUpView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("exam_time_progress", examTimeProgressInSec)
    }

    private fun setUpView() {
        // The bar's max and its starting progress are both the full duration; onTick then sets
        // progress to the seconds left, so the bar shrinks as time runs out.
        requireView().findViewById<ProgressBar>(R.id.pbTestProgress).max =
            aitPaperViewModel.aitExamDTO.examDuration

        requireView().findViewById<ProgressBar>(R.id.pbTestProgress).progress =
            aitPaperViewModel.aitExamDTO.examDuration

        // JavaScript is needed both for updateQuestionDetails and for the onOptionSelected bridge
        // set up in onPageFinished.
        requireView().findViewById<WebView>(R.id.wvQuestions).settings.javaScriptEnabled = true

        requireView().findViewById<WebView>(R.id.wvQuestions).settings.loadsImagesAutomatically =
            true
        // Loading is asynchronous; the first question is pushed only from
        // CustomWebViewClient.onPageFinished, once the page exists.
        requireView().findViewById<WebView>(R.id.wvQuestions).loadUrl("file:///android_asset/mcq.html")
        requireView().findViewById<WebView>(R.id.wvQuestions).webViewClient =
            CustomWebViewClient()
        requireView().findViewById<WebView>(R.id.wvQuestions)
            .addJavascriptInterface(JavaScriptInterface(), CONSTANTS.JAVASCRIPT_OBJ)
        // Next and Prev are always clickable. These checks in the view model, not the greyed-out
        // look from setNextButton and setPrevButton, are what stop moving past either end.
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            if (aitPaperViewModel.hasNextQuestion()) {
                onQuestionChanged(aitPaperViewModel.getNextQuestion())
            }
        }
        requireView().findViewById<TextView>(R.id.tvPrev).setOnClickListener {
            if (aitPaperViewModel.hasPreviousQuestion()) {
                onQuestionChanged(aitPaperViewModel.getPreviousQuestion())
            }
        }
        requireView().findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // Picks one of three confirmation texts: nothing answered, some unanswered (the count
            // is put into the message), or all answered. Every variant uses RESPONSE_CODE_DIALOG,
            // so its positive button submits with isAutoSubmit false.
            if (aitPaperViewModel.answerSheet.isEmpty()) {
                CustomAlertDialog(
                    aitExamActivity,
                    AitPaperFragment.CONSTANTS.RESPONSE_CODE_DIALOG,
                    CustomAlertDialogCallback { responseCode, which -> onDialogSelected(responseCode, which) },
                    R.string.title_submit_text,
                    R.string.message_not_answered,
                    R.string.text_submit,
                    R.string.text_cancel
                )
            } else {
                if (aitPaperViewModel.getUnAnsweredCount() > 0)
                    CustomAlertDialog(
                        aitExamActivity,
                        CONSTANTS.RESPONSE_CODE_DIALOG,
                        CustomAlertDialogCallback { responseCode, which -> onDialogSelected(responseCode, which) },
                        getString(R.string.title_submit_text),
                        getString(
                            R.string.message_partial_answered,
                            aitPaperViewModel.getUnAnsweredCount()
                        ),
                        R.string.text_submit,
                        R.string.text_cancel
                    )
                else
                    CustomAlertDialog(
                        aitExamActivity,
                        CONSTANTS.RESPONSE_CODE_DIALOG,
                        CustomAlertDialogCallback { responseCode, which -> onDialogSelected(responseCode, which) },
                        R.string.title_submit_text,
                        R.string.message_submit_text,
                        R.string.text_submit,
                        R.string.text_cancel
                    )
            }
        }

        // Length is the time left, not the full duration. Example: duration 600 and 120 elapsed
        // gives 480 * 1000L ms, with a tick every 1000 ms.
        timer = object : CountDownTimer((aitPaperViewModel.aitExamDTO.examDuration - examTimeProgressInSec) * 1000L, 1000) {
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.tvMinutes).text =
                    String.format("%02d", 0)
                requireView().findViewById<TextView>(R.id.tvSeconds).text =
                    String.format("%02d", 0)

                submitPaper(true)
            }

            override fun onTick(millisUntilFinished: Long) {
                // Incremented per tick rather than computed from millisUntilFinished, so the saved
                // value counts ticks delivered.
                examTimeProgressInSec++
                requireView().findViewById<ProgressBar>(R.id.pbTestProgress).progress =
                    (millisUntilFinished / 1000).toInt()


                // Example: 125000 ms left gives 125 s, which is minutes 2 and seconds 5, shown as
                // "02" and "05".
                val seconds = (millisUntilFinished / 1000) % 60
                val minutes = (millisUntilFinished / 1000) / 60

                requireView().findViewById<TextView>(R.id.tvMinutes).text =
                    String.format("%02d", minutes)
                requireView().findViewById<TextView>(R.id.tvSeconds).text =
                    String.format("%02d", seconds)
            }

        }.start()
    }


    /**
     * Shared callback for all CustomAlertDialogs here; the response code picks the dialog.
     * Unmatched codes or buttons do nothing.
     */
    private val onDialogSelected = { responseCode: Int, which: Int ->
        when (responseCode) {
            CONSTANTS.RESPONSE_CODE_DIALOG -> if (which == DialogInterface.BUTTON_POSITIVE) submitPaper(
                false
            )
            // For the exit dialog it is the negative button, not the positive one, that ends the
            // activity.
            CONSTANTS.RESPONSE_CODE_EXIT_DIALOG -> if (which == DialogInterface.BUTTON_NEGATIVE) {
                aitExamActivity.finish()
            }
            CONSTANTS.RESPONSE_CODE_TEST_SUBMITTED_DIALOG -> if (which == DialogInterface.BUTTON_POSITIVE) showParticipationCertificate()
        }
    }

    /**
     * Sends the analytics event first, then shows the loading dialog. The dialog is hidden in the
     * observer whether or not the request succeeded.
     */
    private fun submitPaper(isAutoSubmit: Boolean) {
        trackEvent(isAutoSubmit)
        aitExamActivity.showLoadingDialog()
        // Answers go as a new list of the answer sheet's values, one attempt per answered
        // question. The observer is tied to this fragment's lifecycle.
        aitPaperViewModel.submitPaper(
            aitPaperViewModel.aitPaperDTO.aitUserExamId,
            aitPaperViewModel.answerSheet.values.toMutableList()
        ).observe(this, Observer {
            aitExamActivity.hideLoadingDialog()
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                // On time-up the user sees a one-button "test ended" dialog, whose positive answer
                // leads to the certificate through onDialogSelected. A manual submit goes straight
                // there.
                if (isAutoSubmit) {
                    CustomAlertDialog(
                        aitExamActivity,
                        CONSTANTS.RESPONSE_CODE_TEST_SUBMITTED_DIALOG,
                        CustomAlertDialogCallback { responseCode, which -> onDialogSelected(responseCode, which) },
                        R.string.dialog_ait_title_test_ended,
                        R.string.message_auto_submit_text,
                        R.string.text_ok,
                        -1
                    )
                } else {
                    showParticipationCertificate()
                }
            } else {
                // On failure only a toast is shown. The paper stays open, and a manual submit can
                // be tried again.
                Helper.showToast(
                    getString(R.string.str_exam_submit_error),
                    Toast.LENGTH_LONG,
                    Gravity.CENTER
                )
            }
        })
    }

    private fun showParticipationCertificate() {
        // Hands the exam DTO to the certificate screen, then finishes the exam activity so back
        // does not return to the paper.
        startActivity(Intent(aitExamActivity, AitCertificateActivity::class.java).apply {
            putExtra("param_ait_paper", aitPaperViewModel.aitExamDTO)
        })
        aitExamActivity.finish()
    }

    /**
     * Prev and Next are only restyled here; Submit is only ever made visible by this method.
     */
    private fun setNavigationButtonStatus() {
        // A single-question paper is both first and last: both arrows are greyed out and Submit is
        // shown at once.
        if (aitPaperViewModel.isFirstQuestion() && aitPaperViewModel.isLastQuestion()) {
            setPrevButton(false)
            setNextButton(false)
            requireView().findViewById<TextView>(R.id.tvSubmit).visibility = View.VISIBLE
            return
        }

        when {
            aitPaperViewModel.isFirstQuestion() -> {
                setPrevButton(false)
                setNextButton(true)
            }
            aitPaperViewModel.isLastQuestion() -> {
                setPrevButton(true)
                setNextButton(false)
                requireView().findViewById<TextView>(R.id.tvSubmit).visibility = View.VISIBLE
            }
            else -> {
                setPrevButton(true)
                setNextButton(true)
            }
        }
    }

    /**
     * Builds a JSON object for the current question and passes it to the page's
     * updateQuestionDetails function.
     */
    private fun loadQuestion(questionDTO: QuestionDTO) {
        // check if question is already attempted
        val selectedOptionPosition: Int =
            if (aitPaperViewModel.answerSheet[questionDTO.questionId] != null) {
                // Finds the stored answer's position by building an OptionDTO from its answerId.
                // This depends on OptionDTO equality; if there is no match, the result is -1, the
                // same as not attempted.
                questionDTO.optionDTOS.indexOf(
                    OptionDTO(
                        aitPaperViewModel.answerSheet[questionDTO.questionId]!!.answerId
                    )
                )
            } else {
                -1
            }

        // Shows a 1-based position. Example: index 0 of 10 reads "Question 1/10".
        requireView().findViewById<TextView>(R.id.tvQuestionIndex).text = String.format(
            "Question %d/%d",
            aitPaperViewModel.currentQuestionIndex + 1,
            aitPaperViewModel.getTotalQuestionCount()
        )


        // The page always gets exactly four option slots. Options beyond four are dropped, and
        // missing ones stay empty; with three options, option3 is "".
        val optionsArray = arrayOf(
            "",
            "",
            "",
            ""
        )

        for (i in questionDTO.optionDTOS.indices) {
            if (i < 4) {
                optionsArray[i] = questionDTO.optionDTOS[i].text
            }
        }
        val objectMap = JSONObject()
        objectMap.put("answerIndex", selectedOptionPosition)
        objectMap.put("question", questionDTO.questionText)
        objectMap.put("option0", optionsArray[0])
        objectMap.put("option1", optionsArray[1])
        objectMap.put("option2", optionsArray[2])
        objectMap.put("option3", optionsArray[3])
        var javascriptToInvoke = "updateQuestionDetails("

        // JSONObject's string form is a JSON literal, which is also a valid JavaScript object
        // literal, so the call reads updateQuestionDetails({...}).
        javascriptToInvoke += objectMap
        javascriptToInvoke += ")"

        // The result of the script is ignored.
        requireView().findViewById<WebView>(R.id.wvQuestions).evaluateJavascript(
            javascriptToInvoke
        ) {

        }
    }

    /**
     * Loads the question first, then restyles the buttons, which read currentQuestionIndex as the
     * view model left it after moving.
     */
    private fun onQuestionChanged(questionDTO: QuestionDTO) {
        loadQuestion(questionDTO)
        setNavigationButtonStatus()
    }

    /**
     * Visual only: switches text colour and left drawable between the primary and disabled styles.
     * Clicks are still delivered.
     */
    private fun setPrevButton(isEnable: Boolean) {
        if (isEnable) {
            requireView().findViewById<TextView>(R.id.tvPrev)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primary
                    )
                )
            requireView().findViewById<TextView>(R.id.tvPrev)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_prev_question_clr, 0, 0, 0)
        } else {
            requireView().findViewById<TextView>(R.id.tvPrev)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_button_disable
                    )
                )
            requireView().findViewById<TextView>(R.id.tvPrev)
                .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_prev_question_b, 0, 0, 0)
        }
    }

    /**
     * Same as setPrevButton but for Next, with the drawable on the right.
     */
    private fun setNextButton(isEnable: Boolean) {
        if (isEnable) {
            requireView().findViewById<TextView>(R.id.tvNext)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.primary
                    )
                )
            requireView().findViewById<TextView>(R.id.tvNext)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next_question_clr, 0)
        } else {
            requireView().findViewById<TextView>(R.id.tvNext)
                .setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_button_disable
                    )
                )
            requireView().findViewById<TextView>(R.id.tvNext)
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next_question_b, 0)
        }
    }

    /**
     * Reports a submit event with exam details and whether time ran out. Any exception is logged,
     * not thrown, so submitPaper carries on.
     */
    private fun trackEvent(timeup: Boolean) {
        try {
            val properties = HashMap<String, Any>()

            properties["exam_id"] = aitPaperViewModel.aitExamDTO.aitExamId
            properties["board"] = aitPaperViewModel.aitExamDTO.board
            properties["class"] = aitPaperViewModel.aitExamDTO.standard
            properties["subject"] = aitPaperViewModel.aitExamDTO.subject
            // Only the first topic is sent, and the key is left out when topics is null or empty.
            aitPaperViewModel.aitExamDTO.topics?.let {
                if (it.isNotEmpty()) properties["topic"] = it[0]
            }
            properties["timeup"] = timeup
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_SUBMIT_TEST_LIVE_AIT.value,
                properties
            )
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Each finished page load pushes a question to the page and installs the page-side option
     * callback.
     */
    private inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            // On the first load, getNextQuestion moves to and returns the question to show. Later
            // loads re-show the question at currentQuestionIndex without moving.
            if (!aitPaperViewModel.loadingFinished) {
                onQuestionChanged(aitPaperViewModel.getNextQuestion())
            } else {
                onQuestionChanged(aitPaperViewModel.aitPaperDTO.questionDTOS[aitPaperViewModel.currentQuestionIndex])
            }
            // Defines window.androidObj.onOptionSelected in the page so that it forwards to
            // the interface registered under CONSTANTS.JAVASCRIPT_OBJ. It is set up on every
            // page load.
            view?.evaluateJavascript("javascript: window.androidObj.onOptionSelected = function(position, isSelected) { " + CONSTANTS.JAVASCRIPT_OBJ + ".onOptionSelected(position, isSelected) }") {

            }
            // Set on every page finish, so later page loads show the current question instead
            // of advancing.
            aitPaperViewModel.loadingFinished = true
            super.onPageFinished(view, url)
        }
    }

    /**
     * Methods here are called from page JavaScript through the name CONSTANTS.JAVASCRIPT_OBJ.
     */
    private inner class JavaScriptInterface() {
        @JavascriptInterface
        fun onOptionSelected(optionIndex: Int, isSelected: Boolean) {
            // The index is read when the call arrives, so the choice is recorded against whichever
            // question is current at that moment.
            val optionId =
                aitPaperViewModel.aitPaperDTO.questionDTOS[aitPaperViewModel.currentQuestionIndex].optionDTOS[optionIndex].answerId
            val questionId =
                aitPaperViewModel.aitPaperDTO.questionDTOS[aitPaperViewModel.currentQuestionIndex].questionId
            // Keyed by question id, so a new choice replaces the old one and a question holds at
            // most one answer. Deselecting removes the entry, and it counts as unanswered again.
            if (isSelected) {
                aitPaperViewModel.answerSheet[questionId] =
                    QuestionAttemptDTO(optionId, questionId)
            } else {
                aitPaperViewModel.answerSheet.remove(questionId)
            }
        }
    }

    /**
     * Back does not leave at once. It opens the forfeit-reason dialog with this fragment as its
     * target, request code 1, so the dialog can reach this fragment.
     */
    fun onBackPressed() {
        val exitFeedbackDialogFragment =
            AITExamForfeitReasonDialogFragment.newInstance(bundleOf()).apply {
                setTargetFragment(this@AitPaperFragment, 1)
            }
        exitFeedbackDialogFragment.show(fragmentManager!!, null)
    }

    /**
     * Records a forfeit locally and through the view model. Any exception is logged, and the
     * activity is finished in every case, since finish sits outside the try.
     */
    fun onExamForfeit(reason: List<String>) {
        try {
            trackEvent(reason)
            val calendar = Calendar.getInstance()
            // The feedback time is the exam's system time plus elapsed ticks. Example: 10:00:00
            // plus 95 gives 10:01:35.
            calendar.time = aitPaperViewModel.aitExamDTO.systemTime
            calendar.add(Calendar.SECOND, examTimeProgressInSec)
            val feedbackDateString = DatetimeUtility.getFormattedDate(calendar.time)
            val feedbackDTO = AITExamForfeitFeedbackDTO(feedbackDateString, reason)
            val forfeitedExams: LinkedHashMap<Long, AITExamForfeitFeedbackDTO> =
                UserManager.getInstance().aitForfeitedExams ?: LinkedHashMap()
            // Keyed by user exam id, so a second forfeit of the same exam replaces the first
            // entry. The whole map is then written back to UserManager.
            forfeitedExams[this@AitPaperFragment.aitPaperViewModel.aitPaperDTO.aitUserExamId] =
                feedbackDTO
            UserManager.getInstance().aitForfeitedExams = forfeitedExams
            aitPaperViewModel.markExamForfeit(
                aitPaperViewModel.aitPaperDTO.aitUserExamId,
                feedbackDTO
            )
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }

        aitExamActivity.finish()
    }

    /**
     * Overload for forfeit: reports the exam id and the chosen reasons.
     */
    private fun trackEvent(reason: List<String>) {
        try {
            val properties = HashMap<String, Any>()
            properties["exam_id"] = aitPaperViewModel.aitExamDTO.aitExamId
            // Reasons are joined with commas and no spaces; ["a", "b"] becomes "a,b".
            properties["reason"] = reason.joinToString(",")

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.TAP_FORFEIT_LIVE_AIT.value,
                properties
            )
        } catch (e: Exception) {
            // analytics failures are ignored
        }
    }

    /**
     * Cancelling stops the countdown, so onFinish cannot auto-submit after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }
}
