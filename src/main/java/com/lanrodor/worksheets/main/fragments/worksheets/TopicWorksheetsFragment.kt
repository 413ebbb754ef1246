/*
 * Shows the worksheets for one subject topic and opens the questions screen when one is picked.
 * onCreateView builds both view models and the data binding. onViewCreated then shows the progress
 * bar and sets the toolbar title. It then starts two observers, so the binding must exist before
 * onViewCreated runs. The first observer fills the list from the view model's topic query. The
 * second reacts to the view model's click event by clearing stored questions and navigating with
 * the chosen worksheet's ids.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentTopicWorksheetsBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.TopicWorksheetsAdapter
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class TopicWorksheetsFragment : Fragment() {


    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mCommonViewModel: CommonViewModel

    private lateinit var mFragmentTopicWorksheetsBinding: FragmentTopicWorksheetsBinding
    private lateinit var mTopicWorksheetsAdapter: TopicWorksheetsAdapter

    /**
     * Holds the rows handed to the adapter; the adapter is given this same list rather than a copy
     * made here.
     */
    private var mSolvedDtoArrayList: ArrayList<SolvedDto> = ArrayList()

    /**
     * Source of the selected child's board and standard, which narrow the worksheet query.
     */
    private var mUserManager = UserManager.getInstance()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // Created directly rather than through a provider, so each new view gets fresh view model
        // instances.
        mWorksheetsViewModel = WorksheetsViewModel()
        mCommonViewModel = CommonViewModel(requireContext())

        mFragmentTopicWorksheetsBinding = FragmentTopicWorksheetsBinding.inflate(layoutInflater, container, false)
        mFragmentTopicWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel
        mFragmentTopicWorksheetsBinding.commonViewModel = mCommonViewModel
        return mFragmentTopicWorksheetsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Set Binding
        mFragmentTopicWorksheetsBinding.lifecycleOwner = viewLifecycleOwner

        //Visible Progress bar
        mFragmentTopicWorksheetsBinding.progressBarTopicWorksheets.visibility = View.VISIBLE

        //Set Toolbar name
        (activity as WorksheetsMainActivity).supportActionBar?.title = arguments?.getString("worksheetTopic").toString()

        //SetUp Topic worksheets adapter
        setUpTopicWorksheetsAdapter()

        //Set up Topic worksheets adapter click handler
        setUpTopicWorksheetsClickHandler()
    }

    private fun setUpTopicWorksheetsAdapter() {

        //Clear arraylist before adding values
        mSolvedDtoArrayList.clear()

        //Get subject and worksheetTopic
        val subject = arguments?.getString("subject").toString()
        val worksheetTopic = arguments?.getString("worksheetTopic").toString()
        // Board and standard come from the user manager's selection, while subject and topic come
        // from the fragment arguments.
        val boardName = mUserManager.getSelectedChildBoard()
        val standardName = mUserManager.getSelectedChildStandard()

        //Observe get subjects worksheets topic list
        mWorksheetsViewModel.getSubjectsTopicWiseWorksheetsList(
                subject,
                worksheetTopic,
                boardName,
                standardName
        ).observe(viewLifecycleOwner, { templateItemDtoArrayList ->

            //Gone Progress bar
            mFragmentTopicWorksheetsBinding.progressBarTopicWorksheets.visibility = View.GONE

            // Results are appended to the shared list rather than replacing it.
            for (item: SolvedDto in templateItemDtoArrayList) {
                mSolvedDtoArrayList.add(item)
            }

            // With an empty result no adapter is attached, so the recycler view stays empty once
            // the progress bar is hidden.
            if (mSolvedDtoArrayList.isNotEmpty()) {

                //Initialize topic worksheets adapter
                mTopicWorksheetsAdapter = TopicWorksheetsAdapter(
                        requireContext(),
                        mWorksheetsViewModel,
                        mSolvedDtoArrayList
                )
                mFragmentTopicWorksheetsBinding.recyclerViewTopicsWorksheets.adapter = mTopicWorksheetsAdapter
            }
        })

    }

    private fun setUpTopicWorksheetsClickHandler() {

        mWorksheetsViewModel.mOnClickTopicWorksheets.observe(viewLifecycleOwner, {

            // Each click first clears every question through the common view model, then builds
            // the arguments and navigates.
            mCommonViewModel.deleteAllQuestions()

            val bundle = Bundle()
            bundle.putString("type", "Subject")
            // These ids are read from the view model's observable fields at click time, so they
            // reflect whatever was last set there before the event fired.
            bundle.putString("worksheetId", mWorksheetsViewModel.mLanguagesTopicWorksheetId.get())
            bundle.putString("subjectWorksheet", mWorksheetsViewModel.mLanguagesTopicSubject.get())
            bundle.putString("attemptId", mWorksheetsViewModel.mLanguagesTopicAttemptId.get())

            // Uses the action id directly with a bundle instead of the generated directions, since
            // those carry no arguments.
            findNavController().navigate(
                    R.id.action_topicWorksheetsFragment_to_questionsFragment,
                    bundle
            )

        })

    }

    companion object {
        private const val TAG: String = "TopicWorksheetsFragment"
    }
}
