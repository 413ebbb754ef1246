/*
 * Shows each submitter's score for one worksheet within one group, inside
 * GlobalWorksheetAnalysisActivity. The arguments carry the worksheet, group id and group name.
 * onStart asks the view model for the scores of that worksheet in that group. A non-empty result
 * is sorted and given to the adapter; otherwise a no-subscriber message is shown. Tapping a row
 * pushes a result analysis fragment for that attempt, labelled with the child's name when a child
 * id is present and with the submitter's name otherwise.
 */
package com.lanrodor.global.worksheets.myworksheets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.global.worksheets.adapters.GlobalWorksheetMarksDetailAdapter;
import com.lanrodor.global.worksheets.dto.GlobalWorksheetResult;
import com.lanrodor.global.worksheets.dto.GlobalWorksheetScore;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.Collections;

public class GlobalWorksheetMarksDetailFragment extends Fragment implements View.OnClickListener {

    public static final String STR_WORKSHEET = "str_worksheet";
    public static final String STR_GROUP_ID = "str_group_id";
    public static final String STR_GROUP_NAME = "str_group_name";
    private View view;
    private GlobalWorksheetAnalysisActivity activity;
    private GlobalWorksheet worksheet;
    private String groupName;
    private String groupId;
    private MaterialTextView mMaterialTextViewWorksheetMarksDetailSubject;
    private MaterialTextView mMaterialTextViewWorksheetMarksDetailTopic;
    private MaterialTextView mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass;
    private GlobalWorksheetMarksDetailViewModel viewModel;
    private RecyclerView recyclerView;
    private GlobalWorksheetMarksDetailAdapter adapter;
    private ProgressBar progressBar;
    private TextView tvNoSubscriber;

    /**
     * The parameter order is name then id, while the keys are stored id first. Callers such as
     * GlobalSharedWithGroupListFragment must pass the name before the id.
     */
    public static GlobalWorksheetMarksDetailFragment newInstance(GlobalWorksheet worksheet, String groupName, String groupId) {
        Bundle args = new Bundle();
        args.putParcelable(STR_WORKSHEET, worksheet);
        args.putString(STR_GROUP_ID, groupId);
        args.putString(STR_GROUP_NAME, groupName);
        GlobalWorksheetMarksDetailFragment fragment = new GlobalWorksheetMarksDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a GlobalWorksheetAnalysisActivity, or this cast throws. The action
            // bar title and the pushed fragments use this reference.
            activity = (GlobalWorksheetAnalysisActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(GlobalWorksheetMarksDetailViewModel.class);

        Bundle args = getArguments();
        // Without arguments the worksheet and group fields stay null, and setViews,
        // setCustomAdapter and getWorksheetScores all dereference worksheet. The fragment
        // therefore has to be created through newInstance.
        if (args != null){
            worksheet = args.getParcelable(STR_WORKSHEET);
            groupId = args.getString(STR_GROUP_ID);
            groupName = args.getString(STR_GROUP_NAME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so scores are fetched again when the user comes back from a
        // pushed result analysis fragment.
        getWorksheetScores();
    }

    private void getWorksheetScores() {
        // onCreateView has already run by onStart, so progressBar is set here and again in the
        // result callback.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.getWorksheetScores(worksheet.worksheetId, groupId).observe(this, dataResult -> {
            progressBar.setVisibility(View.GONE);
            if(dataResult.getNetworkStatus() == NetworkStatus.SUCCESS){
                GlobalWorksheetResult worksheetShareScoreDto = dataResult.getResult();
                handleSharedWithGroups(worksheetShareScoreDto);
            } else {
                Helper.showToast("Something went Wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_worksheet_marks_detail, container, false);

        setCustomActionBar();
        findViews();
        setViews();
        setCustomAdapter();

        return view;
    }

    /**
     * Shows a toast on the host activity through AlertUtil. The int is forwarded unchanged.
     */
    public void showMessage(int message) {
        AlertUtil.showToast(activity, message);
    }

    private void setCustomActionBar() {
        // The action bar shows the group name from the arguments instead of a fixed title.
        activity.getSupportActionBar().setTitle(groupName);
    }

    private void findViews() {
        mMaterialTextViewWorksheetMarksDetailSubject = view.findViewById(R.id.materialTextViewWorksheetMarksDetailSubject);
        mMaterialTextViewWorksheetMarksDetailTopic = view.findViewById(R.id.materialTextViewWorksheetMarksDetailTopic);
        mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass = view.findViewById(R.id.materialTextViewWorksheetMarksDetailBoardLevelAndClass);
        recyclerView = view.findViewById(R.id.const_recyclerView);
        progressBar = view.findViewById(R.id.pb_progressbar);
        tvNoSubscriber = view.findViewById(R.id.tvNoSubscriber) ;
    }



    private void setViews() {
        mMaterialTextViewWorksheetMarksDetailSubject.setText(worksheet.subject);
        mMaterialTextViewWorksheetMarksDetailTopic.setText(worksheet.topic);
        if (worksheet.worksheetLevel.name().equalsIgnoreCase("None")){
            mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass.setText(R.string.text_label_created_by_you);
        } else {
            mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass.setText(worksheet.worksheetLevel.name());
        }
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GlobalWorksheetMarksDetailAdapter(getActivity(), this);
        // The adapter receives the worksheet's question count before it is attached.
        adapter.setQuestionCount(worksheet.questionCount);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleSharedWithGroups(GlobalWorksheetResult worksheetShareScoreDto) {
        progressBar.setVisibility(View.GONE);
        // A null result, null scores or an empty score list all show the no-subscriber text. The
        // list then keeps the visibility the layout gave it.
        if(worksheetShareScoreDto == null || worksheetShareScoreDto.scores == null || worksheetShareScoreDto.scores.size() == 0) {
            tvNoSubscriber.setVisibility(View.VISIBLE);
        }else {
            tvNoSubscriber.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts in place using GlobalWorksheetScore's own ordering, so the row order is
            // whatever its compareTo defines.
            Collections.sort(worksheetShareScoreDto.scores);
            adapter.setData(worksheetShareScoreDto.scores);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.constraintLayoutRowWorksheetMarksDetails) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_STUDENT_REPORT_WORKSHEET.getValue(), null);
            // The adapter sets each row's tag to its position. The tag is unboxed directly, so it
            // must be present.
            int currentPosition = (Integer) v.getTag();
            GlobalWorksheetScore worksheetScore = adapter.getWorksheetScoreObject(currentPosition);
            // The label depends on the child id. For example, a score with a non-empty
            // submitterChildId is labelled with submitterChildName, while one that TextUtility
            // treats as empty is labelled with submitterName. Both branches pass the same attempt
            // id and group.
            if (!TextUtility.isEmpty(worksheetScore.submitterChildId)) {
                Helper.showFragment(activity, this, GlobalWorksheetResultAnalysisFragment
                        .newInstance(worksheet, groupName, worksheetScore.attemptId, groupId, worksheetScore.submitterChildName), true);
            } else {
                Helper.showFragment(activity, this, GlobalWorksheetResultAnalysisFragment.newInstance(worksheet, groupName, worksheetScore.attemptId, groupId, worksheetScore.submitterName), true);
            }
        }
    }
}
