/*
 * Lists the worksheets the user has shared, one page at a time, inside
 * GlobalWorksheetsHomeActivity. onStart resets the paging state held in the view model, shows a
 * single loader row and requests page zero. Scrolling down to the last row requests the next page.
 * handleSharedWorksheets removes the loader, appends the results and decides whether more pages
 * remain by comparing the result size with viewModel.pageSize. The scroll listener and the
 * response callback share isLoading, isLastPage and pageNumber on the view model. Tapping a row
 * opens the analysis activity for that worksheet.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity;
import com.lanrodor.global.worksheets.adapters.GlobalSharedWorksheetsRecyclerAdapter;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity;
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.List;

public class GlobalSharedWorksheetsFragment extends Fragment implements View.OnClickListener {

    private View view;
    private GlobalWorksheetsHomeActivity activity;
    private GlobalSharedWorksheetViewModel viewModel;
    private GlobalSharedWorksheetsRecyclerAdapter adapter;
    /**
     * Kept as a field because the scroll listener queries it for item counts and visible
     * positions.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private Button exploreWorksheets;

    public static GlobalSharedWorksheetsFragment newInstance() {
        Bundle args = new Bundle();
        GlobalSharedWorksheetsFragment fragment = new GlobalSharedWorksheetsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (GlobalWorksheetsHomeActivity) context;
        }
        // The view model is obtained in onAttach, before onCreate, so it exists before any
        // lifecycle callback below uses it.
        viewModel = ViewModelProviders.of(this).get(GlobalSharedWorksheetViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // restart paging from the first page with an empty list
        viewModel.pageNumber = 0;
        viewModel.isLastPage = false;
        // Clearing and then reading back the data assumes the adapter returns a mutable, empty
        // list after setData(null), which the null loader row is then added to.
        adapter.setData(null);
        List<GlobalWorksheet> worksheets = adapter.getData();
        // now adding the loader
        worksheets.add(null);
        adapter.setData(worksheets);
        // Restarting from page zero on every start means returning from the analysis activity
        // reloads the whole list.
        getSharedWorksheets();
    }

    private void getSharedWorksheets() {
        // Each call observes a new LiveData from the view model. Paging fetches therefore register
        // their own observers.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.getSharedWorksheets().observe(this, dataResult -> {
            progressBar.setVisibility(View.GONE);
            if(dataResult.getNetworkStatus() == NetworkStatus.SUCCESS){
                ArrayList<GlobalWorksheet> globalWorksheets = dataResult.getResult();
                handleSharedWorksheets(globalWorksheets);
            } else {
                // isLoading is true only for fetches started by the scroll listener. On failure
                // the page increment is undone, so the next scroll retries the same page. For
                // example, if a fetch of page 3 fails, pageNumber goes back to 2, and the next
                // scroll moves it to 3 again. A failed first load leaves page zero as it is.
                if (viewModel.isLoading) {
                    viewModel.isLoading = false;
                    viewModel.pageNumber--;
                }
                Helper.showToast("Something went wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shared_worksheets, container, false);

        findViews();
        setViews();
        setCustomAdapter();

        return view;
    }

    private void findViews() {
        recyclerView = view.findViewById(R.id.rv_shared_worksheets);
        progressBar = view.findViewById(R.id.pb_loading_shared_worksheets_fragment);
        noDataLayout = view.findViewById(R.id.ll_no_data_shared_worksheets_fragment);
        exploreWorksheets = view.findViewById(R.id.button_explore_worksheets_shared_worksheets_fragment);
    }

    private void setViews() {
        exploreWorksheets.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With 20 worksheets plus the loader row, totalItemCount is 21 and the next page
                // loads once position 20 is fully shown.
                int totalItemCount = layoutManager.getItemCount();
                // This cast holds because setCustomAdapter always creates a LinearLayoutManager.
                int lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager)
                        .findLastCompletelyVisibleItemPosition();
                if((dy > 0) // only if we are scrolling down
                        && !viewModel.isLoading
                        && !viewModel.isLastPage
                        && (lastCompletelyVisiblePosition >= totalItemCount -1)){
                    // The flag is set before the request so that later scroll events do not start
                    // duplicate fetches. handleSharedWorksheets clears it on success, and the
                    // failure branch clears it on error.
                    viewModel.isLoading = true;
                    viewModel.pageNumber ++;
                    getSharedWorksheets();
                }
            }
        });
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GlobalSharedWorksheetsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The row's tag holds its adapter position, and worksheetsSharedWith reads it.
            case R.id.ll_base_layout:
                worksheetsSharedWith(view);
                break;

            case R.id.button_explore_worksheets_shared_worksheets_fragment:
                exploreWorksheets();
                break;
        }
    }

    private void exploreWorksheets() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_explore_ws_shared_my_ws_worksheet.getValue(), null);
        // Switching the bottom navigation's selected item leaves it to the home activity's
        // listener to show the explore tab.
        activity.bottomNavigationView.setSelectedItemId(R.id.action_explore);
    }

    private void worksheetsSharedWith(View view) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_REPORT_WORKSHEET.getValue(), null);
        // The tag must be an Integer position within adapter.getData(), or the cast or lookup
        // fails.
        int selectedPosition = (int)view.getTag();
        GlobalWorksheet globalWorksheet = adapter.getData().get(selectedPosition);
        Intent intentGlobalWorksheetAnalysisActivity = new Intent(activity, GlobalWorksheetAnalysisActivity.class);
        intentGlobalWorksheetAnalysisActivity.putExtra(GlobalSharedWithGroupListFragment.STR_WORKSHEET, globalWorksheet);
        // The id is sent both inside the parcel and as a separate "worksheetId" extra.
        intentGlobalWorksheetAnalysisActivity.putExtra("worksheetId", globalWorksheet.worksheetId);
        startActivity(intentGlobalWorksheetAnalysisActivity);
    }

    private void openWorksheetDetails(View view){
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_ws_worksheet.getValue(), null);
        int selectedPosition = (int)view.getTag();
        GlobalWorksheet globalWorksheet = adapter.getData().get(selectedPosition);
        Intent intent = new Intent(activity, GlobalWorksheetDetailActivity.class);
        intent.putExtra("worksheetId", globalWorksheet.worksheetId);
        intent.putExtra("subject", globalWorksheet.subject);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail activity in the task and removes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * New items are appended to the adapter's current list in place, and the list is then set
     * again so the adapter refreshes. A null page leaves the list unchanged.
     */
    private void refreshDataSet(ArrayList<GlobalWorksheet> globalWorksheets) {
        List<GlobalWorksheet> currentDataSet = adapter.getData();
        if(globalWorksheets != null)
            currentDataSet.addAll(globalWorksheets);
        adapter.setData(currentDataSet);
    }

    /**
     * There are four cases. An empty page while the list is visible means earlier pages ran out,
     * so it is the last page. An empty first page, while the list is still hidden, shows the
     * no-data layout. A short page is the last page. A full page gets the loader re-added for the
     * next fetch. For example, with pageSize 20, 13 results append and set isLastPage, while 20
     * results append and add the loader.
     */
    private void handleSharedWorksheets(ArrayList<GlobalWorksheet> globalWorksheets) {
        viewModel.isLoading = false;
        progressBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // The loader row is removed first, so new worksheets follow the real rows and not the
        // trailing null.
        adapter.removeLoaderItem();
        if (globalWorksheets == null || globalWorksheets.isEmpty()) {
            if(recyclerView.getVisibility() == View.VISIBLE) {
                viewModel.isLastPage = true;
                refreshDataSet(globalWorksheets);
            }
            else
                noDataLayout.setVisibility(View.VISIBLE);
        } else if (globalWorksheets.size() < viewModel.pageSize) {
            viewModel.isLastPage = true;
            recyclerView.setVisibility(View.VISIBLE);
            refreshDataSet(globalWorksheets);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            refreshDataSet(globalWorksheets);
            adapter.addLoaderItem();
        }
    }
}
