/*
 * Shows one diary entry read-only and offers the action that fits the event type and the user's
 * role. onCreate reads a DiaryObject from the arguments and builds a worksheet, global worksheet
 * or video model from its contentJson. It also loads attachment metadata and receiver groups.
 * onCreateView fills the layout from that state, and one button serves as delete, mark done or
 * incomplete, view analysis or solve worksheet; onClick routes it by event type and then by tag.
 * Download progress arrives as local "downloadUpdates" broadcasts between onStart and onStop, and
 * a confirmed delete broadcasts "deletedEvent" and leaves the screen.
 */
package com.lanrodor.diary;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.CustomAlertDialog;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoFile;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.diary.async.AttachmentDownloadTask;
import com.lanrodor.diary.databaseUtils.AttachmentMaster;
import com.lanrodor.diary.databaseUtils.DiaryAttachmentMapMaster;
import com.lanrodor.diary.databaseUtils.DiaryMaster;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.enums.EventStatus;
import com.lanrodor.diary.enums.EventType;
import com.lanrodor.diary.enums.Months;
import com.lanrodor.diary.utils.ScheduleNotifications;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.prime.video.parent.common.VideoSource;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tenoprime.TenoPrimeInteractor;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.WorksheetSource;
import com.lanrodor.worksheets.common.WorksheetLevel;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetAnalysisActivity;
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity;
import com.lanrodor.worksheets.main.activity.WorksheetsWelcomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view it wires, and as the CustomAlertDialog
 * callback so the delete confirmation result comes back to onDialogButtonClick.
 */
public class DiaryViewEventFragment extends Fragment implements View.OnClickListener, CustomAlertDialog.CustomAlertDialogCallback {

    private static final String TAG = DiaryViewEventFragment.class.getSimpleName();
    /**
     * Root view inflated in onCreateView; findViews reads every child from it, so it must be set
     * before any setter runs.
     */
    private View v;

    private TextView
            title,
            selectedGroupsTV,
            details,
            detailsStaticText,
            submissionDate,
            submissionDateStaticText,
            amount,
            amountStaticText,
            thumbnailStaticText,
            size,
            meta;
    private ImageView
            cancel,
            thumbnail,
            download,
            playVideo;
    private Button
            delete;
    private RelativeLayout
            thumbnailLayout,
            downloadLayout,
            progressCancelLayout,
            playVideoLayout,
            rlWorksheetSummary;
    private ProgressBar progressBar;
    private DatePickerDialog dueDatePicker, whenDatePicker;
    private TextView selectCategory;
    private TextView description;
    public ArrayList<String> categoryList;
    public ArrayList<JSONObject> groupList;

    private final Map<Integer, JSONObject> selectedGroups = new HashMap<>();
    private final List<Integer> selectedGroupIds = new ArrayList<>();
    private final static String WHEN = "when";
    private static final String DUE_DATE = "due_date";
    private static final int PARENT_SELECT_VIDEO_PREFERENCE_RESULT_CODE = 11;

    /**
     * Starts empty so setSelectedGroupsView can test isEmpty when the event has no receiver ids or
     * their JSON fails to parse.
     */
    private List<JSONObject> selectedGroupsList = new ArrayList<>();
    private final List<JSONObject> appGroupList = new ArrayList<>();

    private String screenTitle = null;
    private String selectedFab = null;
    private String titleTxt = null;
    private String descriptionTxt;
    private String topicTxt = null;

    private Long createdDateMilli;
    /**
     * Overwritten from diaryEvent.dueDate in onCreate; setDueDate formats it only when it is above
     * zero.
     */
    private Long dueDateMilli = 0L;
    private long startDate;
    private int currentDay, currentMonth, currentYear, whenDay, whenMonth, whenYear;
    private JSONArray groupsArray = null;

    /**
     * Set only in onAttach when the host is a DiaryActivity; the view model lookup, toolbar title,
     * receiver registration, dialogs and every navigation call rely on it being non-null.
     */
    private DiaryActivity activity = null;
    private ProgressDialog progressDialog;
    private DiaryViewModel viewModel;

    /**
     * The event on display, read from the arguments under "data"; its type field drives almost
     * every branch below.
     */
    private DiaryObject diaryEvent;
    /**
     * Loaded only when the event's contentType is 1; stays null otherwise, and the thumbnail and
     * download code then skip their attachment work.
     */
    private AttachmentData attachmentData;
    /**
     * Local path where the attachment is expected, set by setThumbnailVisibility and
     * setDownloadButtonVisibility; the thumbnail click opens the file only when this exists on
     * disk.
     */
    private File downloadFile;
    private TextView tvWorksheetTitle;
    private TextView tvBoardStandard;
    private TextView tvTotalQuestion;
    private TextView tvGroup;
    private TextView groups_text_diary_view_event_fragment;
    private LinearLayout questionLayout;

    /**
     * Each of these three models is built in onCreate only for its own event type and stays null
     * for every other type.
     */
    private Worksheet worksheet;
    private GlobalWorksheet globalWorksheet;
    private VideoDetails videoDetails;

    public DiaryViewEventFragment() {
    }

