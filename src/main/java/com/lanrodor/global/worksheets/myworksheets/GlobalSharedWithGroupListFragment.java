/*
 * Shows the groups a worksheet was shared with, inside GlobalWorksheetAnalysisActivity. onCreate
 * reads the parcelled worksheet from the arguments and gets a view model. onCreateView fills the
 * header and attaches an empty adapter. onStart then asks the view model for the shared group ids;
 * on success it looks up those groups locally and passes them, with the server's group info, to
 * the adapter. Tapping a group row pushes that group's marks fragment, and the share rows open the
 * diary screen so the worksheet can be shared further.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.global.worksheets.adapters.GlobalSharedWithGroupsRecyclerAdapter;
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.List;

public class GlobalSharedWithGroupListFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the parcelled worksheet. GlobalSharedWorksheetsFragment reuses it as the
     * intent extra key when it opens the analysis activity.
     */
    public static final String STR_WORKSHEET = "str_worksheet";
    private View view;
    private GlobalWorksheetAnalysisActivity activity;
    private GlobalWorksheet worksheet;
    private MaterialTextView mMaterialTextViewSharedWithGroupsSubject;
    private MaterialTextView mMaterialTextViewSharedWithGroupsTopic;
    private MaterialTextView mMaterialTextViewSharedWithGroupsBoardLevelAndClass;
    private GlobalSharedWithGroupListViewModel viewModel;
    private RecyclerView recyclerView;
    private GlobalSharedWithGroupsRecyclerAdapter adapter;
    private ProgressBar progressBar;

    /**
     * The worksheet id goes in only when it is non-null. onCreate here reads back only the
     * worksheet parcel.
     */
    public static GlobalSharedWithGroupListFragment newInstance(GlobalWorksheet worksheet, String mWorksheetId) {
        Bundle args = new Bundle();
        args.putParcelable(STR_WORKSHEET, worksheet);
        if(mWorksheetId != null)
            args.putString("worksheetId", mWorksheetId);
        GlobalSharedWithGroupListFragment fragment = new GlobalSharedWithGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static GlobalSharedWithGroupListFragment newInstance(GlobalWorksheet worksheet){
        return newInstance(worksheet, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a GlobalWorksheetAnalysisActivity, or this cast throws.
            // setCustomActionBar and shareWorksheet both rely on this reference.
            activity = (GlobalWorksheetAnalysisActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both newInstance overloads set arguments, so getArguments is non-null when the fragment
        // is built through them.
        worksheet = getArguments().getParcelable(STR_WORKSHEET);
        viewModel = ViewModelProviders.of(this).get(GlobalSharedWithGroupListViewModel.class);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the list is fetched again when the user comes back from the
        // marks fragment or the diary screen.
        getWorksheetSharedWithGroupIds();
    }

    private void getWorksheetSharedWithGroupIds() {
        // The observer is tied to this fragment's lifecycle, so results are delivered only while
        // it is started. onCreateView has already run by then, so the views and adapter that
        // handleSharedWithGroups uses exist.
        viewModel.getWorksheetSharedWithGroupIds(worksheet.worksheetId).observe(this, dataResult -> {
            if(dataResult.getNetworkStatus() == NetworkStatus.SUCCESS){
                GlobalWorksheetShareDto worksheetShareDto = dataResult.getResult();
                handleSharedWithGroups(worksheetShareDto);
            } else {
                Helper.showToast("Something went wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shared_with_groups, container, false);

        setCustomActionBar();
        findViews();
        setViews();
        setCustomAdapter();

        return view;
    }

    private void setCustomActionBar() {
        activity.getSupportActionBar().setTitle("Shared with");
    }

    private void findViews() {
        mMaterialTextViewSharedWithGroupsSubject = view.findViewById(R.id.materialTextViewSharedWithGroupsSubject);
        mMaterialTextViewSharedWithGroupsTopic = view.findViewById(R.id.materialTextViewSharedWithGroupsTopic);
        mMaterialTextViewSharedWithGroupsBoardLevelAndClass = view.findViewById(R.id.materialTextViewSharedWithGroupsBoardLevelAndClass);
        recyclerView = view.findViewById(R.id.const_recyclerView);
        progressBar = view.findViewById(R.id.pb_progressbar);
    }

    private void setViews() {
        mMaterialTextViewSharedWithGroupsSubject.setText(worksheet.subject);
        mMaterialTextViewSharedWithGroupsTopic.setText(worksheet.topic);
        // Any level whose enum name is "None", in any letter case, shows the "created by you"
        // label instead of the level name.
        if (worksheet.worksheetLevel.name().equalsIgnoreCase("None")){
            mMaterialTextViewSharedWithGroupsBoardLevelAndClass.setText(R.string.text_label_created_by_you);
        } else {
            mMaterialTextViewSharedWithGroupsBoardLevelAndClass.setText(worksheet.worksheetLevel.name());
        }
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GlobalSharedWithGroupsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    private void handleSharedWithGroups(GlobalWorksheetShareDto worksheetShareDto) {
        // The progress bar is hidden even when the result is null. In that case the list keeps
        // whatever visibility the layout gave it.
        progressBar.setVisibility(View.GONE);
        if(worksheetShareDto != null) {
            recyclerView.setVisibility(View.VISIBLE);
            // The server sends only group ids. Names and other details come from the local
            // GroupMaster lookup, and the server's groupInfo goes to the adapter alongside them.
            List<GroupEntity> mGroupEntities = GroupMaster.getGroupDetailsByIds(worksheetShareDto.groupIds);
            adapter.setData(mGroupEntities, worksheetShareDto.groupInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_base_layout:   // the list's trailing "share with more groups" row
            // The share icon and the trailing row both start the same share flow.
            case R.id.image_share_with_teacher:
                shareWorksheet();
                break;

            case R.id.constraintLayoutRowSharedWithGroups:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_GROUP_REPORT_WORKSHEET.getValue(), null);
                // The adapter stores each row's position in its tag. A row with no tag is ignored.
                Integer currentPosition = v.getTag() != null ? (Integer) v.getTag() : null;
                if (currentPosition != null) {
                    GroupEntity groupEntity = adapter.getGroupListItem(currentPosition);
                    // Opens the marks detail for the tapped group, passing its name and id along
                    // with the worksheet.
                    Helper.showFragment(activity, this, GlobalWorksheetMarksDetailFragment.newInstance(worksheet, groupEntity.groupName, groupEntity.groupId), true);
                }
                break;
        }
    }

    private void shareWorksheet() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SHARE_WITH_REPORT_WORKSHEET.getValue(), null);
        Intent intent = new Intent(activity, DiaryActivity.class);
        // These extras hand the diary screen the worksheet and its message type. The view value 1
        // is passed through unchanged.
        intent.putExtra("str_diary_view", 1);
        intent.putExtra("data_global_worksheet", worksheet);
        intent.putExtra("mtype", MType.GLOBAL_WORKSHEET_MSG.getStrValue());
        startActivity(intent);
    }
}
