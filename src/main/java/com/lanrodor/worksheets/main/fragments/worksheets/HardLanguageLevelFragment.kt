/*
 * Shows the hard-level worksheets for the subject and topic passed in its arguments, and opens the
 * questions screen when one of them is tapped. onCreateView builds both view models and the
 * binding. onViewCreated then relies on that binding to set the start state, the action bar title
 * and two observers. The list observer switches between progress bar, heading with list, and empty
 * message. The click observer reads the chosen worksheet's id, subject and topic from
 * WorksheetsViewModel fields and navigates with them. newInstance stores the "subject" and
 * "worksheetTopic" keys that both observers and the title read back.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentHardLanguageLevelBinding
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.LanguageTopicLevelWorksheetsAdapter
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class HardLanguageLevelFragment : Fragment() {

    private lateinit var mFragmentHardLanguageLevelBinding: FragmentHardLanguageLevelBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mLanguageTopicLevelWorksheetsAdapter: LanguageTopicLevelWorksheetsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both view models are constructed directly here, so every new view gets fresh instances
        // and nothing survives view recreation.
        mWorksheetsViewModel = WorksheetsViewModel()
        mCommonViewModel = CommonViewModel(requireContext())
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        mFragmentHardLanguageLevelBinding = FragmentHardLanguageLevelBinding.inflate(layoutInflater, container, false)
        mFragmentHardLanguageLevelBinding.worksheetsViewModel = mWorksheetsViewModel
        mFragmentHardLanguageLevelBinding.commonViewModel = mCommonViewModel
        return mFragmentHardLanguageLevelBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a lifecycle owner, LiveData used in the layout's bindings would not update the
        // views.
        mFragmentHardLanguageLevelBinding.lifecycleOwner = viewLifecycleOwner
        // Start state until the first result arrives: spinner shown, empty message hidden.
        mFragmentHardLanguageLevelBinding.progressBarHardLanguageLevel.visibility = VISIBLE
        mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevelMessage.visibility = GONE
        (activity as WorksheetsMainActivity).supportActionBar?.title =
            arguments?.getString("worksheetTopic").toString()
        // Both setups observe with viewLifecycleOwner, so they must run here, after the view
        // exists, not in onCreateView.
        setUpHardLanguageLevelAdapter()
        setUpHardLanguageLevelClickHandler()
    }

    private fun setUpHardLanguageLevelAdapter() {
        // "3" selects the hard level; a missing argument becomes the literal string "null" through
        // toString on a null String?.
        mWorksheetsViewModel.getLanguagesTopicWorksheetsList(
            arguments?.getString("subject").toString(),
            arguments?.getString("worksheetTopic").toString(),
            "3"
        ).observe(viewLifecycleOwner) {
            // Only a positive count shows the heading and list and hides the message; the check
            // below then hides the progress and shows the message if the list stays hidden.
            if (it.mTotalCount > 0) {
                mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevel.visibility = VISIBLE
                mFragmentHardLanguageLevelBinding.recyclerViewHardLanguageLevel.visibility = VISIBLE
                mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevelMessage.visibility = GONE
                // The label is passed with 16 and the label's own length, so the second number
                // follows the string resource in every locale.
                mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevel.text =
                    SpannableUtil().spanData(
                        getString(R.string.text_label_recommended_hard_level),
                        16,
                        (getString(R.string.text_label_recommended_hard_level).length),
                        1f,
                        Color.BLACK
                    )
                // A new adapter is built on each emission with that emission's list. It gets the
                // same WorksheetsViewModel whose click event is observed in
                // setUpHardLanguageLevelClickHandler.
                mLanguageTopicLevelWorksheetsAdapter =
                    LanguageTopicLevelWorksheetsAdapter(requireContext(), mWorksheetsViewModel, it.mWorksheets)
                mFragmentHardLanguageLevelBinding.recyclerViewHardLanguageLevel.adapter =
                    mLanguageTopicLevelWorksheetsAdapter
            }
            // Either branch hides the spinner, so any emission ends the loading state.
            if (mFragmentHardLanguageLevelBinding.recyclerViewHardLanguageLevel.visibility == VISIBLE) {
                mFragmentHardLanguageLevelBinding.progressBarHardLanguageLevel.visibility = GONE
                mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevelMessage.visibility = GONE
            } else {
                mFragmentHardLanguageLevelBinding.progressBarHardLanguageLevel.visibility = GONE
                mFragmentHardLanguageLevelBinding.materialTextViewHardLanguageLevelMessage.visibility = VISIBLE
            }
        }
    }

    private fun setUpHardLanguageLevelClickHandler() {
        // Fires once per emission of the view model's click event; the id, subject and topic are
        // read from fields at that moment, so they must already be set when the event is posted.
        mWorksheetsViewModel.mOnClickLanguageTopicLevelWorksheets.observe(viewLifecycleOwner) {
            // Runs before navigating, so the questions screen starts from whatever
            // deleteAllLanguageQuestions leaves.
            mCommonViewModel.deleteAllLanguageQuestions()
            val bundle = Bundle()
            bundle.putString("type", "Language")
            // ObservableField-style get() may return null, in which case the bundle holds a null
            // string for that key.
            bundle.putString("worksheetId", mWorksheetsViewModel.mLanguagesTopicWorksheetId.get())
            bundle.putString("subjectWorksheet", mWorksheetsViewModel.mLanguagesTopicSubject.get())
            bundle.putString("topic", mWorksheetsViewModel.mTopicName.get())
            // The action belongs to languageLevelsFragment, so navigation succeeds only while that
            // destination is current in the NavController; otherwise navigate throws.
            findNavController().navigate(
                R.id.action_languageLevelsFragment_to_questionsFragment,
                bundle
            )
        }
    }

    companion object {
        /**
         * Keys written here must match those read in onViewCreated and
         * setUpHardLanguageLevelAdapter.
         */
        fun newInstance(mSubject: String, mTopic: String): HardLanguageLevelFragment {
            val hardLanguageLevelFragment = HardLanguageLevelFragment()
            val bundle = Bundle()
            bundle.putString("subject", mSubject)
            bundle.putString("worksheetTopic", mTopic)
            hardLanguageLevelFragment.arguments = bundle
            return hardLanguageLevelFragment
        }
    }
}
