/*
 * Shows the worksheet topics for one subject, loaded either as a school subject or as a language
 * depending on a navigation argument. onViewCreated reads that argument and starts one of two
 * LiveData observations on the view model. Each emission hides the progress bar, sets the action
 * bar title with the worksheet count and installs a fresh adapter. A separate observer on the view
 * model's click event forwards the subject and the chosen topic name to the next screen.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSubjectWorksheetsBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.SubjectWorksheetsAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class SubjectWorksheetsFragment : Fragment() {

    private lateinit var mFragmentSubjectWorksheetsBinding: FragmentSubjectWorksheetsBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mSubjectWorksheetsAdapter: SubjectWorksheetsAdapter
    private val mUserManager: UserManager =
        UserManager.getInstance()
    private lateinit var mScreenType: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new view model is built directly on each onCreateView rather than taken from a
        // provider, so topics are fetched again whenever the view is recreated; this one instance
        // is shared by the layout, the adapter and the click observer.
        mWorksheetsViewModel = WorksheetsViewModel()
        mFragmentSubjectWorksheetsBinding =
            FragmentSubjectWorksheetsBinding.inflate(layoutInflater, container, false)
        mFragmentSubjectWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel
        return mFragmentSubjectWorksheetsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the layout's bindings observe LiveData for as long as the view exists.
        mFragmentSubjectWorksheetsBinding.lifecycleOwner = viewLifecycleOwner

        mFragmentSubjectWorksheetsBinding.progressBarSubjectWorksheets.visibility = View.VISIBLE

        // A missing argument becomes the text "null" through toString; that fails the
        // case-sensitive "Subject" match and so takes the language branch.
        mScreenType = arguments?.getString("subjectWorksheet").toString()
        if (mScreenType == "Subject") {
            setUpSubjectWorksheetsForSubjectAdapter()
        } else {
            setUpSubjectWorksheetsForLanguageAdapter()
        }
        // Must run after mScreenType is set, because the click observer reads it to choose the
        // destination.
        setUpSubjectWorksheetsClickHandler()
    }

    /**
     * Queries by the selected child's board and standard plus the subject; the cast requires the
     * host to be WorksheetsMainActivity. Title example: subject "Maths" with count 12 gives "Maths
     * 12 Worksheets"; a missing subject puts "null" in the title.
     */
    private fun setUpSubjectWorksheetsForSubjectAdapter() {
        val childBoard = mUserManager.getSelectedChildBoard()
        val standard = mUserManager.getSelectedChildStandard()
        mWorksheetsViewModel.getTopicsList(
            childBoard,
            standard,
            arguments?.getString("subject").toString()
        ).observe(
            viewLifecycleOwner
        ) { topicDto ->
            mFragmentSubjectWorksheetsBinding.progressBarSubjectWorksheets.visibility =
                View.GONE
            (activity as WorksheetsMainActivity).supportActionBar?.let { supportActionBar ->
                supportActionBar.title =
                    arguments?.getString("subject") +
                            " " + topicDto.mWorksheetCount + " Worksheets"
            }
            // A new adapter on every emission means an update rebuilds the whole list rather than
            // patching rows.
            mSubjectWorksheetsAdapter = SubjectWorksheetsAdapter(
                requireContext(),
                "Subject",
                mWorksheetsViewModel,
                topicDto.mTotalAndSolvedWorksheetsInTopic
            )
            mFragmentSubjectWorksheetsBinding.recyclerViewSubjectWorksheets.adapter =
                mSubjectWorksheetsAdapter
        }
    }

    /**
     * Same flow as the subject path but keyed on the subject name alone, without board or
     * standard, and titled with the language worksheet count.
     */
    private fun setUpSubjectWorksheetsForLanguageAdapter() {
        mWorksheetsViewModel.getTopicsForLanguagesList(arguments?.getString("subject").toString())
            .observe(
                viewLifecycleOwner
            ) { topicsForLanguagesDto ->
                mFragmentSubjectWorksheetsBinding.progressBarSubjectWorksheets.visibility =
                    View.GONE
                (activity as WorksheetsMainActivity).supportActionBar?.let { supportActionBar ->
                    supportActionBar.title =
                        arguments?.getString("subject") +
                                " " + topicsForLanguagesDto.mLanguagesWorksheetCount +
                                " Worksheets"
                }
                // Tagged "Language" and given the worksheet analysis list instead of per-topic
                // totals.
                mSubjectWorksheetsAdapter = SubjectWorksheetsAdapter(
                    requireContext(),
                    "Language",
                    mWorksheetsViewModel,
                    topicsForLanguagesDto.mWorksheetAnalysis
                )
                mFragmentSubjectWorksheetsBinding.recyclerViewSubjectWorksheets.adapter =
                    mSubjectWorksheetsAdapter
            }
    }

    /**
     * Both branches send the same two keys, subject and worksheetTopic, and differ only in
     * destination; the topic name is read from the view model when the event fires.
     */
    private fun setUpSubjectWorksheetsClickHandler() {
        mWorksheetsViewModel.mOnClickSubjectWorksheets.observe(viewLifecycleOwner) {
            val bundle = Bundle()
            if (mScreenType.equals("Subject", ignoreCase = true)) {
                bundle.putString("subject", arguments?.getString("subject").toString())
                bundle.putString("worksheetTopic", mWorksheetsViewModel.mTopicName.get())
                findNavController().navigate(
                    R.id.action_subjectWorksheetsFragment_to_topicWorksheetsFragment,
                    bundle
                )
            } else {
                bundle.putString("subject", arguments?.getString("subject").toString())
                bundle.putString("worksheetTopic", mWorksheetsViewModel.mTopicName.get())
                findNavController().navigate(
                    R.id.action_subjectWorksheetsFragment_to_languageLevelsFragment,
                    bundle
                )

            }
        }
    }
}
