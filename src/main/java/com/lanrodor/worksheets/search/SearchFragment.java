/*
 * Runs a paged worksheet search screen. A query box and a filter dialog start requests through
 * SearchPresenter, and results come back as local broadcasts on the "updateUi" action. The
 * fragment's receiver turns each broadcast into list rows, a no-result message or an error notice.
 * The presenter's page counter is shared state: each reset (start, new query, cleared field,
 * applied filter) sets it to 0 and swaps in an empty adapter, and only a successful response
 * advances it. A scroll listener asks for the next page when the last row comes into view, gated
 * by isLoading and isLastPage. The receiver is registered in onStart and removed in onStop, so
 * broadcasts sent while the fragment is stopped are not received.
 */
package com.lanrodor.worksheets.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.RecyclerItemSelectionListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.fragments.FilterDialogFragment;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.WorksheetDetailActivity;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchFragment extends Fragment implements View.OnClickListener,SearchView.OnQueryTextListener, RecyclerItemSelectionListener {

    private AppCompatActivity activity = null;
    private View view = null;
    private Toolbar toolbar = null;
    private SearchView searchView = null;
    private TextView tv_no_results = null;
    private ImageView ivFilter = null;
    private RecyclerView rvSearch = null;

    private SearchAdapter adapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    private SearchPresenter presenter = null;

    RecycleViewScrollListener scrollListener = null;
    /**
     * Set when the scroll listener asks for a page and cleared by any "worksheetsSearched"
     * broadcast, so further scrolling sends no second page request until the first is answered.
     */
    private boolean isLoading = false;
    /**
     * Set once a page comes back null or empty; blocks further scroll requests until
     * initializeList clears it.
     */
    private boolean isLastPage = false;
    /**
     * Trimmed text of the last submitted query; an empty value means the presenter adds no text
     * parameter.
     */
    private String searchTerm = "";
    /**
     * Filter selections keyed by category, taken from the arguments or from the filter dialog's
     * result; a null map or one whose lists are all empty counts as no filter.
     */
    private HashMap<String, List<String>> filterData = null;

    /**
     * Request code given to the filter dialog and matched in onActivityResult to recognise its
     * result.
     */
    private final int FILTER_CODE = 100;

    /**
     * Keeps the filter map in the arguments under "data", so onCreate reads it back even when the
     * fragment is recreated.
     */
    public static SearchFragment newInstance(HashMap<String, List<String>> data) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles only broadcasts whose "action" extra is "worksheetsSearched". Every such response
     * clears isLoading, whatever its state. Any exception, such as one from missing extras, is
     * logged rather than thrown.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();

                String arg = extras.getString("action");
                String sessionId = extras.getString("responseState");
                if ("worksheetsSearched".equals(arg)) {
                    isLoading = false;
                    switch (sessionId) {
                        case "success":
                            // The page advances only on success, so a failed page is asked for
                            // again under the same number. For example, after page 0 loads, page
                            // becomes 1; a network error on page 1 leaves it at 1 for the next
                            // scroll.
                            presenter.page++;
                            ArrayList<Worksheet> worksheets = extras.getParcelableArrayList("worksheets");
                            // A null or empty list only marks the last page; the adapter is left
                            // as it is.
                            addWorksheets(worksheets);
                            setNoResultView();
                            break;
                        case "tenoError":
                            showSnackBar(getString(R.string.msg_server_error));
                            break;
                        case "networkError":
                            Helper.showToast(getString(R.string.msg_no_internet), Toast.LENGTH_LONG, Gravity.CENTER);
                            break;
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept only when it is an Activity, and the cast assumes an
        // AppCompatActivity.
        if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the map stored by newInstance.
        filterData = (HashMap<String, List<String>>) getArguments().getSerializable("data");
        presenter = new SearchPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        findViews();
        setViews();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen rebuilds the list from page 0 with the
        // current term and filters.
        initializeList();
        // With an empty term and no filter, the presenter sends nothing, and both the list and the
        // message stay hidden.
        presenter.getWorksheets(searchTerm, filterData);

        IntentFilter intentFilter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    private void findViews() {
        toolbar = view.findViewById(R.id.toolbar_search);
        searchView = view.findViewById(R.id.search_view);
        tv_no_results = view.findViewById(R.id.tv_no_results);
        ivFilter = view.findViewById(R.id.iv_filter);
        rvSearch = view.findViewById(R.id.rv_search);
        // One layout manager is shared by the RecyclerView and the scroll listener, which reads
        // its positions.
        linearLayoutManager = new LinearLayoutManager(activity);
    }

    private void setViews() {
        ivFilter.setOnClickListener(this);
        searchView.setOnQueryTextListener(this);
        // search_close_btn is the SearchView's own clear button; routing it to onClick makes
        // clearing reload the results.
        searchView.findViewById(R.id.search_close_btn).setOnClickListener(this);
        rvSearch.setLayoutManager(linearLayoutManager);
        // Adds 5 pixels below each row.
        rvSearch.addItemDecoration(new VerticalSpaceItemDecoration(5));
        scrollListener = new RecycleViewScrollListener();
        rvSearch.setOnScrollListener(scrollListener);
        setFilterIcon();
        setKeyboardVisibility();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    /**
     * Chooses between the list and the message by the adapter's item count. It runs after each
     * successful page, including an empty one.
     */
    private void setNoResultView() {
        if (adapter.getItemCount() == 0) {
            rvSearch.setVisibility(View.GONE);
            tv_no_results.setVisibility(View.VISIBLE);
            tv_no_results.setText(getNoResultMsg());
        } else {
            rvSearch.setVisibility(View.VISIBLE);
            tv_no_results.setVisibility(View.GONE);
        }
    }

    /**
     * The wording depends on whether any filter list is non-empty.
     */
    private String getNoResultMsg() {
        String msg;
        if (presenter.isFilterEmpty(filterData)) {
            msg = getString(R.string.msg_no_results_found);
        } else {
            msg = getString(R.string.msg_no_results_found_with_filter);
        }
        return msg;
    }

    /**
     * A grey icon means no active filter; an orange one means at least one filter value is set.
     */
    private void setFilterIcon() {
        if (presenter.isFilterEmpty(filterData)) {
            ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_grey));
        } else {
            ivFilter.setImageDrawable(getResources().getDrawable(R.drawable.filter_orange));
        }
    }

    /**
     * With no filter the search box is made focusable; with a filter it is made unfocusable and
     * cleared of focus, so the results show without the input taking focus.
     */
    private void setKeyboardVisibility() {
        if (presenter.isFilterEmpty(filterData)) {
            searchView.setFocusable(true);
            searchView.findFocus();
        } else {
            searchView.setFocusable(false);
            searchView.clearFocus();
        }
    }

    /**
     * Resets paging state and installs a fresh, empty adapter. Both views stay hidden until the
     * first response calls setNoResultView.
     */
    private void initializeList() {
        isLoading = false;
        isLastPage = false;
        presenter.page = 0;

        adapter = new SearchAdapter(activity, new ArrayList<>(), this);
        rvSearch.setAdapter(adapter);
        rvSearch.setVisibility(View.GONE);
        tv_no_results.setVisibility(View.GONE);
    }

    private void addWorksheets(List<Worksheet> list) {
        if ((list == null) || (list.isEmpty())) {
            isLastPage = true;
            return;
        } else {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The target fragment and FILTER_CODE route the dialog's result to onActivityResult. Because
     * the dialog is not cancelable, back presses and outside taps do not dismiss it.
     */
    private void showFilter() {
        DialogFragment filterDialog = FilterDialogFragment.newInstance(filterData);
        filterDialog.setTargetFragment(this, FILTER_CODE);
        filterDialog.setCancelable(false);
        filterDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Filter);
        filterDialog.show(getActivity().getSupportFragmentManager(), SearchFragment.class.getName());
    }

    public class RecycleViewScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: 10 rows loaded, first visible position 6 and 4 rows visible gives 6 + 4 =
            // 10 >= 10, so the next page is requested.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Only downward scrolls can trigger a load.
            if (dy > 0) { //check for scroll down
                if (!isLoading && !isLastPage) {
                    // firstVisibleItemPosition is -1 (NO_POSITION) when no row is laid out; the >=
                    // 0 check rules that case out.
                    if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0) {
                        isLoading = true;
                        presenter.getWorksheets(searchTerm, filterData);
                    }
                }
            }
        }
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the bottom offset is set, so every row, the last one included, gets the gap
            // below it.
            outRect.bottom = verticalSpaceHeight;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                // Records the tap before opening the dialog.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_filter_worksheet.getValue(), null);
                showFilter();
                break;
            case R.id.search_close_btn:
                // Clearing the field resets searchTerm and reloads the list from page 0 for the
                // empty term.
                EditText editText = searchView.findViewById(R.id.search_src_text);
                editText.setText("");
                // The list is reset before the request goes out, so the new page-0 results land in
                // a fresh adapter.
                initializeList();
                searchTerm = "";
                presenter.getWorksheets(searchTerm, filterData);
                break;
        }
    }

    @Override
    public void onRecyclerItemSelected(int currentIndex) {
        // Opens the detail screen with both the full worksheet and its id.
        Worksheet worksheet = adapter.getWorksheet(currentIndex);
        Bundle args = new Bundle();
        args.putParcelable("worksheet", worksheet);
        args.putString("worksheetId", worksheet.worksheetId);
        Helper.startActivity(activity, WorksheetDetailActivity.class, args, true);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_search_worksheet.getValue(), null);
        Helper.hideKeyboardWindow(view);
        // The query is trimmed before comparing. Submitting "math " after "math" matches the
        // current term, so nothing reloads.
        query = query.trim();
        if (query.equals(searchTerm)) {
            // Returning true marks the submit as handled by this listener.
            return true;
        } else {
            initializeList();
            searchTerm = query;
            presenter.getWorksheets(searchTerm, filterData);
            return true;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling; searches run only on
        // submit.
        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int reCode, int resCode, Intent data) {
        super.onActivityResult(reCode, resCode, data);
        switch (reCode) {
            case FILTER_CODE:
                // On RESULT_OK, the filter map is replaced and the list reloads from page 0 with
                // the current term. Otherwise a toast is shown and the previous filter is kept.
                if (resCode == Activity.RESULT_OK) {
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_apply_filter_worksheet.getValue(), null);
                    // The dialog returns its selections in the extras under "data".
                    filterData = (HashMap<String, List<String>>) data.getExtras().get("data");
                    initializeList();
                    presenter.getWorksheets(searchTerm, filterData);
                } else {
                    Helper.showToast("No filters applied ", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                // The icon and focus are refreshed in both outcomes, to match whatever filterData
                // now holds.
                setFilterIcon();
                setKeyboardVisibility();
                break;
        }
    }

    private void showSnackBar(String msg) {
        // The snackbar is anchored to the fragment's root view.
        Snackbar snackbar = Snackbar
                .make(view, msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
