/*
 * Shows one worksheet's header and question list, lets the user edit or share it, and reports
 * problems with single questions. Arguments come either as a parcelable worksheet or as bare id
 * and subject strings. onCreateView reads them and asks the view model for the questions, whose
 * result fills the adapter and, when a worksheet is known, the header. Tapping a question stores
 * its position and opens a report dialog. onDialogResponse then sends the report and marks that
 * stored position as reported.
 */
package com.lanrodor.global.worksheets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity;
import com.lanrodor.global.worksheets.adapters.GlobalWorkSheetDetailsRecyclerAdapter;
import com.lanrodor.global.worksheets.common.OnGlobalQuestionClickListener;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.edit.newflow.grammar.GlobalEditWorksheetActivity;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.Unit;

public class GlobalWorksheetDetailsFragment extends Fragment implements View.OnClickListener, OnGlobalQuestionClickListener, OnDialogResponseListener {

    private static final String TAG = "GlobalWorksheetDetailsFragment";
    public static final String DATA = "data";
    private View view;
    private RecyclerView recyclerView;
    private Button mButtonWorksheetDetailsShare;
    private MaterialTextView mMaterialTextViewWorksheetDetailsClassAndSubject;
    private MaterialTextView mMaterialTextViewWorksheetDetailsTopic;
    private MaterialTextView mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate;
    private MaterialTextView mMaterialTextViewWorksheetDetailsWorksheetLevel;
    private GlobalWorkSheetDetailsRecyclerAdapter adapter;
    private GlobalWorksheet worksheet;
    private GlobalWorksheetDetailActivity activity;
    private GlobalWorksheetDetailsViewModel viewModel;
    private ArrayList<GlobalQuestionEntity> questions;
    private String mWorksheetId;
    private String subject;
    private String mLaunchType;
    private final String DATE_FORMAT = "dd MMM yyyy";
    private ProgressBar progressBar;
    private String source = null;
    /**
     * Position of the last tapped question; onDialogResponse uses it when a report succeeds, so it
     * refers to whichever question was tapped most recently.
     */
    int position;

    public GlobalWorksheetDetailsFragment() {

    }

    public static GlobalWorksheetDetailsFragment newInstance(GlobalWorksheet worksheet, String worksheetId, String subject, String source, String mLaunchType) {

        // The argument keys are the same strings GlobalWorksheetDetailActivity reads from its
        // intent, so the fragment accepts both launch forms; worksheet may be null.
        Bundle args = new Bundle();
        args.putParcelable("worksheet", worksheet);
        args.putString("worksheetId", worksheetId);
        args.putString("subject", subject);
        args.putString("str_source", source);
        args.putString("launchType", mLaunchType);
        GlobalWorksheetDetailsFragment fragment = new GlobalWorksheetDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            // Any Activity context is cast to GlobalWorksheetDetailActivity, so attaching to a
            // different activity throws ClassCastException.
            this.activity = (GlobalWorksheetDetailActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Scoped to this fragment rather than to the activity.
        viewModel = ViewModelProviders.of(this).get(GlobalWorksheetDetailsViewModel.class);
        if (bundle.containsKey("str_source")) {
            source = bundle.getString("str_source");
        }
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_worksheet_details, container, false);
        // Order matters here. findViews fills recyclerView and progressBar, which setCustomAdapter
        // and the fetch use. setCustomActionBar reads mLaunchType and subject, which only
        // getArgumentsAndFetchQuestions sets.
        findViews();
        setCustomAdapter();
        getArgumentsAndFetchQuestions();
        setCustomActionBar();
        return view;
    }

    private void getArgumentsAndFetchQuestions() {
        Bundle args = getArguments();

        // With a parcelable worksheet, its own subject and worksheetId are used and the plain
        // "worksheetId" and "subject" arguments are ignored. Without one, worksheet stays null, so
        // the header and the edit action stay inactive.
        if (args.containsKey("worksheet") && args.getParcelable("worksheet") != null) {
            GlobalWorksheet worksheet = args.getParcelable("worksheet");
            this.worksheet = worksheet;
            this.subject = worksheet.subject;
            this.mWorksheetId = worksheet.worksheetId;
            this.mLaunchType = args.getString("launchType");
            getQuestionsByWorksheetId(worksheet.worksheetId);
        } else {
            String worksheetId = args.getString("worksheetId");
            this.subject = args.getString("subject");
            this.mWorksheetId = args.getString("worksheetId");
            this.mLaunchType = args.getString("launchType");
            getQuestionsByWorksheetId(worksheetId);
        }
    }

