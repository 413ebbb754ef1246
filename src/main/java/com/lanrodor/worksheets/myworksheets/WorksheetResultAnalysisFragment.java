/*
 * Shows one student's result for one attempt at a worksheet: the header, total marks, marks
 * obtained, correct/incorrect/unanswered counts and the question list. Data arrives in two chained
 * steps. onCreateView requests the worksheet by id. The "worksheet-details" broadcast stores that
 * worksheet and requests the assessment by attempt id. Then "worksheet-assessment-details" merges
 * the attempt into the worksheet's questions, counts the outcomes and fills the views.
 * currentWorksheetDetails and the three counters are the state the two steps share. The receiver
 * is registered in onStart and removed in onStop.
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
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.entity.QuestionEntity;
import com.lanrodor.worksheets.WorksheetDetailsInteractor;
import com.lanrodor.worksheets.adapters.WorkSheetResultAnalysisQuestionAdapter;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.entity.WorksheetAssessment;
import com.lanrodor.worksheets.home.WorksheetAnalysisActivity;

import java.util.ListIterator;
import java.util.Locale;

public class WorksheetResultAnalysisFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreate; STR_GROUP_NAME is private while the rest
     * are public.
     */
    public static final String STR_WORKSHEET = "str_worksheet";
    private static final String STR_GROUP_NAME = "str_group_name";
    public static final String STR_ATTEMPT_ID = "str_attempt_id";
    public static final String STR_GROUP_ID = "str_group_id";
    public static final String STR_STUDENT_NAME = "str_student_name";


    private WorksheetAnalysisActivity activity;

    private Worksheet worksheet;
    /**
     * The worksheet returned by the first request. Its question list is mutated and shown, so the
     * details broadcast must arrive before the assessment one.
     */
    private Worksheet currentWorksheetDetails;
    /**
     * Attempt id from the arguments; it is used only for the second request, in
     * handleWorksheetDetails.
     */
    private String attemptedId;


    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisSubject;
    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisTopic;
    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass;
    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisScoreLabel;
    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisMarksObtained;
    private MaterialTextView mMaterialTextViewWorksheetResultAnalysisTotalMarks;
    private View mViewWorksheetResultAnalysisScoreDivider;
    private TextView tvCorrectAnsCount;
    private TextView tvIncorrectAnsCount;
    private TextView tvUnansweredAnsCount;


    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private WorkSheetResultAnalysisQuestionAdapter adapter;
    private View view;
    private ProgressBar progressBar;
    private String groupId;

    private String mGroupName;
    /**
     * Shown as the action bar title; the group name becomes the subtitle.
     */
    private String studentName;

    public WorksheetResultAnalysisFragment() {
        // Required empty public constructor
    }

    /**
     * The caller passes the display name it has already chosen for the student; all values go into
     * the Bundle so they survive recreation.
     */
    public static WorksheetResultAnalysisFragment newInstance(Worksheet worksheet, String groupName, String attemptedId, String groupId, String studentName) {
        WorksheetResultAnalysisFragment fragment = new WorksheetResultAnalysisFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(STR_WORKSHEET, worksheet);
        bundle.putString(STR_GROUP_NAME, groupName);
        bundle.putString(STR_GROUP_ID, groupId);
        bundle.putString(STR_STUDENT_NAME, studentName);
        bundle.putString(STR_ATTEMPT_ID, attemptedId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            // Any Activity host is cast to WorksheetAnalysisActivity and throws ClassCastException
            // if it is another type.
            this.activity = (WorksheetAnalysisActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.worksheet = bundle.getParcelable(STR_WORKSHEET);
            this.mGroupName = bundle.getString(STR_GROUP_NAME);
            this.attemptedId = bundle.getString(STR_ATTEMPT_ID);
            this.groupId = bundle.getString(STR_GROUP_ID);
            this.studentName = bundle.getString(STR_STUDENT_NAME);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("worksheet-details");
        intentFilter.addAction("worksheet-assessment-details");
        intentFilter.addAction("show-error");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are set up before the request, so the later handlers find them
        // ready.
        view = inflater.inflate(R.layout.fragment_worksheet_result_analysis, container, false);
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        initData();
        // Starts the chain. The reply is expected as a "worksheet-details" broadcast, which the
        // receiver registered in onStart handles.
        WorksheetDetailsInteractor.getWorkSheetById(activity, worksheet.worksheetId);
        return view;
    }

    public void showMessage(int message) {
        AlertUtil.showToast(activity, message);
    }

    private void setCustomActionBar() {
        this.activity.getSupportActionBar().setTitle(studentName);
        this.activity.getSupportActionBar().setSubtitle(mGroupName);
    }

    private void findViews() {
        this.mMaterialTextViewWorksheetResultAnalysisSubject = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisSubject);
        this.mMaterialTextViewWorksheetResultAnalysisTopic = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisTopic);
        this.mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisBoardLevelAndClass);
        this.mMaterialTextViewWorksheetResultAnalysisScoreLabel = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisScoreLabel);
        this.mMaterialTextViewWorksheetResultAnalysisMarksObtained = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisMarksObtained);
        this.mMaterialTextViewWorksheetResultAnalysisTotalMarks = view.findViewById(R.id.materialTextViewWorksheetResultAnalysisTotalMarks);
        this.mViewWorksheetResultAnalysisScoreDivider = view.findViewById(R.id.viewWorksheetResultAnalysisScoreDivider);
        this.tvCorrectAnsCount = view.findViewById(R.id.tv_correct_ans_count);
        this.tvIncorrectAnsCount = view.findViewById(R.id.tv_incorrect_ans_count);
        this.tvUnansweredAnsCount = view.findViewById(R.id.tv_unanswered_ans_count);
        this.recyclerView = view.findViewById(R.id.rv_questions_list);
        this.progressBar = view.findViewById(R.id.pb_worksheet_result);

    }

    /**
     * Fills the header from the passed-in worksheet, not the fetched one. The board/level/class
     * text follows the same rule as the marks list screen: no level gives "board Class: n".
     */
    void initData() {
        // Show subject

        this.mMaterialTextViewWorksheetResultAnalysisSubject.setText(worksheet.subject);

        // Show topic

        this.mMaterialTextViewWorksheetResultAnalysisTopic.setText(worksheet.topic);

        // Show board, level, class


        if (worksheet.worksheetLevel.value.isEmpty()) {
            this.mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass.setText(String.format("%s %s", worksheet.board, "Class: " + worksheet.standard));

        } else {
            this.mMaterialTextViewWorksheetResultAnalysisBoardLevelAndClass.setText(String.format("%s %s %s", worksheet.board, " " + worksheet.worksheetLevel.value + " ", "Class: " + worksheet.standard));
        }

        // Total marks is the question count, padded to two digits: 7 shows "07", 12 shows "12".
        if (worksheet.questionCount < 10) {
            this.mMaterialTextViewWorksheetResultAnalysisTotalMarks.setText(String.format(Locale.getDefault(), "0%d", worksheet.questionCount));
        } else {
            this.mMaterialTextViewWorksheetResultAnalysisTotalMarks.setText(String.format(Locale.getDefault(), "%d", worksheet.questionCount));

        }
    }

    /**
     * Created empty; handleWorksheetAssessmentDetails later supplies the question list.
     */
    private void setCustomAdapter() {
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.recyclerView.setLayoutManager(this.layoutManager);
        adapter = new WorkSheetResultAnalysisQuestionAdapter(this.getActivity());
        this.recyclerView.setAdapter(adapter);

    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.broadcastReceiver);
    }


    /**
     * Dispatches on the action, and logs any exception instead of letting it escape. A broadcast
     * without extras is skipped for the two data actions.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                Bundle bundle = intent.getExtras();

                switch (action) {
                    case "worksheet-details":
                        if (null != bundle)
                            handleWorksheetDetails((Worksheet) bundle.getParcelable("data"));
                        break;
                    case "worksheet-assessment-details":
                        if (null != bundle)
                            handleWorksheetAssessmentDetails((WorksheetAssessment) bundle.getParcelable("data"));
                        break;
                    case "show-error":
                        if (null != bundle) {
                            showMessage(bundle.getInt("data"));
                        }
                        // An error ends the chain, so the spinner is hidden here even without a
                        // message.
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * A null worksheet ends the chain with only the spinner hidden. Otherwise the worksheet is
     * kept for the next step, and the assessment for this attempt is requested.
     */
    private void handleWorksheetDetails(Worksheet worksheet) {
        if (null == worksheet) {
            progressBar.setVisibility(View.GONE);
        } else {
            currentWorksheetDetails = worksheet;
            WorksheetDetailsInteractor.getWorksheetAssessmentByAttemptId(attemptedId);
        }
    }

    private void handleWorksheetAssessmentDetails(WorksheetAssessment worksheetAssessment) {
        // Hidden first, so the spinner also goes away when the assessment is null.
        progressBar.setVisibility(View.GONE);
        if (worksheetAssessment != null) {
            // Must run before the counts are displayed below, because it resets and fills the
            // counter fields.
            prepareData(currentWorksheetDetails, worksheetAssessment);
            recyclerView.setVisibility(View.VISIBLE);
            // Deleted questions are removed from the shared list through the iterator, which
            // avoids ConcurrentModificationException. prepareData already skipped them, so the
            // counts do not change.
            ListIterator<QuestionEntity> listIterator = currentWorksheetDetails.questions.listIterator();
            while (listIterator.hasNext()) {
                QuestionEntity entity = listIterator.next();
                if (entity.isDeleted) {
                    listIterator.remove();
                }
            }
            // The adapter gets the same list instance that prepareData updated with the attempt
            // answers.
            adapter.setData(currentWorksheetDetails.questions);

            // Padded to two digits, like the total: 3 shows "03".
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

            // Both branches leave tvCorrectAnsCount unpadded, while marks obtained is padded. With
            // 4 correct answers, the count shows "4" and marks obtained shows "04".
            if (correct < 10) {
                tvCorrectAnsCount.setText(String.format(Locale.getDefault(), "%d", correct));
                mMaterialTextViewWorksheetResultAnalysisMarksObtained.setText(String.format(Locale.getDefault(), "0%d", correct));
            } else {
                tvCorrectAnsCount.setText(String.format(Locale.getDefault(), "%d", correct));
                mMaterialTextViewWorksheetResultAnalysisMarksObtained.setText(String.format(Locale.getDefault(), "%d", correct));
            }
        }

    }

    /**
     * Written only by prepareData and read by handleWorksheetAssessmentDetails; they are reset on
     * each call, so a repeated broadcast does not add to old totals.
     */
    private int correct = 0, incorrect = 0, unanswered = 0;

    /**
     * For each non-deleted question, copies the state, answers, marks and time from the matching
     * attempted question, where a match is one equal under QuestionEntity.equals. It then counts
     * the question by assessmentState: CORRECT, INCORRECT, or any other value as unanswered. For
     * example, 5 questions with 1 deleted and attempt states correct, correct, incorrect and one
     * other value give 2, 1 and 1.
     */
    void prepareData(Worksheet worksheet, WorksheetAssessment worksheetAssessment) {
        correct = incorrect = unanswered = 0;
        for (QuestionEntity entity : worksheet.questions) {
            if (entity.isDeleted)
                continue;
            if (worksheetAssessment.questionsAttempt.contains(entity)) {
                // indexOf uses the same equality as contains, so this fetches the matching entry
                // from the attempt list.
                QuestionEntity questionEntity = worksheetAssessment.questionsAttempt.get(worksheetAssessment.questionsAttempt.indexOf(entity));
                entity.assessmentState = questionEntity.assessmentState;
                entity.attemptAnswers = questionEntity.attemptAnswers;
                entity.marksObtained = questionEntity.marksObtained;
                entity.timeTaken = questionEntity.timeTaken;
            }
            // A question missing from the attempt keeps whatever state it already had, and is
            // counted by that state.
            switch (entity.assessmentState) {
                case CORRECT:
                    ++correct;
                    break;
                case INCORRECT:
                    ++incorrect;
                    break;
                default:
                    ++unanswered;
                    break;
            }
        }
    }
}
