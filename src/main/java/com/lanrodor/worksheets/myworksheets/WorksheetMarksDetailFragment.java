/*
 * Shows one worksheet's header (subject, topic, board/level/class) above a list of per-submitter
 * scores for one group, and opens the per-attempt result screen when a row is tapped. newInstance
 * packs the arguments, and onCreate unpacks them. onCreateView builds the header and an empty
 * adapter. onStart registers a local broadcast receiver and then asks SharedWithGroupInteractor
 * for the scores. The reply comes back as a "worksheet_score_fetched" or "show-error" broadcast.
 * The receiver is removed in onStop, so replies are handled only while the fragment is started.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.SharedWithGroupInteractor;
import com.lanrodor.worksheets.adapters.WorksheetMarksDetailAdapter;
import com.lanrodor.worksheets.dto.WorksheetResult;
import com.lanrodor.worksheets.dto.WorksheetScore;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetAnalysisActivity;

import java.util.Collections;

/**
 * The fragment is its own row click listener: it passes itself to the adapter, and taps come back
 * through onClick.
 */
public class WorksheetMarksDetailFragment extends Fragment implements View.OnClickListener {


    /**
     * Argument keys shared by newInstance and onCreate; renaming one side alone loses the value.
     */
    public static final String STR_WORKSHEET = "str_worksheet";
    public static final String STR_GROUP_ID = "str_group_id";
    public static final String STR_GROUP_NAME = "str_group_name";
    /**
     * Set in onAttach and used for the action bar, toasts, broadcast registration and navigation.
     */
    private WorksheetAnalysisActivity activity;

    private Worksheet worksheet;
    private String groupName;
    private String groupId;


    private MaterialTextView mMaterialTextViewWorksheetMarksDetailSubject;
    private MaterialTextView mMaterialTextViewWorksheetMarksDetailTopic;
    private MaterialTextView mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private WorksheetMarksDetailAdapter adapter;
    private View view;
    private ProgressBar progressBar;
    private TextView tvNoSubscriber;