    private void getQuestionsByWorksheetId(String id) {
        progressBar.setVisibility(View.VISIBLE);
        // Observed with the view's lifecycle owner, so the callback stops when the view is
        // destroyed. The spinner hides on every result. On success, setViews runs before the list
        // is filled; on failure a toast is shown and the list is not made visible.
        viewModel.getQuestionsByWorksheetId(id).observe(getViewLifecycleOwner(), result -> {
            progressBar.setVisibility(View.GONE);
            if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                recyclerView.setVisibility(View.VISIBLE);
                setViews();
                questions = result.getResult();
                adapter.setData(questions);
            } else {
                Helper.showToast("Something went wrong, Please try again later", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    private void setCustomActionBar() {
        Log.d(TAG, "LAUNCH TYPE: " + this.mLaunchType);
        Log.d(TAG, "SUBJECT: " + this.subject);
        // Any non-empty launch type wins over the subject: launchType "x" with subject "Science"
        // gives the title "Saved Worksheets". With neither set, the title is left as it was.
        if (this.mLaunchType != null && !this.mLaunchType.isEmpty()) {
            Objects.requireNonNull(activity.getSupportActionBar()).setTitle("Saved Worksheets");
        } else {
            if (this.subject != null && !this.subject.isEmpty()) {
                Objects.requireNonNull(activity.getSupportActionBar()).setTitle(this.subject);
            }
        }
    }

    private void findViews() {
        mMaterialTextViewWorksheetDetailsClassAndSubject = view.findViewById(R.id.materialTextViewWorksheetDetailsClassAndSubject);
        mMaterialTextViewWorksheetDetailsTopic = view.findViewById(R.id.materialTextViewWorksheetDetailsTopic);
        mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate = view.findViewById(R.id.materialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate);
        mMaterialTextViewWorksheetDetailsWorksheetLevel = view.findViewById(R.id.materialTextViewWorksheetDetailsWorksheetLevel);
        mButtonWorksheetDetailsShare = view.findViewById(R.id.buttonWorksheetDetailsShare);
        recyclerView = view.findViewById(R.id.rv_global_worksheet_details);
        progressBar = view.findViewById(R.id.pb_worksheet_details_fragment);
    }

    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new GlobalWorkSheetDetailsRecyclerAdapter(activity, this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_worksheet_details, menu);
    }

    private void editWorksheet() {
        // Does nothing until the questions have loaded and a worksheet object exists. The
        // questions are passed on as a parcelable list together with the id and launch type.
        if (worksheet != null && questions != null) {
            Intent editWorksheetIntent = new Intent(activity, GlobalEditWorksheetActivity.class);
            editWorksheetIntent.putExtra("worksheet", worksheet);
            editWorksheetIntent.putExtra("worksheetId", mWorksheetId);
            editWorksheetIntent.putParcelableArrayListExtra("questions", questions);
            editWorksheetIntent.putExtra("launchType", mLaunchType);
            startActivity(editWorksheetIntent);
            Log.d(TAG, "editWorksheet: " + mWorksheetId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_edit_worksheet) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_edit_ws_worksheet.getValue(), null);
            // The analytics event is sent even when editWorksheet returns without opening the
            // editor.
            editWorksheet();
        }
        // super's result is returned even after the edit item is handled, so the item counts as
        // consumed only if super says so.
        return super.onOptionsItemSelected(item);
    }

    private void shareWorksheet() {
        // Reached from the share button, whose listener is set only in setViews after worksheet is
        // known to be non-null; the source argument read in onCreate goes along.
        Intent diaryIntent = new Intent(activity, DiaryActivity.class);
        diaryIntent.putExtra("str_diary_view", 1);
        diaryIntent.putExtra("data_global_worksheet", worksheet);
        diaryIntent.putExtra("is_global_worksheet", true);
        diaryIntent.putExtra("mtype", MType.GLOBAL_WORKSHEET_MSG.getStrValue());
        diaryIntent.putExtra("str_source", source);
        startActivity(diaryIntent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonWorksheetDetailsShare) {
            // Sharing is gated by the config flag. When the flag is off, a RestrictionDialog is
            // shown instead, with a callback that only returns Unit.INSTANCE to satisfy its Kotlin
            // function type.
            if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                shareWorksheet();
            } else {
                RestrictionDialog restrictionDialog = new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE);
                restrictionDialog.show();
            }
        }
    }

    private void openImage() {
    }

