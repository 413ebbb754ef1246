/*
 * Shows the results of a worksheet search in two sections, subjects and topics, and turns a tap on
 * a result into navigation. The "text" and "selectedText" arguments set the action bar title and
 * are sent, with the user's board and standard, in two separate but identical view model requests.
 * One observer fills the subject list and the other fills the topic list. The subject observer
 * also keeps a copy of its rows, which the click handler later uses to decide where a tap leads.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSearchSuggestResultBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.adapters.SearchSuggestionResultForSubjectAdapter
import com.lanrodor.worksheets.main.adapters.SearchSuggestionResultForTopicAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultSection

class SearchSuggestResultFragment : Fragment() {

    companion object{
        private const val TAG = "SearchSuggestResultFrag"
    }

    private lateinit var mWorksheetsViewModel: WorksheetsViewModel
    private lateinit var mFragmentSearchSuggestResultBinding: FragmentSearchSuggestResultBinding
    private lateinit var mSearchSuggestionResultForSubjectAdapter: SearchSuggestionResultForSubjectAdapter
    private lateinit var mSearchSuggestionResultForTopicAdapter: SearchSuggestionResultForTopicAdapter
    private var mWorksheetSearchResultSectionList: ArrayList<WorksheetSearchResultSection> = arrayListOf()
    private var mWorksheetSearchResultItemList: ArrayList<WorksheetSearchResultItem> = arrayListOf()


    /**
     * Supplies the selected child's board and standard for both search requests.
     */
    private var mUserManager = UserManager.getInstance()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This one instance goes to the binding and to both adapters, so the click event observed
        // below comes from the same object the rows were built with.
        mWorksheetsViewModel = WorksheetsViewModel()
        mFragmentSearchSuggestResultBinding = FragmentSearchSuggestResultBinding.inflate(layoutInflater,container,false)
        mFragmentSearchSuggestResultBinding.worksheetsViewModel = mWorksheetsViewModel
        return mFragmentSearchSuggestResultBinding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Lets LiveData expressions in the layout refresh with the view's lifecycle.
        mFragmentSearchSuggestResultBinding.lifecycleOwner = viewLifecycleOwner

        val text = arguments?.getString("text")

        val selectedText = arguments?.getString("selectedText")

        // The title changes only when exactly one of the two arguments is present; with both or
        // neither, the title is left as it is.
        if (selectedText == null && text != null){
            (activity as WorksheetsMainActivity).supportActionBar?.title = text
        }

        if (selectedText != null && text == null){
            (activity as WorksheetsMainActivity).supportActionBar?.title = selectedText
        }

        setUpSearchResultForSubjectAdapter(text,selectedText)

        setUpSearchResultForTopicAdapter(text, selectedText)

        setUpSearchSuggestResultClickHandler()


    }

    private fun setUpSearchResultForSubjectAdapter(mText:String?,mSelectedText:String?){
        val selectedChildBoard = mUserManager.selectedChildBoard
        val selectedChildStandard = mUserManager.selectedChildStandard

        // A missing argument is sent as the string "null", because toString on a null String?
        // returns that text.
        mWorksheetsViewModel.getSearchResultList(selectedChildBoard,selectedChildStandard,"",mText.toString(), mSelectedText.toString()).observe(viewLifecycleOwner,{

            // With several SUBJECT sections, each one rebinds the list, so the last one is shown.
            // An empty result runs no iteration and leaves visibility unchanged.
            for (worksheetItems in it){
                if (worksheetItems.type.name == "SUBJECT"){
                    mFragmentSearchSuggestResultBinding.apply {
                        materialTextViewSearchSuggestResultSubject.visibility = View.VISIBLE
                        recyclerViewSearchSuggestResultSubject.visibility = View.VISIBLE

                        materialTextViewSearchSuggestResultSubject.text = worksheetItems.title
                        // The divider is hidden only here; the topic path never shows or hides it.
                        viewSearchSuggestResultDivider.visibility = View.GONE
                    }

                    // Kept for the click handler. If no SUBJECT section arrives, the list keeps
                    // its earlier value, at first empty, so every tap takes the topic branch.
                    mWorksheetSearchResultItemList = ArrayList(worksheetItems.items)
                    mSearchSuggestionResultForSubjectAdapter = SearchSuggestionResultForSubjectAdapter(mWorksheetsViewModel,worksheetItems.items)
                    mFragmentSearchSuggestResultBinding.recyclerViewSearchSuggestResultSubject.adapter = mSearchSuggestionResultForSubjectAdapter
                } else if (it.none { section -> section.type.name == "SUBJECT" }) {
                    mFragmentSearchSuggestResultBinding.materialTextViewSearchSuggestResultSubject.visibility = View.GONE
                    mFragmentSearchSuggestResultBinding.recyclerViewSearchSuggestResultSubject.visibility = View.GONE
                }
            }

        })
    }

    private fun setUpSearchResultForTopicAdapter(mText:String?, mSelectedText:String?){
        val selectedChildBoard = mUserManager.selectedChildBoard
        val selectedChildStandard = mUserManager.selectedChildStandard

        // Repeats the subject request but reads only TOPIC sections. Its rows are not stored, so a
        // tap on them can match only through the subject copy.
        mWorksheetsViewModel.getSearchResultList(selectedChildBoard,selectedChildStandard,"",mText.toString(), mSelectedText.toString()).observe(viewLifecycleOwner,{

            for (worksheetItems in it){
                if (worksheetItems.type.name == "TOPIC"){
                    mFragmentSearchSuggestResultBinding.apply {
                        materialTextViewSearchSuggestResultTopic.visibility = View.VISIBLE
                        recyclerViewSearchSuggestResultTopic.visibility = View.VISIBLE

                        materialTextViewSearchSuggestResultTopic.text = worksheetItems.title
                    }

                    mSearchSuggestionResultForTopicAdapter = SearchSuggestionResultForTopicAdapter(mWorksheetsViewModel,worksheetItems.items)
                    mFragmentSearchSuggestResultBinding.recyclerViewSearchSuggestResultTopic.adapter = mSearchSuggestionResultForTopicAdapter
                } else if (it.none { section -> section.type.name == "TOPIC" }) {
                    mFragmentSearchSuggestResultBinding.materialTextViewSearchSuggestResultTopic.visibility = View.GONE
                    mFragmentSearchSuggestResultBinding.recyclerViewSearchSuggestResultTopic.visibility = View.GONE
                }
            }

        })
    }

    /**
     * The target screen is that of the tapped row's section: a row of the subject section (kept by
     * its observer above) opens the subject's worksheets, any other row the topic's.
     */
    private fun setUpSearchSuggestResultClickHandler(){
        // Each emission of the event navigates once, using the title and subject name the view
        // model holds at that moment.
        mWorksheetsViewModel.mOnClickSubjectAndTopicEvent.observe(viewLifecycleOwner, { event ->

            val bundle = Bundle()

            // A row counts as a subject only if both its title and its subject equal the view
            // model's current values.
            if (mWorksheetSearchResultItemList.any { it.title == mWorksheetsViewModel.mTitleForSearchResult.get()
                        && it.subject == mWorksheetsViewModel.mBrowseBySubjectsName.get() }){
                bundle.putString("subject",mWorksheetsViewModel.mTitleForSearchResult.get())
                bundle.putString("subjectWorksheet","Subject")
                findNavController().navigate(R.id.action_searchSuggestResultFragment_to_subjectWorksheetsFragment,bundle)
            } else {
                val mBrowseBySubjectsName: String? = mWorksheetsViewModel.mBrowseBySubjectsName.get()

                // The comparison ignores case, and a null name matches neither, so it goes to the
                // topic worksheets screen.
                if (mBrowseBySubjectsName.equals("English",true) || mBrowseBySubjectsName.equals("English Grammar",true)){
                    bundle.putString("subject",mBrowseBySubjectsName)
                    bundle.putString("worksheetTopic",mWorksheetsViewModel.mTitleForSearchResult.get())
                    findNavController().navigate(R.id.action_searchSuggestResultFragment_to_languageLevelsFragment,bundle)
                } else{
                    bundle.putString("subject",mBrowseBySubjectsName)
                    bundle.putString("worksheetTopic",mWorksheetsViewModel.mTitleForSearchResult.get())
                    findNavController().navigate(R.id.action_searchSuggestResultFragment_to_topicWorksheetsFragment,bundle)
                }

            }

        })
    }


}
