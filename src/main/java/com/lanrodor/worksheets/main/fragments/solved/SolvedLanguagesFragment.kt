/*
 * Shows a paged list of solved language worksheets and opens an analysis screen when one is
 * chosen. onCreateView builds a SolvedViewModel and hands it to the data binding; onViewCreated
 * then wires the list and the click handler to that same instance. The list toggles between a
 * spinner, the RecyclerView and a message depending on what the ViewModel's list LiveData emits. A
 * click is signalled through a separate LiveData, and the details of the chosen worksheet are read
 * from the ViewModel's observable fields into the navigation arguments.
 */
package com.lanrodor.worksheets.main.fragments.solved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSolvedLanguagesBinding
import com.lanrodor.timetable.Event
import com.lanrodor.worksheets.main.adapters.SolvedLanguagesAdapter
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel

/**
 * A simple [Fragment] subclass.
 *
 */
class SolvedLanguagesFragment : Fragment() {

    companion object {
        private const val TAG = "SolvedLanguagesFragment"
    }

    /**
     * Set in onCreateView, so it must not be touched before that call.
     */
    private lateinit var mFragmentSolvedLanguagesBinding: FragmentSolvedLanguagesBinding
    private lateinit var mSolvedLanguagesAdapter: SolvedLanguagesAdapter
    /**
     * Cleared in setUpSolvedLanguagesAdapter, and no line in this class adds to it.
     */
    private val mHomeworkDtoArrayList = ArrayList<HomeworkDto>()
    private lateinit var mSolvedViewModel: SolvedViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        mSolvedViewModel = SolvedViewModel()
        mFragmentSolvedLanguagesBinding =
            FragmentSolvedLanguagesBinding.inflate(layoutInflater, container, false)
        mFragmentSolvedLanguagesBinding.solvedViewModel = mSolvedViewModel
        return mFragmentSolvedLanguagesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        mFragmentSolvedLanguagesBinding.lifecycleOwner = viewLifecycleOwner
        mFragmentSolvedLanguagesBinding.progressBarSolvedLanguages.visibility = ProgressBar.VISIBLE
        // The adapter set-up runs before the click set-up, but both only register observers, so
        // neither depends on the other having fired.
        setUpSolvedLanguagesAdapter()
        setUpSolvedLanguagesClickHandler()
    }

    private fun setUpSolvedLanguagesAdapter() {
        mHomeworkDtoArrayList.clear()
        // LiveData delivers to this observer only once the view lifecycle is started, so the
        // visibility block below runs first.
        mSolvedViewModel.getSolvedLanguagesList.observe(viewLifecycleOwner) {
            // A null value hides both the spinner and the list and shows the message view instead.
            if (it == null) {
                mFragmentSolvedLanguagesBinding.progressBarSolvedLanguages.visibility =
                    ProgressBar.GONE
                mFragmentSolvedLanguagesBinding.recyclerViewSolvedLanguages.visibility =
                    RecyclerView.GONE
                mFragmentSolvedLanguagesBinding.materialTextViewSolvedLanguagesMessage.visibility =
                    MaterialTextView.VISIBLE
            } else {
                mFragmentSolvedLanguagesBinding.progressBarSolvedLanguages.visibility =
                    ProgressBar.GONE
                mFragmentSolvedLanguagesBinding.recyclerViewSolvedLanguages.visibility =
                    RecyclerView.VISIBLE
                mFragmentSolvedLanguagesBinding.materialTextViewSolvedLanguagesMessage.visibility =
                    MaterialTextView.GONE
                // Each non-null emission builds a new adapter and replaces the old one rather than
                // resubmitting data to it.
                mSolvedLanguagesAdapter = SolvedLanguagesAdapter(requireContext(), mSolvedViewModel)
                // submitData is tied to the view lifecycle, so paging stops when the view is
                // destroyed.
                mSolvedLanguagesAdapter.submitData(viewLifecycleOwner.lifecycle, it)
                mFragmentSolvedLanguagesBinding.recyclerViewSolvedLanguages.adapter =
                    mSolvedLanguagesAdapter
            }
        }
        // The list was cleared at the top of this method, so this branch shows the spinner until
        // the observer's first delivery changes the visibility.
        if (mHomeworkDtoArrayList.isEmpty()) {
            mFragmentSolvedLanguagesBinding.progressBarSolvedLanguages.visibility =
                ProgressBar.VISIBLE
            mFragmentSolvedLanguagesBinding.materialTextViewSolvedLanguagesMessage.visibility =
                MaterialTextView.GONE
        } else {
            mFragmentSolvedLanguagesBinding.progressBarSolvedLanguages.visibility =
                ProgressBar.GONE
            mFragmentSolvedLanguagesBinding.materialTextViewSolvedLanguagesMessage.visibility =
                MaterialTextView.GONE
        }
    }

    private fun setUpSolvedLanguagesClickHandler() {
        // Runs on each emission, so the click must set the ViewModel's analysis fields before it
        // fires; every value below is read at that moment.
        mSolvedViewModel.mOnClickSolvedViewAnalysis.observe(viewLifecycleOwner) {
            val solvedViewAnalysisBundle = Bundle()
            solvedViewAnalysisBundle.putString("type", "Language")
            solvedViewAnalysisBundle.putString(
                "worksheetId",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetId.get()
            )
            solvedViewAnalysisBundle.putString(
                "subjectWorksheet",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetSubject.get()
            )
            solvedViewAnalysisBundle.putString(
                "worksheetTopic",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetTopicName.get()
            )
            solvedViewAnalysisBundle.putString(
                "worksheetSolvedBy",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetSolvedBy.get()
            )
            solvedViewAnalysisBundle.putString(
                "board",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetBoard.get()
            )
            solvedViewAnalysisBundle.putString(
                "standard",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetStandard.get()
            )
            solvedViewAnalysisBundle.putString(
                "worksheetLevel",
                mSolvedViewModel.mSolvedViewAnalysisWorksheetLevel.get()
            )
            // Writes the same "type" value again, leaving the bundle unchanged.
            solvedViewAnalysisBundle.putString("type", "Language")
            // The integer counts are added only when non-null, so the analysis screen finds the
            // key missing rather than 0; for example, a null total-marks field leaves "totalMarks"
            // out entirely.
            if (mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestions.get() != null) {
                solvedViewAnalysisBundle.putInt(
                    "totalQuestions",
                    mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestions.get()!!
                )
            }
            if (mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestionsAttempted.get() != null) {
                solvedViewAnalysisBundle.putInt(
                    "totalQuestionsAttempted",
                    mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestionsAttempted.get()!!
                )
            }
            if (mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalMarks.get() != null) {
                solvedViewAnalysisBundle.putInt(
                    "totalMarks",
                    mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalMarks.get()!!
                )
            }
            if (mSolvedViewModel.mSolvedViewAnalysisWorksheetObtainedMarks.get() != null) {
                solvedViewAnalysisBundle.putInt(
                    "obtainedMarks",
                    mSolvedViewModel.mSolvedViewAnalysisWorksheetObtainedMarks.get()!!
                )
            }
            solvedViewAnalysisBundle.putString(
                "attemptId",
                mSolvedViewModel.mAttemptIdToViewAnswers.get()
            )
            solvedViewAnalysisBundle.putString(
                "worksheetName",
                mSolvedViewModel.mCommonWorksheetName.get()
            )
            // Uses the action from the solved screen to the analysis screen, so this fragment must
            // be hosted where that action is valid.
            findNavController().navigate(
                R.id.action_solvedFragment_to_analysisFragment,
                solvedViewAnalysisBundle
            )
        }
    }

}
