package com.lanrodor.worksheets.main.fragments.solved

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSolvedAllBinding
import com.lanrodor.worksheets.main.adapters.SolvedAllAdapter
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel

/**
 * Shows every solved worksheet as a paged list, and opens the analysis screen when an item asks
 * for it.
 */
class SolvedAllFragment : Fragment() {
  private lateinit var mFragmentSolvedAllBinding: FragmentSolvedAllBinding
  private lateinit var mSolvedViewModel: SolvedViewModel

  private lateinit var mSolvedAllAdapter: SolvedAllAdapter

  // ArrayList
  private var mSolvedDtoArrayList: ArrayList<SolvedDto> = arrayListOf()

  /**
   * A new SolvedViewModel is built on every view creation, so its state does not survive the view
   * being recreated.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View {

    // Solved ViewModel
    mSolvedViewModel = SolvedViewModel()

    // Binding FragmentSolvedAllBinding
    mFragmentSolvedAllBinding = FragmentSolvedAllBinding.inflate(
      layoutInflater, container, false
    )

    // Binding SolvedViewModel with the layout and root of the FragmentSolvedAllBinding
    mFragmentSolvedAllBinding.solvedViewModel = mSolvedViewModel
    return mFragmentSolvedAllBinding.root
  }

  /**
   * The lifecycle owner must be set before the observers below, so the layout's LiveData bindings
   * update and stop with the view.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Binding FragmentSolvedAllBinding only for the lifecycle owner of this fragment
    mFragmentSolvedAllBinding.lifecycleOwner = viewLifecycleOwner

    // Progressbar Visible
    mFragmentSolvedAllBinding.progressBarSolvedAll.visibility = View.VISIBLE

    // Setup solved all adapter
    setUpSolvedAllAdapter()

    // Setup solved all click handler
    setUpSolvedAllClickHandler()
  }

  /**
   * Each emission builds a fresh adapter. A null emission hides the list and shows the default
   * message instead.
   */
  private fun setUpSolvedAllAdapter() {
    // Clearing the array list
    mSolvedDtoArrayList.clear()

    // LiveData observe mSolvedViewModel.getSolvedAllList
    mSolvedViewModel.getSolvedAllList.observe(viewLifecycleOwner, Observer { pagingData ->
      // Null Check
      if (pagingData == null) {
        // Progressbar Gone
        mFragmentSolvedAllBinding.progressBarSolvedAll.visibility = View.GONE

        // RecyclerView Gone
        mFragmentSolvedAllBinding.recyclerViewSolvedAll.visibility = View.GONE

        // Default Message Visible
        mFragmentSolvedAllBinding.materialtextViewSolvedAllDefaultMessage.visibility = View.VISIBLE
      } else {
        // Progressbar Gone
        mFragmentSolvedAllBinding.progressBarSolvedAll.visibility = View.GONE

        // RecyclerView Visible
        mFragmentSolvedAllBinding.recyclerViewSolvedAll.visibility = View.VISIBLE

        // Default Message Gone
        mFragmentSolvedAllBinding.materialtextViewSolvedAllDefaultMessage.visibility = View.GONE

        // Set the RecyclerView.Adapter
        mSolvedAllAdapter = SolvedAllAdapter(requireContext(), mSolvedViewModel)
        // Paging is bound to the view's lifecycle, like the observer above.
        mSolvedAllAdapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        mFragmentSolvedAllBinding.recyclerViewSolvedAll.adapter = mSolvedAllAdapter
      }
    })

    // Nothing loaded yet, the observer above sets the final state when the list arrives
    if (mSolvedDtoArrayList.isEmpty()) {
      // Progresbar Visible
      mFragmentSolvedAllBinding.progressBarSolvedAll.visibility = View.VISIBLE

      // Default Message Gone
      mFragmentSolvedAllBinding.materialtextViewSolvedAllDefaultMessage.visibility = View.GONE
    } else {
      // Progresbar Gone
      mFragmentSolvedAllBinding.progressBarSolvedAll.visibility = View.GONE

      // Default Message Gone
      mFragmentSolvedAllBinding.materialtextViewSolvedAllDefaultMessage.visibility = View.GONE
    }
  }

  // Setup Solved All Click Handler
  private fun setUpSolvedAllClickHandler() {
    // Worksheet view analysis
    mSolvedViewModel.mOnClickSolvedViewAnalysis.observe(viewLifecycleOwner, Observer {
      // These keys must match the names the analysis destination reads. Strings may be null if the
      // ViewModel fields were never set.
      val bundle = Bundle()
      bundle.putString("type", "Subject")
      bundle.putString("worksheetId", mSolvedViewModel.mSolvedViewAnalysisWorksheetId.get())
      bundle.putString("subjectWorksheet",
          mSolvedViewModel.mSolvedViewAnalysisWorksheetSubject.get())
      bundle.putString("worksheetTopic",
          mSolvedViewModel.mSolvedViewAnalysisWorksheetTopicName.get())
      bundle.putString("worksheetSolvedBy",
          mSolvedViewModel.mSolvedViewAnalysisWorksheetSolvedBy.get())
      bundle.putString("board", mSolvedViewModel.mSolvedViewAnalysisWorksheetBoard.get())
      bundle.putString("standard", mSolvedViewModel.mSolvedViewAnalysisWorksheetStandard.get())
      bundle.putString("worksheetLevel", mSolvedViewModel.mSolvedViewAnalysisWorksheetLevel.get())

      // Int values are put only when non-null, so a missing count leaves the key absent rather
      // than storing zero.
      mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestions.get()?.let {
        bundle.putInt("totalQuestions", it)
      }

      mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalQuestionsAttempted.get()?.let {
        bundle.putInt("totalQuestionsAttempted", it)
      }

      mSolvedViewModel.mSolvedViewAnalysisWorksheetTotalMarks.get()?.let {
        bundle.putInt("totalMarks", it)
      }

      mSolvedViewModel.mSolvedViewAnalysisWorksheetObtainedMarks.get()?.let {
        bundle.putInt("obtainedMarks", it)
      }

      bundle.putString("attemptId", mSolvedViewModel.mAttemptIdToViewAnswers.get())
      bundle.putString("worksheetName", mSolvedViewModel.mCommonWorksheetName.get())

      // Navigating by action id throws if the current destination has no such action. The bundle
      // is passed directly because the generated directions carry no arguments.
      findNavController().navigate(R.id.action_solvedFragment_to_analysisFragment, bundle)
    })
  }

  companion object {
    // TAG
    private const val TAG = "SolvedAllFragment"
  }
}
