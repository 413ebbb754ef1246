/*
 * Shows the result analysis for one solved worksheet, built entirely from the fragment's arguments
 * plus statistics fetched through SolvedViewModel. onCreateView inflates the binding and attaches
 * a new view model, and onViewCreated then fills the header text, draws the score pie chart and
 * text, and starts one of two statistics loads chosen by the "type" argument. Both loads observe
 * LiveData scoped to the view lifecycle; they hide the progress bar and reveal the statistics card
 * when data arrives. A click event from the view model forwards most of the same arguments to the
 * answers screen.
 */
package com.lanrodor.worksheets.main.fragments.solved

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.androidplot.pie.PieChart
import com.androidplot.pie.Segment
import com.androidplot.pie.SegmentFormatter
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentAnalysisBinding
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel

class AnalysisFragment : Fragment() {

    private lateinit var mFragmentAnalysisBinding: FragmentAnalysisBinding
    private lateinit var mSolvedViewModel: SolvedViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Built directly rather than through a ViewModelProvider, so each new view gets a fresh
        // instance and nothing carries over between views.
        mSolvedViewModel = SolvedViewModel()
        // The binding's solvedViewModel variable must be set before the view is returned so layout
        // expressions can reach the view model from the start.
        mFragmentAnalysisBinding = FragmentAnalysisBinding.inflate(layoutInflater, container, false).apply {
            solvedViewModel = mSolvedViewModel
        }
        return mFragmentAnalysisBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a lifecycle owner, LiveData used in layout binding expressions would not push
        // updates into the views.
        mFragmentAnalysisBinding.lifecycleOwner = viewLifecycleOwner
        // Stays visible until a statistics observer receives data, and both observers hide it as
        // their first step.
        mFragmentAnalysisBinding.progressBarAnalysis.visibility = View.VISIBLE
        onLoadAnalysisSubjectDetails()
        onLoadAnalysisScoreDetails()
        // String?.equals is null-safe, so a missing "type" compares false and falls to the
        // languages path. The same check in onLoadAnalysisSubjectDetails decides whether the board
        // and standard line is shown.
        if (arguments?.getString("type").equals("Subject", ignoreCase = true)) onLoadAnalysisStatisticsDetailsForAll() else onLoadAnalysisStatisticsDetailsForLanguages()
        setUpAnalysisClickHandler()
    }

    private fun onLoadAnalysisSubjectDetails() {
        mFragmentAnalysisBinding.materialTextViewAnalysisSubjectName.text = arguments?.getString("subjectWorksheet")
        mFragmentAnalysisBinding.materialTextViewAnalysisTopicName.text = arguments?.getString("worksheetTopic")
        mFragmentAnalysisBinding.materialTextViewAnalysisSolvedBy.text = getString(R.string.text_label_solved_by, arguments?.getString("worksheetSolvedBy"))
        // Only the "Subject" type shows the board and standard line. The worksheet level is
        // handled the same way in both branches: hidden when blank or missing.
        if (arguments?.getString("type").equals("Subject", true)) {
            mFragmentAnalysisBinding.materialTextViewAnalysisBoardStandardAndLevel.visibility = View.VISIBLE
            mFragmentAnalysisBinding.materialTextViewAnalysisBoardStandardAndLevel.text = getString(R.string.text_label_board_standard_level, arguments?.getString("board"), arguments?.getString("standard"), "")
            if (arguments?.getString("worksheetLevel").isNullOrBlank()) mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.visibility = View.GONE else {
                mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.visibility = View.VISIBLE
                mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.text = arguments?.getString("worksheetLevel")
            }
        } else {
            mFragmentAnalysisBinding.materialTextViewAnalysisBoardStandardAndLevel.visibility = View.GONE
            if (arguments?.getString("worksheetLevel").isNullOrBlank()) mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.visibility = View.GONE else {
                mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.visibility = View.VISIBLE
                mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetLevel.text = arguments?.getString("worksheetLevel")
            }
        }

        // The || chain short-circuits, so the !! on isBlank is reached only after the null check
        // has failed. A name that is missing, empty, blank or the literal text "null" in any case
        // hides the view.
        if (arguments?.getString("worksheetName") == "" || arguments?.getString("worksheetName") == null || arguments?.getString("worksheetName") == "null" || arguments?.getString("worksheetName").equals("null", ignoreCase = true) || arguments?.getString("worksheetName")!!.isBlank()) {
            mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetName.visibility = View.GONE
        } else {
            mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetName.visibility = View.VISIBLE
            mFragmentAnalysisBinding.materialTextViewAnalysisWorksheetName.text = arguments?.getString("worksheetName")
        }
    }

    private fun onLoadAnalysisScoreDetails() {
        // Because of ?., each value is null only when arguments itself is null. With a bundle
        // present, getInt returns 0 for a missing key, so these are either all null or all
        // non-null.
        val totalMarks = arguments?.getInt("totalMarks")
        val obtainedMarks = arguments?.getInt("obtainedMarks")
        val totalQuestions = arguments?.getInt("totalQuestions")
        val totalQuestionsAttempted = arguments?.getInt("totalQuestionsAttempted")
        // The !! cannot throw here: totalQuestionsAttempted is non-null only when arguments
        // exists, which also makes obtainedMarks non-null. Example: 9 attempted and 7 obtained
        // gives 2 incorrect.
        val incorrect = if (totalQuestionsAttempted != null) totalQuestionsAttempted - obtainedMarks!! else null
        // Example: 12 questions and 9 attempted leaves 3 unanswered.
        val unanswered = if (totalQuestionsAttempted != null) totalQuestions?.minus(totalQuestionsAttempted) else null
        val pieChartAnalysis: PieChart = mFragmentAnalysisBinding.pieChartAnalysis
        // Divides as a Double so the fraction is kept, then truncates. Example: 7 of 10 marks
        // gives 0.7 * 100 = 70.
        val percentage = if(obtainedMarks != null) (obtainedMarks.toDouble() / totalMarks!! * 100).toInt() else null
        mFragmentAnalysisBinding.materialTextViewAnalysisPercentage.text = "${percentage}%"
        // The three segments are added in correct, incorrect, unanswered order, each with its own
        // colour resource. Every value comes from the same arguments, so the slices match the text
        // values set below.
        pieChartAnalysis.addSegment(Segment("", obtainedMarks), SegmentFormatter(requireContext().getColor(R.color.text_color_correct)))
        pieChartAnalysis.addSegment(Segment("", incorrect), SegmentFormatter(requireContext().getColor(R.color.text_color_incorrect)))
        pieChartAnalysis.addSegment(Segment("", unanswered), SegmentFormatter(requireContext().getColor(R.color.text_color_unanswered)))
        // Reads the bundle again instead of reusing the locals. With arguments present the result
        // is the same, for example "7/10".
        mFragmentAnalysisBinding.materialTextViewAnalysisScore.text = getString(R.string.text_label_score, "${arguments?.getInt("obtainedMarks")}/${arguments?.getInt("totalMarks")}")
        mFragmentAnalysisBinding.materialTextViewAnalysisCorrectValue.text = obtainedMarks.toString()
        mFragmentAnalysisBinding.materialTextViewAnalysisIncorrectValue.text = incorrect.toString()
        mFragmentAnalysisBinding.materialTextViewAnalysisUnansweredValue.text = if (totalQuestionsAttempted != null) unanswered.toString() else null
    }

    private fun onLoadAnalysisStatisticsDetailsForAll() {
        // Calling toString on a null id yields the text "null". Both loaders fill the same views,
        // so only one may run per view, as onViewCreated ensures.
        mSolvedViewModel.getAllAnalysisList(arguments?.getString("worksheetId").toString()).observe(viewLifecycleOwner) { dto: SolvedDto ->
            val util = SpannableUtil()
            mFragmentAnalysisBinding.progressBarAnalysis.visibility = View.GONE
            mFragmentAnalysisBinding.cardViewAnalysisStatistics.visibility = View.VISIBLE
            // Counts above 1 take " Times"; 1, 0 and anything lower take " Time".
            if (dto.mAttemptCountSchool > 1) {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountSchool.toString() + " Times")
                // The start offset of 27 is fixed, while the end follows the formatted string's
                // length, so a longer count only moves the end. Every "worksheet solved" line in
                // both loaders uses the same arguments.
                mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            } else {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountSchool.toString() + " Time")
                mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            }
            // The denominator is the fragment's own totalMarks argument, not a value from the DTO,
            // so every score line shares one scale with the user's score.
            val schoolHighestScoreText = getString(R.string.text_label_highest_score, "${dto.mHighestScoreSchool}/${arguments?.getInt("totalMarks")}")
            // Highest and average score lines all use a fixed start offset of 15, with the end set
            // by the formatted text.
            mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolHighestScore.text = util.spanData(schoolHighestScoreText, 15, schoolHighestScoreText.length, 1f, Color.BLACK)
            val schoolAverageScoreText = getString(R.string.text_label_average_score, "${dto.mAverageScoreSchool}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolAverageScore.text = util.spanData(schoolAverageScoreText, 15, schoolAverageScoreText.length, 1f, Color.BLACK)
            // The second block repeats the school block with the DTO's mAttemptCountTeno,
            // mHighestScoreTeno and mAverageScoreTeno fields and writes to the AcrossIndia views.
            if (dto.mAttemptCountTeno > 1) {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountTeno.toString() + " Times")
                mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            } else {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountTeno.toString() + " Time")
                mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            }
            val indiaHighestScoreText = getString(R.string.text_label_highest_score, "${dto.mHighestScoreTeno}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaHighestScore.text = util.spanData(indiaHighestScoreText, 15, indiaHighestScoreText.length, 1f, Color.BLACK)
            val indiaAverageScoreText = getString(R.string.text_label_average_score, "${dto.mAverageScoreTeno}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaAverageScore.text = util.spanData(indiaAverageScoreText, 15, indiaAverageScoreText.length, 1f, Color.BLACK)
        }
    }

    private fun onLoadAnalysisStatisticsDetailsForLanguages() {
        // Same layout work as onLoadAnalysisStatisticsDetailsForAll, but observes HomeworkDto,
        // whose field names are not all the same.
        mSolvedViewModel.getLanguagesAnalysisList(arguments?.getString("worksheetId").toString()).observe(viewLifecycleOwner) { dto: HomeworkDto ->
            val util = SpannableUtil()
            mFragmentAnalysisBinding.progressBarAnalysis.visibility = View.GONE
            mFragmentAnalysisBinding.cardViewAnalysisStatistics.visibility = View.VISIBLE
            if (dto.mAttemptCountSchool > 1) {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountSchool.toString() + " Times")
                mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            } else {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountSchool.toString() + " Time")
                mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            }
            val schoolHighestScoreText = getString(R.string.text_label_highest_score, "${dto.mHighestScoreSchool}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolHighestScore.text = util.spanData(schoolHighestScoreText, 15, schoolHighestScoreText.length, 1f, Color.BLACK)
            // HomeworkDto exposes the school average as mAverageScorSchool, so this line differs
            // from its counterpart in the Subject loader.
            val schoolAverageScoreText = getString(R.string.text_label_average_score, "${dto.mAverageScorSchool}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisInYourSchoolAverageScore.text = util.spanData(schoolAverageScoreText, 15, schoolAverageScoreText.length, 1f, Color.BLACK)
            if (dto.mAttemptCountTeno > 1) {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountTeno.toString() + " Times")
                mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            } else {
                val string = getString(R.string.text_label_worksheet_solved, dto.mAttemptCountTeno.toString() + " Time")
                mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaWorksheetWasSolved.text = util.spanData(string, 27, string.length, 1f, Color.BLACK)
            }
            val indiaHighestScoreText = getString(R.string.text_label_highest_score, "${dto.mHighestScoreTeno}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaHighestScore.text = util.spanData(indiaHighestScoreText, 15, indiaHighestScoreText.length, 1f, Color.BLACK)
            val indiaAverageScoreText = getString(R.string.text_label_average_score, "${dto.mAverageScoreTeno}/${arguments?.getInt("totalMarks")}")
            mFragmentAnalysisBinding.materialTextViewAnalysisAcrossIndiaAverageScore.text = util.spanData(indiaAverageScoreText, 15, indiaAverageScoreText.length, 1f, Color.BLACK)
        }
    }

    /**
     * Observes for the life of the view. Each emission builds a new bundle and navigates, so one
     * emission per click gives one navigation.
     */
    private fun setUpAnalysisClickHandler() = mSolvedViewModel.mOnClickAnalysisViewAnswers.observe(viewLifecycleOwner) {
        val bundle = Bundle()
        bundle.putString("type", arguments?.getString("type"))
        bundle.putString("worksheetTopic", arguments?.getString("worksheetTopic"))
        // toString turns a missing id into the text "null" rather than leaving the key absent.
        bundle.putString("worksheetId", arguments?.getString("worksheetId").toString())
        bundle.putString("board", arguments?.getString("board"))
        bundle.putString("standard", arguments?.getString("standard"))
        // The integer values are copied only when arguments exist. Otherwise their keys are left
        // out of the bundle, and the next screen's getInt calls return 0.
        if (arguments != null) bundle.putInt("totalQuestions", arguments!!.getInt("totalQuestions"))
        bundle.putString("worksheetLevel", arguments?.getString("worksheetLevel"))
        if (arguments != null) bundle.putInt("totalMarks", arguments!!.getInt("totalMarks"))
        if (arguments != null) bundle.putInt("obtainedMarks", arguments!!.getInt("obtainedMarks"))
        if (arguments != null) bundle.putInt("totalQuestionsAttempted", arguments!!.getInt("totalQuestionsAttempted"))
        bundle.putString("attemptId", arguments?.getString("attemptId"))
        // Only the keys copied above reach the answers screen. Name, subject and solved-by values
        // stay on this fragment.
        findNavController().navigate(R.id.action_analysisFragment_to_answersFragment, bundle)
    }
}
