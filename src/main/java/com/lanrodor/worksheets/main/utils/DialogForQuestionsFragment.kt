/*
 * Shows a confirmation dialog over the questions screen that either leaves the test by popping the
 * navigation back stack, or submits the collected answers for scoring and opens the result screen.
 * Callers build it through one of the two companion factories, which pack values into the fragment
 * arguments. onCreateView reads "alertType" to pick the title, the message and which of the two
 * binders wires the buttons. The submit binder keeps the latest attempted answers from two
 * view-model LiveData sources in local variables. Its submit button then turns those answers and
 * the arguments into a subject or language request, depending on "type", and passes the scored
 * response on in a navigation bundle.
 */
package com.lanrodor.worksheets.main.utils

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.worksheets.main.dto.SelectedAnswersDto
import com.lanrodor.worksheets.main.dto.assessment.GrammarAssessmentDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

/**
 * Dismissed by either button; the exit and submit paths differ only in the right-hand button's
 * label and click handler.
 */
class DialogForQuestionsFragment : DialogFragment() {

    /**
     * All four views are assigned by whichever binder onCreateView calls, so they are
     * uninitialized until the view is created.
     */
    private lateinit var mMaterialTextViewForQuestionsLabel: MaterialTextView
    private lateinit var mMaterialTextViewForQuestionsMessage: MaterialTextView
    private lateinit var mMaterialTextViewForQuestionsCancel: MaterialTextView
    private lateinit var mMaterialTextViewForQuestionsExitOrSubmit: MaterialTextView
    /**
     * Constructed directly from the context in onCreateView rather than through a provider, so
     * every view creation gets a new instance.
     */
    private lateinit var mCommonViewModel: CommonViewModel
    /**
     * Set in onAttach from the host activity; it keeps its previous value, initially null, when
     * the activity does not implement the interface.
     */
    var mOnInputListener: OnInputListener? = null

