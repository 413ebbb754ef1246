/*
 * Shows a paged list of worksheets fetched through GlobalCreatedWorksheetsViewModel inside
 * GlobalWorksheetsHomeActivity. onCreateView inflates and wires the list, onStart resets paging
 * and requests page zero, and each downward scroll to the last row requests the next page. The
 * view model holds the page number and the loading and last-page flags, so onStart, the scroll
 * listener and the result handler all read and write the same state. Results are appended to the
 * adapter's list, with a trailing loader entry kept while more pages may follow, and tapping a row
 * opens that worksheet's detail screen.
 */
package com.lanrodor.global.worksheets.myworksheets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity;
import com.lanrodor.global.worksheets.adapters.GlobalCreatedWorksheetsRecyclerAdapter;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.List;

public class GlobalCreatedWorksheetsFragment extends Fragment implements View.OnClickListener {
    /**
     * Variables
     */
    private GlobalWorksheetsHomeActivity activity = null;
    private View view = null;
    private RecyclerView recyclerView = null;
    private Button exploreWorksheets = null;
    private LinearLayout noDataLayout = null;
    private ProgressBar progressBar = null;
    private RecyclerView.LayoutManager layoutManager = null;
    private GlobalCreatedWorksheetsRecyclerAdapter adapter = null;
    /**
     * Scoped to this fragment through ViewModelProviders, so the paging state outlives the
     * fragment's views.
     */
    private GlobalCreatedWorksheetsViewModel viewModel;

    public static GlobalCreatedWorksheetsFragment newInstance() {
        Bundle args = new Bundle();
        GlobalCreatedWorksheetsFragment fragment = new GlobalCreatedWorksheetsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The cast requires the host to be GlobalWorksheetsHomeActivity; any other activity
            // throws ClassCastException here.
            activity = (GlobalWorksheetsHomeActivity) context;
        }
        viewModel = ViewModelProviders.of(this).get(GlobalCreatedWorksheetsViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start restarts paging from page 0, so coming back from the detail screen reloads
        // the list from the beginning.
        viewModel.pageNumber = 0;
        viewModel.isLastPage = false;
        // Clears the list, then appends one null entry before the request; when results arrive,
        // handleBookmarkedWorksheets calls removeLoaderItem before it adds rows.
        adapter.setData(null);
        List<GlobalWorksheet> worksheetList = adapter.getData();
        worksheetList.add(null);
        adapter.setData(worksheetList);
        getMyWorksheets();
    }

