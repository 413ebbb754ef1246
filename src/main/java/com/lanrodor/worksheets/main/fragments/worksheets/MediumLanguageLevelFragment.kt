/*
 * Shows the level "2" worksheets for the language subject and topic passed in as arguments, and
 * opens the questions screen when one is tapped. onCreateView creates both view models and the
 * binding. onViewCreated then shows the progress bar, sets the action bar title to the topic and
 * registers two observers tied to the view lifecycle. The list observer fills a new adapter when
 * the count is above zero, then uses the RecyclerView's visibility to choose between the list and
 * the message. The click observer copies the chosen worksheet's id, subject and topic from the
 * shared WorksheetsViewModel into navigation arguments.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentMediumLanguageLevelBinding
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.LanguageTopicLevelWorksheetsAdapter
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class MediumLanguageLevelFragment : Fragment() {

    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mFragmentMediumLanguageLevelBinding: FragmentMediumLanguageLevelBinding
    /**
     * A new adapter is assigned on each list result whose count is above zero.
     */
    private lateinit var mLanguageTopicLevelWorksheetsAdapter: LanguageTopicLevelWorksheetsAdapter

    companion object {
        /**
         * The keys "subject" and "worksheetTopic" must match the lookups in onViewCreated and
         * setUpMediumLanguageLevelAdapter. A missing key reaches those lookups as null, and
         * toString() turns it into the text "null".
         */
        fun newInstance(mSubject: String, mTopic: String): MediumLanguageLevelFragment {
            val mArgs = Bundle()
            mArgs.putString("subject", mSubject)
            mArgs.putString("worksheetTopic", mTopic)
            val mLanguageLevelFragment = MediumLanguageLevelFragment()
            mLanguageLevelFragment.arguments = mArgs
            return mLanguageLevelFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        /* Initializing instance for WorksheetsViewModel  */
        mWorksheetsViewModel = WorksheetsViewModel()

        /* Initializing instance for CommonViewModel  */
        mCommonViewModel = CommonViewModel(requireContext())

        /* Binding instance for FragmentMediumLanguageLevelFragment  */
        mFragmentMediumLanguageLevelBinding =
            FragmentMediumLanguageLevelBinding.inflate(layoutInflater, container, false)
        // Both view models are set here, before onViewCreated gives the binding its lifecycle
        // owner.
        mFragmentMediumLanguageLevelBinding.worksheetsViewModel = mWorksheetsViewModel
        mFragmentMediumLanguageLevelBinding.commonViewModel = mCommonViewModel
        return mFragmentMediumLanguageLevelBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With the view lifecycle owner set, LiveData used in the layout's expressions updates
        // while the view is active.
        mFragmentMediumLanguageLevelBinding.lifecycleOwner = viewLifecycleOwner
        // The progress bar stays up and the message stays hidden until the first list result
        // reaches the observer.
        mFragmentMediumLanguageLevelBinding.progressBarMediumLanguageLevel.visibility =
            View.VISIBLE
        mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevelMessage.visibility =
            View.GONE

        /* Setting up ActionBar */
        (this.activity as WorksheetsMainActivity).supportActionBar?.title =
            this.arguments?.getString("worksheetTopic").toString()

        /* Setup medium level Adapter*/
        setUpMediumLanguageLevelAdapter()

        /* Setting up Medium Level Click Handler */
        setUpMediumLanguageLevelClickHandler()
    }

    /* Setup medium level Adapter*/
    private fun setUpMediumLanguageLevelAdapter() {

        /* Getting language subject */
        val mSubject = this.arguments?.getString("subject").toString()

        /* Setup Adapter for medium level*/
        mWorksheetsViewModel.getLanguagesTopicWorksheetsList(
            mSubject,
            this.arguments?.getString("worksheetTopic").toString(),
            "2"
        ).observe(
            viewLifecycleOwner
        ) {

            // With a zero count, label text and adapter are left as they were, and the check below
            // shows the message.
            it.also { mLanguagesTopicWorksheetsDTO ->

                /* Avoid Empty List */
                if (mLanguagesTopicWorksheetsDTO.mTotalCount > 0) {
                    /* Show the list and hide the message */
                    mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevel.visibility =
                        View.VISIBLE
                    // The list is made visible only in this branch. Nothing in this observer hides
                    // it again.
                    mFragmentMediumLanguageLevelBinding.recyclerViewMediumLanguageLevel.visibility =
                        View.VISIBLE
                    mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevelMessage.visibility =
                        View.GONE

                    // The label's full length is passed as the end. For a 30-character label, the
                    // arguments span indices 16 to 30.
                    mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevel.text =
                        SpannableUtil().spanData(
                            getString(R.string.text_label_recommended_medium_level),
                            16,
                            getString(R.string.text_label_recommended_medium_level).length,
                            1.0f,
                            Color.BLACK
                        )
                    /* Set downloaded data in Adapter */
                    mLanguageTopicLevelWorksheetsAdapter =
                        LanguageTopicLevelWorksheetsAdapter(
                            requireContext(),
                            mWorksheetsViewModel,
                            mLanguagesTopicWorksheetsDTO.mWorksheets
                        )
                    // Each non-empty emission replaces the previous adapter, so the list shows
                    // only the latest worksheets.
                    mFragmentMediumLanguageLevelBinding.recyclerViewMediumLanguageLevel.adapter =
                        mLanguageTopicLevelWorksheetsAdapter
                }
            }

            /* Checking Data download from any source */
            if (mFragmentMediumLanguageLevelBinding.recyclerViewMediumLanguageLevel.visibility == View.VISIBLE) {
                // This check reads the RecyclerView's visibility, not the count. Its outcome
                // therefore also reflects earlier results and the visibility the layout starts
                // with.
                mFragmentMediumLanguageLevelBinding.progressBarMediumLanguageLevel.visibility =
                    View.GONE
                mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevelMessage.visibility =
                    View.GONE
            } else {
                // The progress bar is hidden in both branches. Only the message's visibility
                // depends on whether the list is showing.
                mFragmentMediumLanguageLevelBinding.progressBarMediumLanguageLevel.visibility =
                    View.GONE
                mFragmentMediumLanguageLevelBinding.materialTextViewMediumLanguageLevelMessage.visibility =
                    View.VISIBLE
            }
        }
    }

    /* Setting up Medium Level Click Handler */
    private fun setUpMediumLanguageLevelClickHandler() {

        /* Observing live data when any level cell will be clicked */
        mWorksheetsViewModel.mOnClickLanguageTopicLevelWorksheets.observe(
            viewLifecycleOwner
        ) {

            /* Navigate to Questions Fragment */
            /* Delete previously saved questions from the database */
            mCommonViewModel.deleteAllLanguageQuestions()

            // This runs after the saved language questions have been deleted. The values are read
            // from the view model's observable fields when the click event arrives, so they hold
            // whatever was last stored there.
            val mArgs = Bundle()
            mArgs.putString("type", "Language")
            mArgs.putString("worksheetId",
                mWorksheetsViewModel.mLanguagesTopicWorksheetId.get())
            mArgs.putString("subjectWorksheet",
                mWorksheetsViewModel.mLanguagesTopicSubject.get())
            mArgs.putString("topic", mWorksheetsViewModel.mTopicName.get())
            // The navigation uses the action id with the bundle built above, which has the keys
            // type, worksheetId, subjectWorksheet and topic.
            findNavController().navigate(
                R.id.action_languageLevelsFragment_to_questionsFragment,
                mArgs
            )
        }
    }
}
