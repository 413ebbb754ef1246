/*
 * Shows a paged list of worksheets that the user has shared, fetched PAGE_SIZE items at a time
 * through MyWorksheetsInteractor. The pages return as "sharedWorksheets" local broadcasts.
 * PAGE_NUMBER, isLoading and isLastPage are shared by onStart, the scroll listener and both
 * broadcast handlers. These three fields keep a single request in flight and stop paging after a
 * short or empty page. Each onStart resets this state and reloads from page 0. Tapping a row opens
 * WorksheetAnalysisActivity, and the explore button switches the home activity's bottom
 * navigation.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.MyWorksheetsInteractor;
import com.lanrodor.worksheets.WorksheetDetailActivity;
import com.lanrodor.worksheets.adapters.SharedWorksheetsRecyclerAdapter;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetAnalysisActivity;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class SharedWorksheetsFragment extends Fragment implements View.OnClickListener {
    /**
     * A page holding fewer items than this is taken as the last one.
     */
    private static final int PAGE_SIZE = 20;
    private RecyclerView.LayoutManager layoutManager;
    private WorksheetsHomeActivity activity;
    private View view;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LinearLayout noDataLayout;
    private Button exploreWorksheets;
    private SharedWorksheetsRecyclerAdapter adapter;
    private boolean isLastPage;
    /**
     * True from the moment a page is requested until its reply or error arrives, so scroll events
     * cannot fire duplicate requests.
     */
    private boolean isLoading;
    private int PAGE_NUMBER = 0;

    public static SharedWorksheetsFragment newInstance() {
        Bundle args = new Bundle();
        SharedWorksheetsFragment fragment = new SharedWorksheetsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a WorksheetsHomeActivity; its bottomNavigationView is used by
            // exploreWorksheets.
            activity = (WorksheetsHomeActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paging restarts from scratch on every start, because the adapter is cleared below.
        PAGE_NUMBER = 0;
        isLastPage = false;
        isLoading = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sharedWorksheets");
        intentFilter.addAction("show-error");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);

        // Empties the adapter, then appends a null placeholder before the first request;
        // handleSharedWorksheets calls removeLoaderItem before adding results.
        adapter.setData(null);

        List<Worksheet> list = adapter.getData();
        list.add(null);
        adapter.setData(list);
        // Requests page 0; onCreateView has already built the adapter and views by the time
        // onStart runs.
        MyWorksheetsInteractor.getSharedWorksheets(activity, TenoUrls.WORKSHEET.GET_SHARED_WORKSHEETS, true, PAGE_NUMBER, PAGE_SIZE);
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
        // Loads the next page only when scrolling down, with no request in flight and more pages
        // left, once the last completely visible position reaches the end; e.g. with 21 items it
        // fires when position 20 is fully visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                if (dy > 0 && !isLoading) {
                    if (!isLastPage && pastVisiblesItems >= totalItemCount - 1) {
                        isLoading = true;
                        // The page number is advanced before the request; handleError steps it
                        // back if that request fails.
                        PAGE_NUMBER = PAGE_NUMBER + 1;
                        MyWorksheetsInteractor.getSharedWorksheets(activity, TenoUrls.WORKSHEET.GET_SHARED_WORKSHEETS, true, PAGE_NUMBER, PAGE_SIZE);
                    }
                }
            }
        });
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SharedWorksheetsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "sharedWorksheets":
                    handleSharedWorksheets(intent);
                    break;
                case "show-error":
                    handleError(intent);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A list row tap; the row's tag carries its adapter position.
            case R.id.ll_base_layout:
                worksheetsSharedWith(v);
                break;
            case R.id.button_explore_worksheets_shared_worksheets_fragment:
                exploreWorksheets();
                break;
        }
    }

    private void exploreWorksheets() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_explore_ws_shared_my_ws_worksheet.getValue(), null);
        // Switches the home screen's bottom navigation to the explore tab instead of starting a
        // new activity.
        activity.bottomNavigationView.setSelectedItemId(R.id.action_explore);
    }

    private void worksheetsSharedWith(View view) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_REPORT_WORKSHEET.getValue(), null);
        // The tag must be the row's position as an Integer, used to index the adapter's current
        // list.
        int position = (int) view.getTag();
        Worksheet worksheet = adapter.getData().get(position);
        Intent intent = new Intent(activity, WorksheetAnalysisActivity.class);
        intent.putExtra("str_worksheet", worksheet);
        startActivity(intent);
    }

    private void openWorksheetDetails(View view) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_shared_ws_worksheet.getValue(), null);
        int position = (int) view.getTag();
        Worksheet worksheet = adapter.getData().get(position);
        Intent intent = new Intent(activity, WorksheetDetailActivity.class);
        intent.putExtra("worksheetId", worksheet.worksheetId);
        intent.putExtra("subject", worksheet.subject);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Appends the new page to the adapter's existing list; a null page just re-sets the unchanged
     * list.
     */
    private void refreshDataSet(ArrayList<Worksheet> list) {
        List<Worksheet> worksheetList = adapter.getData();
        if (list != null) {
            worksheetList.addAll(list);
        }
        adapter.setData(worksheetList);
    }

    private void handleSharedWorksheets(Intent intent) {
        isLoading = false;
        progressBar.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        // Drops the loader entry, whether the onStart placeholder or one added after a previous
        // full page, before appending new items.
        adapter.removeLoaderItem();
        ArrayList<Worksheet> list = intent.getExtras().getParcelableArrayList("data");
        if (list == null) {

            // A null page after rows are already visible means paging is over; a null first page
            // shows the empty-state layout instead.
            if (recyclerView.getVisibility() == View.VISIBLE) {
                isLastPage = true;
                refreshDataSet(list);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

        } else if (list.size() < PAGE_SIZE) {
            // A short page, e.g. 7 items against PAGE_SIZE 20, is appended and ends paging.
            isLastPage = true;
            recyclerView.setVisibility(View.VISIBLE);
            refreshDataSet(list);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            refreshDataSet(list);
            // A full page of 20 may have more behind it, so a loader entry is appended for the
            // next scroll-triggered fetch.
            adapter.addLoaderItem();
        }
    }

    private void handleError(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Every error broadcast with extras hides the progress bar; only GET_SHARED_WORKSHEETS
            // errors touch the paging state or show a message.
            progressBar.setVisibility(View.GONE);

            String taskId = bundle.getString("task-id");
            if (taskId.equalsIgnoreCase(Task.GET_SHARED_WORKSHEETS.name())) {
                // The failed page is requested again on the next scroll to the end.
                if (isLoading && PAGE_NUMBER > 0) {
                    // E.g. a scroll raised PAGE_NUMBER from 2 to 3 and that request failed, so it
                    // goes back to 2 and the next qualifying scroll asks for 3 again; page 0 is
                    // never decremented.
                    PAGE_NUMBER = PAGE_NUMBER - 1;
                }
                // Cleared so the scroll listener can retry the request.
                isLoading = false;

                String error_sub_type = bundle.getString("error-sub-type");
                switch (error_sub_type) {
                    case "show-network-error":
                        Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                    case "show-teno-server-error":
                        int error_msg = bundle.getInt("data");
                        AlertUtil.showToast(activity, error_msg);
                        break;
                }
            }
        }
    }
}
