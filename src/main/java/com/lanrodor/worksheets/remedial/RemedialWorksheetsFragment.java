/*
 * Shows the remedial worksheets for a student, or for a parent's selected child, as a list whose
 * taps open the worksheets mini-app. onCreate picks the child id from the user's role and stored
 * selection and starts fetchData. fetchData observes the view model's network state and worksheet
 * list, and the two observers toggle the spinner, list and empty-text views. onCreateView binds
 * those views and the adapter; the LiveData observers only fire once the fragment is started, so
 * the views already exist when they run. Choosing another child through the dialog comes back in
 * onSuccess, which reloads the list and the name bar.
 */
package com.lanrodor.worksheets.remedial;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ChildSelectionConditions;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.prime.ait.home.adapter.HorizontalItemDecoratorInDp;
import com.lanrodor.tinyapps.ReactAppLauncher;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.RemedialDetailsForWorksheet;
import com.lanrodor.worksheets.RemedialWorksheetsViewModel;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.adapters.RemedialWorksheetsRecyclerAdapter;
import com.lanrodor.worksheets.entity.RemedialWorksheetsTestWiseEntity;
import com.lanrodor.worksheets.questionbank.NetworkState;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * Also serves as the click listener for list rows, since the adapter is built with this fragment,
 * and for the child name bar.
 */
