/*
 * Shows a paged list of the user's worksheets in a RecyclerView, asking MyWorksheetsInteractor for
 * pages of 20 and receiving results and errors later as local broadcasts. onCreateView builds the
 * views and adapter, onStart resets paging, registers the receiver and requests page 0 into a list
 * holding only a loader row, and onStop unregisters the receiver. Scrolling down to the last fully
 * visible row requests the next page while isLoading and isLastPage are both false; a
 * "bookmarkedWorksheets" broadcast appends the page and clears isLoading, and a short or missing
 * page sets isLastPage. Clicks either switch the host's bottom navigation to explore or open the
 * tapped worksheet's detail screen.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.MyWorksheetsInteractor;
import com.lanrodor.worksheets.WorksheetDetailActivity;
import com.lanrodor.worksheets.adapters.CreatedWorksheetsRecyclerAdapter;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class CreatedWorksheetsFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "CreatedWorksheetsFragment";
    /**
     * A returned page with fewer items than this is taken as the last one.
     */
    private final int PAGE_SIZE = 20;

    private View view;
    private WorksheetsHomeActivity activity;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;
    private LinearLayout noDataLayout;
    private Button exploreWorksheets;

    private RecyclerView.LayoutManager layoutManager;
    private CreatedWorksheetsRecyclerAdapter adapter;
    /**
     * isLoading blocks a second scroll request while one is pending and isLastPage blocks requests
     * past the end; both are reset in onStart.
     */
    private boolean isLoading, isLastPage;
    /**
     * Zero-based page index sent with each request: raised before a scroll request and lowered
     * again when that request fails.
     */
    private int PAGE_NUMBER;

    public CreatedWorksheetsFragment() {
        PAGE_NUMBER = 0;
    }

    public static CreatedWorksheetsFragment newInstance(){
        Bundle arguments = new Bundle();
        CreatedWorksheetsFragment fragment = new CreatedWorksheetsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a WorksheetsHomeActivity, since the cast throws ClassCastException
        // otherwise; activity is used for broadcasts, requests and navigation.
        if (context instanceof Activity)
            activity = (WorksheetsHomeActivity) context;
        Log.d(TAG, "onAttach: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start requests again from page 0, into an empty list.
        PAGE_NUMBER = 0;
        isLastPage = false;
        isLoading = false;
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("bookmarkedWorksheets");
        actionFilter.addAction("worksheet-has-been-deleted");
        actionFilter.addAction("show-error");
        // Registered here and unregistered in onStop, so results only reach the fragment while it
        // is started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, actionFilter);
        List<Worksheet> data = new ArrayList<>();
        data.add(null); // add null , so the adapter will check view_type and show progress bar at bottom

        // The adapter already exists because onCreateView runs before onStart; setData replaces
        // whatever list a previous start left behind.
        adapter.setData(data);
        // The reply arrives later through broadcastReceiver, not as a return value.
        MyWorksheetsInteractor.getMyWorksheets(activity, PAGE_NUMBER, PAGE_SIZE);
        Log.d(TAG, "onStart: ");
    }

    /*
     * Handles the worksheet list and error broadcasts
     * */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            assert action != null;
            switch (action) {
                case "bookmarkedWorksheets":
                    handleBookmarkedWorksheets(intent);
                    break;
                case "worksheet-has-been-deleted":
                    break;
                case "show-error":
                    handleError(intent);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookmarked_worksheets, container, false);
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
                // Example: after a full first page the adapter holds 20 rows; once position 19 is
                // completely visible, 19 >= 20 - 1 holds and page 1 is requested.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                // Only downward movement counts, so scrolling up or a layout pass with dy 0 never
                // triggers a load.
                if (dy > 0) {
                    //check for scroll down
                    if(!isLoading && !isLastPage){
                        if(lastVisibleItem >= totalItemCount - 1){
                            // isLoading is set before the request so the many scroll events that
                            // follow do not send duplicates.
                            CreatedWorksheetsFragment.this.isLoading = true;
                            CreatedWorksheetsFragment.this.PAGE_NUMBER++;
                            MyWorksheetsInteractor.getMyWorksheets(activity, PAGE_NUMBER, PAGE_SIZE);
                        }
                    }
                }
            }
        });
    }

    /*
     * Sets custom adapter to the list
     * */
    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CreatedWorksheetsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        Log.d(TAG, "onStop: ");
    }

    private void openWorksheetDetails(View v) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_saved_ws_worksheet.getValue(), null);
        // The tag holds the row's position in the adapter's data list, and the worksheet at that
        // position supplies the detail extras.
        int index = (int) v.getTag();
        Worksheet bookmarkedWorksheet = adapter.getData().get(index);

        Intent intent = new Intent(activity, WorksheetDetailActivity.class);
        intent.putExtra("worksheetId", bookmarkedWorksheet.worksheetId);
        intent.putExtra("subject", bookmarkedWorksheet.subject);
        intent.putExtra("worksheetName", bookmarkedWorksheet.worksheetName);
        intent.putExtra("launchType", "Saved Worksheets");

        //flags
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        Log.d(TAG, "openWorksheetDetails: " + bookmarkedWorksheet.worksheetName);
    }

    private void exploreWorksheets() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_explore_ws_saved_my_ws_worksheet.getValue(), null);
        activity.bottomNavigationView.setSelectedItemId(R.id.action_explore);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fragment is also handed to the adapter as its listener, so row taps and the explore
        // button both arrive here and are told apart by view id.
        if (id == R.id.button_explore_worksheets_bookmarked_worksheets_fragment) {
            exploreWorksheets();
        } else if (id == R.id.rl_base_layout_bookmarked_worksheets_fragment) {
            openWorksheetDetails(v);
        }
    }

    private void refreshDataSet(ArrayList<Worksheet> tWorksheets) {
        // Appends to the adapter's own list in place and passes that same list back to trigger a
        // redraw; a null page adds nothing.
        List<Worksheet> data = adapter.getData();
        if (tWorksheets != null)
            data.addAll(tWorksheets);

        adapter.setData(data);
    }

    private void handleBookmarkedWorksheets(Intent intent) {
        CreatedWorksheetsFragment.this.isLoading = false;
        progressBar.setVisibility(View.GONE);
        // The null loader row put in by onStart is removed before appending, so it does not end up
        // between pages.
        adapter.removeLoaderItem();

        Bundle extras = intent.getExtras();
        ArrayList<Worksheet> tWorksheets = new ArrayList<>();
        tWorksheets.clear();
        ArrayList<Worksheet> arrayList = extras.getParcelableArrayList("data");
        // No "data" list: if rows are already on screen the end has been reached, so paging stops;
        // otherwise the empty-state layout is shown.
        if(arrayList == null){
            if(recyclerView.getVisibility() == View.VISIBLE){
                // data is already available and no more data to show, make isLastPage true to restrict loading
                CreatedWorksheetsFragment.this.isLastPage = true;
                refreshDataSet(arrayList);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Example: 7 items is a short page, so isLastPage becomes true; exactly 20 means
            // another page may follow, and both cases show the list.
            if (arrayList.size() < PAGE_SIZE) { // less than a full page, so no further pages
                CreatedWorksheetsFragment.this.isLastPage = true;
                recyclerView.setVisibility(View.VISIBLE);
                refreshDataSet(arrayList);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                refreshDataSet(arrayList);
            }
        }
    }

    private void handleError(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            progressBar.setVisibility(View.GONE);
            String taskID = extras.getString("task-id");

            assert taskID != null;
            // Only a scroll request sets isLoading, so only that case rolls the page number back,
            // letting the next scroll retry the same page; a failed onStart request leaves
            // PAGE_NUMBER at 0.
            if (taskID.equalsIgnoreCase(Task.GET_MY_WORKSHEET.name()) && isLoading) {
                CreatedWorksheetsFragment.this.isLoading = false;
                CreatedWorksheetsFragment.this.PAGE_NUMBER--;
            }
            // Messages are shown only for these task ids, chosen by error-sub-type.
            if (taskID.equalsIgnoreCase(Task.GET_BOOKMARKED_WORKSHEETS.name()) ||
                    taskID.equalsIgnoreCase(Task.DELETE_WORKSHEET.name())) {
                String errorSubType = extras.getString("error-sub-type");
                assert errorSubType != null;
                switch (errorSubType) {
                    case "show-network-error":
                        Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                    case "show-teno-server-error":
                        // Both the server error and the duplicate error show the string resource id
                        // carried in "data".
                        int serverErrorMessageResId = extras.getInt("data");
                        AlertUtil.showToast(activity, serverErrorMessageResId);
                        break;
                    case "duplicate":
                        int duplicateErrorMessageResId = extras.getInt("data");
                        AlertUtil.showToast(activity, duplicateErrorMessageResId);
                        break;
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach: ");
    }
}