    companion object {
        private const val TAG = "DialogForQuestionsFragment"

        /**
         * Stores only "alertType" and "id", so every other argument read in this class yields
         * null, or 0 from getInt, for a dialog built here.
         */
        fun newInstance(mScreenType: String, mQuestionId: String): DialogForQuestionsFragment {
            val fragment = DialogForQuestionsFragment()
            val bundle = Bundle()
            bundle.putString("alertType", mScreenType)
            bundle.putString("id", mQuestionId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * "type" (Subject or otherwise) and "alertType" (which dialog variant) are separate keys.
         * Nullable strings are stored as null, while nullable Ints are only stored when present.
         */
        fun newInstanceForQuestionSection(
            mScreenType: String,
            mBoard: String,
            mQuestionCount: Int,
            mRating: String?,
            mSchoolId: Int?,
            mSource: String?,
            mStandard: String?,
            mSubTopic: String?,
            mSubject: String?,
            mSubmitterId: String?,
            mSubmitterName: String?,
            mTopic: String?,
            mTotalMarks: Int?,
            mWorksheetId: String,
            mSubmitterChildId: String?,
            mSubmitterChildName: String?,
            mSubmitterRoleId: String?,
            mWorksheetLevel: String?,
            mUnansweredQuestionCount: String?,
            mAlertType: String,
            mWorksheetName: String?
        ): DialogForQuestionsFragment {
            val fragment = DialogForQuestionsFragment()
            val bundle = Bundle()
            bundle.putString("type", mScreenType)
            bundle.putString("board", mBoard)
            bundle.putInt("questionCount", mQuestionCount)
            bundle.putString("rating", mRating)
            // With a null school id the key is absent, and the later getInt("schoolId") yields 0,
            // so the request carries 0 rather than null.
            if (mSchoolId != null) {
                bundle.putInt("schoolId", mSchoolId)
            }
            bundle.putString("source", mSource)
            bundle.putString("standard", mStandard)
            bundle.putString("subTopic", mSubTopic)
            bundle.putString("subject", mSubject)
            bundle.putString("submitterId", mSubmitterId)
            bundle.putString("submitterName", mSubmitterName)
            bundle.putString("topic", mTopic)
            // Same as schoolId: a null total is read back as 0.
            if (mTotalMarks != null) {
                bundle.putInt("totalMarks", mTotalMarks)
            }
            bundle.putString("worksheetId", mWorksheetId)
            bundle.putString("submitterChildId", mSubmitterChildId)
            bundle.putString("submitterChildName", mSubmitterChildName)
            bundle.putString("submitterRoleId", mSubmitterRoleId)
            bundle.putString("worksheetLevel", mWorksheetLevel)
            // Kept as a string because it is only used as a format argument in the Half Submit
            // message.
            bundle.putString("unansweredQuestionCount", mUnansweredQuestionCount)
            bundle.putString("alertType", mAlertType)
            bundle.putString("worksheetName", mWorksheetName)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Expected to be implemented by the host activity, which onAttach casts to this type.
     */
    interface OnInputListener {
        fun sendInput(input: String?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is created, so the style applies to it: no title area, and the
        // dialog takes DialogTheme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mCommonViewModel = CommonViewModel(requireContext())
        // The nullable-receiver equals returns false for a missing alertType, so a dialog without
        // one falls through to the plain submit branch; matching ignores case, e.g. "exit" selects
        // this branch.
        val mView: View  = if (arguments?.getString("alertType").equals("Exit", ignoreCase = true)) {
            val view = inflater.inflate(R.layout.dialog_for_questions, container, false)
            val mTitle = getString(R.string.text_label_exit_test)
            val mMessage = getString(R.string.text_error_message_answered_exit_test)
            setUpBindingForExitTest(view, mTitle, mMessage)
            view
        } else if (arguments?.getString("alertType").equals("Unattempted Exit", ignoreCase = true)) {
            val view = inflater.inflate(R.layout.dialog_for_questions, container, false)
            val mTitle = getString(R.string.text_label_exit_test)
            val mMessage = getString(R.string.text_error_message_unanswered_exit_test)
            setUpBindingForExitTest(view, mTitle, mMessage)
            view
        } else if (arguments?.getString("alertType").equals("Half Submit", ignoreCase = true)) {
            val view = inflater.inflate(R.layout.dialog_for_questions, container, false)
            val mTitle = getString(R.string.text_label_submit_test)
            val mMessage =
                getString(R.string.text_error_message_half_answered_submit_test,
                    arguments?.getString("unansweredQuestionCount")
                )
            setUpBindingForSubmitTest(view, mTitle, mMessage)
            view
        } else {
            val view = inflater.inflate(R.layout.dialog_for_questions, container, false)
            val mTitle = getString(R.string.text_label_submit_test)
            val mMessage = getString(R.string.test_label_submit_test_message)
            setUpBindingForSubmitTest(view, mTitle, mMessage)
            view
        }

        Log.d(TAG, "onCreateView: ${arguments?.getString("type")}")

        return mView
    }

    override fun onStart() {
        super.onStart()

        // Done after super.onStart, when the dialog and its window exist, to stretch the dialog to
        // full width while keeping its height to its content. The !! operators throw if the
        // fragment is not showing as a dialog.
        dialog!!.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The nullable cast yields null for a detached activity, while a non-implementing
            // activity throws, which is caught and logged below.
            mOnInputListener = activity as OnInputListener?
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ClassCastException: " + e.message)
        }
    }

    /**
     * Wires the exit variant: Cancel only closes the dialog, while Exit also leaves the questions
     * screen.
     */
    private fun setUpBindingForExitTest(mView: View, mTitle: String, mMessage: String) {
        mMaterialTextViewForQuestionsLabel =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsLabel)
        mMaterialTextViewForQuestionsMessage =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsMessage)
        mMaterialTextViewForQuestionsCancel =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsCancel)
        mMaterialTextViewForQuestionsExitOrSubmit =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsExitOrSubmit)

        mMaterialTextViewForQuestionsLabel.text = mTitle
        mMaterialTextViewForQuestionsMessage.text = mMessage
        mMaterialTextViewForQuestionsCancel.text = getString(R.string.text_label_cancel)
        mMaterialTextViewForQuestionsExitOrSubmit.text = getString(R.string.text_exit)

        mMaterialTextViewForQuestionsCancel.setOnClickListener {
            dialog?.dismiss()
        }

        mMaterialTextViewForQuestionsExitOrSubmit.setOnClickListener {
            // Popping first removes the screen under the dialog; dismiss then closes the dialog
            // itself.
            findNavController().popBackStack()
            dialog?.dismiss()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setUpBindingForSubmitTest(mView: View, mTitle: String, mMessage: String) {
        // Element types are only fixed by the DTO constructors the lists are handed to
        var mListQueAttempt: List<Any?> = emptyList()
        // The observers below and the submit handler share these locals by closure. Until the
        // first LiveData emission they stay empty, so an early submit sends an empty list.
        var mListLanguageQuestionAttempted: List<Any?> = emptyList()

        mMaterialTextViewForQuestionsLabel =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsLabel)
        mMaterialTextViewForQuestionsMessage =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsMessage)
        mMaterialTextViewForQuestionsCancel =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsCancel)
        mMaterialTextViewForQuestionsExitOrSubmit =
            mView.findViewById(R.id.materialTextViewDialogForQuestionsExitOrSubmit)