public class RemedialWorksheetsFragment extends Fragment implements View.OnClickListener,
        ChildSelectionDialogFragment.OnResult {
    private static final String TAG = "RemedialWorksheetsFragm";
    private RecyclerView.LayoutManager layoutManager;
    private RemedialWorksheetsViewModel viewModel;
    private RemedialWorksheetsRecyclerAdapter adapter;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView noData;
    private TextView childName;
    private TextView change;
    private ConstraintLayout childDetailsLayout;
    private ConstraintLayout parentLayout;

    /**
     * Every fetch asks for page 0 with up to 100 entries, so only that first page is ever
     * requested.
     */
    private final int SIZE = 100, PAGE_NUMBER = 0;

    public RemedialWorksheetsFragment() {
        // Required empty public constructor
    }

    public static RemedialWorksheetsFragment newInstance() {
        Bundle args = new Bundle();
        RemedialWorksheetsFragment fragment = new RemedialWorksheetsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dialog cannot be dismissed (setCancelable(false)), so the user must pick a child; the
     * pick comes back through onSuccess. Passing -1 means no child is preselected.
     */
    private void showChildSelectionDialog(int selectedChildId) {
        ChildSelectionDialogFragment childSelectionDialogFragment = ChildSelectionDialogFragment.newInstance(selectedChildId);
        childSelectionDialogFragment.setOnResultListener(this);
        childSelectionDialogFragment.setCancelable(false);
        childSelectionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        childSelectionDialogFragment.show(getActivity().getSupportFragmentManager(), ChildSelectionDialogFragment.class.getName());
    }

    /**
     * Each call adds new observers to the view model's LiveData, tied to this fragment's
     * lifecycle, and then starts the request for the given child id.
     */
    private void fetchData(final String childId) {
        viewModel.getNetworkState().observe(this, new Observer<NetworkState>() {
            @Override
            public void onChanged(@Nullable NetworkState networkState) {
                // Only RUNNING and FAILED change the views here; success is handled by the list
                // observer below, which hides the spinner.
                switch (networkState.getStatus()) {
                    case RUNNING:
                        noData.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case FAILED:
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        // On failure the network state's own message replaces the empty-list text.
                        noData.setText(networkState.getMessage());
                        noData.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        viewModel.fetchRemedialWorksheets(childId, PAGE_NUMBER, SIZE);
        viewModel.getRemedialWorksheets().observe(this, new Observer<List<RemedialWorksheetsTestWiseEntity>>() {
            @Override
            public void onChanged(@Nullable List<RemedialWorksheetsTestWiseEntity> remedialWorksheetsTestWises) {
                progressBar.setVisibility(View.GONE);
                // A null or empty list shows "No worksheets available" instead of the list.
                if (remedialWorksheetsTestWises != null && remedialWorksheetsTestWises.size() > 0) {
                    noData.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(remedialWorksheetsTestWises);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noData.setText("No worksheets available");
                    noData.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(RemedialWorksheetsViewModel.class);
        // Parents need a selected child whose details exist locally; otherwise the picker is shown
        // and loading waits for onSuccess. Students load with a null child id. Any other role
        // loads nothing.
        if (RoleType.parent.value.equalsIgnoreCase(UserManager.getInstance().getType())) {
            if (!ChildSelectionConditions.isChildSelected()) {
                showChildSelectionDialog(-1);
            } else {
                ChildMasterEntity selectedChild = ChildMaster.getChildDetailsById(UserManager.getInstance().getSelectedChildId());
                if (selectedChild != null) {
                    fetchData(String.valueOf(selectedChild.childId));
                } else {
                    showChildSelectionDialog(-1);
                }
            }
        } else if (RoleType.student.value.equalsIgnoreCase(UserManager.getInstance().getType())) {
            fetchData(null);
        }
    }

    private void findViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar_remedial_worksheets_fragment);
        noData = view.findViewById(R.id.no_data_text_remedial_worksheets_fragment);
        childDetailsLayout = view.findViewById(R.id.child_details_layout_remedial_worksheets_fragment);
        childName = view.findViewById(R.id.child_name_text);
        change = view.findViewById(R.id.change_text);
        // Same view id as childDetailsLayout, so both fields point to the name bar.
        parentLayout = view.findViewById(R.id.child_details_layout_remedial_worksheets_fragment);
        recyclerView = view.findViewById(R.id.recycler_view_remedial_worksheets_fragment);
    }

    private void setCustomAdapter() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RemedialWorksheetsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
        // The adapter gets this fragment as its click listener, so row taps arrive in onClick.
        recyclerView.addItemDecoration(new HorizontalItemDecoratorInDp(getActivity(), true, 8));
    }

    private void setViews() {
        parentLayout.setOnClickListener(this);
        change.setOnClickListener(this);
    }

    /**
     * The name bar shows only when the user has more than one child, a child is selected and its
     * details are found. For example, a child count of 2 with selected id 5 shows that child's
     * name, while a child count of 1 hides the bar.
     */
    private void setChildDetailsLayoutVisibility() {
        int selectedChildId = UserManager.getInstance().getSelectedChildId();
        if (UserManager.getInstance().getChildCount() > 1 && selectedChildId != -1) {
            childDetailsLayout.setVisibility(View.VISIBLE);
            ChildMasterEntity selectedChild = ChildMaster.getChildDetailsById(selectedChildId);
            if (selectedChild != null) {
                childName.setText(Helper.getUserName(selectedChild.firstName, selectedChild.lastName));
            } else {
                childDetailsLayout.setVisibility(View.GONE);
            }
        } else {
            childDetailsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remedial_worksheets, container, false);
        findViews(view);
        setCustomAdapter();
        setViews();
        setChildDetailsLayoutVisibility();
        return view;
    }

    private void tagCleverTapEvent(CleverTapEvents event, HashMap<String, Object> properties) {
        AnalyticsWrapper.trackAnalyticsEvent(event.getValue(), properties);
    }

    /**
     * The tapped row's tag must hold its adapter position as an Integer. The entry's topic list
     * must have at least one item, because the first one is read.
     */
    private HashMap<String, Object> getProperties(@NonNull View view) {
        int position = (int) view.getTag();
        RemedialWorksheetsTestWiseEntity remedialWorksheetsTestWise = adapter.getData().get(position);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("board", remedialWorksheetsTestWise.getBoard());
        properties.put("subject", remedialWorksheetsTestWise.getSubject());
        properties.put("topic", remedialWorksheetsTestWise.getTopic().get(0));
        properties.put("startdate", remedialWorksheetsTestWise.getExamStartDate());
        return properties;
    }

    private void redirect(@NonNull View view) {
        int position = (int) view.getTag();
        RemedialWorksheetsTestWiseEntity remedialWorksheetsTestWise = adapter.getData().get(position);
        // The entry's exam id, first topic, subject, child id and child name are serialized to
        // JSON and passed to the mini-app as a single string.
        String remedialDetails = JSONParser.getToJSON(new RemedialDetailsForWorksheet(
                remedialWorksheetsTestWise.getExamId(),
                remedialWorksheetsTestWise.getTopic().get(0),
                remedialWorksheetsTestWise.getSubject(),
                remedialWorksheetsTestWise.getChildId(),
                remedialWorksheetsTestWise.getChildName()));
        Bundle params = new Bundle();
        params.putString("launchType", WorksheetLaunchType.REMEDIAL.getValue());
        params.putString("remedialDetails", remedialDetails);
        // The "wsType" key is added only for global entries; otherwise it is absent.
        if (remedialWorksheetsTestWise.getGlobal()) {
            params.putString("wsType", "global");
        }
        // Both completion and error callbacks do nothing beyond returning Unit.
        ReactAppLauncher.launch(this, "worksheets", params,
                () -> Unit.INSTANCE,
                (err) -> Unit.INSTANCE);
    }

    private void change() {
        showChildSelectionDialog(UserManager.getInstance().getSelectedChildId());
        Log.d(TAG, "change: ");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Row taps log the analytics event before redirecting, and both use the position
            // stored in the view tag.
            case R.id.parent_layout_remedial_worksheets_fragment:
                tagCleverTapEvent(CleverTapEvents.tap_test_ait_remedial, getProperties(view));
                redirect(view);
                break;
            // A tap on the name bar or on its "change" text reopens the picker, preselecting the
            // current child.
            case R.id.child_details_layout_remedial_worksheets_fragment:
            case R.id.change_text:
                tagCleverTapEvent(CleverTapEvents.tap_name_change_worksheets_remedial, null);
                change();
                break;
        }
    }

    @Override
    public void onSuccess(ChildMasterEntity childMasterEntity) {
        // Clears the previous child's rows before loading the newly picked child, then refreshes
        // the name bar.
        adapter.setData(null);
        fetchData(childMasterEntity.childId);
        setChildDetailsLayoutVisibility();
    }

    /**
     * Nothing to do, since the picker is shown as not cancelable.
     */
    @Override
    public void onCancel() {}
}
