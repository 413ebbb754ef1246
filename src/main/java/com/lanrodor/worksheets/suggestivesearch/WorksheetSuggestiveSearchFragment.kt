/*
 * Shows a search bar in the action bar and a list of worksheet search suggestions below it. A 500
 * ms polling timer reads the search text. When the trimmed text differs from the last text
 * handled, the timer either asks the view model for suggestions or clears the list. Suggestions
 * come back through the view model's LiveData into the adapter. Submitting the query or tapping a
 * suggestion opens WorksheetSearchResultFragment with the board, standard and subject read from
 * UserManager when the fragment is built. onAttach must run before onCreate builds the adapter,
 * and the search view must be set up before the timer starts.
 */
package com.lanrodor.worksheets.suggestivesearch

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.suggestivesearch.adapter.WorksheetSuggestiveSearchAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class WorksheetSuggestiveSearchFragment : Fragment() {

    private val um: UserManager = UserManager.getInstance()
    /**
     * Read once in init when the fragment is built. Board and standard fall back to an empty
     * string when their preference is null.
     */
    private var selectedBoard: String
    private var selectedStandard: String
    private var selectedSubject: String

    /**
     * Holds the text the timer last acted on, or the last submitted query. It is put back into the
     * search view whenever the menu is rebuilt.
     */
    private var lastQueryText: String = ""
    private lateinit var appCompatActivity: AppCompatActivity
    private lateinit var viewModel: WorksheetSuggestiveSearchViewModel
    private lateinit var adapter: WorksheetSuggestiveSearchAdapter
    private lateinit var compositeDisposable: CompositeDisposable
    private lateinit var searchView: SearchView

    companion object {

        /**
         * Counted after trimming, so "ab " (length 2) clears the list and "abc" fetches
         * suggestions.
         */
        const val MIN_TEXT_LENGTH_FOR_SEARCH = 3

        fun newInstance() =
                WorksheetSuggestiveSearchFragment().apply {
                    arguments = Bundle()
                }
    }

    init {
        selectedBoard = um.worksheetPreferenceBoard?.boardName ?: ""
        selectedStandard = um.worksheetPreferenceStandard?.standardName ?: ""
        selectedSubject = um.worksheetPreferenceSubject.subjectName
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored here because init, called from onCreate, passes this activity to the adapter. The
        // cast throws if the host is not an AppCompatActivity.
        this.appCompatActivity = context as AppCompatActivity
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_suggestive_search, menu)
        val menuItem: MenuItem? = menu.findItem(R.id.searchView)
        setUpSearchView(menuItem)
        // Started only after setUpSearchView has assigned searchView, because every tick reads its
        // query.
        initSearchTimer()
    }

    private fun setUpSearchView(searchMenuItem: MenuItem?) {
        if (searchMenuItem == null)
            return

        searchView = searchMenuItem.actionView as SearchView
        // Lets the search field stretch across the whole action bar.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.queryHint = resources.getString(R.string.str_hint_worksheet_suggestive_search_teacher)
        // Expands the field straight away, so the user can type without first tapping the search
        // icon.
        searchView.onActionViewExpanded()
        // Passing false only restores the text and does not submit it.
        searchView.setQuery(lastQueryText, false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                showSearchResultScreen(selectedBoard, selectedStandard, selectedSubject, query, null)
                lastQueryText = query
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_search_worksheet.value, object : HashMap<String, Any>() {
                    init {
                        put("searchText", query)
                    }
                })

                // Returning false leaves SearchView to run its own default submit handling as
                // well.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Text changes are ignored here because the polling timer picks them up.
                return false
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called, so the search view and timer would
        // never be set up.
        setHasOptionsMenu(true)
        init()
    }

    private fun init() {
        // Scoped to this fragment, so suggestions already fetched survive a configuration change.
        viewModel = ViewModelProviders.of(this).get(WorksheetSuggestiveSearchViewModel::class.java)
        adapter = WorksheetSuggestiveSearchAdapter(appCompatActivity,
                arrayListOf(), onSearchSuggestionClicked())
        // Every list the view model posts replaces the adapter's data, including empty lists.
        viewModel.searchSuggestionList.observe(this, Observer { searchList ->
            adapter.setData(searchList)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_worksheet_suggestive_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val actionBar = appCompatActivity.supportActionBar
        actionBar?.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = adapter

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                appCompatActivity.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each interval tick takes a snapshot of the current query. The result is handled on the main
     * thread, where the adapter and view model are touched.
     */
    private fun initSearchTimer() {
        val compositeDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .flatMap {
                    Observable.create<String> { emitter ->
                        emitter.onNext(searchView.query.toString())
                        emitter.onComplete()
                    }
                }.observeOn(AndroidSchedulers.mainThread()).subscribe { query ->
                    if (!isSearchChanged(query))
                        return@subscribe

                    if (query.isNotBlank() && query.trim().length >= MIN_TEXT_LENGTH_FOR_SEARCH) {
                        getSearchSuggestion(query)
                        Log.d("suggestiveSearch", "isSearchChanged: ${isSearchChanged(query)} | query: $query")
                        // Recorded so the same text is not fetched again on the next tick.
                        lastQueryText = query
                    } else {
                        clearResult()
                        Log.d("suggestiveSearch", "clear text")
                        // Also recorded after clearing, so an empty or short query clears the list
                        // only once.
                        lastQueryText = query
                    }
                }

        // The local val shadows the field, so this. refers to the field. Disposing any earlier
        // container first ensures a rebuilt menu leaves only one timer running.
        if (this::compositeDisposable.isInitialized) this.compositeDisposable.dispose()
        this.compositeDisposable = CompositeDisposable()
        this.compositeDisposable.add(compositeDisposable)
    }

    private fun isSearchChanged(query: String): Boolean {
        // Comparing trimmed text means adding or removing spaces at either end does not count as a
        // change.
        return lastQueryText.trim() != query.trim()
    }

    private fun clearResult() {
        adapter.setData(arrayListOf())
    }

    private fun getSearchSuggestion(query: String) {
        viewModel.fetchSearchSuggestions(selectedBoard, selectedStandard, selectedSubject, query)
    }

    private fun onSearchSuggestionClicked(): (Int) -> Unit {
        // Passed to the adapter as its click callback; the position indexes the adapter's current
        // items. The typed query and the tapped suggestion's title are both sent to the result
        // screen.
        return { position ->
            val title: String? = adapter.getItem(position)!!.title
            showSearchResultScreen(selectedBoard, selectedStandard, selectedSubject, searchView.query.toString(), title)
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_suggestion_search_worksheets.value, null)
        }
    }

    private fun showSearchResultScreen(board: String, standard: String, subject: String, query: String, selectedSearchQuery: String?) {
        Helper.showFragment(appCompatActivity, this, WorksheetSearchResultFragment.newInstance(
                board, standard, subject, query, selectedSearchQuery), true)
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard the expanded search view may have left open.
        TenoUtilities.getInstance().hideSoftKeyboard(appCompatActivity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the polling timer with the view. It is started again when the options menu is next
        // created.
        compositeDisposable.dispose()
    }
}
