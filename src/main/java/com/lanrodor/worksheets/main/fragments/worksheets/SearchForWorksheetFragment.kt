/*
 * Lets the user type a worksheet query, showing a clear button once there is text and a suggestion
 * list once there are three or more characters. Each keystroke asks the view model for suggestions
 * scoped to the board and standard stored in UserManager. Back, clear and suggestion clicks arrive
 * as view-model LiveData events, while the keyboard search action is handled on the text field
 * itself. onCreateView creates the binding and view model before onViewCreated wires these
 * listeners.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSearchForWorksheetBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.adapters.SearchForWorksheetsAdapter
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

class SearchForWorksheetFragment : Fragment() {

    private lateinit var mFragmentSearchForWorksheetBinding: FragmentSearchForWorksheetBinding

    private lateinit var mWorksheetsViewModel: WorksheetsViewModel

    private lateinit var mSearchForWorksheetsAdapter: SearchForWorksheetsAdapter
    private var mWorksheetSearchSuggestionArrayList: ArrayList<WorksheetSearchSuggestion> = ArrayList()
    /**
     * Holds the suggestion query being observed; it is replaced on every text change so the
     * observer of the earlier query can be detached.
     */
    private var mSearchSuggestionLiveData: LiveData<*>? = null

    private val mUserManager: UserManager = UserManager.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is constructed directly, so each new view gets a fresh instance with no
        // state carried over.
        this.mWorksheetsViewModel = WorksheetsViewModel()
        this.mFragmentSearchForWorksheetBinding = FragmentSearchForWorksheetBinding.inflate(layoutInflater, container, false)
        this.mFragmentSearchForWorksheetBinding.worksheetsViewModel = this.mWorksheetsViewModel

        return mFragmentSearchForWorksheetBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting the view lifecycle owner lets data-bound expressions in the layout observe
        // LiveData from the view model.
        this.mFragmentSearchForWorksheetBinding.lifecycleOwner = viewLifecycleOwner
        // The spinner stays visible until the first suggestion result reaches
        // updateSearchSuggestions.
        this.mFragmentSearchForWorksheetBinding.progressBarSearchForWorksheet.visibility = View.VISIBLE

        setUpSearchForWorksheetsAdapter()
        setUpSearchForWorksheetsClickHandler()
    }

    private fun setUpSearchForWorksheetsAdapter() {
        this.mFragmentSearchForWorksheetBinding.ediTextSearchForWorksheet.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s?.length!! > 0) {
                    mFragmentSearchForWorksheetBinding.imageViewSearchForWorksheetsClearText.visibility = View.VISIBLE
                } else {
                    mFragmentSearchForWorksheetBinding.imageViewSearchForWorksheetsClearText.visibility = View.GONE
                }
                // For example, "fr" keeps the list hidden while "fra" shows it; the query below
                // still runs for shorter text, including empty text.
                if (s.toString().length >= 3) {
                    mFragmentSearchForWorksheetBinding.recyclerViewSearchForWorksheet.visibility = View.VISIBLE
                } else {
                    mFragmentSearchForWorksheetBinding.recyclerViewSearchForWorksheet.visibility = View.GONE
                }

                // Detaching the previous query's observer keeps a slower earlier result from
                // overwriting the list for the current text.
                mSearchSuggestionLiveData?.removeObservers(viewLifecycleOwner)
                mSearchSuggestionLiveData = mWorksheetsViewModel.getSearchSuggestionList(
                    mUserManager.getSelectedChildBoard(),
                    mUserManager.getSelectedChildStandard(),
                    s.toString()
                ).also { it.observe(viewLifecycleOwner, ::updateSearchSuggestions) }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Values come from a LiveData<*>, so the payload is typed Any? and cast to a list of
     * suggestions.
     */
    private fun updateSearchSuggestions(searchSuggestions: Any?) {
        mFragmentSearchForWorksheetBinding.progressBarSearchForWorksheet.visibility = View.GONE
        // The list is rebuilt from scratch so results from the previous query do not remain.
        mWorksheetSearchSuggestionArrayList.clear()
        for (suggestion in searchSuggestions as List<WorksheetSearchSuggestion>) {
            mWorksheetSearchSuggestionArrayList.add(suggestion)
        }

        // A new adapter is created and attached for every result rather than updating the existing
        // one.
        mSearchForWorksheetsAdapter = SearchForWorksheetsAdapter(mWorksheetsViewModel, mWorksheetSearchSuggestionArrayList)
        mFragmentSearchForWorksheetBinding.recyclerViewSearchForWorksheet.adapter = mSearchForWorksheetsAdapter
    }

    private fun setUpSearchForWorksheetsClickHandler() {
        // One bundle is shared by the suggestion-click and keyboard-search handlers below.
        val bundle = Bundle()
        mWorksheetsViewModel.mOnClickSearchForWorksheetsBackButtonEvent.observe(viewLifecycleOwner) {
            val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    findNavController().popBackStack()
                }
            }

            // Registering the callback against the view lifecycle removes it when the view is
            // destroyed; calling it directly then pops the back stack at once.
            requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
            callback.handleOnBackPressed()
        }
        mWorksheetsViewModel.mOnClickSearchForWorksheetsClearTextEvent.observe(viewLifecycleOwner) {
            // Clearing the text also fires onTextChanged, which hides the clear button and issues
            // a query for the empty string.
            mFragmentSearchForWorksheetBinding.ediTextSearchForWorksheet.text.clear()
            mFragmentSearchForWorksheetBinding.recyclerViewSearchForWorksheet.visibility = View.GONE
        }
        mWorksheetsViewModel.mOnClickSearchForWorksheetsEvent.observe(viewLifecycleOwner) {
            bundle.putString("selectedText", mWorksheetsViewModel.mSearchSuggestSelectedText.get())
            findNavController().navigate(R.id.action_searchForWorksheetFragment_to_searchSuggestResultFragment, bundle)
        }
        mFragmentSearchForWorksheetBinding.ediTextSearchForWorksheet.setOnEditorActionListener { v, actionId, event ->
            bundle.putString("text", mFragmentSearchForWorksheetBinding.ediTextSearchForWorksheet.text.toString().trim())
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findNavController().navigate(R.id.action_searchForWorksheetFragment_to_searchSuggestResultFragment, bundle)
                return@setOnEditorActionListener true
            }

            false
        }
    }
}
