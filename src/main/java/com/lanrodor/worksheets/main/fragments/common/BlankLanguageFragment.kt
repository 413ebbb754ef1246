/*
 * Shows one fill-in-the-blank language question as a page of radio-button options and records the
 * picked option as an answer. Its arguments give the question text, its zero-based position, the
 * worksheet id and the question id. onViewCreated writes the question text, then loads the
 * worksheet's question list from CommonViewModel to label the buttons. A check listener maps the
 * checked button's text back to an answer id and submits it. The observer fills both lists, which
 * the listener later reads.
 */
package com.lanrodor.worksheets.main.fragments.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.pelvovik.teno.databinding.FragmentBlankLanguageBinding
import com.lanrodor.worksheets.main.dto.WorksheetAttemptAnswerOptionsDto
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto
import com.lanrodor.worksheets.main.utils.DialogReportAnIssue
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

class BlankLanguageFragment : Fragment() {

    // Companion Object
    companion object {
        /**
         * Also used as the fragment tag when the report dialog is shown.
         */
        private const val TAG = "BlankLanguageFragment"
    }

    // Lateinit
    private lateinit var mFragmentBlankLanguageBinding: FragmentBlankLanguageBinding
    /**
     * Built fresh in onCreateView, so each created view gets its own instance, shared by the
     * layout binding and the handlers below.
     */
    private lateinit var mCommonViewModel: CommonViewModel

    // Variables
    private var mPosition = 0
    /**
     * Every question of the worksheet, in list order; the check listener searches it by question
     * id.
     */
    private var mWorksheetAttemptDtoArrayList : ArrayList<WorksheetAttemptDto> = java.util.ArrayList()
    /**
     * Options used only to label the buttons by index 0 to 3.
     */
    private var mWorksheetAttemptAnswerOptionDtoArrayList : ArrayList<WorksheetAttemptAnswerOptionsDto> = java.util.ArrayList()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Variable Initialization
        mCommonViewModel = CommonViewModel(requireContext())

        // Data Binding \ View Binding
        mFragmentBlankLanguageBinding = FragmentBlankLanguageBinding.inflate(layoutInflater, container, false)
        // Lets the layout's binding expressions reach the same view model the handlers use.
        mFragmentBlankLanguageBinding.commonViewModel = mCommonViewModel
        return mFragmentBlankLanguageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding Life Cycle Owner
        mFragmentBlankLanguageBinding.lifecycleOwner = viewLifecycleOwner

        // Progress
        mFragmentBlankLanguageBinding.progressBarBlankLanguage.visibility = View.VISIBLE

        // Get Data
        val mQuestion = arguments?.getString("question").toString()
        // getInt gives 0 when the key is absent, but the non-null assertion throws if the fragment
        // has no arguments at all.
        mPosition = arguments?.getInt("position")!!

        // Set Data
        mFragmentBlankLanguageBinding.materialTextviewItemAnswersQuestion.text = HtmlCompat.fromHtml(mQuestion.replace("$","").trim(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        // Shown one-based: position 0 displays as "1.".
        mFragmentBlankLanguageBinding.materialTextViewItemAnswersQuestionNumber.text = "${mPosition + 1}."

        // Method Calls
        setUpBlankAdapter()
        setUpBlankLanguageClickHandler()

    }

    private fun setUpBlankAdapter() {
        mWorksheetAttemptDtoArrayList.clear()
        mWorksheetAttemptAnswerOptionDtoArrayList.clear()
        // The progress bar shown in onViewCreated stays visible until this LiveData first
        // delivers.
        mCommonViewModel.getLanguageQuestionsList(arguments?.getString("worksheetId").toString()).observe(viewLifecycleOwner){
            mFragmentBlankLanguageBinding.progressBarBlankLanguage.visibility = View.GONE
            for (singleItem in it) {
                mWorksheetAttemptDtoArrayList.add(singleItem)
                // The question at mPosition, not singleItem, supplies these options, so they are
                // appended once per question. With five questions and three options the list holds
                // fifteen entries, and its first three are that question's options in order.
                for( i in it[mPosition].mAnswerOptions) {
                    mWorksheetAttemptAnswerOptionDtoArrayList.add(i)
                }
            }
            // More than two options shows three buttons, and the fourth when there are at least
            // four; otherwise only two buttons show.
            if (it[mPosition].mAnswerOptions.size > 2) {
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionOne.visibility = View.VISIBLE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionTwo.visibility = View.VISIBLE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionThree.visibility = View.VISIBLE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionFour.visibility = if (it[mPosition].mAnswerOptions.size > 3) View.VISIBLE else View.GONE
                // Button text is stripped the same way as the question text; the check listener
                // depends on this exact form when matching.
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionOne.text = mWorksheetAttemptAnswerOptionDtoArrayList[0].mAnswerText.replace("$","").trim()
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionTwo.text = mWorksheetAttemptAnswerOptionDtoArrayList[1].mAnswerText.replace("$","").trim()
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionThree.text = mWorksheetAttemptAnswerOptionDtoArrayList[2].mAnswerText.replace("$","").trim()
                if (it[mPosition].mAnswerOptions.size > 3) mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionFour.text = mWorksheetAttemptAnswerOptionDtoArrayList[3].mAnswerText.replace("$","").trim()
            } else {
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionOne.visibility = View.VISIBLE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionTwo.visibility = View.VISIBLE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionThree.visibility = View.GONE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionFour.visibility = View.GONE
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionOne.text = mWorksheetAttemptAnswerOptionDtoArrayList[0].mAnswerText.replace("$","").trim()
                mFragmentBlankLanguageBinding.radioButtonBlankLanguageOptionTwo.text = mWorksheetAttemptAnswerOptionDtoArrayList[1].mAnswerText.replace("$","").trim()
            }

        }

    }

    private fun setUpBlankLanguageClickHandler() {
        mFragmentBlankLanguageBinding.radioGroupBlankLanguageMultipleOptions.setOnCheckedChangeListener { _, checkedId ->
            val mRadioButton: RadioButton? = view?.findViewById(checkedId)
            for (item in mWorksheetAttemptDtoArrayList) {
                // Only this page's question counts: another question may offer the same text.
                if (item.mQuestionId != arguments?.getString("id")) continue
                for(itemValue in item.mAnswerOptions) {
                    // The option of this question whose text, as its button shows it, equals the
                    // checked button's text is submitted.
                    if (itemValue.mAnswerText.replace("$","").trim() == mRadioButton?.text) {
                        // An empty or absent question id submits nothing, even when the text
                        // matches.
                        if (!arguments?.getString("id").isNullOrEmpty()) {
                            // Each matching option adds one attempt, so two options of this
                            // question with the same shown text would both be submitted.
                            mCommonViewModel.addSelectedLanguageAnswers(QuestionsAttemptDto(itemValue.mAnswerId, arguments?.getString("id").toString()))
                        }
                    }
                }
            }
        }
        // Answer option events need no handling here
        mCommonViewModel.mOnClickAnswerOptionEvent.observe(viewLifecycleOwner) {
        }

        mFragmentBlankLanguageBinding.materialTextViewItemAnswersReportAnIssue.setOnClickListener {
            // Opens the report dialog under the "Language" category for this question id, hosted
            // by this fragment's child fragment manager.
            DialogReportAnIssue.newInstance("Language", arguments?.getString("id").toString()).show(childFragmentManager, TAG)
        }
    }
}