    private void getMyWorksheets() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call observes a new LiveData from the view model, with this fragment as the
        // lifecycle owner.
        viewModel.getMyWorksheets(viewModel.pageNumber, viewModel.pageSize).
                observe(this, listDataResult -> {
                    progressBar.setVisibility(View.GONE);
                    if (listDataResult.getNetworkStatus() == NetworkStatus.SUCCESS) {
                        handleBookmarkedWorksheets(listDataResult.getResult());
                    } else {
                        // Only a failed next-page load rolls the page back: if page 2 fails,
                        // pageNumber returns to 1, and the next qualifying scroll asks for page 2
                        // again. A failed first load leaves it at 0.
                        if (viewModel.isLoading) {
                            viewModel.isLoading = false;
                            viewModel.pageNumber -= 1;
                        }
                        Helper.showToast("Something went wrong",
                                Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmarked_worksheets,
                container, false);
        // findViews runs first because setViews and setCustomAdapter use the views it assigns.
        findViews();
        setViews();
        setCustomAdapter();
        return view;
    }

    private void findViews() {
        recyclerView = view.findViewById(R.id.rv_bookmarked_worksheets);
        progressBar = view.findViewById(R.id.pb_loading_bookmarked_worksheets_fragment);
        noDataLayout = view.findViewById(R.id.ll_no_data_bookmarked_worksheets_fragment);
        exploreWorksheets = view.findViewById(R.id.button_explore_worksheets_bookmarked_worksheets_fragment);
    }

    private void setViews() {
        exploreWorksheets.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The loader entry counts as an item: with 10 rows plus a loader the total is 11,
                // so a load fires only when position 10 is completely visible.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPosition();
                if (dy > 0) {
                    if (!viewModel.isLoading && !viewModel.isLastPage) {
                        if ((lastVisibleItemPosition) >= totalItemCount - 1) {
                            // Set before the request so scroll events that arrive in the meantime
                            // do not raise the page again.
                            viewModel.isLoading = true;
                            int increment = 1;
                            viewModel.incrementPageNumberBy(increment);
                            getMyWorksheets();
                        }
                    }
                }
            }
        });
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        // The scroll listener casts this to LinearLayoutManager, so it must remain one.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GlobalCreatedWorksheetsRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void openWorksheetDetails(View view) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_ws_worksheet.getValue(),
                null);
        // Rows carry their adapter position as an Integer tag, which indexes the adapter's list
        // directly.
        int position = (int) view.getTag();
        GlobalWorksheet worksheet = adapter.getData().get(position);
        Intent intent = new Intent(activity, GlobalWorksheetDetailActivity.class);
        intent.putExtra("worksheet", worksheet);
        intent.putExtra("worksheetId", worksheet.worksheetId);
        intent.putExtra("subject", worksheet.subject);
        intent.putExtra("launchType", "Saved Worksheets");
        // If a detail screen is already in the task, the activities above it are closed rather
        // than another one being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    private void exploreWorksheets() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents
                        .tap_explore_ws_saved_my_ws_worksheet.getValue(),
                null);
        // Selecting the tab runs the activity's navigation listener, which tracks the tap and
        // swaps in the topic list.
        activity.bottomNavigationView.setSelectedItemId(R.id.action_explore);
    }

    private void shareWorksheet(View view) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_saved_ws_worksheet.getValue(),
                null);
        int position = (int) view.getTag();
        GlobalWorksheet worksheet = adapter.getData().get(position);
        Intent intent = new Intent(activity, DiaryActivity.class);
        // The position comes from the view tag, as in openWorksheetDetails; the worksheet and the
        // worksheet message type go to the diary screen.
        intent.putExtra("str_diary_view", 1);
        intent.putExtra("data_worksheet", worksheet);
        intent.putExtra("mtype", MType.WORKSHEET_MSG.getStrValue());
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.button_explore_worksheets_bookmarked_worksheets_fragment:
                exploreWorksheets();
                break;
            // Row clicks arrive here with the id of the row's base layout.
            case R.id.rl_base_layout_bookmarked_worksheets_fragment:
                openWorksheetDetails(view);
                break;
            default:
                break;
        }
    }

    /**
     * Appends to the adapter's current list rather than replacing it; a null list just sets the
     * current rows again.
     */
    private void refreshDataSet(ArrayList<GlobalWorksheet> list) {
        List<GlobalWorksheet> oldList = adapter.getData();
        if (list != null) {
            oldList.addAll(list);
        }
        adapter.setData(oldList);
    }

    private void handleBookmarkedWorksheets(ArrayList<GlobalWorksheet> list) {
        viewModel.isLoading = false;
        progressBar.setVisibility(View.GONE);
        adapter.removeLoaderItem();
        if (list != null && !list.isEmpty()) {
            // A short page ends paging: if the page size were 10, 7 results mark the last page and
            // no loader is re-added, while 10 results are appended and a loader is added for the
            // next page.
            if (list.size() < viewModel.pageSize) {
                viewModel.isLastPage = true;
                recyclerView.setVisibility(View.VISIBLE);
                refreshDataSet(list);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                refreshDataSet(list);
                adapter.addLoaderItem();
            }
        } else {
            // An empty or null page after rows are shown only marks the end; with nothing shown
            // yet, the no-data layout appears instead.
            if (recyclerView.getVisibility() == View.VISIBLE) {
                viewModel.isLastPage = true;
                refreshDataSet(list);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