    private void setViews() {
        // Without a worksheet object there is nothing to show in the header, and the share button
        // gets no click listener.
        if (worksheet == null) {
            return;
        }
        mMaterialTextViewWorksheetDetailsClassAndSubject.setText(worksheet.subject);
        mMaterialTextViewWorksheetDetailsTopic.setText(worksheet.topic);
        // Dates are rendered in UTC with the dd MMM yyyy pattern. With a null createDate only the
        // count is shown; for example, questionCount 12 gives "12 Questions". Otherwise the
        // formatted date is appended after a space.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        TimeZone tz = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(tz);
        if (worksheet.createDate == null) {
            mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate.setText(String.format("%s Questions", worksheet.questionCount));
        } else {
            mMaterialTextViewWorksheetDetailsBoardNumberOfQuestionsAndDate.setText(String.format("%s Questions %s", worksheet.questionCount, sdf.format(worksheet.createDate)));
        }
        // worksheetLevel must be non-null here; the name of its enum constant is shown as is.
        mMaterialTextViewWorksheetDetailsWorksheetLevel.setText(worksheet.worksheetLevel.name());
        mButtonWorksheetDetailsShare.setOnClickListener(this);
    }

    @Override
    public void onQuestionClicked(int position) {
        this.position = position;
        // The dialog variant depends on the answer count. With more than two answers it passes
        // true, answers 0 to 2, and answer 3 or "" when there are exactly three. Otherwise it
        // passes false with the first two answers only. For example, four answers send all four
        // and two answers send two. Both paths need at least two answers, one correct answer and a
        // non-null worksheet, or the call throws.
        if (adapter.getQuestionDetails(position).answerEntities.size() > 2) {
            ReportAnIssueCheckboxDialog.Companion.newInstance(true,
                    worksheet.worksheetId,
                    worksheet.worksheetTitle,
                    worksheet.worksheetLevel.name(),
                    "",
                    "",
                    "",
                    worksheet.subject,
                    worksheet.topic,
                    worksheet.subTopic,
                    adapter.getQuestionDetails(position).questionId,
                    adapter.getQuestionDetails(position).questionText,
                    adapter.getQuestionDetails(position).answerEntities.get(0).text,
                    adapter.getQuestionDetails(position).answerEntities.get(1).text,
                    adapter.getQuestionDetails(position).answerEntities.get(2).text,
                    adapter.getQuestionDetails(position).answerEntities.size() > 3 ? adapter.getQuestionDetails(position).answerEntities.get(3).text : "",
                    "",
                    adapter.getQuestionDetails(position).correctAnswers.get(0).text)
                    .show(getChildFragmentManager(), TAG);
        } else {
            ReportAnIssueCheckboxDialog.Companion.newInstance(false,
                    worksheet.worksheetId,
                    worksheet.worksheetTitle,
                    worksheet.worksheetLevel.name(),
                    "",
                    "",
                    "",
                    worksheet.subject,
                    worksheet.topic,
                    worksheet.subTopic,
                    adapter.getQuestionDetails(position).questionId,
                    adapter.getQuestionDetails(position).questionText,
                    adapter.getQuestionDetails(position).answerEntities.get(0).text,
                    adapter.getQuestionDetails(position).answerEntities.get(1).text,
                    "",
                    adapter.getQuestionDetails(position).correctAnswers.get(0).text)
                    .show(getChildFragmentManager(), TAG);
        }
    }

    @Override
    public void onDialogResponse(Bundle bundle) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SUBMIT_REPORT_AN_ISSUE.getValue(), null);
        showLoadingDialog();
        // The keys match the constants in GlobalReportQuestionIssueDialogFragment. Observed with
        // the fragment itself as owner; the loading dialog closes on any result.
        viewModel.reportAnIssueOfQuestion(bundle.getString("str_question_id"), bundle.getString("str_comment"), bundle.getString("str_reason")).observe(this, result -> {
            hideLoadingDialog();
            if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                // Any successful response marks the stored position as reported; an HTTP 409
                // Conflict also shows strIssueMessage.
                adapter.markAsErrorReported(position);
                if (result.getResult().code() == HttpURLConnection.HTTP_CONFLICT) {
                    showMessage(R.string.strIssueMessage);
                }
            } else {
                Helper.showToast("Something went wrong, Please try again later", Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
    }

    @Override
    public void onDialogDismiss() {

    }

    /**
     * Shown in onDialogResponse and closed by hideLoadingDialog when the report request returns.
     */
    public void showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
    }

    public void hideLoadingDialog() {

        AlertUtil.hideLoadingDialog();
    }

    public void showMessage(int resId) {

        AlertUtil.showToast(activity, resId);
    }
}
