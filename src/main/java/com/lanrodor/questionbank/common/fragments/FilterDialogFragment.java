/*
 * A dialog that lets the user pick filter values for each filter type. It edits a private copy of
 * the already-applied filters and hands that copy back only when Apply is pressed. onStart
 * registers a local receiver and requests the catalogue through FilterDialogApi. The "ui-update"
 * broadcast fills the type list and auto-clicks the first row, which loads that type's values into
 * the sub-type list. Clicks from both adapters come back through onClick, which uses the view id
 * and position tag to switch the selected type or toggle a value in tempSelectedFilter. Apply then
 * passes the map to the target fragment's onActivityResult.
 */
package com.lanrodor.questionbank.common.fragments;

import static com.lanrodor.questionbank.common.QuestionBankConstants.DATA;
import static com.lanrodor.questionbank.common.QuestionBankConstants.ERROR_SUB_TYPE;
import static com.lanrodor.questionbank.common.QuestionBankConstants.TASK_ID;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.common.FilterDialogApi;
import com.lanrodor.questionbank.common.FilterEntity;
import com.lanrodor.questionbank.common.adapters.FilterSubTypeRecyclerAdapter;
import com.lanrodor.questionbank.common.adapters.FilterTypeRecyclerAdapter;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterDialogFragment extends DialogFragment implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;
    private RecyclerView type;
    private RecyclerView subType;
    private Button applyFilter;
    private View view;

    private RecyclerView.LayoutManager typeLayoutManager;
    private RecyclerView.Adapter typeAdapter;

    private RecyclerView.LayoutManager subTypeLayoutManager;
    private RecyclerView.Adapter subTypeAdapter;
    //to keep copy which is used as temporary ,orignal copy is saved at at the end only if user selects apply
    private HashMap<String, List<String>> tempSelectedFilter;
    /*
    current selected type
     */
    private String strCurrentSelectedType;
    private FilterEntity filterEntity;
    /**
     * appliedFilters points at the very list held in tempSelectedFilter for the current type, not
     * a copy, so clearing or editing it changes the map. subTypeData is that type's value list
     * taken from filterEntity.
     */
    private List<String> appliedFilters, subTypeData;

    /**
     * The map is passed as a Serializable argument, so it is restored with the fragment.
     * returnResult also needs a target fragment set by the caller.
     */
    public static FilterDialogFragment newInstance(HashMap<String, List<String>> appliedFilters) {
        Bundle args = new Bundle();
        args.putSerializable("appliedFilters", appliedFilters);
        FilterDialogFragment fragment = new FilterDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void getExtras() {
        HashMap<String, List<String>> appliedFilters = (HashMap<String, List<String>>) getArguments().getSerializable("appliedFilters");
        copyAppliedFilter(appliedFilters);
    }


    /**
     * Copies each value list so that toggling choices in the dialog never touches the caller's
     * lists. A null map leaves tempSelectedFilter null, and createFilterMap then creates it on
     * first use.
     */
    void copyAppliedFilter(HashMap<String, List<String>> appliedFilters) {
        if(appliedFilters == null) {
            return;
        }
        tempSelectedFilter = new HashMap<String, List<String>>();
        Iterator it = appliedFilters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = (Map.Entry<String, List<String>>) it.next();
            tempSelectedFilter.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Filter);
        getExtras();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ui-update");
        filter.addAction("show-error");
        // The receiver is registered before the fetch so the response broadcast has a listener.
        // Because this runs on every onStart, the catalogue is fetched again each time the dialog
        // restarts.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, filter);
        FilterDialogApi.getAllFilters(getActivity(), TenoUrls.QUESTIONBANK.GET_FILTERS, "QUESTION");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setup steps run in this order because the adapters and listeners need the view
        // references that findViews assigns.
        view = inflater.inflate(R.layout.dialog_fragment_filter, container, false);
        setCustomActionBar();
        findViews();
        setCustomAdapterForType();
        setCustomAdapterForSubType();
        setViews();
        return view;
    }

    private void setCustomActionBar() {
        getDialog().setTitle("Filter");
    }

    private void findViews() {
        toolbar = view.findViewById(R.id.toolbar_clear_filter_filter_fragment);
        type = view.findViewById(R.id.rv_filter_type_filter_fragment);
        subType = view.findViewById(R.id.rv_filter_sub_type_filter_fragment);
        applyFilter = view.findViewById(R.id.btn_apply_filter_filter_fragment);
    }

    private void setCustomAdapterForType() {
        type.setHasFixedSize(true);

        typeLayoutManager = new LinearLayoutManager(getActivity());
        type.setLayoutManager(typeLayoutManager);
        typeAdapter = new FilterTypeRecyclerAdapter(getActivity(), this);
        type.setAdapter(typeAdapter);
    }

    private void setCustomAdapterForSubType() {
        subType.setHasFixedSize(true);

        subTypeLayoutManager = new LinearLayoutManager(getActivity());
        subType.setLayoutManager(subTypeLayoutManager);
        subTypeAdapter = new FilterSubTypeRecyclerAdapter(getActivity(), this);
        subType.setAdapter(subTypeAdapter);
    }


    private void setViews() {
        toolbar.setNavigationIcon(R.drawable.ic_question_bank_filter_close);
        toolbar.setNavigationOnClickListener(view -> dismiss());
        toolbar.inflateMenu(R.menu.menu_filter);
        toolbar.setOnMenuItemClickListener(this);
        applyFilter.setOnClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Clear empties both the working copy and the current type's list. Since appliedFilters is
        // the same list object, the sub-type adapter is refreshed with no selected values.
        if (item.getItemId() == R.id.action_clear_filter) {
            if (tempSelectedFilter != null)
                tempSelectedFilter.clear();
            if (appliedFilters != null)
                appliedFilters.clear();
            ((FilterSubTypeRecyclerAdapter) subTypeAdapter).setDataAndFilter(subTypeData, appliedFilters);
        }
        // Returns true for every menu item, marking the click as handled.
        return true;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from either handler is logged here instead of escaping onReceive.
            try {
                switch (intent.getAction()) {
                    case "show-error":
                        handleErrror(intent);
                        break;
                    case "ui-update":
                        handleFilter(intent);
                        break;
                    default:
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so a stopped dialog receives no broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    /**
     * onClick handling for Type textview
     *
     */
    private void getSubTypeListForType(View view) {
        // The tag holds the adapter position. The type name is read from the row's TextView, which
        // must be laid out at that position in the layout manager.
        int position = (int) view.getTag();
        strCurrentSelectedType = ((TextView) typeLayoutManager.findViewByPosition(position)).getText().toString();
        // This is null when the catalogue has no entry for the type name.
        subTypeData = filterEntity.subType.get(strCurrentSelectedType);
        if(tempSelectedFilter!=null) {
            appliedFilters = tempSelectedFilter.get(strCurrentSelectedType);
        }

    }

    private void setState(View view) {
        // The selection is kept in static fields of FilterTypeRecyclerAdapter. Both the old and
        // the new positions are notified so that each row is rebound with its new state.
        FilterTypeRecyclerAdapter.previousSelectedPosition= FilterTypeRecyclerAdapter.selectedPosition;
        FilterTypeRecyclerAdapter.selectedPosition = (int) view.getTag();
        typeAdapter.notifyItemChanged(FilterTypeRecyclerAdapter.previousSelectedPosition);
        typeAdapter.notifyItemChanged(FilterTypeRecyclerAdapter.selectedPosition);
    }

    /**
     * onClick handling for Sub-Type textview
     *
     */
    private void createFilterMap(View view) {
        int position = (int) view.getTag();
        // The value is taken by position from the adapter's data set, not from the view's text.
        String strSubTypeCurrentSelect = ((FilterSubTypeRecyclerAdapter) subTypeAdapter).getDataSet().get(position);
        if (tempSelectedFilter == null) {
            tempSelectedFilter = new HashMap<>();
        }
        // Toggles the tapped value for the current type. Example: with {T: [x]}, tapping x removes
        // it, and because the list is then empty, key T is removed too. Tapping y instead gives
        // [x, y]. A type with no key yet gets a new one-item list.
        if (tempSelectedFilter.containsKey(strCurrentSelectedType)) {
            List<String> strFilters = tempSelectedFilter.get(strCurrentSelectedType);
            if (strFilters.contains(strSubTypeCurrentSelect)) {
                strFilters.remove(strSubTypeCurrentSelect);
                if (strFilters.size() == 0) {
                    tempSelectedFilter.remove(strCurrentSelectedType);
                }
            } else {
                strFilters.add(strSubTypeCurrentSelect);
            }
        } else {
            List<String> strFilters = new ArrayList<>();
            strFilters.add(strSubTypeCurrentSelect);
            tempSelectedFilter.put(strCurrentSelectedType, strFilters);
            // Only this first-selection branch points appliedFilters at the new list and calls
            // setDataAndFilter. The toggle branches above edit the existing list in place without
            // calling the adapter.
            subTypeData = filterEntity.subType.get(strCurrentSelectedType);
            if(tempSelectedFilter!=null) {
                appliedFilters = tempSelectedFilter.get(strCurrentSelectedType);
            }
            ((FilterSubTypeRecyclerAdapter) subTypeAdapter).setDataAndFilter(subTypeData, appliedFilters);
        }

    }

    private void returnResult() {
        // The host activity's own intent is reused to carry the result, so the DATA extra is also
        // left on that intent.
        Intent intent = getActivity().getIntent();
        intent.putExtra(DATA, tempSelectedFilter);
        // The result is handed straight to the target fragment's onActivityResult with RESULT_OK
        // and the target request code, and only afterwards is the dialog dismissed.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_apply_filter_filter_fragment) {
            // Records an analytics event for Apply before the result is returned.
            Helper.tagCleverTapEvent(CleverTapEvents.applyFilter.getValue(), null);
            returnResult();


        } else if (id == R.id.tv_sub_type_filter_dialog_fragment) {
            createFilterMap(view);


        } else if (id == R.id.tv_type_filter_dialog_fragment) {

            // Order matters: subTypeData and appliedFilters must be set for the tapped type before
            // the sub-type adapter is refreshed below.
            getSubTypeListForType(view);
            setState(view);
            ((FilterSubTypeRecyclerAdapter) subTypeAdapter).setDataAndFilter(subTypeData, appliedFilters);

        }
    }

    private void selectDefaultType(final int pos) {
        // A one-millisecond delay lets the RecyclerView lay out the rows from setData first, so a
        // view holder exists at pos. performClick then runs the same path as a user tap on that
        // type row.
        final Handler handler = new Handler();
        handler.postDelayed(() -> type.findViewHolderForAdapterPosition(pos).itemView.performClick(), 1);
    }

    private void handleFilter(Intent intent) {
        // Kept so that getSubTypeListForType and createFilterMap can look up each type's values
        // later.
        filterEntity = (FilterEntity) intent.getExtras().get(DATA);
        ((FilterTypeRecyclerAdapter) typeAdapter).setData(filterEntity.type);
        // Selecting row 0 automatically fills the sub-type list without a user tap.
        selectDefaultType(0);

    }

    private void handleErrror(Intent intent) {
        Bundle data = intent.getExtras();
        // Only errors tagged with the GET_ALL_FILTERS task name are handled; errors from other
        // tasks are ignored.
        if (data != null && data.getString(TASK_ID).equalsIgnoreCase(Task.GET_ALL_FILTERS.name())) {
            // A network error shows fixed text, while a server error shows the string resource id
            // sent under DATA.
            switch (data.getString(ERROR_SUB_TYPE)) {
                case "show-network-error":
                    Helper.showToast("No Internet", Toast.LENGTH_LONG, Gravity.CENTER);
                    break;
                case "show-teno-server-error":
                    AlertUtil.showToast(getActivity(), data.getInt(DATA));
                    break;
                default:
            }
        }
    }
}
