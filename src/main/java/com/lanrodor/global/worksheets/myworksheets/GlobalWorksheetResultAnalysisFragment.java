/*
 * Shows one student's result for a single worksheet attempt. `newInstance` packs the worksheet,
 * attempt id, student name and group name into arguments, and `onCreate` reads them back.
 * `onCreateView` then titles the host action bar, fills the header from the worksheet and starts a
 * view-model request for the attempt's questions with their assessments. When that request
 * succeeds, the returned list is tallied into correct, incorrect and unanswered counts and handed
 * to the question adapter for the list. The steps in `onCreateView` must follow `findViews`,
 * because each of them writes to view fields that it sets.
 */
package com.lanrodor.global.worksheets.myworksheets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.lanrodor.global.questionbank.entity.QuestionAndAssessmentEntity;
import com.lanrodor.global.worksheets.adapters.GlobalWorkSheetResultAnalysisQuestionAdapter;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.questionbank.common.AlertUtil;

import java.util.ArrayList;
import java.util.Locale;

public class GlobalWorksheetResultAnalysisFragment extends Fragment {

    /**
     * Argument keys shared by `newInstance` and `onCreate`; the group name uses the literal key
     * "str_group_name" in both places instead of a constant, so both literals must change
     * together.
     */
    public static final String STR_WORKSHEET = "str_worksheet";
    public static final String STR_GROUP_ID = "str_group_id";
    public static final String STR_STUDENT_NAME = "str_student_name";
    public static final String STR_ATTEMPT_ID = "str_attempt_id";

    private GlobalWorksheetResultAnalysisViewModel viewModel;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisSubject;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisTopic;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisScoreLabel;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisMarksObtained;

    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisTotalMarks;

    private View mViewWorksheetResultAnalysisScoreDivider;

    private RecyclerView recyclerView;

    private GlobalWorksheetAnalysisActivity activity;
    private GlobalWorksheet worksheet;
    private GlobalWorkSheetResultAnalysisQuestionAdapter adapter;
    private String attemptedId;
    private ProgressBar progressBar;
    private String mGroupName;
    private String studentName;
    private TextView tvCorrectAnsCount;
    private TextView tvIncorrectAnsCount;
    private TextView tvUnansweredAnsCount;
    private LinearLayout llScore;
    /**
     * Tallies filled by `handleWorksheetAssessmentDetails`; they only back the labels and are not
     * read anywhere else.
     */
    private int correct = 0, incorrect = 0, unanswered = 0;
    private View view;

