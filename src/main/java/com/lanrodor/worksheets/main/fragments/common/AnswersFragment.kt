/*
 * Shows the results of one worksheet attempt: a summary card with subject, topic, solver, optional
 * worksheet name, board and standard, level, marks and correct, incorrect and unanswered counts,
 * then a list that pairs each question with its attempt. The "type" argument picks one of two
 * parallel paths, subject or language. Each path observes an assessment LiveData from
 * CommonViewModel keyed by "attemptId", fills the card, then observes the worksheet's question
 * list and builds a list adapter once the attempt and question lists are the same length. The
 * attempt lists are fields shared by the outer and inner observers, so they are filled before the
 * inner observer compares sizes. A separate observer opens a report-an-issue dialog on click
 * events from the view model.
 */
package com.lanrodor.worksheets.main.fragments.common

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentAnswersBinding
import com.lanrodor.global.questionbank.entity.GlobalQuestionAttemptEntity
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.adapters.AnswersAdapter
import com.lanrodor.worksheets.main.adapters.LanguageQuestionsAdapter
import com.lanrodor.worksheets.main.dto.AttemptAnswersDto
import com.lanrodor.worksheets.main.dto.QuestionAttemptDto
import com.lanrodor.worksheets.main.utils.DialogReportAnIssue
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

/**
 * Expects the arguments "type" and "attemptId"; both are read in onViewCreated, so nothing loads
 * before the view exists.
 */
class AnswersFragment : Fragment() {

    private lateinit var mFragmentAnswersBinding: FragmentAnswersBinding
    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mAnswersAdapter: AnswersAdapter
    private lateinit var mLanguageQuestionsAdapter: LanguageQuestionsAdapter
    /**
     * Attempts for the subject path. The assessment observer appends to it, and the question
     * observer pads it with placeholders; its size is compared with the question count before an
     * AnswersAdapter is built.
     */
    private var mQuestionAttemptDto = arrayListOf<QuestionAttemptDto>()
    /**
     * Attempts for the language path, filled and padded the same way before a
     * LanguageQuestionsAdapter is built.
     */
    private var mGlobalQuestionAttemptEntity = arrayListOf<GlobalQuestionAttemptEntity>()
    private var mIncorrectValue = 0
    private var mUnansweredValue = 0
    /**
     * Both come from fragment arguments; a missing argument becomes the text "null" rather than a
     * Kotlin null.
     */
    private var mType = ""
    private var mAttemptId = ""

    companion object {
        private const val TAG = "AnswersFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each call builds a fresh CommonViewModel from the context, and the binding receives it
        // so layout expressions can reach it.
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentAnswersBinding = FragmentAnswersBinding.inflate(layoutInflater, container, false)
        mFragmentAnswersBinding.commonViewModel = mCommonViewModel
        return mFragmentAnswersBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets LiveData bound in the layout follow the view's lifecycle rather than the
        // fragment's.
        mFragmentAnswersBinding.lifecycleOwner = viewLifecycleOwner
        mFragmentAnswersBinding.progressBarAnswers.visibility = VISIBLE
        // For a missing argument, toString() on null yields "null", which fails the Subject test
        // below and sends control to the language path.
        mType = arguments?.getString("type").toString()
        mAttemptId = arguments?.getString("attemptId").toString()
        // The comparison ignores case, so "subject" or "SUBJECT" also chooses the subject path.
        if (mType.equals("Subject",ignoreCase = true)){
            setUpSubjectAnswersAdapter()
        }
        else
            setUpLanguageAnswersAdapter()
        // Registered after loading starts; it reacts only to later click events from the view
        // model.
        setUpAnswerClickHandler()
    }