    public WorksheetMarksDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go into a Bundle rather than fields so they survive when the framework recreates
     * the fragment through the empty constructor.
     */
    public static WorksheetMarksDetailFragment newInstance(Worksheet worksheet, String group_name, String strGroupId) {
        WorksheetMarksDetailFragment fragment = new WorksheetMarksDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(STR_WORKSHEET, worksheet);
        bundle.putString(STR_GROUP_ID, strGroupId);
        bundle.putString(STR_GROUP_NAME, group_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Any Activity host is cast to WorksheetAnalysisActivity, so hosting this fragment in
        // another activity type throws ClassCastException here.
        if (activity instanceof Activity) {
            this.activity = (WorksheetAnalysisActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, worksheet stays null, and onStart and setViews dereference it.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.worksheet = bundle.getParcelable(STR_WORKSHEET);
            this.groupId = bundle.getString(STR_GROUP_ID);
            this.groupName = bundle.getString(STR_GROUP_NAME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("worksheet_score_fetched");
        intentFilter.addAction("show-error");
        // The receiver is registered before the request is issued, so a reply broadcast sent after
        // the request can reach it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
        // onStart follows onCreateView, so the adapter and progress bar exist before any reply
        // arrives. Because this runs on every start, coming back from the result screen fetches
        // the scores again.
        SharedWithGroupInteractor.getWorksheetScores(worksheet.worksheetId, groupId);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews must run before setViews and setCustomAdapter, which use the
        // views it looks up.
        view = inflater.inflate(R.layout.fragment_worksheet_marks_detail, container, false);
        setCustomActionBar();
        findViews();
        setViews();
        setCustomAdapter();
        return view;
    }

    public void showMessage(int message) {
        AlertUtil.showToast(activity, message);
    }

    private void setCustomActionBar() {
        this.activity.getSupportActionBar().setTitle(groupName);
        // Clears any subtitle left by the previous screen; the result screen sets its own.
        this.activity.getSupportActionBar().setSubtitle("");
    }


    private void findViews() {
        this.mMaterialTextViewWorksheetMarksDetailSubject = view.findViewById(R.id.materialTextViewWorksheetMarksDetailSubject);
        this.mMaterialTextViewWorksheetMarksDetailTopic = view.findViewById(R.id.materialTextViewWorksheetMarksDetailTopic);
        this.mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass = view.findViewById(R.id.materialTextViewWorksheetMarksDetailBoardLevelAndClass);
        this.recyclerView = view.findViewById(R.id.recyclerViewWorksheetMarksDetail);
        this.progressBar = view.findViewById(R.id.pb_progressbar);
        this.tvNoSubscriber = view.findViewById(R.id.tvNoSubscriber);

    }

    /**
     * worksheetLevel.value must be non-null. For example, board "B", standard 5 and an empty level
     * give "B Class: 5". Level "L" gives "B  L  Class: 5", with doubled spaces because the level
     * is padded and the format also inserts separators.
     */
    private void setViews() {
        // Show subject

        this.mMaterialTextViewWorksheetMarksDetailSubject.setText(worksheet.subject);

        // Show topic

        this.mMaterialTextViewWorksheetMarksDetailTopic.setText(worksheet.topic);

        // Show board, level, class


        if (worksheet.worksheetLevel.value.isEmpty()) {
            this.mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass.setText(String.format("%s %s", worksheet.board, "Class: " + worksheet.standard));
        } else {
            this.mMaterialTextViewWorksheetMarksDetailBoardLevelAndClass.setText(String.format("%s %s %s", worksheet.board, " " + worksheet.worksheetLevel.value + " ", "Class: " + worksheet.standard));
        }
    }


    /**
     * The adapter starts empty; rows arrive later through setData in handleSharedWithGroups.
     */
    private void setCustomAdapter() {
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        adapter = new WorksheetMarksDetailAdapter(this.getActivity(), this);
        adapter.setQuestionCount(worksheet.questionCount);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors the registration in onStart, so no broadcast reaches a stopped fragment.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.broadcastReceiver);
    }


    /**
     * Any exception during handling, including the one a switch on a null action throws, is logged
     * through ErrorReportProvider instead of crashing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();

                switch (action) {
                    case "worksheet_score_fetched":
                        // A broadcast without extras is ignored, and the progress bar stays
                        // visible.
                        if (null != bundle)
                            handleSharedWithGroups((WorksheetResult) bundle.getParcelable("data"));
                        break;
                    case "show-error":
                        if (null != bundle) {
                            showMessage(bundle.getInt("data"));
                        }
                        // The spinner is hidden even when the error carries no message.
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * Called only from the receiver. It always hides the spinner. A null result, null scores or an
     * empty list shows the "no subscriber" text and leaves the list's visibility unchanged.
     */
    private void handleSharedWithGroups(WorksheetResult worksheetResult) {
        progressBar.setVisibility(View.GONE);
        if (worksheetResult != null && worksheetResult.scores != null && worksheetResult.scores.size() != 0) {
            tvNoSubscriber.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Sorts the received list in place by WorksheetScore's natural ordering before handing
            // that same list to the adapter.
            Collections.sort(worksheetResult.scores);
            adapter.setData(worksheetResult.scores);
        } else {
            tvNoSubscriber.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only taps on the row layout act; the row's tag holds its adapter position as an Integer,
        // unboxed by the cast.
        if (v.getId() == R.id.constraintLayoutRowWorksheetMarksDetails) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_STUDENT_REPORT_WORKSHEET.getValue(), null);
            int postion = (int) v.getTag();
            WorksheetScore score = adapter.getWorksheetScoreObject(postion);
            // The child's name is used when a child id is present; otherwise the submitter's own
            // name is used. The chosen name becomes the result screen's title.
            if (!TextUtility.isEmpty(score.submitterChildId)) {
                Helper.showFragment(activity, this, WorksheetResultAnalysisFragment.newInstance(worksheet, groupName, score.attemptId, groupId, score.submitterChildName), true);
            } else {
                Helper.showFragment(activity, this, WorksheetResultAnalysisFragment.newInstance(worksheet, groupName, score.attemptId, groupId, score.submitterName), true);
            }


        }
    }
}