    /**
     * Builds the fragment with its arguments in a Bundle so they survive recreation by the
     * framework, which calls the no-argument constructor and restores the arguments.
     */
    public static GlobalWorksheetResultAnalysisFragment newInstance(GlobalWorksheet worksheet, String groupName, String attemptId, String groupId, String studentName) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(STR_WORKSHEET, worksheet);
        arguments.putString("str_group_name", groupName);
        arguments.putString(STR_GROUP_ID, groupId);
        arguments.putString(STR_STUDENT_NAME, studentName);
        arguments.putString(STR_ATTEMPT_ID, attemptId);
        GlobalWorksheetResultAnalysisFragment fragment = new GlobalWorksheetResultAnalysisFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Any host that is an Activity must be a `GlobalWorksheetAnalysisActivity`, or this
            // cast throws; `setCustomActionBar` later depends on this field being set.
            this.activity = (GlobalWorksheetAnalysisActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(GlobalWorksheetResultAnalysisViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read once here, before `onCreateView`, so `initData` and the request
            // can use `worksheet` and `attemptedId`.
            worksheet = arguments.getParcelable(STR_WORKSHEET);
            attemptedId = arguments.getString(STR_ATTEMPT_ID);
            arguments.getString(STR_GROUP_ID);
            studentName = arguments.getString(STR_STUDENT_NAME);
            mGroupName = arguments.getString("str_group_name");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because `findViews` looks up every child through
        // it.
        view = inflater.inflate(R.layout.fragment_worksheet_result_analysis, container, false);
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        initData();
        getQuestionsAndAssessments();
        return view;
    }

    private void getQuestionsAndAssessments() {
        progressBar.setVisibility(View.VISIBLE);
        // Each call to `onCreateView` starts a new request, and observing with the view lifecycle
        // owner stops updates once this view is destroyed.
        viewModel.getQuestionsAndAssessments(worksheet.worksheetId, attemptedId).observe(getViewLifecycleOwner(), result -> {
            // The progress bar is hidden on every outcome, before the status is checked.
            progressBar.setVisibility(View.GONE);
            if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                if (result.getResult() != null) {
                    // A success with a null result only hides the progress bar; the list is copied
                    // into an `ArrayList` because the handler takes that type.
                    handleWorksheetAssessmentDetails(new ArrayList<>(result.getResult()));

                }
            } else {
                // Any non-success status gives a generic toast and leaves the list and counts as
                // they were.
                Helper.showToast("Something went wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });

    }

    public void showMessage(final int message) {
        AlertUtil.showToast(activity, message);
    }

    private void setCustomActionBar() {
        // Requires the host to have a support action bar; the student name becomes the title and
        // the group name the subtitle.
        activity.getSupportActionBar().setTitle(studentName);
        activity.getSupportActionBar().setSubtitle(mGroupName);
    }

    private void findViews() {
        mMaterialTextViewWorksheetResultAnalysisSubject = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisSubject);
        mMaterialTextViewWorksheetResultAnalysisTopic = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisTopic);
        mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisBoardLevelAndClass);
        mMaterialTextViewWorksheetResultAnalysisScoreLabel = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisScoreLabel);
        mMaterialTextViewWorksheetResultAnalysisMarksObtained = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisMarksObtained);
        mMaterialTextViewWorksheetResultAnalysisTotalMarks = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisTotalMarks);
        mViewWorksheetResultAnalysisScoreDivider = view.findViewById(R.id.viewWorksheetResultAnalysisScoreDivider);
        tvCorrectAnsCount = view.findViewById(R.id.tv_correct_ans_count);
        tvIncorrectAnsCount = view.findViewById(R.id.tv_incorrect_ans_count);
        tvUnansweredAnsCount = view.findViewById(R.id.tv_unanswered_ans_count);
        recyclerView = view.findViewById(R.id.rv_questions_list);
        progressBar = view.findViewById(R.id.pb_worksheet_result);
    }

    private void initData() {
        mMaterialTextViewWorksheetResultAnalysisSubject.setText(worksheet.subject);
        mMaterialTextViewWorksheetResultAnalysisTopic.setText(worksheet.topic);
        // A level whose enum name is "None" in any letter case shows the created-by-you label
        // instead of the level name.
        if (worksheet.worksheetLevel.name().equalsIgnoreCase("None")) {
            mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass.setText(R.string.text_label_created_by_you);
        } else {
            mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass.setText(worksheet.worksheetLevel.name());
        }
        // Counts below ten get a leading zero, so 7 shows "07" while 12 shows "12".
        if (worksheet.questionCount < 10) {
            mMaterialTextViewWorksheetResultAnalysisTotalMarks.setText(String.format(Locale.getDefault(), "0%d", worksheet.questionCount));
        } else {
            mMaterialTextViewWorksheetResultAnalysisTotalMarks.setText(String.format(Locale.getDefault(), "%d", worksheet.questionCount));
        }
    }

    private void setCustomAdapter() {
        // With a fixed size set, adapter content changes do not make the list re-measure itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GlobalWorkSheetResultAnalysisQuestionAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Counts are recomputed into the field totals, which are reset to zero at the start of each
     * call.
     */
    private void handleWorksheetAssessmentDetails(ArrayList<QuestionAndAssessmentEntity> globalQuestionAttemptEntities) {
        correct = 0;
        incorrect = 0;
        unanswered = 0;
        // An entry with no attempt entity counts as unanswered, and otherwise `isCorrect` decides
        // between correct and incorrect. For example, five entries with two null attempts, two
        // correct and one wrong give correct 2, incorrect 1 and unanswered 2.
        for (QuestionAndAssessmentEntity questionAndAssessmentEntity : globalQuestionAttemptEntities) {
            if (questionAndAssessmentEntity.getGlobalQuestionAttemptEntity() == null) {
                unanswered++;
            } else if (questionAndAssessmentEntity.getGlobalQuestionAttemptEntity().isCorrect()) {
                correct++;
            } else {
                incorrect++;
            }
        }
        // The list is made visible only once data has arrived, and the adapter gets the same list
        // that was counted.
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setData(globalQuestionAttemptEntities);
        // Same zero-padding rule as the total marks: one incorrect answer shows "01".
        if (incorrect < 10) {
            tvIncorrectAnsCount.setText(String.format(Locale.getDefault(), "0%d", incorrect));
        } else {
            tvIncorrectAnsCount.setText(String.format(Locale.getDefault(), "%d", incorrect));
        }
        if (unanswered < 10) {
            tvUnansweredAnsCount.setText(String.format(Locale.getDefault(), "0%d", unanswered));
        } else {
            tvUnansweredAnsCount.setText(String.format(Locale.getDefault(), "%d", unanswered));
        }
        // Only the marks-obtained label is padded. With three correct answers, the correct-count
        // label shows "3" and marks obtained shows "03".
        if (correct < 10) {
            tvCorrectAnsCount.setText(String.format(Locale.getDefault(), "%d", correct));
            mMaterialTextViewWorksheetResultAnalysisMarksObtained.setText(String.format(Locale.getDefault(), "0%d", correct));
        } else {
            tvCorrectAnsCount.setText(String.format(Locale.getDefault(), "%d", correct));
            mMaterialTextViewWorksheetResultAnalysisMarksObtained.setText(String.format(Locale.getDefault(), "%d", correct));
        }

    }
}