    /**
     * Loads the subject assessment for mAttemptId, fills the summary card and, when any attempts
     * exist, builds an AnswersAdapter over the worksheet's questions.
     */
    private fun setUpSubjectAnswersAdapter() {
        val mSpannableUtil = SpannableUtil()
        // Cleared first so that attempts from an earlier view of this fragment are not reused.
        mQuestionAttemptDto.clear()
        // Everything inside runs each time the assessment LiveData emits, and it is tied to the
        // view lifecycle, so it stops when the view is destroyed.
        mCommonViewModel.getSubjectAssessmentList(mAttemptId).observe(viewLifecycleOwner) { subjectAssessmentListEntity ->
            for (questionAttempt in subjectAssessmentListEntity.mQuestionAttempt) {
                mQuestionAttemptDto.add(questionAttempt)
            }
            mFragmentAnswersBinding.cardViewAnswers.visibility = VISIBLE
            mFragmentAnswersBinding.materialTextViewAnswersSubject.text = subjectAssessmentListEntity.mSubject
            mFragmentAnswersBinding.materialTextViewAnswersTopic.text =
                subjectAssessmentListEntity.mTopicName
            mFragmentAnswersBinding.materialTextViewAnswersWorksheetSolvedBy.text =
                getString(R.string.text_label_solved_by, subjectAssessmentListEntity.mSubmitterChildName)

            val worksheetName = subjectAssessmentListEntity.mWorksheetName
            // The name is shown only if it is non-null, non-blank and not the literal text "null"
            // in any case; for example "NULL" or "  " hides the row.
            if (worksheetName != null
                && worksheetName !=""
                && !worksheetName.equals("null", ignoreCase = true)
                && !worksheetName.isBlank()){
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.visibility = VISIBLE
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.text = worksheetName
            }else{
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.visibility = GONE
            }

            Log.d(TAG, "setUpSubjectAnswersAdapter: ${subjectAssessmentListEntity.mWorksheetLevel}")
            // When both board and standard are empty, the combined row is hidden. Otherwise it
            // shows board and standard, with an empty string passed for the level slot. In both
            // branches a level of "-1" hides the separate level row.
            if(subjectAssessmentListEntity.mBoard == "" && subjectAssessmentListEntity.mBoard.isEmpty()
                && subjectAssessmentListEntity.mStandard == "" && subjectAssessmentListEntity.mStandard.isEmpty()){
                mFragmentAnswersBinding.materialTextViewAnswersBoardStandardAndLevel.visibility = GONE
                if (subjectAssessmentListEntity.mWorksheetLevel.equals("-1")){
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = GONE
                }else{
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = VISIBLE
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.text = subjectAssessmentListEntity.mWorksheetLevel
                }
            }else{
                mFragmentAnswersBinding.materialTextViewAnswersBoardStandardAndLevel.visibility =
                    VISIBLE
                mFragmentAnswersBinding.materialTextViewAnswersBoardStandardAndLevel.text =
                    getString(R.string.text_label_board_standard_level, subjectAssessmentListEntity.mBoard,subjectAssessmentListEntity.mStandard,"")
                if (subjectAssessmentListEntity.mWorksheetLevel.equals("-1")){
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = GONE
                }else{
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = VISIBLE
                    mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.text = subjectAssessmentListEntity.mWorksheetLevel
                }
            }
            // Marks read score/total after toInt; for example, a score of 7 and a total of 10 give
            // "7/10".
            mFragmentAnswersBinding.materialTextViewAnswersMarks.text = "${subjectAssessmentListEntity.mAssessmentScore.toInt()}" +
                    "/${subjectAssessmentListEntity.mTotalMarks.toInt()}"
            val correctAnswerString = getString(R.string.text_label_correct_answer, subjectAssessmentListEntity.mAssessmentScore.toInt())
            // SpannableUtil.spanData receives the range 0 to 2 and a colour: the correct-answer
            // colour here, the incorrect colour next, and plain black for unanswered.
            mFragmentAnswersBinding.materialTextViewAnswersCorrect.text = mSpannableUtil.spanData(correctAnswerString, 0, 2, 1F, requireContext().getColor(
                R.color.text_color_correct))
            // Incorrect is attempted minus correct, and unanswered is questions minus attempted.
            // For example, 10 questions, 8 attempted and 5 correct give 3 incorrect and 2
            // unanswered.
            mIncorrectValue = subjectAssessmentListEntity.mAttemptCount.toInt() - subjectAssessmentListEntity.mAssessmentScore.toInt()
            val incorrectAnswerString = getString(R.string.text_label_incorrect_answer, mIncorrectValue.toString())
            mFragmentAnswersBinding.materialTextViewAnswersIncorrect.text = mSpannableUtil.spanData(incorrectAnswerString, 0, 2, 1F, requireContext().getColor(
                R.color.text_color_incorrect))
            mUnansweredValue = subjectAssessmentListEntity.mQuestionCount.toInt() - subjectAssessmentListEntity.mAttemptCount.toInt()
            val unAnsweredAnswerString = getString(R.string.text_label_unanswered_answer, mUnansweredValue.toString())
            mFragmentAnswersBinding.materialTextViewAnswersUnanswered.text = mSpannableUtil.spanData(unAnsweredAnswerString, 0, 2, 1F, Color.BLACK)
            // Questions are fetched only when at least one attempt arrived; with none, the list
            // gets no adapter.
            if(mQuestionAttemptDto.isNotEmpty()){
                mCommonViewModel.getQuestionsList(subjectAssessmentListEntity.mWorksheetId)
                    .observe(viewLifecycleOwner) {
                        mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility = GONE
                        // Equal sizes mean every question already has an attempt, so the adapter
                        // gets both lists as they are.
                        if(mQuestionAttemptDto.size == it.mQuestions.size) {
                            mAnswersAdapter = AnswersAdapter(requireContext(), mCommonViewModel, it.mQuestions, mQuestionAttemptDto)
                            mFragmentAnswersBinding.recyclerViewAnswers.adapter = mAnswersAdapter
                        } else {
                            // Pad unanswered questions with placeholder attempts until both lists line up
                            for (index in 0..it.mQuestions.size) {
                                // Each pass adds one placeholder, with "0" ids, a single zeroed
                                // answer, 0.0 and false, and then compares sizes. For example, 3
                                // attempts and 5 questions add two placeholders, then the adapter
                                // is built and the loop breaks.
                                mQuestionAttemptDto.add(
                                    QuestionAttemptDto("0",
                                        "0",
                                        arrayListOf(AttemptAnswersDto("0", 0,"0","0","0","0")),
                                        "0",
                                        0.0,
                                        false)
                                )
                                if(mQuestionAttemptDto.size == it.mQuestions.size) {
                                    mAnswersAdapter = AnswersAdapter(requireContext(), mCommonViewModel, it.mQuestions, mQuestionAttemptDto)
                                    mFragmentAnswersBinding.recyclerViewAnswers.adapter = mAnswersAdapter
                                    break
                                }
                            }
                        }
                    }
                // The progress bar hides as soon as the question request is registered, not when
                // its result arrives.
                mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
            }
        }
        if(mQuestionAttemptDto.isEmpty()){
            mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
            mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility =
                VISIBLE
        }
        else{
            mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
            mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility =
                GONE
        }
    }

