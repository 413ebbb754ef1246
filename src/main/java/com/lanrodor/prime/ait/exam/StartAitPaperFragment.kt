package com.lanrodor.prime.ait.exam

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.lanrodor.commons.network.HttpStatusCodes
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.entities.AitPaperDTO
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.HashMap

class StartAitPaperFragment : Fragment() {

    /**
     * Set in onAttach by casting the context, so this fragment can only be attached to an
     * AitExamActivity; any other host throws a ClassCastException there.
     */
    private lateinit var aitExamActivity: AitExamActivity
    private lateinit var aitPaperViewModel: AitPaperViewModel

    override
    fun onAttach(context: Context) {
        super.onAttach(context)
        aitExamActivity = context as AitExamActivity
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same view model instance and its aitExamDTO and
        // aitPaperDTO outlive this fragment when it is replaced by AitPaperFragment.
        aitPaperViewModel = ViewModelProviders.of(aitExamActivity).get(AitPaperViewModel::class.java)
        // The arguments must carry an AitExamDTO under PARAM_AIT_PAPER; if they are missing, the
        // null result fails the non-null cast and onCreate throws.
        aitPaperViewModel.aitExamDTO = arguments?.get(CONSTANTS.PARAM_AIT_PAPER) as AitExamDTO
    }

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_start_ait_paper, container, false)
    }

    override
    fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
    }

    private fun setUpView() {
        requireView().findViewById<TextView>(R.id.btnBack).setOnClickListener { goBack() }
        requireView().findViewById<TextView>(R.id.tvTitle).text = aitPaperViewModel.aitExamDTO.title
        requireView().findViewById<TextView>(R.id.tvQuestionCount).text = getString(R.string.str_total_questions, aitPaperViewModel.aitExamDTO.numberOfQuestions)
        // examDuration is split as seconds: 3725 gives minutes 62 and seconds 05; "%02d" pads only
        // to two digits, so 100 minutes or more prints three digits.
        requireView().findViewById<TextView>(R.id.tvMinute).text = String.format("%02d", aitPaperViewModel.aitExamDTO.examDuration / 60)
        requireView().findViewById<TextView>(R.id.tvSeconds).text = String.format("%02d", aitPaperViewModel.aitExamDTO.examDuration % 60)

        // The layout holds two panels: the instruction panel with tvProceed, and the start panel
        // with tvStartTest, which launches the exam.
        requireView().findViewById<TextView>(R.id.tvStartTest).setOnClickListener { startPaper() }
        requireView().findViewById<TextView>(R.id.tvProceed).setOnClickListener { showStartTest() }
    }

    private fun goBack() {
        // Back from the instruction panel leaves the activity; back from the start panel only
        // slides the instructions back in.
        if (requireView().findViewById<LinearLayout>(R.id.llInstruction).visibility == View.VISIBLE)
            aitExamActivity.finish()
        else
            showInstructions()
    }

    private fun showStartTest() {
        val llInstruction = requireView().findViewById<LinearLayout>(R.id.llInstruction)
        // The outgoing panel slides out while the incoming one slides in; the listener shows the
        // start panel when its animation begins and hides the instructions when it ends, so both
        // are visible during the transition.
        llInstruction.startAnimation(AnimationUtils.loadAnimation(aitExamActivity, R.anim.slide_out_left))

        val slitInRight = AnimationUtils.loadAnimation(aitExamActivity, R.anim.slide_in_right)
        slitInRight.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.llStartTest).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.llInstruction).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llStartTest).animation = slitInRight
    }

    private fun showInstructions() {
        val llStartTest = requireView().findViewById<LinearLayout>(R.id.llStartTest)
        // Mirror of showStartTest: the start panel slides right, and the instruction panel becomes
        // visible at the start of its slide-in while the start panel is hidden at the end.
        llStartTest.startAnimation(AnimationUtils.loadAnimation(aitExamActivity, R.anim.slide_out_right))

        val slitInLeft = AnimationUtils.loadAnimation(aitExamActivity, R.anim.slide_in_left)
        slitInLeft.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.llInstruction).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                requireView().findViewById<LinearLayout>(R.id.llStartTest).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llInstruction).animation = slitInLeft
    }

    private fun startPaper() {
        // Without a connection nothing else runs, so no analytics event is sent and no loading
        // dialog is shown.
        if (!Helper.isNetworkConnected()) {
            Helper.showToast(getString(R.string.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER)
            return
        }

        // The event is tracked before the request, so it is recorded even when registration or
        // start later fails.
        trackEvent()

        // A null userExamId means the user has no attempt yet, so the exam is registered and
        // started in one call; otherwise the existing attempt is started by its id.
        if (aitPaperViewModel.aitExamDTO.userExamId == null) {
            val examRegistrationDTO: ExamRegistrationDTO
            // For parent accounts the exam is registered for a child; if no child matches, childId
            // stays -1 and childName empty, and the DTO's child fields keep their old values.
            if (UserManager.getInstance().type == "parent") {
                var childId = -1L
                var childName: String = ""
                // The last child matching the exam's board and standard is used
                for (studentDTO in ProfilePreferenceUtility.getInstance().childBoardStandardDetails.values) {
                    // Board and standard are compared ignoring case, and both must match.
                    if (aitPaperViewModel.aitExamDTO.board.equals(studentDTO.board, true)) {
                        if (aitPaperViewModel.aitExamDTO.standard.equals(studentDTO.standard, true)) {
                            // The id is widened to Long for the registration request and narrowed
                            // back to Int for the DTO.
                            childId = studentDTO.id.toLong()
                            childName = "${studentDTO.fName} ${studentDTO.lName}"
                            aitPaperViewModel.aitExamDTO.childId = childId.toInt()
                            aitPaperViewModel.aitExamDTO.childName = childName
                        }
                    }
                }

                examRegistrationDTO = ExamRegistrationDTO(aitPaperViewModel.aitExamDTO.aitExamId, childId, childName)
            } else {
                // Non-parent users register by exam id alone; only their display name is kept on
                // the DTO.
                aitPaperViewModel.aitExamDTO.userName = "${UserManager.getInstance().firstName} ${UserManager.getInstance().lastName}"
                examRegistrationDTO = ExamRegistrationDTO(aitPaperViewModel.aitExamDTO.aitExamId)
            }

            // The loading dialog is hidden in the observer from onExamStart, whatever result
            // arrives.
            aitExamActivity.showLoadingDialog()
            aitPaperViewModel.registerAndStartExam(examRegistrationDTO).observe(this@StartAitPaperFragment, onExamStart())
        } else {
            aitExamActivity.showLoadingDialog()
            aitPaperViewModel.startPaper(aitPaperViewModel.aitExamDTO.userExamId!!).observe(this@StartAitPaperFragment, onExamStart())
        }
    }

    private fun trackEvent() {
        // Any exception while building or sending the event is logged and swallowed, so analytics
        // cannot stop the exam from starting.
        try {
            val data = HashMap<String, Any>()
            data["exam_id"] = aitPaperViewModel.aitExamDTO.aitExamId
            data["board"] = aitPaperViewModel.aitExamDTO.board
            data["class"] = aitPaperViewModel.aitExamDTO.standard
            data["subject"] = aitPaperViewModel.aitExamDTO.subject
            val topics = aitPaperViewModel.aitExamDTO.topics
            // Only the first topic is sent, and only when the list is non-null and non-empty.
            if (!topics.isNullOrEmpty())
                data["topic"] = topics[0]

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_START_TEST_TWO_LIVE_AIT.value, data)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun onExamStart(): androidx.lifecycle.Observer<DataResult<AitPaperDTO>> {
        return androidx.lifecycle.Observer { aitPaperDTODataResult: DataResult<AitPaperDTO> ->
            aitExamActivity.hideLoadingDialog()
            if (aitPaperDTODataResult.networkStatus == NetworkStatus.SUCCESS) {
                // On success, result is expected to be non-null; a success with a null result
                // throws here.
                aitPaperViewModel.aitPaperDTO = aitPaperDTODataResult.result!!
                // Storing the attempt id sends any later startPaper call down the resume branch
                // instead of registering again.
                aitPaperViewModel.aitExamDTO.userExamId = aitPaperDTODataResult.result?.aitUserExamId

                val bundle = Bundle()
                val aitPaperFragment = AitPaperFragment.newInstance(bundle)
                Helper.showFragment(aitExamActivity, this@StartAitPaperFragment, aitPaperFragment, false)
            } else if (aitPaperDTODataResult.statusCode == HttpStatusCodes.LOCKED) {
                CustomAlertDialog(aitExamActivity, CONSTANTS.RESPONSE_CODE_ATTEMPT_EXHAUSTED, onDialogSelected
                        , R.string.str_ait_test_blocked_title, R.string.str_ait_test_blocked_message
                        , R.string.text_ok, -1)
            } else if (aitPaperDTODataResult.statusCode == HttpStatusCodes.CONFLICT) {
                AlertUtil.showToast(
                        context,
                        R.string.str_test_already_submitted
                )
            } else {
                // Any other failure, including network errors, shows a generic error toast.
                AlertUtil.showToast(context, R.string.str_error_message)
            }
        }
    }

    /**
     * The dialog's callback reports the tag it was created with and the pressed button; other tags
     * or buttons do nothing.
     */
    private val onDialogSelected = { responseCode: Int, answerIndex: Int ->
        if (responseCode == CONSTANTS.RESPONSE_CODE_ATTEMPT_EXHAUSTED) {
            if (answerIndex == DialogInterface.BUTTON_POSITIVE) {
                aitExamActivity.finish()
            }
        }
    }

    /**
     * Public entry for back presses, with the same result as the on-screen back button.
     */
    fun onBackPressed() {
        goBack()
    }


    companion object {
        /**
         * A null bundle leaves arguments unset, which makes onCreate throw, so callers must pass a
         * bundle holding PARAM_AIT_PAPER.
         */
        fun newInstance(bundle: Bundle?): StartAitPaperFragment {
            val startAitPaper = StartAitPaperFragment()
            if (bundle != null)
                startAitPaper.arguments = bundle
            return startAitPaper
        }
    }

    object CONSTANTS {
        /**
         * A local tag that is passed to CustomAlertDialog and matched again in onDialogSelected,
         * not compared with the HTTP status.
         */
        internal const val RESPONSE_CODE_ATTEMPT_EXHAUSTED = 201

        /**
         * Argument key under which the caller must store the AitExamDTO read in onCreate.
         */
        const val PARAM_AIT_PAPER = "param_ait_paper"
    }

}
