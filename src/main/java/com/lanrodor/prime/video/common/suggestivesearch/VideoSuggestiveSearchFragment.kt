/*
 * Shows a search box in the action bar that suggests matches while the user types, and opens a
 * result screen on submit or when a suggestion is tapped. Board, standard and subject are read
 * once at construction, based on the user's role. Once the menu is built, a 500 ms timer reads the
 * search text. When the trimmed text differs from lastQueryText, it asks the ViewModel for
 * suggestions (three or more non-blank characters) or clears the list. Suggestions reach the
 * adapter through observed LiveData, and the timer's subscription is replaced on each menu
 * creation and disposed in onDestroyView.
 */
package com.lanrodor.prime.video.common.suggestivesearch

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
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.prime.video.common.suggestivesearch.adapter.VideoSuggestiveSearchAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

class VideoSuggestiveSearchFragment : Fragment() {

    private lateinit var viewModel: VideoSuggestiveSearchViewModel
    private lateinit var adapter: VideoSuggestiveSearchAdapter
    private lateinit var searchView: SearchView
    private lateinit var activity: AppCompatActivity
    private lateinit var compositeDisposable: CompositeDisposable
    /**
     * Text last acted on by the timer or a submit; it is compared against the live query to detect
     * edits and restored into the search view when the menu is rebuilt.
     */
    private var lastQueryText = ""

    private val um = UserManager.getInstance()
    /**
     * Assigned only in init, for the parent, student, school and teacher roles; for any other role
     * it stays unassigned and any read throws UninitializedPropertyAccessException.
     */
    private lateinit var selectedBoard: String
    private lateinit var selectedStandard: String
    /**
     * Stays null for parents and students, so their requests carry no subject.
     */
    private var selectedSubject: String? = null

    /**
     * Runs at construction, before onAttach, and reads the singletons as they are at that moment
     * rather than fragment arguments.
     */
    init {
        when (RoleType.getRoleType(um.type)) {
            RoleType.parent, RoleType.student -> {
                val childBoardStandard = ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
                selectedBoard = childBoardStandard.board
                selectedStandard = childBoardStandard.standard
            }
            RoleType.school, RoleType.teacher -> {
                selectedBoard = um.videoPreferenceBoard.boardName
                selectedStandard = um.videoPreferenceStandard.standardName
                selectedSubject = um.videoPreferenceSubject.subjectName
            }
            else -> {}
        }
    }