    /**
     * Language counterpart of the subject path: it reads the language assessment fields, always
     * hides the board and standard row, and pairs attempts with the list from
     * getLanguageAnswersList.
     */
    private fun setUpLanguageAnswersAdapter() {
        val mSpannableUtil = SpannableUtil()
        // Cleared first for the same reason as the subject list.
        mGlobalQuestionAttemptEntity.clear()
        mCommonViewModel.getLanguageAssessmentList(mAttemptId).observe(viewLifecycleOwner) { languageAssessmentEntity ->
            for (languageAssessment in languageAssessmentEntity.questionsAttempt) {
                mGlobalQuestionAttemptEntity.add(languageAssessment)
            }
            mFragmentAnswersBinding.cardViewAnswers.visibility = VISIBLE
            mFragmentAnswersBinding.materialTextViewAnswersSubject.text = languageAssessmentEntity.subject
            mFragmentAnswersBinding.materialTextViewAnswersTopic.text = languageAssessmentEntity.topic

            mFragmentAnswersBinding.materialTextViewAnswersWorksheetSolvedBy.text =
                getString(R.string.text_label_solved_by, languageAssessmentEntity.submitterChildName)

            // The same visibility rule as the subject path: the name must be non-null, non-blank
            // and not the text "null".
            val worksheetName = languageAssessmentEntity.mWorksheetName
            if (worksheetName != null
                && worksheetName !=""
                && !worksheetName.equals("null", ignoreCase = true)
                && !worksheetName.isBlank()){
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.visibility = VISIBLE
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.text = worksheetName
            }else{
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetName.visibility = GONE
            }

            Log.d(TAG, "setUpLanguageAnswersAdapter: ${languageAssessmentEntity.worksheetLevel.value}")
            mFragmentAnswersBinding.materialTextViewAnswersBoardStandardAndLevel.visibility = GONE
            // Levels -1 and 0 hide the row; any other value is turned into its label by
            // WorksheetLevel.getWorksheetLevelInt.
            if (languageAssessmentEntity.worksheetLevel.value.equals(-1)
                || languageAssessmentEntity.worksheetLevel.value.equals(0)){
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = GONE
            }else{
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.visibility = VISIBLE
                mFragmentAnswersBinding.materialTextViewAnswersWorksheetLevel.text =
                    WorksheetLevel.getWorksheetLevelInt(languageAssessmentEntity.worksheetLevel.value).value
            }

            // The language counts are used as they are, without toInt. The same formulas give
            // incorrect and unanswered; for example, 6 questions, 4 attempted and 3 correct give 1
            // incorrect and 2 unanswered.
            mFragmentAnswersBinding.materialTextViewAnswersMarks.text = "${languageAssessmentEntity.assessmentScore}" +
                    "/${languageAssessmentEntity.totalMarks}"
            val correctAnswerString = getString(R.string.text_label_correct_answer, languageAssessmentEntity.assessmentScore)
            mFragmentAnswersBinding.materialTextViewAnswersCorrect.text = mSpannableUtil.spanData(correctAnswerString, 0, 2, 1F, requireContext().getColor(
                R.color.text_color_correct))
            mIncorrectValue = languageAssessmentEntity.questionAttemptCount - languageAssessmentEntity.assessmentScore
            val incorrectAnswerString = getString(R.string.text_label_incorrect_answer, mIncorrectValue.toString())
            mFragmentAnswersBinding.materialTextViewAnswersIncorrect.text = mSpannableUtil.spanData(incorrectAnswerString, 0, 2, 1F, requireContext().getColor(
                R.color.text_color_incorrect))
            mUnansweredValue = languageAssessmentEntity.questionCount - languageAssessmentEntity.questionAttemptCount
            val unAnsweredAnswerString = getString(R.string.text_label_unanswered_answer, mUnansweredValue.toString())
            mFragmentAnswersBinding.materialTextViewAnswersUnanswered.text = mSpannableUtil.spanData(unAnsweredAnswerString, 0, 2, 1F, Color.BLACK)
            if(mGlobalQuestionAttemptEntity.isNotEmpty()){
                // Keyed by worksheetId; the size of the emitted list is the length the attempt
                // list is padded to.
                mCommonViewModel.getLanguageAnswersList(languageAssessmentEntity.worksheetId).observe(viewLifecycleOwner){
                    mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility = View.GONE
                    if(mGlobalQuestionAttemptEntity.size == it.size) {
                        mLanguageQuestionsAdapter = LanguageQuestionsAdapter(requireContext(), mCommonViewModel, it,mGlobalQuestionAttemptEntity)
                        mFragmentAnswersBinding.recyclerViewAnswers.adapter = mLanguageQuestionsAdapter
                    } else {
                        // Pad unanswered questions with placeholder attempts until both lists line up
                        for (index in 0..it.size) {
                            // Each placeholder carries "0", a null middle value and "0"; one is
                            // added per pass until the sizes match.
                            mGlobalQuestionAttemptEntity.add(
                                GlobalQuestionAttemptEntity("0",
                                    null,
                                    "0")
                            )
                            if(mGlobalQuestionAttemptEntity.size == it.size) {
                                mLanguageQuestionsAdapter = LanguageQuestionsAdapter(requireContext(), mCommonViewModel, it,mGlobalQuestionAttemptEntity)
                                mFragmentAnswersBinding.recyclerViewAnswers.adapter = mLanguageQuestionsAdapter
                                break
                            }
                        }
                    }
                }
            }
            // On this path the progress bar is hidden on every emission, even when no attempts
            // came back.
            mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
        }
        if(mGlobalQuestionAttemptEntity.isEmpty()){
            mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
            mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility =
                VISIBLE
        }
        else{
            mFragmentAnswersBinding.progressBarAnswers.visibility = GONE
            mFragmentAnswersBinding.materialTextViewAnswersDefaultMessage.visibility =
                GONE
        }
    }

    /**
     * Opens DialogReportAnIssue each time mOnClickAnswersReportIssue emits, passing the "type"
     * argument and the current value of mQuestionIdForReportingAnIssue.
     */
    private fun setUpAnswerClickHandler(){
        mCommonViewModel.apply {
            mOnClickAnswersReportIssue.observe(viewLifecycleOwner){
                // The type is read fresh from arguments rather than from mType, so a missing
                // argument skips the dialog instead of passing "null".
                arguments?.getString("type")?.let { type ->
                    DialogReportAnIssue.newInstance(
                        type,mQuestionIdForReportingAnIssue.get().toString()).show(childFragmentManager,TAG)
                }
            }
        }
    }
}
