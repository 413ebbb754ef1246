/*
 * Shows one worksheet's header and question list and lets the user edit it, share it, or report an
 * issue on a question. onCreate reads the arguments written by newInstance and asks
 * WorksheetDetailsInteractor for the worksheet by id; the views are filled only when a
 * "worksheet-details" local broadcast delivers a Worksheet, and the same receiver, registered
 * between onStart and onStop, handles save, error and report replies. Tapping a question stores
 * its position and opens ReportAnIssueCheckboxDialog; the dialog's response sends the report
 * behind a loading dialog, which the "show-error-message", "data_conflict" and
 * "question_error_reported" broadcasts hide, the last two also marking the stored row as reported.
 */
package com.lanrodor.worksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.global.worksheets.ReportAnIssueCheckboxDialog;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.entity.QuestionEntity;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.adapters.WorkSheetDetailsRecyclerAdapter;
import com.lanrodor.worksheets.common.OnQuestionClickListener;
import com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity;
import com.lanrodor.worksheets.entity.Worksheet;

import java.text.SimpleDateFormat;
import java.util.ListIterator;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.Unit;

/**
 * A fragment to show the details of the selected worksheet.
 * Use the {@link WorksheetDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class WorksheetDetailsFragment extends Fragment implements View.OnClickListener, OnQuestionClickListener, OnDialogResponseListener {

    private static final String TAG = "WorksheetDetailsFragment";
    /**
     * Used by setViews with the UTC time zone, so the shown day does not depend on the device's
     * zone.
     */
    private final String DATE_FORMAT = "dd MMM yyyy";
    /**
     * Extra key under which broadcasts carry their payload: a Worksheet for "worksheet-details"
     * and a string resource id for the message actions.
     */
    public static final String DATA = "data";

    private View view;
    private RecyclerView recyclerView;
    private WorkSheetDetailsRecyclerAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Null until a "worksheet-details" broadcast carries one; the local variable declared in
     * onCreate does not set this field. editWorksheet, shareWorksheet, setViews and
     * onQuestionClicked all read it.
     */
    private Worksheet worksheet;
    private String mWorksheetName;
    private String mLaunchType;
    /**
     * Taken from the worksheetId argument in both branches of onCreate and passed to the edit
     * screen.
     */
    private String mWorksheetId;
    /**
     * Set in onAttach and used as the Context for views, dialogs, intents and the broadcast
     * manager.
     */
    private WorksheetDetailActivity activity;

    private MaterialTextView mMaterialTextViewWorksheetDetailsClassAndSubject;
    private MaterialTextView mMaterialTextViewWorksheetDetailsTopic;
    private MaterialTextView mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate;
    private MaterialTextView mMaterialTextViewWorksheetDetailsWorksheetLevel;
    private Button mButtonWorksheetDetailsShare;

    private String subject;

    public WorksheetDetailsFragment() {
// Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment WorksheetDetailsFragment.
     */
    public static WorksheetDetailsFragment newInstance(Worksheet worksheet, String worksheetId, String subject, String source, boolean doBackAfterSharingWorksheet, String worksheetName, String launchType) {
        // Keys match the intent extras read by WorksheetDetailActivity.getExtras. A null worksheet
        // is stored as a null parcel, which onCreate treats the same as a missing one.
        WorksheetDetailsFragment fragment = new WorksheetDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelable("worksheet", worksheet);
        args.putString("worksheetId", worksheetId);
        args.putString("subject", subject);
        args.putString("str_source", source);
        args.putBoolean("doBackAfterSharingWorksheet", doBackAfterSharingWorksheet);
        args.putString("worksheetName", worksheetName);
        args.putString("launchType", launchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Any Activity context is cast to WorksheetDetailActivity, since setCustomActionBar and
        // the rest use it as that type.
        if(context instanceof Activity) {
            activity = (WorksheetDetailActivity) context;
        }
    }

    private String source = null;
    /**
     * Forwarded unchanged to DiaryActivity when sharing.
     */
    private boolean doBackAfterSharingWorksheet = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments().containsKey("str_source")) {
            source = getArguments().getString("str_source");
        }

        // With a parcel present, the request uses the parcel's own worksheetId while mWorksheetId
        // takes the separate argument; only subject is copied out of the parcel. A null parcel
        // falls to the else branch, which fetches by the worksheetId argument.
        if(getArguments().containsKey("worksheet") && getArguments().getParcelable("worksheet") != null) {
            Worksheet worksheet = getArguments().getParcelable("worksheet");
            subject = worksheet.subject;
            mWorksheetName = getArguments().getString("worksheetName");
            mWorksheetId = getArguments().getString("worksheetId");
            mLaunchType = getArguments().getString("launchType");
            //fetch worksheet by ID
            WorksheetDetailsInteractor.getWorkSheetById(activity, worksheet.worksheetId);

        }else {
            String worksheetId = getArguments().getString("worksheetId");
            subject = getArguments().getString("subject");
            mWorksheetName = getArguments().getString("worksheetName");
            mWorksheetId = getArguments().getString("worksheetId");
            mLaunchType = getArguments().getString("launchType");
            WorksheetDetailsInteractor.getWorkSheetById(activity, worksheetId);
        }

        // newInstance always writes this key, so for arguments it built the check always passes.
        if(getArguments().containsKey("doBackAfterSharingWorksheet")) {
            doBackAfterSharingWorksheet = getArguments().getBoolean("doBackAfterSharingWorksheet");
        }

        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_worksheet_details, container, false);
        // Uses mLaunchType and subject, which onCreate has already filled; setCustomAdapter then
        // needs the recyclerView that findViews looks up.
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        return view;
    }

    private void setCustomActionBar() {
        Log.d(TAG, "LAUNCH TYPE: "+mLaunchType);
        Log.d(TAG, "SUBJECT: "+subject);

        // Any non-empty launch type wins over the subject; with both null or empty the title is
        // left as it was.
        if (mLaunchType != null && !mLaunchType.isEmpty()) {
            Objects.requireNonNull(activity.getSupportActionBar()).setTitle("Saved Worksheets");
        } else if (subject != null && !subject.isEmpty()) {
            Objects.requireNonNull(activity.getSupportActionBar()).setTitle(subject);
        }
    }

    /**
     * Every view must be found here before setCustomAdapter runs and before any broadcast handler
     * writes to these fields.
     */
    private void findViews() {
        mMaterialTextViewWorksheetDetailsClassAndSubject = view.findViewById(R.id.materialTextViewWorksheetDetailsClassAndSubject);
        mMaterialTextViewWorksheetDetailsTopic = view.findViewById(R.id.materialTextViewWorksheetDetailsTopic);
        mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate = view.findViewById(R.id.materialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate);
        mMaterialTextViewWorksheetDetailsWorksheetLevel = view.findViewById(R.id.materialTextViewWorksheetDetailsWorksheetLevel);
        mButtonWorksheetDetailsShare = view.findViewById(R.id.buttonWorksheetDetailsShare);
        recyclerView = view.findViewById(R.id.recyclerViewWorkSheetDetails);
        progressBar = view.findViewById(R.id.pb_worksheet_details_fragment);
    }

    private void setCustomAdapter() {
        // Tells RecyclerView that content changes will not change its own size, so it can skip a
        // relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WorkSheetDetailsRecyclerAdapter(activity, this, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Dispatches local broadcasts by action; an action the switch does not list has no effect. The
     * message actions read a string resource id under DATA and skip the toast when there are no
     * extras.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            switch (intent.getAction()) {
                case "worksheet-details":
                    handleWorksheetDetails(intent);
                    break;
                case "worksheet-has-been-saved":
                    handleSavedWorksheet(intent);
                    break;
                case "show-error":
                    handleError(intent);
                    break;
                case "show-error-message":
                    hideLoadingDialog();
                    if (data != null) showMessage(data.getInt(DATA));
                    break;
                // Besides the message, the question at the stored position from the last
                // onQuestionClicked is marked as reported.
                case "data_conflict":
                    hideLoadingDialog();
                    if (data != null) {
                        showMessage(data.getInt(DATA));
                        adapter.markAsErrorReported(position);
                    }
                    break;
                case "question_error_reported":
                    hideLoadingDialog();
                    // Uses the position saved by the most recent onQuestionClicked.
                    adapter.markAsErrorReported(position);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Must name every action the switch handles; an action missing here is never delivered to
        // the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("worksheet-details");
        filter.addAction("worksheet-has-been-saved");
        filter.addAction("show-error");
        filter.addAction("show-error-message");
        filter.addAction("question_error_reported");
        filter.addAction("data_conflict");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Because it is unregistered here, broadcasts arriving while the fragment is stopped are
        // not handled.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_worksheet_details, menu);
    }

    private void editWorksheet() {
        // Does nothing until a worksheet with questions has arrived; the questions travel both
        // inside the worksheet extra and as a separate list extra.
        if (worksheet != null && worksheet.questions != null) {
            Intent intent = new Intent(activity, EditWorksheetActivity.class);
            intent.putExtra("worksheet", worksheet);
            intent.putExtra("worksheetId", mWorksheetId);
            intent.putExtra("launchType", mLaunchType);
            intent.putParcelableArrayListExtra("questions", worksheet.questions);
            startActivity(intent);
            Log.d(TAG, "editWorksheet: "+mWorksheetId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit item is tracked and opens the editor, and the superclass result is still
        // returned for it.
        if (item.getItemId() == R.id.action_edit_worksheet) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_edit_ws_worksheet.getValue(), null);
            editWorksheet();
        }
        return super.onOptionsItemSelected(item);
    }

    private void shareWorksheet() {
        Intent intent = new Intent(activity, DiaryActivity.class);
        // Passes the worksheet, the worksheet message type and a view value of 1 to DiaryActivity,
        // plus the source and back flag this fragment received.
        intent.putExtra("str_diary_view", 1);
        intent.putExtra("data_worksheet", worksheet);
        intent.putExtra("mtype", MType.WORKSHEET_MSG.getStrValue());
        intent.putExtra("str_source", source);
        intent.putExtra("doBackAfterSharingWorksheet", doBackAfterSharingWorksheet);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.buttonWorksheetDetailsShare) {
            // Sharing depends on ConfigSettings allowing worksheets; otherwise a RestrictionDialog
            // opens whose callback only returns Unit.INSTANCE.
            if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                shareWorksheet();
            } else {
                RestrictionDialog restrictionDialog =
                        new RestrictionDialog(activity, R.string.restriction_dialog_text_admin_teacher, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE);
                restrictionDialog.show();
            }
        }
    }

    private void setViews() {
        // A new formatter is built on each call and fixed to UTC before formatting createDate.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        mMaterialTextViewWorksheetDetailsClassAndSubject.setText(String.format("Class: %s - %s", worksheet.standard, worksheet.subject));
        mMaterialTextViewWorksheetDetailsTopic.setText(worksheet.topic);
        // The count is padded with spaces inside its own argument, so a count of 20 yields board,
        // two spaces, "20", two spaces, "Questions", a space and the date.
        mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate.setText(String.format("%s %s Questions %s", worksheet.board, " " + worksheet.questionCount + " ", sdf.format(worksheet.createDate)));
        mMaterialTextViewWorksheetDetailsWorksheetLevel.setText(worksheet.worksheetLevel.name());
        // The share button's listener is attached only here, after a worksheet has arrived.
        mButtonWorksheetDetailsShare.setOnClickListener(this);
    }

    private void handleWorksheetDetails(Intent intent) {
        progressBar.setVisibility(View.GONE);
        // The progress bar is hidden whatever arrives; with no Worksheet under DATA the field
        // becomes null and nothing else changes.
        worksheet = intent.getExtras().get(DATA) != null ? (Worksheet) intent.getExtras().get(DATA) : null;
        if(worksheet != null) {
            recyclerView.setVisibility(View.VISIBLE);
            setViews();
            // Deleted questions are removed in place from the worksheet's own list through the
            // iterator, so later edits and shares also see the filtered list. For questions a, b
            // (deleted) and c, the adapter receives a and c.
            for(ListIterator<QuestionEntity> iterator = worksheet.questions.listIterator(); iterator.hasNext(); ) {
                QuestionEntity q = iterator.next();
                if(q.isDeleted) iterator.remove();
            }
            adapter.setData(worksheet.questions);
        }
    }

    private void handleSavedWorksheet(Intent intent) {
        Helper.showToast("Your worksheet has been saved", Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * The progress bar is hidden whenever extras exist, but a message is shown only for the
     * worksheet-details and bookmark task ids and the three listed subtypes.
     */
    private void handleError(Intent intent) {
        Bundle data = intent.getExtras();
        if(data != null) progressBar.setVisibility(View.GONE);
        if(data != null) {
            String taskId = data.getString("task-id");
            if(taskId.equalsIgnoreCase(Task.GET_WORKSHEET_DETAILS.name()) || taskId.equalsIgnoreCase(Task.BOOKMARK_WORKSHEET.name())) {
                String errorSubtype = data.getString("error-sub-type");
                // duplicate and teno-server errors both show the string resource under DATA, while
                // a network error shows fixed text.
                switch (errorSubtype) {
                    case "duplicate":
                        AlertUtil.showToast(activity, data.getInt(DATA));
                        break;
                    case "show-network-error":
                        Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                    case "show-teno-server-error":
                        AlertUtil.showToast(activity, data.getInt(DATA));
                        break;
                }
            }
        }
    }

    /**
     * Index of the last question tapped; the receiver marks this row after a report reply.
     */
    int position;
    @Override
    public void onQuestionClicked(int position) {
        this.position = position;
        // More than two answers selects the four-option report, which reads answers 0 to 3 and
        // passes an empty fourth when there are only three. Otherwise answers 0 and 1 are read.
        // Both forms read correctAnswers.get(0).
        if(adapter.getQuestionDetails(position).answerEntities.size() > 2) {
            // true selects the four-option form; the header fields come from the worksheet that
            // filled the adapter.
            ReportAnIssueCheckboxDialog
                    .Companion
                    .newInstance(true, worksheet.worksheetId, worksheet.worksheetTitle, worksheet.worksheetLevel.value, worksheet.board, worksheet.standard, worksheet.schoolId, worksheet.subject, worksheet.topic, worksheet.subTopic, adapter.getQuestionDetails(position).questionId, adapter.getQuestionDetails(position).questionText,
                            adapter.getQuestionDetails(position).answerEntities.get(0).text, adapter.getQuestionDetails(position).answerEntities.get(1).text, adapter.getQuestionDetails(position).answerEntities.get(2).text, adapter.getQuestionDetails(position).answerEntities.size() > 3 ? adapter.getQuestionDetails(position).answerEntities.get(3).text : "", "", adapter.getQuestionDetails(position).correctAnswers.get(0).text)
                    .show(getChildFragmentManager(), "WorksheetDetailsFragment");
        }else {
            ReportAnIssueCheckboxDialog
                    .Companion
                    .newInstance(false, worksheet.worksheetId, worksheet.worksheetTitle, worksheet.worksheetLevel.value, worksheet.board, worksheet.standard, worksheet.schoolId, worksheet.subject, worksheet.topic, worksheet.subTopic, adapter.getQuestionDetails(position).questionId, adapter.getQuestionDetails(position).questionText,
                            adapter.getQuestionDetails(position).answerEntities.get(0).text, adapter.getQuestionDetails(position).answerEntities.get(1).text, "", adapter.getQuestionDetails(position).correctAnswers.get(0).text)
                    .show(getChildFragmentManager(), "WorksheetDetailsFragment");
        }
    }

    @Override
    public void onDialogResponse(Bundle bundle) {
        // Of the dialog's bundle, only the question id, comment and reason are sent.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SUBMIT_REPORT_AN_ISSUE.getValue(), null);
        showLoadingDialog();
        WorksheetDetailsInteractor.reportAnIssueOfQuestion(bundle.getString("str_question_id"), bundle.getString("str_comment"), bundle.getString("str_reason"));
    }

    @Override
    public void onDialogDismiss() {

    }

    public void showLoadingDialog() {
        // The dialog stays up until one of the reply broadcasts calls hideLoadingDialog.
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
    }

    public void hideLoadingDialog() {
        AlertUtil.hideLoadingDialog();
    }

    public void showMessage(int messageId) {
        AlertUtil.showToast(activity, messageId);
    }

    private void openImage() {

    }
}