    companion object {

        /**
         * Compared with the trimmed text: "ab " trims to length 2 and clears the list, while "
         * abc" trims to 3 and fetches.
         */
        const val MIN_TEXT_LENGTH_FOR_SEARCH = 3

        /**
         * The bundle stays empty because all inputs come from the user and profile singletons.
         */
        fun newInstance(): VideoSuggestiveSearchFragment {
            val fragment = VideoSuggestiveSearchFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity; the action bar and
        // Helper.showFragment need this type.
        activity = context as AppCompatActivity
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        inflater.inflate(R.menu.menu_video_suggestive_search, menu)

        setUpSearchView(menu.findItem(R.id.searchView))

        // Must follow setUpSearchView, because the timer reads searchView on every tick.
        initSearchTimer()

    }

    private fun setUpSearchView(searchMenuItem: MenuItem?) {

        if (searchMenuItem == null) return

        searchView = searchMenuItem.actionView as SearchView
        // Lets the expanded search view take the full action bar width.
        searchView.maxWidth = Int.MAX_VALUE

        searchView.queryHint = when (RoleType.getRoleType(um.type)) {
            RoleType.parent, RoleType.student -> getString(R.string.str_hint_video_suggestive_search_parent)
            else -> getString(R.string.str_hint_video_suggestive_search_teacher)
        }

        // Expanded at once with the previous text restored, so coming back from the result screen
        // shows the last query.
        searchView.onActionViewExpanded()
        searchView.setQuery(lastQueryText, false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(searchText: String) : Boolean {
                showSearchResultScreen(selectedBoard, selectedStandard, selectedSubject, searchText, null)


                // Storing the submitted text means the next timer tick sees no change and does not
                // fetch suggestions again for it.
                lastQueryText = searchText

                val props = hashMapOf<String, Any?>()
                props["searchText"] = searchText
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_search_video.value, props)

                // False lets SearchView also run its default submit handling.
                return false
            }

            // Edits are picked up by the polling timer, not here.
            override fun onQueryTextChange(s: String) = false
        })
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        init()
    }

    private fun init() {
        // Scoped to this fragment, so pending suggestions survive a configuration change.
        viewModel = ViewModelProviders.of(this).get(VideoSuggestiveSearchViewModel::class.java)

        // Created once in onCreate rather than per view, so suggestions already shown survive view
        // recreation; activity is already set because onAttach runs first.
        adapter = VideoSuggestiveSearchAdapter(activity, mutableListOf(), onSearchSuggestionClicked())

        // Observes with the fragment's lifecycle, so updates arrive whenever the fragment is
        // started, even between views.
        viewModel.searchSuggestionList.observe(this) {
            adapter.setData(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_suggestive_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(Color.WHITE))

        requireView().findViewById<RecyclerView>(R.id.rv_search).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_search).adapter = adapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button acts as back, but super still runs and its result is returned.
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initSearchTimer() {

        // Polls the search box every 500 ms and reacts only when the query changed
        val disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            // The search view is read on the main thread, where the user edits it.
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {

                // Each tick wraps a single read of the query in an Observable that emits once and
                // completes, so flatMap yields one string per tick.
                Observable.create<String> { emitter ->
                    emitter.onNext(searchView.query.toString())
                    emitter.onComplete()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                // Unchanged text is skipped, so each distinct text triggers at most one fetch or
                // clear.
                if (!isSearchChanged(it)) return@subscribe

                if (it.isNotBlank() && it.trim().length >= MIN_TEXT_LENGTH_FOR_SEARCH) {
                    getSearchSuggestion(it)
                    Log.d("suggestiveSearch", "isSearchChanged: ${isSearchChanged(it)} | query: $it")
                    lastQueryText = it
                } else {
                    clearResult()
                    Log.d("suggestiveSearch", "clear text")
                    // Also recorded when clearing, so blank or short text is not cleared again on
                    // every tick.
                    lastQueryText = it
                }
            }

        // Disposes an earlier timer when the menu is rebuilt, so only one polling loop runs at a
        // time.
        if (::compositeDisposable.isInitialized) compositeDisposable.dispose()
        compositeDisposable = CompositeDisposable()
        compositeDisposable.add(disposable)
    }

    /**
     * Trimmed on both sides: "abc " against "abc" counts as unchanged.
     */
    private fun isSearchChanged(query: String) = lastQueryText.trim() != query.trim()

    private fun clearResult() {
        adapter.setData(mutableListOf())
    }

    private fun getSearchSuggestion(searchText: String) {
        viewModel.fetchSearchSuggestions(
            selectedBoard,
            selectedStandard,
            selectedSubject,
            searchText
        )
    }

    /**
     * Built once for the adapter. At tap time it uses the item's title as selectedText and the
     * current box text as queryText, and `!!` throws if getItem returns null.
     */
    private fun onSearchSuggestionClicked(): (position: Int) -> Unit {
        return { position ->
            val searchSuggestion = adapter.getItem(position)
            showSearchResultScreen(
                board = selectedBoard,
                standard = selectedStandard,
                subject = selectedSubject,
                queryText = searchView.query.toString(),
                selectedText = searchSuggestion!!.title
            )
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_suggestion_search_videos.value, null)
        }
    }

    private fun showSearchResultScreen(board: String, standard: String, subject: String?, queryText: String, selectedText: String?) {
        var searchResultFragment = VideoSearchResultFragment.newInstance(
            board,
            standard,
            subject,
            queryText,
            selectedText
        )
        // Passes the host activity and this fragment, together with the new result fragment, to
        // Helper.showFragment.
        Helper.showFragment(activity, this, searchResultFragment, true)
    }

    override fun onStop() {
        super.onStop()
        // Hides the soft keyboard whenever the fragment stops, for example when the result screen
        // covers it.
        TenoUtilities.getInstance().hideSoftKeyboard(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops polling once the view is gone; it starts again only in the next
        // onCreateOptionsMenu.
        if (::compositeDisposable.isInitialized) compositeDisposable.dispose()
    }
}
