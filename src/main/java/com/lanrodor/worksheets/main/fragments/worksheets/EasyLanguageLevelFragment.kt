/*
 * Shows the level "1" worksheets for one subject and topic, then opens the question screen for
 * whichever worksheet is tapped. onCreateView builds the two view models and the binding;
 * onViewCreated must run next, since it sets the lifecycle owner, the starting visibility and the
 * action bar title before it registers both observers. The list observer either fills the recycler
 * view with a new adapter or shows the message. The adapter gets the same WorksheetsViewModel, and
 * the click observer reads the chosen worksheet's fields from it to build the navigation
 * arguments.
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
import com.pelvovik.teno.databinding.FragmentEasyLanguageLevelBinding
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.LanguageTopicLevelWorksheetsAdapter
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

class EasyLanguageLevelFragment : Fragment() {
    private lateinit var mFragmentEasyLanguageLevelBinding: FragmentEasyLanguageLevelBinding
    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mLanguageTopicLevelWorksheetsAdapter: LanguageTopicLevelWorksheetsAdapter

    companion object {
        /**
         * The keys "subject" and "worksheetTopic" must match the keys that onViewCreated and
         * setUpEasyLanguageLevelAdapter read back from the arguments.
         */
        fun newInstance(mSubject: String, mTopic: String): EasyLanguageLevelFragment {
            val args = Bundle()
            val fragment = EasyLanguageLevelFragment()
            args.putString("subject", mSubject)
            args.putString("worksheetTopic", mTopic)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both view models are built directly, so a fresh pair is made each time the view is
        // created.
        mWorksheetsViewModel = WorksheetsViewModel()
        mCommonViewModel = CommonViewModel(requireContext())
        mFragmentEasyLanguageLevelBinding = FragmentEasyLanguageLevelBinding.inflate(layoutInflater, container, false)
        mFragmentEasyLanguageLevelBinding.worksheetsViewModel = mWorksheetsViewModel
        mFragmentEasyLanguageLevelBinding.commonViewModel = mCommonViewModel
        return mFragmentEasyLanguageLevelBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout's bound LiveData only updates while a lifecycle owner is set; the view
        // lifecycle stops those updates once the view is destroyed.
        mFragmentEasyLanguageLevelBinding.lifecycleOwner = this.viewLifecycleOwner
        // The progress bar stays up and the message stays hidden until the list observer's first
        // emission decides which one to show.
        mFragmentEasyLanguageLevelBinding.progressBarEasyLanguageLevel.visibility = View.VISIBLE
        mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevelMessage.visibility = View.GONE
        (activity as WorksheetsMainActivity).supportActionBar?.title = arguments?.getString("worksheetTopic").toString()
        setUpEasyLanguageLevelAdapter()
        setUpEasyLanguageLevelClickHandler()
    }

    private fun setUpEasyLanguageLevelAdapter() {
        // A missing argument does not fail here: Kotlin's toString() on a null String? gives the
        // text "null", and that text is what gets passed on.
        mWorksheetsViewModel.getLanguagesTopicWorksheetsList(arguments?.getString("subject").toString(), arguments?.getString("worksheetTopic").toString(), "1").observe(
            viewLifecycleOwner
        )
        { mWorksheetsDto ->
            if (mWorksheetsDto.mTotalCount > 0) {
                // The list and label are shown only when the count is above zero. Otherwise the
                // check below shows the message.
                mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevel.visibility = View.VISIBLE
                mFragmentEasyLanguageLevelBinding.recyclerViewEasyLanguageLevel.visibility = View.VISIBLE
                mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevelMessage.visibility = View.GONE
                // Styling runs from index 16 to the end of the label at relative size 1.0f in
                // black; with a 30-character label, characters 16 to 29 are styled.
                mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevel.text = SpannableUtil().spanData(
                    getString(R.string.text_label_recommended_easy_level),
                    16, getString(R.string.text_label_recommended_easy_level).length, 1.0f, Color.BLACK
                )
                // A new adapter replaces the old one on every emission.
                mLanguageTopicLevelWorksheetsAdapter = LanguageTopicLevelWorksheetsAdapter(requireContext(), mWorksheetsViewModel,
                    mWorksheetsDto.mWorksheets
                )
                mFragmentEasyLanguageLevelBinding.recyclerViewEasyLanguageLevel.adapter = mLanguageTopicLevelWorksheetsAdapter
            }
            // The outcome depends only on the list's visibility. Nothing here hides the list, so
            // once an emission has shown it, a later zero count leaves the list visible and the
            // message hidden. Before that, the result follows whatever visibility the layout gives
            // the list.
            if (mFragmentEasyLanguageLevelBinding.recyclerViewEasyLanguageLevel.visibility == View.VISIBLE) {
                mFragmentEasyLanguageLevelBinding.progressBarEasyLanguageLevel.visibility = View.GONE
                mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevelMessage.visibility = View.GONE
            } else {
                mFragmentEasyLanguageLevelBinding.progressBarEasyLanguageLevel.visibility = View.GONE
                mFragmentEasyLanguageLevelBinding.materialTextViewEasyLanguageLevelMessage.visibility = View.VISIBLE
            }
        }
    }

    private fun setUpEasyLanguageLevelClickHandler() {
        // This fires each time the click LiveData emits; the adapter is expected to have set the
        // worksheet fields on the shared view model before that.
        mWorksheetsViewModel.mOnClickLanguageTopicLevelWorksheets.observe(viewLifecycleOwner, {
            // Stored language questions are cleared before navigating, so the question screen
            // starts with none of them.
            mCommonViewModel.deleteAllLanguageQuestions()
            val bundle = Bundle()
            bundle.putString("type", "Language")
            bundle.putString("worksheetId", mWorksheetsViewModel.mLanguagesTopicWorksheetId.get())
            bundle.putString("subjectWorksheet", mWorksheetsViewModel.mLanguagesTopicSubject.get())
            bundle.putString("topic", mWorksheetsViewModel.mTopicName.get())
            // Total marks and level go into the bundle only when they are non-null; otherwise
            // their keys are left out.
            mWorksheetsViewModel.mTotalMarks.get()?.let { totalMarks -> bundle.putInt("totalMarks", totalMarks) }
            mWorksheetsViewModel.mWorksheetLevel.get()?.let { worksheetLevel ->
                bundle.putInt("worksheetLevel",
                    worksheetLevel
                )
            }
            // The action id must be defined in the navigation graph for the destination that
            // currently hosts this fragment.
            findNavController().navigate(R.id.action_languageLevelsFragment_to_questionsFragment, bundle)
        })
    }
}