        mMaterialTextViewForQuestionsLabel.text = mTitle
        mMaterialTextViewForQuestionsMessage.text = mMessage
        mMaterialTextViewForQuestionsCancel.text = getString(R.string.text_label_cancel)
        mMaterialTextViewForQuestionsExitOrSubmit.text = getString(R.string.text_submit)

        mMaterialTextViewForQuestionsCancel.setOnClickListener {
            dialog?.dismiss()
        }

        // Tied to the view lifecycle; each emission replaces the whole list rather than adding to
        // it.
        mCommonViewModel.readAllData.observe(viewLifecycleOwner) {
            mListQueAttempt = it
            Log.d(TAG, "setUpBindingForSubmitTest: $it")
        }

        // Feeds the language branch's request and its attempted count.
        mCommonViewModel.readAllLanguageData.observe(viewLifecycleOwner) {
            mListLanguageQuestionAttempted = it
        }

        // The comparison is exact and case-sensitive, so any other value, or a missing "type",
        // takes the language branch.
        mMaterialTextViewForQuestionsExitOrSubmit.setOnClickListener {
            if (arguments?.getString("type") == "Subject") {
                // Absent Int keys come through as 0 from getInt, and null arguments make every
                // field null.
                val mAttemptParams = SelectedAnswersDto(
                    mBoard = arguments?.getString("board"),
                    mQuestionCount = arguments?.getInt("questionCount"),
                    mQuestionAttempt = mListQueAttempt as List<Nothing>,
                    mRating = arguments?.getString("rating"),
                    mSchoolId = arguments?.getInt("schoolId"),
                    mSource = arguments?.getString("source"),
                    mStandard = arguments?.getString("standard"),
                    mSubTopic = arguments?.getString("subTopic"),
                    mSubject = arguments?.getString("subject"),
                    mSubmitterId = arguments?.getString("submitterId"),
                    mSubmitterName = arguments?.getString("submitterName"),
                    mTopic = arguments?.getString("topic"),
                    mTotalMarks = arguments?.getInt("totalMarks"),
                    mWorksheetId = arguments?.getString("worksheetId"),
                    mSubmitterChildId = arguments?.getString("submitterChildId"),
                    mSubmitterChildName = arguments?.getString("submitterChildName"),
                    mSubmitterRoleId = arguments?.getString("submitterRoleId"),
                    mWorksheetName = arguments?.getString("worksheetName")
                )

                // The response arrives through LiveData observed on the view lifecycle, so
                // navigation happens whenever a non-null value is delivered.
                mCommonViewModel.subjectScoreApiCall(mAttemptParams).observe(viewLifecycleOwner) {
                    // A null response only logs, leaving the dialog open so the user can tap again
                    // or cancel.
                    if (it != null) {
                        val bundle = Bundle().apply {
                            // Inside this apply, arguments still refers to the fragment's
                            // arguments, because Bundle has no such member.
                            putString("type", arguments?.getString("type"))
                            putString("attemptId", it.mAttemptId)
                            putString("worksheetId", it.mWorksheetId)
                            putString("subject", it.mSubject)
                            putString("topic", it.mTopicName)
                            // Marks and counts are taken from the server response and converted
                            // with toInt, not from the dialog arguments.
                            putInt("totalMarks", it.mTotalMarks.toInt())
                            putInt("obtainedMarks", it.mAssessmentScore.toInt())
                            putString("board", it.mBoard)
                            putString("standard", it.mStandard)
                            putString("worksheetLevel", it.mWorksheetLevel)
                            putInt("totalQuestions", it.mQuestionCount.toInt())
                            putInt("totalQuestionsAttempted", it.mAttemptCount.toInt())
                            putString("worksheetName", it.mWorksheetName)
                        }

                        Log.d(TAG, "setUpBindingForSubmitTest: $it")
                        // Opens the result screen with the bundle and then closes the dialog.
                        findNavController().navigate(
                            R.id.action_questionsFragment_to_resultFragment,
                            bundle
                        )
                        dialog?.dismiss()
                    } else {
                        Log.d(TAG, "setUpBindingForSubmitTest: Subject score api is empty")
                    }
                }
            } else {
                // Positional arguments; toString on a missing value produces the text "null", e.g.
                // an absent "source" is sent as "null".
                val mAttemptParams = GrammarAssessmentDto(
                    mListLanguageQuestionAttempted as List<Nothing>,
                    arguments?.getString("source").toString(),
                    arguments?.getString("board").toString(),
                    arguments?.getString("standard").toString(),
                    arguments?.getString("worksheetId").toString(),
                    arguments?.getString("submitterChildId").toString(),
                    arguments?.getString("submitterChildName").toString(),
                    arguments?.getString("worksheetName").toString()
                )

                // Same pattern as the subject branch: each tap calls the scoring function and
                // observes the LiveData it returns.
                mCommonViewModel.languageScoreApiCall(mAttemptParams)
                    .observe(viewLifecycleOwner) {
                        if (it != null) {
                            // Unlike the subject bundle, the descriptive fields here come from the
                            // dialog arguments, and only the id, score and question count come
                            // from the response.
                            val bundle = Bundle().apply {
                                putString("type", arguments?.getString("type"))
                                putString("worksheetId", arguments?.getString("worksheetId"))
                                putString("subject", arguments?.getString("subject"))
                                putString("topic", arguments?.getString("topic"))
                                // getInt returns 0 for a missing key.
                                // "totalQuestionsAttempted" is the size of the attempted language
                                // list sent with the submission.
                                if (arguments != null) {
                                    putInt("totalMarks", requireArguments().getInt("totalMarks"))
                                }
                                // The response id is converted to a string so the result screen
                                // reads "attemptId" the same way on both branches.
                                putString("attemptId", it.mAssesmentId.toString())
                                putInt("obtainedMarks", it.mAssessmentScore.toInt())
                                putString("worksheetLevel", arguments?.getString("worksheetLevel"))
                                // Passed directly, with no conversion, unlike the subject branch.
                                putInt("totalQuestions", it.mQuestionCount)
                                if (arguments != null) {
                                    putInt(
                                        "totalQuestionsAttempted",
                                        mListLanguageQuestionAttempted.size
                                    )
                                }
                                putString("worksheetName", arguments?.getString("worksheetName"))
                            }

                            Log.d(TAG, "In Language: ${it}")
                            findNavController().navigate(
                                R.id.action_questionsFragment_to_resultFragment,
                                bundle
                            )
                            // Dismissed only after navigation has been requested, matching the
                            // subject branch.
                            dialog?.dismiss()
                        } else {
                            // As in the subject branch, a null language response leaves the dialog
                            // showing.
                            Log.d(
                                TAG,
                                "setUpBindingForSubmitTest: Language score api is empty. $it"
                            )
                        }
                    }
            }
        }
    }
}