    /**
     * The bundle must hold a DiaryObject under the key "data", because onCreate casts that entry
     * and reads it without a null check.
     */
    public static DiaryViewEventFragment newInstance(Bundle bundle) {
        final DiaryViewEventFragment instance = new DiaryViewEventFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Keeps a typed reference to the host only when it is a DiaryActivity; any other host leaves
     * activity null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiaryActivity) {
            activity = (DiaryActivity) context;
        }
    }

    /**
     * Handles the download task's progress reports. The "subAction" extra selects the step:
     * "downloadStarted" swaps in the progress layout, "updateProgress" sets the bar,
     * "taskCompleted" hides it and records the attachment mapping, and "taskCancelled" brings the
     * download button back. Any exception, such as one from an intent with no extras, is logged
     * instead of crashing the screen.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                final Bundle extras = intent.getExtras();
                final String subAction = extras.getString("subAction");

                if (action.equalsIgnoreCase("downloadUpdates")) {
                    if (subAction.equalsIgnoreCase("downloadStarted")) {
                        showProgressBar();
                    } else if (subAction.equalsIgnoreCase("updateProgress")) {
                        // The percentage arrives as a long and updateProgressBar casts it to int;
                        // for example, 42 fills the bar to 42 of its default maximum of 100.
                        long progress = extras.getLong("progressInPercentage");
                        updateProgressBar(progress);
                    } else if (subAction.equalsIgnoreCase("taskCompleted")) {
                        if (extras.containsKey("duration")) {
                            String duration = extras.getString("duration");
                        }
                        Bitmap bmp = extras.getParcelable("thumbanail");
                        dismissProgressBar();
                        // Records that this event's attachment now exists locally, keyed by uuid
                        // and s3Key.
                        updateAttachment();
                    } else if (subAction.equalsIgnoreCase("taskCancelled")) {
                        showDownloadView();
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this app process
     * reach it. Pairing it with onStop means broadcasts sent while the fragment is stopped are not
     * delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("downloadUpdates");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Copies the worksheet fields out of contentJson for worksheet events only. If the question
     * count is missing or not a number, Integer.valueOf throws and the catch logs it. The
     * worksheet object then keeps only the fields assigned before that line.
     */
    void makeWorksheetObject() {
        try {
            if (diaryEvent.type == EventType.WORKSHEET_MSG.getValue()) {
                worksheet = new Worksheet();
                worksheet.worksheetId = diaryEvent.contentJson.get("worksheetId");
                worksheet.standard = diaryEvent.contentJson.get("standard");
                worksheet.subject = diaryEvent.contentJson.get("subject");
                worksheet.topic = diaryEvent.contentJson.get("topic");
                worksheet.subTopic = diaryEvent.contentJson.get("sub-topic");
                // The stored level string is turned into a WorksheetLevel by
                // WorksheetLevel.getWorksheetLevel, and setStaticHeadings later reads its value.
                worksheet.worksheetLevel = WorksheetLevel.getWorksheetLevel(diaryEvent.contentJson.get("worksheetLevel"));
                worksheet.questionCount = Integer.valueOf(diaryEvent.contentJson.get("questionCount"));
                worksheet.board = diaryEvent.contentJson.get("board");
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The whole global worksheet is stored as one JSON string under "worksheet". A parse failure
     * is logged and leaves globalWorksheet null, which setStaticHeadings checks before use.
     */
    void makeGlobalWorksheetObject() {
        try {
            if (diaryEvent.type == EventType.GLOBAL_WORKSHEET_MSG.getValue()) {
                globalWorksheet = GlobalWorksheet.fromJsonStr(diaryEvent.contentJson.get("worksheet"));
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Builds the video model for shared-video events from string fields in contentJson. The length
     * goes through Long.valueOf, so a missing or non-numeric length throws, the catch logs it, and
     * videoDetails stays null. onCreate and setStaticHeadings both check for that null.
     */
    void makeVideoObject() {
        try {
            if (diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
                String videoTitle = diaryEvent.contentJson.get("title");
                String videoId = diaryEvent.contentJson.get("tenoVideoId");
                String hlsUrl = diaryEvent.contentJson.get("hlsVideoURL");
                String length = diaryEvent.contentJson.get("length");
                String videoDesc = diaryEvent.contentJson.get("description");
                String board = diaryEvent.contentJson.get("videoBoard");
                String std = diaryEvent.contentJson.get("videoStandard");
                String subject = diaryEvent.contentJson.get("videoSubject");
                String topic = diaryEvent.contentJson.get("videoTopic");
               videoDetails =  new VideoDetails(board, null, null, videoDesc, hlsUrl, 0, false, false, false,
                       Long.valueOf(length),
                        0, 0, 0, 0, std, null, subject, videoId, topic, null, null,
                       null, videoTitle, null,0, null, 0,
                       0
               );
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Runs in a set order. The models must exist before the title is chosen, because a shared
     * video's title comes from videoDetails. The view model comes from the activity scope, so it
     * is the same instance other fragments of that activity get.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(activity).get(DiaryViewModel.class);
        final Bundle bundle = getArguments();
        diaryEvent = (DiaryObject) bundle.get("data");
        makeWorksheetObject();
        makeVideoObject();
        makeGlobalWorksheetObject();
        // Shared videos take their description from contentJson and show the video subject as the
        // title; every other type uses the DiaryObject's own title and description.
        if(diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
            descriptionTxt = diaryEvent.contentJson.get("description");
            titleTxt = videoDetails != null ? videoDetails.getSubject() : null;
        }else {
            descriptionTxt = diaryEvent.description;
            titleTxt = diaryEvent.title;
        }
        topicTxt = diaryEvent.title;
        createdDateMilli = diaryEvent.createdDate;
        dueDateMilli = diaryEvent.dueDate;
        // The event type's string label; setTitle compares it case-insensitively with the
        // localized labels to choose the toolbar title.
        selectedFab = EventType.getStringValue(diaryEvent.type);
        // Only contentType 1 triggers an attachment lookup by the event uuid; the thumbnail and
        // download code treat every other value as no attachment.
        if (diaryEvent.contentType == 1) {
            attachmentData = AttachmentMaster.getInstance().getAttachment(diaryEvent.uuid);
        }
        // groupReceiverIds holds a JSON array string of group ids, which GroupMaster resolves to
        // group objects. If parsing fails, the error is mailed with its stack trace and
        // selectedGroupsList stays empty.
        if (diaryEvent.groupReceiverIds != null && !diaryEvent.groupReceiverIds.isEmpty()) {
            try {
                groupsArray = new JSONArray(diaryEvent.groupReceiverIds);
                selectedGroupsList = GroupMaster.getGroupByIds(groupsArray);
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        // Created once here and reused by delete for every server-side delete attempt.
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * The call order matters. setTitle must run before setCustomActionBar, which reads
     * screenTitle, and findViews must run before any method that touches views. setDueDate runs
     * after setStaticHeadings, so its visibility choice for the submission date rows is the one
     * that stands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_dairy_view_event, container, false);

        setTitle();
        setCustomActionBar();
        findViews();
        setStaticHeadings();
        setAmount();
        setDueDate();
        setDeleteButtonVisibilityAndFunction();
        setThumbnailVisibility();
        setDownloadButtonVisibility();
        setViews();
        // Worksheet, global worksheet and video events reuse the groups text view for the "shared
        // by" details set in setStaticHeadings. The group name list is skipped for them so that
        // text is not overwritten.
        if (diaryEvent.type != EventType.WORKSHEET_MSG.getValue() && diaryEvent.type != EventType.GLOBAL_WORKSHEET_MSG.getValue() && diaryEvent.type != EventType.SHARE_VIDEO.getValue()) {
            setSelectedGroupsView();
            setSelectedGroupsRecyclerView();
        }

        return v;

    }

    /**
     * Maps the type label to a toolbar title. Worksheet and global worksheet labels both yield the
     * worksheet-shared title, and any label that matches nothing falls back to "Message".
     */
    public void setTitle() {
        if (getResources().getString(R.string.diaryFabClassworkText).equalsIgnoreCase(selectedFab)) {
            screenTitle = getResources().getString(R.string.diaryFabClassworkText);
        } else if (getResources().getString(R.string.diaryFabHomeworkText).equalsIgnoreCase(selectedFab)) {
            screenTitle = getResources().getString(R.string.diaryFabHomeworkText);
        } else if (getResources().getString(R.string.diaryFabFeeReminderText).equalsIgnoreCase(selectedFab)) {
            screenTitle = getResources().getString(R.string.diaryFabFeeReminderText);
        } else if (getResources().getString(R.string.diaryFabWorksheetShared).equalsIgnoreCase(selectedFab) || getResources().getString(R.string.diaryFabGlobalWorksheetShared).equalsIgnoreCase(selectedFab)) {
            screenTitle = getResources().getString(R.string.diaryFabWorksheetShared);
        } else if (getResources().getString(R.string.diaryFabVideoShared).equalsIgnoreCase(selectedFab)) {
            screenTitle =  getResources().getString(R.string.diaryFabVideoShared);
        }else {
            screenTitle = "Message";
        }
    }

    public void setCustomActionBar() {
        activity.setToolbarTitle(screenTitle);
    }

    /**
     * Looks up every view the other setters use; the delete button gets its click listener here,
     * and the other clickable views get theirs in setViews.
     */
    public void findViews() {
        groups_text_diary_view_event_fragment = v.findViewById(R.id.groups_text_diary_view_event_fragment);
        tvGroup = v.findViewById(R.id.tv_group);
        amountStaticText = (TextView) v.findViewById(R.id.amount_static_text_diary_view_event_fragment);
        amount = (TextView) v.findViewById(R.id.amount_text_dairy_view_event_fragment);
        submissionDateStaticText = (TextView) v.findViewById(R.id.due_date_static_text_diary_view_event_fragment);
        submissionDate = (TextView) v.findViewById(R.id.due_date_text_diary_view_event_fragment);
        detailsStaticText = (TextView) v.findViewById(R.id.details_static_text_diary_view_event_fragment);
        description = (TextView) v.findViewById(R.id.description_edit_text_diary_view_event_fragment);
        thumbnailStaticText = (TextView) v.findViewById(R.id.thumbnail_static_text_diary_view_event_fragment);
        thumbnailLayout = (RelativeLayout) v.findViewById(R.id.thumbnail_layout_diary_view_event_fragment);
        thumbnail = (ImageView) v.findViewById(R.id.thumbnail_image_diary_view_event_fragment);
        delete = (Button) v.findViewById(R.id.delete_message_button_diary_view_event_fragment);
        delete.setOnClickListener(this);
        title = (TextView) v.findViewById(R.id.subject_text_diary_view_event_fragment);
        downloadLayout = (RelativeLayout) v.findViewById(R.id.downloadBtnLayout);
        download = (ImageView) v.findViewById(R.id.downloadImageIcon);
        size = (TextView) v.findViewById(R.id.size);
        progressCancelLayout = (RelativeLayout) v.findViewById(R.id.progressAndCancelLayout);
        progressBar = (ProgressBar) v.findViewById(R.id.prog_bar);
        cancel = (ImageView) v.findViewById(R.id.cancelIcon);
        playVideoLayout = (RelativeLayout) v.findViewById(R.id.playVideoLayout);
        playVideo = (ImageView) v.findViewById(R.id.playIcon);
        rlWorksheetSummary = (RelativeLayout) v.findViewById(R.id.rl_worksheet_summary);
        questionLayout = (LinearLayout) v.findViewById(R.id.question_layout);
        tvWorksheetTitle = (TextView) v.findViewById(R.id.tv_worksheet_title);
        tvBoardStandard = (TextView) v.findViewById(R.id.tv_board_standard);
        tvTotalQuestion = (TextView) v.findViewById(R.id.tv_total_question);
    }

    /**
     * Sets the headings for each event type. The three worksheet and video types show the summary
     * panel and turn the groups row into a "shared by" row filled from messageDetails. For
     * example, board B, standard 7 and level value L render as "B  Std: 7  L". An event type that
     * matches no branch leaves the layout's default headings.
     */
    private void setStaticHeadings() {
        if (diaryEvent.type == EventType.CLASS_WORK.getValue()) {
            submissionDateStaticText.setText("Submission date");
            detailsStaticText.setText("Classwork details");
            rlWorksheetSummary.setVisibility(View.GONE);
        } else if (diaryEvent.type == EventType.HOME_WORK.getValue()) {
            submissionDateStaticText.setText("Submission date");
            detailsStaticText.setText("Homework details");
            rlWorksheetSummary.setVisibility(View.GONE);
        } else if (diaryEvent.type == EventType.FEE_REMINDER.getValue()) {
            submissionDateStaticText.setText("Last date for payment");
            detailsStaticText.setText("Fee reminder details");
            rlWorksheetSummary.setVisibility(View.GONE);
        } else if (diaryEvent.type == EventType.WORKSHEET_MSG.getValue()) {
            rlWorksheetSummary.setVisibility(View.VISIBLE);
            tvGroup.setText(R.string.shared_by);
            groups_text_diary_view_event_fragment.setText(diaryEvent.messageDetails);
            submissionDateStaticText.setText(R.string.submission_date);
            detailsStaticText.setText(R.string.message_details);
            tvWorksheetTitle.setText(String.format("%s : %s", worksheet.subject, worksheet.topic));
            tvBoardStandard.setText(String.format("%s  Std: %s  %s", worksheet.board, worksheet.standard, worksheet.worksheetLevel.value));
            // questionCount is formatted with %d, so it must hold a number here.
            tvTotalQuestion.setText(String.format("%d", worksheet.questionCount));
        } else if (diaryEvent.type == EventType.GLOBAL_WORKSHEET_MSG.getValue()) {
            rlWorksheetSummary.setVisibility(View.VISIBLE);
            tvGroup.setText(R.string.shared_by);
            groups_text_diary_view_event_fragment.setText(diaryEvent.messageDetails);
            submissionDateStaticText.setText(R.string.submission_date);
            detailsStaticText.setText(R.string.message_details);
            if (globalWorksheet != null) {
                tvWorksheetTitle.setText(String.format("%s : %s", globalWorksheet.subject, globalWorksheet.topic));
                // The global worksheet shows its level by enum name only, with no board or
                // standard.
                tvBoardStandard.setText(String.format("%s", globalWorksheet.worksheetLevel.name()));
                tvTotalQuestion.setText(String.format("%d", globalWorksheet.questionCount));
            }
        } else if (diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
            // Shared videos reuse the worksheet summary panel, hide the question count row and
            // hide the submission date rows.
            rlWorksheetSummary.setVisibility(View.VISIBLE);
            questionLayout.setVisibility(View.GONE);
            submissionDateStaticText.setVisibility(View.GONE);
            submissionDate.setVisibility(View.GONE);
            if (videoDetails != null) {
                tvWorksheetTitle.setText(videoDetails.getVideoTitle());
                tvBoardStandard.setText(String.format("%s  Std: %s ", videoDetails.getBoard(), videoDetails.getStandard()));
            }
            tvGroup.setText(R.string.shared_by);
            groups_text_diary_view_event_fragment.setText(diaryEvent.messageDetails);
            detailsStaticText.setText(R.string.message_details);
        }
    }

    /**
     * The amount row is hidden for every event type, fee reminders included.
     */
    private void setAmount() {
        if (diaryEvent.type == EventType.FEE_REMINDER.getValue()) {
            amountStaticText.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
        } else {
            amountStaticText.setVisibility(View.GONE);
            amount.setVisibility(View.GONE);
        }
    }

    /**
     * A dueDate of -1 hides the date rows. Any other value shows them, but text is written only
     * for a positive value; zero leaves the layout's default text. The helper's array is read as
     * day, month id and year, and the month id becomes a name through Months, giving the pattern
     * "day monthname,year".
     */
    private void setDueDate() {
        if (diaryEvent.dueDate != -1) {
            submissionDateStaticText.setVisibility(View.VISIBLE);
            submissionDate.setVisibility(View.VISIBLE);
            if (dueDateMilli > 0) {
                int[] dueDate = com.lanrodor.diary.utils.Helper.getDateFromMilliseconds(dueDateMilli);
                String text = dueDate[0] + " " + Months.getValueById(dueDate[1]) + "," + dueDate[2];
                submissionDate.setText(text);
            }
        } else {
            submissionDateStaticText.setVisibility(View.GONE);
            submissionDate.setVisibility(View.GONE);
        }
    }

    /**
     * Staff roles (school, teacher) see the button only on events they sent. It reads view
     * analysis for worksheets, is hidden for videos and is tagged "DELETE" otherwise. Every other
     * role sees solve worksheet for worksheets and no button for videos or classwork. For the
     * rest, it toggles status and is tagged with the status it would set. The worksheet cases need
     * no tag, because onClick handles those types before decideAction reads tags.
     */
    private void setDeleteButtonVisibilityAndFunction() {
        final String type = UserManager.getInstance().getType();
        if (type.equalsIgnoreCase(RoleType.school.getRole()) || type.equalsIgnoreCase(RoleType.teacher.getRole())) {
            delete.setBackgroundColor(activity.getResources().getColor(R.color.tenoBrandColor));
            if (diaryEvent.senderId == Integer.parseInt(UserManager.getInstance().getUserId())) {
                if (diaryEvent.type == EventType.WORKSHEET_MSG.getValue()) {
                    delete.setText(R.string.view_analysis);
                } else if (diaryEvent.type == EventType.GLOBAL_WORKSHEET_MSG.getValue()) {
                    delete.setText(R.string.view_analysis);
                } else if (diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setTag("DELETE");
                    delete.setText("DELETE");
                }
            } else {
                delete.setVisibility(View.GONE);
            }


        } else {
            if (diaryEvent.type == EventType.WORKSHEET_MSG.getValue()) {
                delete.setBackgroundColor(activity.getResources().getColor(R.color.tenoBrandColor));
                delete.setText(R.string.solve_worksheet);
            } else if (diaryEvent.type == EventType.GLOBAL_WORKSHEET_MSG.getValue()) {
                delete.setBackgroundColor(activity.getResources().getColor(R.color.tenoBrandColor));
                delete.setText(R.string.solve_worksheet);
            } else if (diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
                delete.setVisibility(View.GONE);
            } else if (diaryEvent.type == EventType.CLASS_WORK.getValue()) {
                delete.setVisibility(View.GONE);
            } else if (diaryEvent.eventStatus == EventStatus.getValue(EventStatus.COMPLETE)) {
                delete.setBackgroundColor(activity.getResources().getColor(R.color.tenoBrandColor));
                delete.setText("Mark as incomplete");
                // The tag here is the enum name as a string, while the branches below store the
                // enum itself; decideAction calls toString on the tag, and an enum's toString
                // returns its name, so both forms match its string cases.
                delete.setTag(EventStatus.INCOMPLETE.name());
            } else if (diaryEvent.eventStatus == EventStatus.getValue(EventStatus.INCOMPLETE)) {
                delete.setBackgroundColor(activity.getResources().getColor(R.color.green));
                delete.setText("Mark as done");
                delete.setTag(EventStatus.COMPLETE);
            } else if (diaryEvent.eventStatus == EventStatus.getValue(EventStatus.NA)) {
                delete.setBackgroundColor(activity.getResources().getColor(R.color.green));
                delete.setText("Mark as done");
                delete.setTag(EventStatus.COMPLETE);
            }
        }
    }

    /**
     * Attachments the current user sent are looked for in the sent-documents folder, and received
     * ones in the images folder, under s3Key plus "." plus extension; s3Key "abc" with extension
     * "pdf" gives "abc.pdf". A local file is shown when it exists and the type looked up from
     * mimeType counts as an image. Otherwise the remote thumbnail URL is used if present, and
     * failing that a file-type icon.
     */
    private void setThumbnailVisibility() {
        if (diaryEvent.contentType != 1) {
            thumbnailStaticText.setVisibility(View.GONE);
            thumbnailLayout.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
        } else {
            if (attachmentData != null) {
                String fileName = attachmentData.s3Key + "." + attachmentData.getExtension();
                if (UserManager.getInstance().getUserId().equals(String.valueOf(diaryEvent.senderId))) { // attachment was sent by this user
                    downloadFile = new File(Helper.getSentDocumentDirectoryPath(), fileName);
                } else { // attachment was sent by another user
                    downloadFile = new File(Helper.getTenoImagesDirectoryPath(), fileName);
                }
                if (downloadFile.exists()
                        && Helper.isImageFile(MimeTypeMap.getSingleton().getMimeTypeFromExtension(attachmentData.mimeType))){
                    GlideUtility.loadFromFile(getActivity(), downloadFile, -1, thumbnail);
                } else if (attachmentData.thumbnailUrl != null && !attachmentData.thumbnailUrl.isEmpty()) {
                    GlideUtility.loadFromImage(getActivity(), attachmentData.thumbnailUrl, -1, thumbnail);
                } else {
                    Helper.setFileTypeImageResource(thumbnail, attachmentData.mimeType);
                }
                size.setText(Helper.getSize(attachmentData.fileSize));
            }
        }
    }

    /**
     * Recomputes the same local path as setThumbnailVisibility. The download button shows only
     * while that file is absent. When there is no attachment, the method returns before touching
     * the layout, so it keeps its inflated visibility.
     */
    private void setDownloadButtonVisibility() {
        if (diaryEvent.contentType != 1 || attachmentData == null) {
            return;
        }
        String fileName = attachmentData.s3Key + "." + attachmentData.getExtension();
        if (UserManager.getInstance().getUserId().equals(String.valueOf(diaryEvent.senderId))) { // attachment was sent by this user
            downloadFile = new File(Helper.getSentDocumentDirectoryPath(), fileName);
        } else { // attachment was sent by another user
            downloadFile = new File(Helper.getTenoImagesDirectoryPath(), fileName);
        }
        if (downloadFile.exists()) {
            downloadLayout.setVisibility(View.GONE);
        } else
            downloadLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty title leaves the layout's default text. An empty description hides only its
     * heading. The download, cancel and thumbnail listeners are wired here.
     */
    public void setViews() {
        if (!TextUtility.isEmpty(titleTxt)) {
            title.setText(titleTxt);
        }
        if (!TextUtility.isEmpty(descriptionTxt)) {
            description.setText(descriptionTxt);
        } else {
            detailsStaticText.setVisibility(View.GONE);
        }
        downloadLayout.setOnClickListener(this);
        progressCancelLayout.setOnClickListener(this);
        thumbnail.setOnClickListener(this);

    }

    /**
     * The group row is hidden when no receiver groups were resolved in onCreate.
     */
    public void setSelectedGroupsView() {
        if (selectedGroupsList.isEmpty()) {
            groups_text_diary_view_event_fragment.setVisibility(View.GONE);
        } else {
            groups_text_diary_view_event_fragment.setVisibility(View.VISIBLE);
        }
    }

    public void setSelectedGroupsRecyclerView() {
        groups_text_diary_view_event_fragment.setText(getGroupNameString(selectedGroupsList));
    }

    /**
     * Builds a comma-joined list from List.toString by stripping the brackets and collapsing ", "
     * to ","; for example, names A and B give "[A, B]", then "A, B", then "A,B". An empty list
     * gives "[]" and then an empty string. A group without groupName adds an empty entry, because
     * optString returns "" for a missing key.
     */
    private String getGroupNameString(List<JSONObject> selectedGroupsList) {
        List<String> groupStringList = new ArrayList<>();
        for (JSONObject groupName : selectedGroupsList) {
            groupStringList.add(groupName.optString("groupName"));
        }
        String s = groupStringList.toString(); // get a string representation of ArrayList
        String s2 = s.substring(1, s.length() - 1); // remove the [] from the above string
        return s2.replace(", ", ","); // replace ", " with a single comma
    }

    /**
     * This fragment is passed as the dialog's callback, so the chosen button is reported to
     * onDialogButtonClick, where only the positive button deletes.
     */
    private void confirmationOnDelete() {
        CustomAlertDialog dialog = new CustomAlertDialog(
                activity,
                this,
                "Are you sure you want to delete this message",
                "Yes",
                R.color.tenoBrandColor,
                "No",
                R.color.grey600
        );
    }

    /**
     * Saves the new status to the local diary table and then leaves the screen through the
     * activity's back handling.
     */
    private void updateEventStatus(int status) {
        diaryEvent.eventStatus = status;
        DiaryMaster.getInstance().updateDiaryEvent(diaryEvent);
        activity.onBackPressed();
    }

    /**
     * Dispatches on the button's tag, set in setDeleteButtonVisibilityAndFunction, and sends an
     * analytics event before each action.
     */
    private void decideAction(View v) {
        switch (v.getTag().toString()) {
            case "DELETE":
                Helper.tagCleverTapEvent(CleverTapEvents.deleteEvent.getValue(), null);
                confirmationOnDelete();
                break;
            case "COMPLETE":
                Helper.tagCleverTapEvent(CleverTapEvents.doneEvent.getValue(), null);
                updateEventStatus(EventStatus.getValue(EventStatus.COMPLETE));
                break;
            case "INCOMPLETE":
                Helper.tagCleverTapEvent(CleverTapEvents.pendingEvent.getValue(), null);
                updateEventStatus(EventStatus.getValue(EventStatus.INCOMPLETE));
                break;
        }
    }

    /**
     * The first id in the event's receiver groups is handed to the download task together with the
     * attachment, its s3Key and the sender id. A null or empty receiver list makes the JSON
     * parsing or getString(0) throw, and the catch logs it. Progress comes back through
     * broadcastReceiver.
     */
    private void download() {
        try {
            JSONArray receiverGroups = new JSONArray(diaryEvent.groupReceiverIds);
            if (attachmentData != null) {
                AttachmentDownloadTask attachmentDownloadTask = new AttachmentDownloadTask(attachmentData, receiverGroups.getString(0),
                        attachmentData.s3Key, String.valueOf(diaryEvent.senderId));
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Swaps the progress layout back to the download button on this screen only.
     */
    private void cancel() {
        progressCancelLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Reloads the attachment by uuid instead of using the field, and uses the same
     * sent-versus-received folder rule to find the file. If the file is missing, a toast is shown.
     * A missing attachment row throws and the error is logged.
     */
    private void openSelectedAttachment() {
        try {
            AttachmentData attachmentData = AttachmentMaster.getInstance().getAttachment(diaryEvent.uuid);
            String uploadedFileName = attachmentData.s3Key + "." + attachmentData.getExtension();
            File attachment;
            if (UserManager.getInstance().getUserId().equals(String.valueOf(diaryEvent.senderId))) { // attachment was sent by this user
                attachment = new File(Helper.getSentDocumentDirectoryPath(), uploadedFileName);
            } else { // attachment was sent by another user
                attachment = new File(Helper.getTenoImagesDirectoryPath(), uploadedFileName);
            }
            if (attachment.exists()) {
                TenoFile.openFile(attachment, activity);
            } else {
                Helper.showToast("File not present", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The action button is routed by event type first, and only the remaining types reach the
     * tag-based decideAction. For shared videos, only parents and students start playback; staff
     * taps do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_message_button_diary_view_event_fragment:
                if (diaryEvent.type == EventType.WORKSHEET_MSG.getValue()) {
                    openWorksheetOrAnalysis();
                    Log.d(TAG, "openWorksheetOrAnalysis");
                } else if (diaryEvent.type == EventType.GLOBAL_WORKSHEET_MSG.getValue()) {
                    openGlobalWorksheetOrAnalysis();
                    Log.d(TAG, "openGlobalWorksheetOrAnalysis");
                } else if (diaryEvent.type == EventType.SHARE_VIDEO.getValue()) {
                    if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.getRole()) || UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.getRole())) {
                        launchVideoApp();
                    }
                } else {
                    decideAction(v);
                }
                break;
            case R.id.downloadBtnLayout:
                download();
                break;
            case R.id.progressAndCancelLayout:
                cancel();
                break;
            case R.id.thumbnail_image_diary_view_event_fragment:
                if(downloadFile != null && downloadFile.exists()) {
                    openSelectedAttachment();
                } else {
                    // performClick reaches the downloadBtnLayout case above, since setViews
                    // registered this fragment as that view's listener, so tapping a missing
                    // attachment starts its download.
                    downloadLayout.performClick();
                }
                break;
        }
    }
    private void launchVideoApp() {
        launchVideoApp(diaryEvent.contentJson.get("tenoVideoId"));
    }
    /**
     * Starts the player with the video id and the diary-list source value, then asks for the
     * user's subscription and logs a watch analytics event.
     */
    private void launchVideoApp(String videoId) {
        Intent intent = new Intent(activity, VideoPlayerActivity .class);
        intent.putExtra("param_video_id", videoId);
        intent.putExtra("param_video_source", VideoSource.diary_list.getValue());
        activity.startActivity(intent);
        TenoPrimeInteractor.getSubscriptionByUserId();
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_watch_video_diary.getValue(),null);
    }
    /**
     * Maps the role string to a code with a case-sensitive switch, unlike the equalsIgnoreCase
     * checks elsewhere; an unknown role gives -1 and nothing happens. Staff open the analysis
     * screen with the worksheet as an extra. Students and parents first need worksheets enabled in
     * ConfigSettings, otherwise a restriction dialog appears. The launch parameters are stored in
     * UserManager before the worksheet activity starts, since that screen is not given them as
     * extras.
     */
    private void openWorksheetOrAnalysis() {
        try {
            final int roleCode;
            final String type = UserManager.getInstance().getType();
            final UserManager userManager = UserManager.getInstance();
            switch (type) {
                case "school":
                    roleCode = 0;
                    break;
                case "teacher":
                    roleCode = 1;
                    break;
                case "parent":
                    roleCode = 2;
                    break;
                case "student":
                    roleCode = 3;
                    break;
                default:
                    roleCode = -1;
                    break;
            }
            switch (roleCode) {
                case 1:
                case 0:
                    Intent intent = new Intent(activity, WorksheetAnalysisActivity.class);
                    intent.putExtra("str_worksheet", worksheet);
                    startActivity(intent);
                    break;
                case 3:
                    if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                        userManager.setGroupWorksheetIdForStudentAndParent(worksheet.worksheetId);
                        userManager.setGroupSubjectForStudentAndParent(worksheet.subject);
                        userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                        userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                        activity.startActivity(new Intent(activity, WorksheetsMainActivity.class));
                        Log.d(TAG, "OPENWORKSHEETORANALYSIS" + " Worksheet Id: " + worksheet.worksheetId + "\nSubject: " + worksheet.subject + "\nLaunch Type: " + WorksheetLaunchType.DIRECT.getValue() + "\nWorksheet Source: " + WorksheetSource.MESSAGE.getValue());
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_solve_worksheet_diary.getValue(),null);
                    } else {
                        new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE).show();
                    }
                    break;
                // Parents whose worksheet status is null or "false" go to the welcome screen; any
                // other stored status goes straight to the worksheet main screen, with the same
                // launch parameters in both cases.
                case 2:
                    if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                        if (userManager.getWorksheetStatus() == null || Objects.equals(userManager.getWorksheetStatus(), "false")) {
                            userManager.setGroupWorksheetIdForStudentAndParent(worksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(worksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsWelcomeActivity.class));
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_solve_worksheet_diary.getValue(),null);
                        } else {
                            userManager.setGroupWorksheetIdForStudentAndParent(worksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(worksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsMainActivity.class));
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_solve_worksheet_diary.getValue(),null);
                        }
                    } else {
                        new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE).show();
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }


    }

    /**
     * Follows the same role mapping and flow as openWorksheetOrAnalysis, but uses the global
     * worksheet and its own analysis screen. It sends the analytics event only on the student
     * path.
     */
    private void openGlobalWorksheetOrAnalysis() {
        try {
            final int roleCode;
            final String type = UserManager.getInstance().getType();
            final UserManager userManager = UserManager.getInstance();
            switch (type) {
                case "school":
                    roleCode = 0;
                    break;
                case "teacher":
                    roleCode = 1;
                    break;
                case "parent":
                    roleCode = 2;
                    break;
                case "student":
                    roleCode = 3;
                    break;
                default:
                    roleCode = -1;
                    break;
            }
            switch (roleCode) {
                case 1:
                case 0:
                    Intent intent = new Intent(activity, GlobalWorksheetAnalysisActivity.class);
                    intent.putExtra("str_worksheet", globalWorksheet);
                    startActivity(intent);
                    break;
                case 3:
                    if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                        userManager.setGroupWorksheetIdForStudentAndParent(globalWorksheet.worksheetId);
                        userManager.setGroupSubjectForStudentAndParent(globalWorksheet.subject);
                        userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                        userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                        activity.startActivity(new Intent(activity, WorksheetsMainActivity.class));
                        Log.d(TAG, "OPENGLOBALWORKSHEETORANALYSIS" + " Worksheet Id: " + globalWorksheet.worksheetId + "\nSubject: " + globalWorksheet.subject + "\nLaunch Type: " + WorksheetLaunchType.DIRECT.getValue() + "\nWorksheet Source: " + WorksheetSource.MESSAGE.getValue());
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_solve_worksheet_diary.getValue(),null);
                    } else {
                        new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE).show();
                    }
                    break;
                case 2:
                    if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                        if (userManager.getWorksheetStatus() == null || Objects.equals(userManager.getWorksheetStatus(), "false")) {
                            userManager.setGroupWorksheetIdForStudentAndParent(globalWorksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(globalWorksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsWelcomeActivity.class));
                        } else {
                            userManager.setGroupWorksheetIdForStudentAndParent(globalWorksheet.worksheetId);
                            userManager.setGroupSubjectForStudentAndParent(globalWorksheet.subject);
                            userManager.setLaunchType(WorksheetLaunchType.DIRECT.getValue());
                            userManager.setWorksheetSource(WorksheetSource.DIARY.getValue());
                            activity.startActivity(new Intent(activity, WorksheetsMainActivity.class));
                        }
                    } else {
                        new RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, () -> Unit.INSTANCE).show();
                    }
                    break;
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }


    }

    /**
     * Users who are neither parent nor student delete on the server through the activity-scoped
     * view model. The result is observed on this fragment's lifecycle, and the dialog is dismissed
     * whatever the outcome. Parents and students cancel the alarm scheduled for the event, keyed
     * by modifiedDate and type, then mark the row deleted locally. An update result of -1 counts
     * as failure. Both success paths broadcast "deletedEvent" so listeners can refresh, and then
     * go back.
     */
    public void delete() {
        if(!"parent".equals(UserManager.getInstance().getType())
                && !"student".equals(UserManager.getInstance().getType())) {
            progressDialog.setTitle("Deleting your event");
            progressDialog.show();
            // ViewModelProviders.of(activity) returns the same activity-scoped DiaryViewModel
            // instance held in viewModel.
            ViewModelProviders.of(activity).get(DiaryViewModel.class).deleteEvent(diaryEvent).observe(this, result -> {
                progressDialog.dismiss();
                if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                    Helper.showToast("Event deleted successfully", Toast.LENGTH_LONG, Gravity.CENTER);
                    final Intent intent = new Intent("deletedEvent");
                    LocalBroadcastManager.getInstance(DiaryApi.context).sendBroadcast(intent);
                    activity.onBackPressed();
                } else {
                    Helper.showToast("Event could not be deleted successfully", Toast.LENGTH_LONG, Gravity.CENTER);
                }
            });
        } else {
            ScheduleNotifications.Companion.cancelAlarm(activity, diaryEvent.modifiedDate, EventType.getEventTypeFromInt(diaryEvent.type));
            diaryEvent.isDeleted = true;
            if (DiaryMaster.getInstance().updateDiaryEvent(diaryEvent) != -1) {
                Helper.showToast("Event deleted successfully", Toast.LENGTH_LONG, Gravity.CENTER);
                activity.onBackPressed();
                final Intent intent = new Intent("deletedEvent");
                LocalBroadcastManager.getInstance(DiaryApi.context).sendBroadcast(intent);
            } else {
                Helper.showToast("Couldn't delete event, try again later", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        }
    }


    /**
     * Only the positive button acts; any other button simply closes the confirmation.
     */
    @Override
    public void onDialogButtonClick(int button) {
        switch (button) {
            case Dialog.BUTTON_POSITIVE:
                delete();
                break;
        }
    }

    /**
     * Called on "downloadStarted" so the download button and the progress layout are never both
     * visible.
     */
    private void showProgressBar() {
        downloadLayout.setVisibility(View.GONE);
        progressCancelLayout.setVisibility(View.VISIBLE);
    }

    private void updateProgressBar(long val) {
        progressBar.setProgress((int) val);
    }

    private void dismissProgressBar() {
        progressCancelLayout.setVisibility(View.GONE);
    }

    /**
     * Requires attachmentData to be non-null; a null value throws inside onReceive and is logged
     * there.
     */
    private void updateAttachment() {
        DiaryAttachmentMapMaster.getInstance().addNewDiaryAttachmentMap(diaryEvent.uuid, attachmentData.s3Key);
    }

    /**
     * Restores the state before the download after a "taskCancelled" broadcast.
     */
    private void showDownloadView() {
        progressCancelLayout.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
    }
}
