/*
 * Composes and sends one diary entry: classwork, homework, a fee reminder, a worksheet share, a
 * global worksheet share or a video share, addressed to chosen groups. The message type read from
 * the arguments decides which groups are offered, which fields are shown or locked, which
 * validator runs and which send path is taken. Worksheet, global worksheet and video shares first
 * call their own share endpoint, and they reach addEvent only when that succeeds: through a local
 * broadcast this fragment listens for, a LiveData result, or the video view model's status. An
 * entry with an attachment uploads the file first and calls addEvent from uploadStatus. Chosen
 * groups live in a map plus two lists that must stay in the same order, and board, standard,
 * subject and topic choices sit in an activity-scoped DiaryViewModel so they outlive this
 * fragment's view.
 */
package com.lanrodor.diary;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.GroupType;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.sharedpreferences.UserProfile;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.diary.async.AttachmentUploadTask;
import com.lanrodor.diary.entities.data.AttachmentData;
import com.lanrodor.diary.enums.EventType;
import com.lanrodor.diary.interfaces.OnGroupsSelectionListener;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto;
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity;
import com.lanrodor.main.TypeOfAttachmentBottomSheetDialogFragment;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.prime.video.teacher.share.ShareVideoViewModel;
import com.lanrodor.profile.teacher.BoardDto;
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto;
import com.lanrodor.profile.teacher.StdVsSubDto;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.ShareToGroupsInteractor;
import com.lanrodor.worksheets.SharedWithGroupInteractor;
import com.lanrodor.worksheets.dto.WorksheetShare;
import com.lanrodor.worksheets.dto.WorksheetShareDto;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;
import com.lanrodor.worksheets.questionbank.NetworkState;
import com.lanrodor.xmpp.utils.ChatConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, date-set listener, group-selection callback and
 * attachment-upload callback, so every result arrives back in one of the methods below.
 */
public class DiaryAddEventFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, OnGroupsSelectionListener, ChatConfig, AttachmentUploadTask.AttachmnetUploadInterface {

    /**
     * Tag set on the due-date picker and matched in onDateSet, so a date from any other picker is
     * ignored.
     */
    private static final String DUE_DATE = "due_date";
    /**
     * Request code given to the attachment-type bottom sheet; onActivityResult reads the picked
     * file's Uri from the result's data.
     */
    private final int FILE_SELECT_CODE = 100;
    /**
     * Request code whose result carries the photo Uri in a "uri" extra instead of in the data
     * field.
     */
    private final int CAPTURE_PHOTO = 200;
    /**
     * Request code used by both the teacher and the school board pickers, so setBoardDetails has
     * to tell their result types apart by role.
     */
    private final int BOARD = 3459;
    /**
     * Name of the picked file, captured in uploadAttachment before the copy replaces the file, and
     * sent as "fileName" in the entry's fileData.
     */
    String fileName = null;
    private DiaryActivity activity;
    private DiaryViewModel diaryViewModel;
    private ShareVideoViewModel shareVideoViewModel;
    private View v;
    private ConstraintLayout parentLayout;
    /**
     * A non-null value means an attachment is pending; sendEvent then uploads it before posting,
     * and the cancel chip sets it back to null.
     */
    private File mFile;
    private RecyclerView selectedGroupsRecyclerView;
    private final UserManager um = UserManager.getInstance();

    private TextView addGroup;
    private ImageView addGroupIcon;
    private View addGroupView;
    private TextInputLayout boardLayout;
    private TextInputEditText board;
    private ImageView boardIcon;
    private View boardView;
    private TextInputLayout subjectLayout;
    private TextInputEditText subject;
    private ImageView subjectIcon;
    private View subjectView;
    private TextInputLayout topicLayout;
    private TextInputEditText topic;
    private ImageView topicIcon;
    private View topicView;
    private TextInputLayout titleLayout;
    private TextInputEditText title;
    private View titleView;
    private EditText message;
    private TextView attachment;
    private ImageView attachmentIcon;
    private ConstraintLayout attachmentThumbnailLayout;
    private ImageView attachmentThumbnail, attachmentCancel;
    private TextView attachmentName;
    private View attachmentView;
    private TextInputLayout addAmountLayout;
    private TextInputEditText addAmount;
    private View addAmountView;
    private EditText submissionDate;
    private ImageView submissionDateIcon;
    private View submissionDateView;
    private MType mType;
    /**
     * Chosen groups keyed by group id. selectedGroupIds, selectedGroupsList and appGroupList are
     * rebuilt from it in onGroupsSelected, and the chip remove handler drops entries from all
     * four.
     */
    private final Map<Integer, JSONObject> selectedGroups = new HashMap<>();
    private final List<Integer> selectedGroupIds = new ArrayList<>();
    /**
     * Group JSON shown as chips. appGroupList is filled in the same order, and the chip remove
     * handler deletes from both lists at the same index, so the two must stay the same length and
     * order.
     */
    private final List<JSONObject> selectedGroupsList = new ArrayList<>();
    private final List<JSONObject> appGroupList = new ArrayList<>();
    /**
     * Groups of the allowed types loaded in onCreate. It feeds the group picker, and the
     * shared-with handlers add an "isAlreadyShared" flag to its entries.
     */
    public ArrayList<JSONObject> subscribedGroupList;
    /**
     * s3Key is stored by uploadStatus once the upload succeeds, and addEvent sends it both inside
     * fileData and as a separate "s3Key" param. screenTitle is set by setTitle.
     */
    private String s3Key, screenTitle;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Built at field initialisation around the same selectedGroupsList instance, so later changes
     * to that list reach the adapter without a new list being passed.
     */
    private final SelectedGroupsAdapter adapter = new SelectedGroupsAdapter(selectedGroupsList);
    private Worksheet worksheet;
    private String source = null;
    /**
     * When true, a successful worksheet post goes back like other entries instead of opening the
     * worksheet home screen.
     */
    private boolean doBackAfterSharingWorksheet = false;
    private GlobalWorksheet globalWorksheet;
    private VideoDetails videoDetails;

    /**
     * Stays 0 until a date is picked. addEvent sends it as "dueDate" for homework, fee reminders
     * and worksheets, and logs the due-date analytics event only when it is non-zero.
     */
    private long dueDateMilliseconds;
    /**
     * Result of processing the picked file; uploadAttachment overwrites its path and size with
     * those of the copied file, and addEvent reads the size back.
     */
    private AttachmentData attachmentData;

    /**
     * Creates the fragment with an empty bundle; mType then comes from MType.getEnumValue on a
     * missing "mtype" string.
     */
    public static DiaryAddEventFragment newInstance() {
        Bundle args = new Bundle();
        DiaryAddEventFragment fragment = new DiaryAddEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the fragment with the caller's bundle, which getExtras reads for "mtype", a
     * preselected group and the item being shared.
     */
    public static DiaryAddEventFragment newInstance(Bundle args) {
        DiaryAddEventFragment fragment = new DiaryAddEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public DiaryAddEventFragment() {
    }

    /**
     * The activity field is set only when the host is a DiaryActivity. onCreate, the pickers and
     * the dialogs all use it, so the fragment needs such a host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DiaryActivity) {
            activity = (DiaryActivity) context;
        }
    }

    /**
     * Reads the launch arguments into state before anything else uses mType. When
     * "selectedGroupId" is present, that group is added to the map, both lists and appGroupList so
     * it starts out chosen. Only the first of worksheet, global worksheet or video details found
     * is kept, because of the else-if chain.
     */
    private void getExtras() {
        Bundle args = getArguments();
        if (args != null) {
            mType = MType.getEnumValue(args.getString("mtype"));

            if (args.containsKey("selectedGroupId")) {
                JSONObject appGroupJson = new JSONObject();
                String id = args.getString("selectedGroupId");
                JSONObject groupJson = GroupMaster.getGroupDetailsById(id);
                selectedGroupsList.add(groupJson);
                try {
                    selectedGroupIds.add(groupJson.getInt("groupId"));
                    selectedGroups.put(groupJson.getInt("groupId"), groupJson);
                    // Here the id goes into appGroupList as the argument's string, with a fresh
                    // random token; onGroupsSelected builds the same entries from the integer key.
                    appGroupJson.put("groupId", id);
                    appGroupJson.put("token", UUID.randomUUID().toString());
                    appGroupList.add(appGroupJson);
                } catch (JSONException e) {
                    ErrorReportProvider.logError(e);
                }
            }

            if (args.containsKey("data_worksheet")) {
                worksheet = args.getParcelable("data_worksheet");
            } else if (args.containsKey("data_global_worksheet")) {
                globalWorksheet = args.getParcelable("data_global_worksheet");
            } else if (args.containsKey("videoDetails")) {
                videoDetails = args.getParcelable("videoDetails");
            }

            if (args.containsKey("str_source")) {
                source = args.getString("str_source");
            }

            if (args.containsKey("doBackAfterSharingWorksheet")) {
                doBackAfterSharingWorksheet = args.getBoolean("doBackAfterSharingWorksheet");
            }
        }
    }

    /**
     * Copies the teacher's academic profile into the view model; setViews later reads it to fill
     * the board field.
     */
    private void getTeacherProfile() {
        ArrayList<BoardVsStdVsSubDto> teacherAcademicProfile = UserProfile.INSTANCE.getTeacherAcademicProfile();
        diaryViewModel.getBoardVsStdVsSubDto().setValue(teacherAcademicProfile);
    }


    /**
     * Returns the group type ids whose subscribed groups may be picked. Worksheet, global
     * worksheet and video shares get class groups only. Otherwise a school user gets four types
     * and a teacher two, and any other user type gets an empty list.
     */
    private List<Integer> getGroupTypeIds() {
        List<Integer> groupTypeIds = new ArrayList<>();

        if (mType == MType.WORKSHEET_MSG || mType == MType.GLOBAL_WORKSHEET_MSG || mType == MType.SHARE_VIDEO) {
            groupTypeIds.add(GroupType.classes.getGroupTypeValue());
            return groupTypeIds;
        }

        if ("school".equals(um.getType())) {
            groupTypeIds.add(GroupType.allparents.getGroupTypeValue());
            groupTypeIds.add(GroupType.allStudents.getGroupTypeValue());
            groupTypeIds.add(GroupType.allTeachers.getGroupTypeValue());
            groupTypeIds.add(GroupType.classes.getGroupTypeValue());
        } else if ("teacher".equals(um.getType())) {
            groupTypeIds.add(GroupType.allTeachers.getGroupTypeValue());
            groupTypeIds.add(GroupType.classes.getGroupTypeValue());
        }
        return groupTypeIds;
    }

    /**
     * Order matters here. getExtras must run first, because getGroupTypeIds and the worksheet
     * branches read mType, worksheet and globalWorksheet. The view model is scoped to the activity
     * so that board, subject and topic choices are shared with other fragments of that activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        diaryViewModel = ViewModelProviders.of(activity).get(DiaryViewModel.class);
        shareVideoViewModel = ViewModelProviders.of(this).get(ShareVideoViewModel.class);
        setHasOptionsMenu(true);
        getExtras();

        if (UserManager.getInstance().getType().equals(RoleType.teacher.toString()))
            getTeacherProfile();

        subscribedGroupList = GroupMaster.getSubscribedGroups(getGroupTypeIds());

        // For a worksheet share, the groups it was already shared with are fetched up front. The
        // loading dialog is hidden when the "shared-with-groups" broadcast or the "show-error"
        // broadcast arrives.
        if (mType == MType.WORKSHEET_MSG) {
            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
            SharedWithGroupInteractor.getWorksheetSharedWithGroupIds(activity, worksheet.worksheetId);
        } else if (mType == MType.GLOBAL_WORKSHEET_MSG) {
            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
            // For a global worksheet the same lookup comes back as LiveData. On success
            // handleSharedWithGroups flags already-shared groups; on failure only a toast is
            // shown.
            diaryViewModel.getWorksheetSharedWithGroupIds(globalWorksheet.worksheetId)
                    .observe(this, result -> {
                        AlertUtil.hideLoadingDialog();
                        if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                            handleSharedWithGroups(result.getResult());
                        } else {
                            Helper.showToast("Something went wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                    });
        }

        // These observers fill the subject and topic fields and show the topic row. LiveData calls
        // them only once the fragment is started, which is after onCreateView has bound the views.
        diaryViewModel.getSelectedSubject().observe(this, subject -> {
            setTopicLayoutVisibility(View.VISIBLE);
            this.subject.setText(subject);
        });

        diaryViewModel.getSelectedTopic().observe(this, topic -> {
            setTopicLayoutVisibility(View.VISIBLE);
            this.topic.setText(topic);
        });

    }

    /**
     * Picks the toolbar title from the message type. Any type without its own branch, including
     * GLOBAL_WORKSHEET_MSG, falls through to the worksheet title.
     */
    private void setTitle() {
        if (mType == MType.CLASSWORK) {
            screenTitle = getResources().getString(R.string.diaryTitleClasswork);
        } else if (mType == MType.HOMEWORK) {
            screenTitle = getResources().getString(R.string.diaryTitleHomework);
        } else if (mType == MType.FEE_REMINDER) {
            screenTitle = getResources().getString(R.string.diaryTitleFeeReminder);
        } else if (mType == MType.WORKSHEET_MSG) {
            screenTitle = getResources().getString(R.string.diaryTitleWorksheet);
        } else if (mType == MType.SHARE_VIDEO) {
            screenTitle = getResources().getString(R.string.diaryTitleVideo);
        } else {
            screenTitle = getResources().getString(R.string.diaryTitleWorksheet);
        }
    }

    public void setCustomActionBar() {
        activity.setToolbarTitle(screenTitle);
    }

    /**
     * Binds every view field from the inflated layout. It must run before any visibility, listener
     * or text call, because those all go through these fields.
     */
    private void findViews() {
        parentLayout = v.findViewById(R.id.parent_layout_diary_add_event_fragment);
        selectedGroupsRecyclerView = v.findViewById(R.id.subscribed_groups_recycler_view_diary_add_event_fragment);
        addGroup = v.findViewById(R.id.add_groups_text_diary_add_event_fragment);
        addGroupIcon = v.findViewById(R.id.add_groups_image_diary_add_event_fragment);
        addGroupView = v.findViewById(R.id.add_groups_view_diary_add_event_fragment);
        boardLayout = v.findViewById(R.id.board_layout_diary_add_event_fragment);
        board = v.findViewById(R.id.board_edit_diary_add_event_fragment);
        boardIcon = v.findViewById(R.id.board_image_diary_add_event_fragment);
        boardView = v.findViewById(R.id.board_view_diary_add_event_fragment);
        subjectLayout = v.findViewById(R.id.subject_layout_diary_add_event_fragment);
        subject = v.findViewById(R.id.subject_edit_diary_add_event_fragment);
        subject = v.findViewById(R.id.subject_edit_diary_add_event_fragment);
        subjectIcon = v.findViewById(R.id.subject_image_diary_add_event_fragment);
        subjectView = v.findViewById(R.id.subject_view_diary_add_event_fragment);
        topicLayout = v.findViewById(R.id.topic_layout_diary_add_event_fragment);
        topic = v.findViewById(R.id.topic_edit_diary_add_event_fragment);
        topicIcon = v.findViewById(R.id.topic_image_diary_add_event_fragment);
        topicView = v.findViewById(R.id.topic_view_diary_add_event_fragment);
        titleLayout = v.findViewById(R.id.title_layout_diary_add_event_fragment);
        title = v.findViewById(R.id.title_edit_diary_add_event_fragment);
        titleView = v.findViewById(R.id.title_view_diary_add_event_fragment);
        attachmentIcon = v.findViewById(R.id.add_attachment_image_diary_add_event_fragment);
        attachment = v.findViewById(R.id.attachment_text_diary_add_event_fragment);
        attachmentThumbnailLayout = v.findViewById(R.id.thumbnail_event_diary_add_event_fragment);
        attachmentThumbnail = v.findViewById(R.id.image);
        attachmentName = v.findViewById(R.id.name);
        attachmentCancel = v.findViewById(R.id.cancel);
        attachmentView = v.findViewById(R.id.attachment_view_diary_add_event_fragment);
        addAmountLayout = v.findViewById(R.id.amount_layout_diary_add_event_fragment);
        addAmount = v.findViewById(R.id.amount_edit_diary_add_event_fragment);
        addAmountView = v.findViewById(R.id.amount_view_diary_add_event_fragment);
        submissionDate = v.findViewById(R.id.submission_date_edit_diary_add_event_fragment);
        submissionDateIcon = v.findViewById(R.id.submission_date_image_diary_add_event_fragment);
        submissionDateView = v.findViewById(R.id.submission_view_diary_add_event_fragment);
        message = v.findViewById(R.id.message_edit_diary_add_event_fragment);
    }

    private void setBoardIconVisibility(int visibility) {
        boardIcon.setVisibility(visibility);
    }

    /**
     * Hides or shows the whole board row: icon, input layout, text field and divider.
     */
    private void setBoardLayoutVisibility(int visibility) {
        setBoardIconVisibility(visibility);
        boardLayout.setVisibility(visibility);
        board.setVisibility(visibility);
        boardView.setVisibility(visibility);
    }

    private void setSubjectIconVisibility(int visibility) {
        subjectIcon.setVisibility(visibility);
    }

    private void setSubjectLayoutVisibility(int visibility) {
        setSubjectIconVisibility(visibility);
        subjectLayout.setVisibility(visibility);
        subject.setVisibility(visibility);
        subjectView.setVisibility(visibility);
    }

    private void setTopicIconVisibility(int visibility) {
        topicIcon.setVisibility(visibility);
    }

    private void setTopicLayoutVisibility(int visibility) {
        setTopicIconVisibility(visibility);
        topicLayout.setVisibility(visibility);
        topic.setVisibility(visibility);
        topicView.setVisibility(visibility);
    }

    /**
     * The thumbnail block is hidden whatever visibility is passed; it is shown only after a file
     * is picked in onActivityResult.
     */
    private void setAttachmentLayoutVisibility(int visibility) {
        attachment.setVisibility(visibility);
        attachmentIcon.setVisibility(visibility);
        attachmentThumbnailLayout.setVisibility(View.GONE);

        attachmentView.setVisibility(visibility);
    }

    private void setSubmissionDateLayoutVisibility(int visibility) {
        submissionDate.setVisibility(visibility);
        submissionDateIcon.setVisibility(visibility);
        submissionDateView.setVisibility(visibility);
    }

    private void setAddAmountLayoutVisibility(int visibility) {
        addAmountLayout.setVisibility(visibility);
        addAmount.setVisibility(visibility);
        addAmountView.setVisibility(visibility);
    }

    /**
     * Shows or hides rows by message type. Types not listed keep the layout's default visibility.
     */
    private void setFieldVisibilityBasedOnM_TYPE() {
        switch (mType) {
            case CLASSWORK:
                setTopicLayoutVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.VISIBLE);
                setSubmissionDateLayoutVisibility(View.GONE);
                setAddAmountLayoutVisibility(View.GONE);
                break;

            case HOMEWORK:
                setTopicLayoutVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.VISIBLE);
                setSubmissionDateLayoutVisibility(View.VISIBLE);
                setAddAmountLayoutVisibility(View.GONE);
                break;

            case FEE_REMINDER:
                setBoardLayoutVisibility(View.GONE);
                setSubjectLayoutVisibility(View.GONE);
                setTopicLayoutVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.GONE);
                setAddAmountLayoutVisibility(View.VISIBLE);
                setSubmissionDateLayoutVisibility(View.VISIBLE);
                break;

            // Worksheet and video shares hide only the picker icons. Their board, subject and
            // topic rows stay visible, showing the prefilled, disabled values from
            // initializeDetailsForWorksheetsOrVideos.
            case WORKSHEET_MSG:
                setBoardIconVisibility(View.GONE);
                setSubjectIconVisibility(View.GONE);
                setTopicIconVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.GONE);
                setSubmissionDateLayoutVisibility(View.VISIBLE);
                setAddAmountLayoutVisibility(View.GONE);
                break;

            // A global worksheet also hides the board row, since
            // initializeDetailsForWorksheetsOrVideos gives it no board text.
            case GLOBAL_WORKSHEET_MSG:
                setBoardIconVisibility(View.GONE);
                setSubjectIconVisibility(View.GONE);
                setTopicIconVisibility(View.GONE);
                setBoardLayoutVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.GONE);
                setSubmissionDateLayoutVisibility(View.VISIBLE);
                setAddAmountLayoutVisibility(View.GONE);
                break;

            case SHARE_VIDEO:
                setBoardIconVisibility(View.GONE);
                setSubjectIconVisibility(View.GONE);
                setTopicIconVisibility(View.GONE);
                setAttachmentLayoutVisibility(View.GONE);
                setSubmissionDateLayoutVisibility(View.GONE);
                setAddAmountLayoutVisibility(View.GONE);
                break;
        }

    }

    /**
     * Registers click handlers and three text-change subscriptions. The subscriptions keep a
     * cascade: a board change clears subject, topic and title, a subject change clears topic and
     * title, and a topic change rebuilds the title. All are added to compositeDisposable and
     * released in onDestroy.
     */
    private void setViewListeners() {
        addGroup.setOnClickListener(this);
        addGroupIcon.setOnClickListener(this);
        board.setOnClickListener(this);
        subject.setOnClickListener(this);
        subjectIcon.setOnClickListener(this);
        topic.setOnClickListener(this);
        attachment.setOnClickListener(this);
        attachmentIcon.setOnClickListener(this);
        attachmentCancel.setOnClickListener(this);
        submissionDate.setOnClickListener(this);
        submissionDateIcon.setOnClickListener(this);
        // Video share results arrive here and go to onResponse, which calls addEvent on success.
        // The observer follows the view lifecycle, so it stops when the view is destroyed.
        shareVideoViewModel.getServiceStatus().observe(getViewLifecycleOwner(), this::onResponse);

        Disposable disposable = RxTextView.textChanges(board).distinctUntilChanged().subscribe(charSequence -> {

            // For read-only share types, the picker icon is hidden again on every text change, so
            // the field does not look editable.
            if (mType == MType.WORKSHEET_MSG || mType == MType.GLOBAL_WORKSHEET_MSG || mType == MType.SHARE_VIDEO)
                setBoardIconVisibility(View.GONE);

            subject.getText().clear();
            topic.getText().clear();
            title.getText().clear();
        });
        compositeDisposable.add(disposable);

        Disposable disposable1 = RxTextView.textChanges(subject).distinctUntilChanged().subscribe(charSequence -> {

            if (mType == MType.WORKSHEET_MSG || mType == MType.GLOBAL_WORKSHEET_MSG || mType == MType.SHARE_VIDEO)
                setSubjectIconVisibility(View.GONE);

            // The topic row is shown only for a non-empty subject; clearing the subject leaves the
            // row as it was.
            if (!charSequence.toString().isEmpty()) {
                setTopicLayoutVisibility(View.VISIBLE);
            }
            topic.getText().clear();
            title.getText().clear();
        });
        compositeDisposable.add(disposable1);

        Disposable disposable2 = RxTextView.textChanges(topic).distinctUntilChanged().subscribe(charSequence -> {

            if (mType == MType.WORKSHEET_MSG || mType == MType.GLOBAL_WORKSHEET_MSG || mType == MType.SHARE_VIDEO)
                setTopicIconVisibility(View.GONE);

            title.getText().clear();

            // Example: subject "Maths" and topic "Fractions" give the title "Maths : Fractions".
            // With an empty subject the title is left cleared.
            String sub = subject.getText().toString();

            if (!sub.isEmpty()) {
                title.setText(sub.concat(" : " + charSequence));
            }
        });
        compositeDisposable.add(disposable2);
    }

    /**
     * Shows the chip list only when at least one group is in the map; otherwise the recycler view
     * is hidden.
     */
    private void setSelectedGroupsView() {
        if (selectedGroups.isEmpty()) {
            selectedGroupsRecyclerView.setVisibility(View.GONE);
        } else {
            selectedGroupsRecyclerView.setVisibility(View.VISIBLE);
            setSelectedGroupsRecyclerView();
        }
    }

    /**
     * Prefills and locks the fields from the shared item. The order board, subject, topic, title
     * is needed: each setText triggers the cascade in setViewListeners, which clears the fields
     * set after it. For a video, the topic listener first writes "subject : topic" and the last
     * setText replaces it with "subject : video title".
     */
    private void initializeDetailsForWorksheetsOrVideos() {
        try {
            if (mType == MType.WORKSHEET_MSG) {
                board.setText(worksheet.board);
                board.setEnabled(false);
                subject.setText(worksheet.subject);
                subject.setEnabled(false);
                topic.setText(worksheet.topic);
                topic.setEnabled(false);
                title.setText(worksheet.subject + " : " + worksheet.topic);
            } else if (mType == MType.GLOBAL_WORKSHEET_MSG) {
                subject.setText(globalWorksheet.subject);
                subject.setEnabled(false);
                topic.setText(globalWorksheet.topic);
                topic.setEnabled(false);
                title.setText(globalWorksheet.subject + " : " + globalWorksheet.topic);
            } else if (mType == MType.SHARE_VIDEO) {
                board.setText(videoDetails.getBoard());
                board.setEnabled(false);
                subject.setText(videoDetails.getSubject());
                subject.setEnabled(false);
                topic.setText(videoDetails.getTopic());
                topic.setEnabled(false);
                title.setText(videoDetails.getSubject() + " : " + videoDetails.getVideoTitle());
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Shows the board name, stores the selection in the view model, and publishes its standard
     * codes. Example: a board with two standard entries yields a list of two codes, which
     * selectSubject later passes to the subject list.
     */
    private void setBoardAndExtractClasses(BoardVsStdVsSubDto boardVsStdVsSubDto) {

        BoardDto boardDto = boardVsStdVsSubDto.getBoard();
        board.setText(boardDto.getBoardName());
        diaryViewModel.getSelectedBoard().setValue(boardVsStdVsSubDto);
        List<StdVsSubDto> stdVsSubDtoList = boardVsStdVsSubDto.getStdVsSubMap();

        ArrayList<String> standardStringList = new ArrayList<>();
        for (StdVsSubDto stdVsSubDto : stdVsSubDtoList) {
            standardStringList.add(stdVsSubDto.getStandard().getStandardCode());
        }

        diaryViewModel.getDefaultClassesBasedOnBard().setValue(standardStringList);
    }

    /**
     * Fills the board for classwork, homework and fee reminders only. A board already in the view
     * model, for example from before the view was recreated, wins over the first board in the
     * profile.
     */
    private void setViews() {
        if (mType == MType.WORKSHEET_MSG || mType == MType.GLOBAL_WORKSHEET_MSG || mType == MType.SHARE_VIDEO) {
            return;
        }

        List<BoardVsStdVsSubDto> value = diaryViewModel.getBoardVsStdVsSubDto().getValue();
        if (value != null) {
            // With at most one board in the profile there is nothing to choose, so the picker icon
            // is hidden.
            if (value.size() <= 1) {
                setBoardIconVisibility(View.GONE);
            }
            BoardVsStdVsSubDto boardVsStdVsSubDto = diaryViewModel.getSelectedBoard().getValue();
            if (boardVsStdVsSubDto != null) {
                setBoardAndExtractClasses(boardVsStdVsSubDto);
            } else if (!value.isEmpty()) {
                setBoardAndExtractClasses(value.get(0));
            }
        }
    }

    /**
     * Setup runs in dependency order. The title must exist before the toolbar uses it, views must
     * be bound before visibility and listeners, and listeners are attached before the prefill so
     * the cascade runs while the fields are filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_diary_add_event, container, false);
        setTitle();
        setCustomActionBar();
        findViews();
        setFieldVisibilityBasedOnM_TYPE();
        setViewListeners();
        setSelectedGroupsView();

        initializeDetailsForWorksheetsOrVideos();
        setViews();


        return v;
    }

    /**
     * Clears whatever the activity put in the menu, so only the send action from this fragment's
     * menu is shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_diary_add_event, menu);
    }


    /**
     * Shares a worksheet with the chosen groups. The result comes back as a
     * "worksheet-shared-successfully" broadcast, whose handler calls addEvent. With no ids chosen,
     * the toast depends on whether any listed group lacks the "isAlreadyShared" flag.
     */
    private void share() {
        try {
            if (selectedGroupIds.size() == 0) {
                boolean notSharedWithAnyGroup = false;
                // Example: if every listed group has "isAlreadyShared" set to true, the loop never
                // sets the flag and the "already shared" toast is shown instead of "select at
                // least one group".
                for (JSONObject jsonObject : selectedGroupsList) {
                    if (jsonObject.has("isAlreadyShared") && jsonObject.getBoolean("isAlreadyShared"))
                        continue;

                    notSharedWithAnyGroup = true;
                    break;
                }

                if (notSharedWithAnyGroup)
                    Helper.showToast("Please select at least one group", Toast.LENGTH_SHORT, Gravity.CENTER);
                else
                    Helper.showToast("Worksheet already shared with all subscribed groups", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }

            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
            Helper.tagCleverTapEvent(CleverTapEvents.tap_send_share_with.getValue(), null);

            WorksheetShareDto sharedWorksheet = new WorksheetShareDto();

            int index = 0;
            // The request takes group ids as strings. Example: ids 12 and 34 become {"12", "34"}.
            String[] groupArray = new String[selectedGroupIds.size()];
            for (int groupId : selectedGroupIds) {
                groupArray[index++] = String.valueOf(groupId);
            }

            sharedWorksheet.groupIds = groupArray;
            sharedWorksheet.workSheetId = worksheet.worksheetId;
            sharedWorksheet.schoolId = UserManager.getInstance().getSchoolId();

            ShareToGroupsInteractor.shareToGroup(activity,
                    TenoUrls.WORKSHEET.SHARE, sharedWorksheet);

            AlertUtil.hideLoadingDialog();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Same flow as share() for a global worksheet, except that the result comes back through the
     * view model's LiveData and success goes to handleSharedGlobalWorksheet.
     */
    private void shareGlobalWorksheet() {
        try {
            if (selectedGroupIds.size() == 0) {
                boolean notSharedWithAnyGroup = false;
                for (JSONObject jsonObject : selectedGroupsList) {
                    if (jsonObject.has("isAlreadyShared") && jsonObject.getBoolean("isAlreadyShared"))
                        continue;

                    notSharedWithAnyGroup = true;
                    break;
                }

                if (notSharedWithAnyGroup)
                    Helper.showToast("Please select at least one group", Toast.LENGTH_SHORT, Gravity.CENTER);
                else
                    Helper.showToast("Worksheet already shared with all subscribed groups", Toast.LENGTH_SHORT, Gravity.CENTER);
                return;
            }

            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait));
            Helper.tagCleverTapEvent(CleverTapEvents.tap_send_share_with.getValue(), null);

            GlobalWorksheetShareDto globalWorksheetShareDto = new GlobalWorksheetShareDto();

            int index = 0;
            String[] groupArray = new String[selectedGroupIds.size()];
            for (int groupId : selectedGroupIds) {
                groupArray[index++] = String.valueOf(groupId);
            }

            globalWorksheetShareDto.groupIds = groupArray;
            globalWorksheetShareDto.workSheetId = globalWorksheet.worksheetId;
            globalWorksheetShareDto.schoolId = UserManager.getInstance().getSchoolId();

            diaryViewModel.shareToGroup(globalWorksheetShareDto).observe(this, result -> {
                AlertUtil.hideLoadingDialog();
                if (result.getNetworkStatus() == NetworkStatus.SUCCESS) {
                    handleSharedGlobalWorksheet(globalWorksheetShareDto);
                }
            });

            AlertUtil.hideLoadingDialog();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Converts the chosen group JSON to entities and starts the video share; its status comes back
     * through the observer set in setViewListeners.
     */
    private void shareVideo() {
        List<GroupEntity> groupEntityList = getGroupEntitiesFromJSONObject(selectedGroupsList);
        shareVideoViewModel.shareVideo(videoDetails, groupEntityList);
    }

    /**
     * Builds the form params and a type-specific contentJson, then posts them through postEvent.
     * It is the last step of every path: called directly, after an upload, or after a successful
     * share.
     */
    private void addEvent() {

        if (dueDateMilliseconds != 0)
            Helper.tagCleverTapEvent(CleverTapEvents.addDueDate.getValue(), null);

        // The check stops a second loading dialog when addEvent follows a share that already
        // showed one.
        if (!AlertUtil.isShowing())
            AlertUtil.showLoadingDialog(activity, "Adding to Diary...");
        JSONObject contentJson = new JSONObject();
        HashMap<String, String> params = new HashMap<>();
        try {
            // Both values are the lists' string forms. Example: ids 12 and 34 give "[12, 34]", and
            // appGroupList gives a JSON array of {"groupId", "token"} objects.
            params.put("groupList", selectedGroupIds.toString());
            params.put("appGroupList", appGroupList.toString());
            params.put("description", message.getText().toString());
            params.put("mtype", mType.getStrValue());
            params.put("token", UUID.randomUUID().toString());

            // fileData is included only when an attachment was picked. By then uploadAttachment
            // has set fileName and attachmentData's size, and uploadStatus has set s3Key; the same
            // key is sent as both "s3Key" and "fileId".
            if (mFile != null) {
                String fileExtension = Helper.getFileExtension(mFile);
                JSONObject fileData = new JSONObject();
                fileData.put("fileName", fileName);
                fileData.put("size", attachmentData.fileSize);
                fileData.put("contentType", fileExtension);
                fileData.put("s3Key", s3Key);
                fileData.put("fileId", s3Key);

                params.put("fileData", fileData.toString());
            }

            contentJson.put("title", title.getText().toString());

            // Branches compare the type's string value against the EventType strings, so a type
            // with no matching EventType sends only the title in contentJson.
            if (mType.getStrValue().equals(EventType.CLASS_WORK.getStrValue())) {
                contentJson.put("board", board.getText().toString());
                contentJson.put("standard", diaryViewModel.getSelectedStandard().getValue());
                // With the check's toast turned off, subject and topic are sent unless a subject
                // was chosen without a topic. An empty subject is sent as an empty pair.
                if (isTopicValid(false)) {
                    contentJson.put("subject", subject.getText().toString().trim());
                    contentJson.put("topic", topic.getText().toString().trim());
                }
            } else if (mType.getStrValue().equals(EventType.HOME_WORK.getStrValue())) {
                contentJson.put("dueDate", dueDateMilliseconds);
                contentJson.put("board", board.getText().toString());
                contentJson.put("standard", diaryViewModel.getSelectedStandard().getValue());
                if (isTopicValid(false)) {
                    contentJson.put("subject", subject.getText().toString().trim());
                    contentJson.put("topic", topic.getText().toString().trim());
                }
            } else if (mType.getStrValue().equals(EventType.FEE_REMINDER.getStrValue())) {
                contentJson.put("dueDate", dueDateMilliseconds);
                contentJson.put("amount", addAmount.getText().toString().trim());
                contentJson.put("content", "");
            } else if (mType.getStrValue().equals(EventType.WORKSHEET_MSG.getStrValue())) {

                contentJson.put("worksheetId", worksheet.worksheetId);
                contentJson.put("standard", worksheet.standard);
                contentJson.put("subject", worksheet.subject);
                contentJson.put("topic", worksheet.topic);
                contentJson.put("sub-topic", worksheet.subTopic);
                contentJson.put("worksheetLevel", worksheet.worksheetLevel.name());
                contentJson.put("questionCount", worksheet.questionCount.toString());
                contentJson.put("board", worksheet.board);
                contentJson.put("dueDate", dueDateMilliseconds);
            } else if (mType.getStrValue().equals(EventType.GLOBAL_WORKSHEET_MSG.getStrValue())) {

                contentJson.put("dueDate", dueDateMilliseconds);
                contentJson.put("worksheet", globalWorksheet.toJson());
            } else if (mType.getStrValue().equals(EventType.SHARE_VIDEO.getStrValue())) {

                // The video branch replaces the typed title with the video's title and keeps the
                // typed message inside contentJson.
                contentJson.put("title", videoDetails.getVideoTitle());
                contentJson.put("tenoVideoId", videoDetails.getTenoVideoId());
                contentJson.put("hlsVideoURL", videoDetails.getHlsVideoUrl());
                contentJson.put("length", videoDetails.getLongLength());
                contentJson.put("description", message.getText().toString());
                contentJson.put("videoBoard", videoDetails.getBoard());
                contentJson.put("videoStandard", videoDetails.getStandard());
                contentJson.put("videoSubject", videoDetails.getSubject());
                contentJson.put("videoTopic", videoDetails.getTopic());

                // The typed message put in "description" above is replaced for video shares by
                // this fixed line.
                params.put("description", "Teacher has shared learning video. Watch now");
                // Here, message text used is different.
            }

            params.put("contentJson", contentJson.toString());

            // Sent even without an attachment; s3Key is then whatever value the field holds.
            params.put("s3Key", s3Key);

            postEvent(params);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Copies the picked file into the app directory under a random UUID name and records the
     * copy's path and size in attachmentData. It then hands both to AttachmentUploadTask, which
     * reports back through uploadStatus.
     */
    private void uploadAttachment() {
        try {

            // The name is taken before the copy, because mFile is replaced by the renamed copy on
            // the next line.
            fileName = mFile.getName();
            UUID fileUUID = UUID.randomUUID();

            mFile = Helper.copyFileToAppDirectory(mFile, fileUUID.toString(), 1280.0F, 1280.0F);
            attachmentData.filePath = mFile.getAbsolutePath();
            attachmentData.fileSize = mFile.length();

            AttachmentUploadTask attachmentUploadTask = new AttachmentUploadTask(getActivity(), mFile, attachmentData, this);

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Counts chips rather than ids, so a group in selectedGroupsList is enough to pass.
     */
    private boolean areGroupsValid() {
        if (selectedGroupsList.size() < 1) {
            Helper.showToast("Please add groups", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }

    private boolean isBoardValid() {
        // String.matches needs the whole string to match, so this pattern accepts only "" or the
        // literal text "null". Example: "null" and "" fail, while "  " passes.
        if (board.getText().toString().matches("^null|$")) {
            Helper.showToast("Please enter a board in your profile", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }

    /**
     * Fails only when a subject is set but the topic is blank. Example: subject "Maths" with topic
     * "" fails; an empty subject always passes. addEvent calls it with showMessage false to decide
     * whether to send subject and topic.
     */
    private boolean isTopicValid(boolean showMessage) {
        String subjectString = subject.getText().toString();
        String topicString = topic.getText().toString();
        if (!subjectString.matches("^null|$") && topicString.matches("^null|$")) {
            if (showMessage)
                Helper.showToast("Please enter a topic", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }

    private boolean isTitleValid() {
        if (title.getText().toString().matches("^null|$")) {
            Helper.showToast("Please enter a title", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }

    private boolean isMessageValid() {
        if (message.getText().toString().matches("^null|$")) {
            Helper.showToast("Please enter message", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }

    private boolean isSubmissionDateValid() {
        if (submissionDate.getText().toString().matches("^null|$")) {
            Helper.showToast("Please enter a valid submission date", Toast.LENGTH_LONG, Gravity.CENTER);
            return false;
        }
        return true;
    }


    private boolean validateClassWork() {
// Subject is optional, but once a subject is set a topic is required
        if (areGroupsValid() && isBoardValid() && isTopicValid(true) && isTitleValid() && isMessageValid())
            return true;
        else
            return false;
    }

    private boolean validateHomeWork() {
// Subject is optional, but once a subject is set a topic is required
        if (areGroupsValid() && isBoardValid() && isTopicValid(true) && isTitleValid() && isMessageValid())
            return true;
        else
            return false;
    }

    /**
     * Fee reminders skip the board and topic checks because setFieldVisibilityBasedOnM_TYPE hides
     * those rows.
     */
    private boolean validateFeeReminder() {
        if (areGroupsValid() && isTitleValid() && isMessageValid())
            return true;
        else
            return false;
    }

    /**
     * Worksheet shares check the date field's text, not dueDateMilliseconds, so any non-blank text
     * in the field passes.
     */
    private boolean validateWorksheet() {
        if (areGroupsValid() && isSubmissionDateValid())
            return true;
        else
            return false;
    }

    private boolean validateGlobalWorksheet() {
        if (areGroupsValid() && isSubmissionDateValid())
            return true;
        else
            return false;
    }

    /**
     * Each validator chains its checks with &&, so only the first failing check shows its toast.
     */
    private boolean validateVideo() {
        if (areGroupsValid() && isMessageValid())
            return true;
        else
            return false;
    }



    /**
     * Logs an analytics event, then picks the send path. Types with value 1 or 2 also record
     * whether the subject field has text, value 3 records only the message type, and all other
     * types send no properties.
     */
    private void sendEvent() {
        if (mType.value == 1 ||
                mType.value == 2) {
            String isSubjectAdded = (subjectLayout.getEditText().getText().toString().isEmpty() ? "no" : "yes");
            String messageType = MType.getStrValueForDiary(mType.value);

            HashMap<String, Object> props = new HashMap<>();
            props.put("isSubjectAdded", isSubjectAdded);
            props.put("messageType", messageType);

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.addToDiary.getValue(), props);
        } else if (mType.value == 3) {
            String messageType = MType.getStrValueForDiary(mType.value);

            HashMap<String, Object> props = new HashMap<>();
            props.put("messageType", messageType);

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.addToDiary.getValue(), props);
        } else {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.addToDiary.getValue(), null);
        }

        // A pending attachment always goes through the upload first, whatever the type; addEvent
        // then runs from uploadStatus.
        if (mFile == null) {

            if (mType == MType.WORKSHEET_MSG) {
                share();
            } else if (mType == MType.GLOBAL_WORKSHEET_MSG) {
                shareGlobalWorksheet();
            } else if (mType == MType.SHARE_VIDEO) {
                shareVideo();
            } else {
                addEvent();
            }

        } else {
            uploadAttachment();
        }
    }

    /**
     * Runs the validator for the message type. Types without a case pass without checks.
     */
    private boolean validateInputsBasedOnM_TYPE() {

        switch (mType) {
            case CLASSWORK:
                if (validateClassWork()) {
                    return true;
                }
                break;

            case HOMEWORK:
                if (validateHomeWork()) {
                    return true;
                }
                break;

            case FEE_REMINDER:
                if (validateFeeReminder()) {
                    return true;
                }
                break;

            case WORKSHEET_MSG:
                if (validateWorksheet()) {
                    return true;
                }
                break;

            case GLOBAL_WORKSHEET_MSG:
                if (validateGlobalWorksheet()) {
                    return true;
                }
                break;

            case SHARE_VIDEO:
                if (validateVideo()) {
                    return true;
                }
                break;

            default:
                return true;
        }

        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {

            // When sending is disabled in the config, the restriction dialog is shown and the send
            // item is consumed as not handled.
            if (!ConfigSettings.getInstance().getIsSendMessageAllowed()) {
                showChatDisabledDialog();
                return false;
            }

            if (validateInputsBasedOnM_TYPE()) {
                sendEvent();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the restriction dialog with a white root background. Its callback returns null and
     * does nothing else.
     */
    private void showChatDisabledDialog() {
        Dialog dialogOtherBlocked = new RestrictionDialog(
                activity,
                R.string.restriction_dialog_text_admin_teacher,
                R.drawable.ic_restrict_message,
                () -> null);
        dialogOtherBlocked.findViewById(R.id.restriction_dialog_rootView).setBackgroundColor(Color.WHITE);
        dialogOtherBlocked.show();
    }

    /**
     * The receiver is registered here and unregistered in onStop, so share results and errors are
     * handled only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("shared-with-groups");
        filter.addAction("worksheet-shared-successfully");
        filter.addAction("show-error");
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * DatePicker months are zero-based, hence the +1. Example: dayOfMonth 5 and month 0 give
     * "5/1/" followed by the year, with no zero padding.
     */
    public String getDate(int dayOfMonth, int month, int year) {
        return dayOfMonth + "/" + (month + 1) + "/" + year;
    }

    private void setDueDate(int dayOfMonth, int month, int year) {
        String date = getDate(dayOfMonth, month, year);
        submissionDate.setText("" + date);
        // Parses the text just shown in the field with the "dd/MM/yyyy" pattern, so the sent due
        // date matches what the user sees.
        dueDateMilliseconds = com.lanrodor.diary.utils.Helper.getMillisecondsFromDate("dd/MM/yyyy", date, Locale.getDefault());
    }

    /**
     * Routes by the tag set in showDueDatePicker; a picker without the DUE_DATE tag changes
     * nothing.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        String tag = datePicker.getTag().toString();
        switch (tag) {
            case DUE_DATE:
                setDueDate(dayOfMonth, month, year);
                break;
        }
    }

    /**
     * Dispatches the three actions registered in onStart: the already-shared group ids, a
     * successful worksheet share, and an error report.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "shared-with-groups":
                    handleSharedWithGroups(intent);
                    break;
                case "worksheet-shared-successfully":
                    handleSharedWorksheet(intent);
                    break;
                case "show-error":
                    handleError(intent);
                    break;
            }
        }
    };

    /**
     * Copies only id and name into each entity. org.json's optString gives an empty string for a
     * missing key, so a group without a name still produces an entity.
     */
    private List<GroupEntity> getGroupEntitiesFromJSONObject(List<JSONObject> jSONObjects) {
        List<GroupEntity> groupEntities = new ArrayList<>();

        for (JSONObject jSONObject : jSONObjects) {
            GroupEntity groupEntity = new GroupEntity();
            groupEntity.groupId = jSONObject.optString("groupId");
            groupEntity.groupName = jSONObject.optString("groupName");

            groupEntities.add(groupEntity);
        }

        return groupEntities;
    }

    /**
     * Posts the entry, and the callback hides the loading dialog and the keyboard. On success, a
     * worksheet share opens a worksheet screen unless doBackAfterSharingWorksheet is set; every
     * other case goes back and broadcasts "newEvent". On failure it shows a toast and goes back.
     */
    void postEvent(HashMap<String, String> params) {
        DiaryApi.postEvent(params, isSuccess -> {
            AlertUtil.hideLoadingDialog();
            Helper.hideKeyboardWindow(parentLayout);
            if (isSuccess) {
                Helper.showToast("Message sent successfully and also added to Diary", Toast.LENGTH_LONG, Gravity.CENTER);

                if (mType == MType.WORKSHEET_MSG && !doBackAfterSharingWorksheet) {
                    try {
                        Class<?> className;

                        Intent intent;
                        if (source == null) {
                            className = WorksheetsHomeActivity.class;
                            intent = new Intent(activity, className);

                        } else {
                            // source holds a class name passed in the arguments. A name that does
                            // not load is only logged, and no screen is opened.
                            className = Class.forName(source);
                            intent = new Intent(activity, className);
                            intent.putExtra("resume_activity", true);
                        }
                        // CLEAR_TOP together with these extras brings the target screen forward on
                        // its worksheets tab, removing the screens above it.
                        intent.putExtra("openTabId", R.id.action_my_worksheets);
                        intent.putExtra("open_my_worksheet_tab_id", 0);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    } catch (ClassNotFoundException E) {
                        ErrorReportProvider.logError(E);
                    } catch (Exception E) {
                        ErrorReportProvider.logError(E);
                    }

                } else {
                    // Goes back first, then broadcasts "newEvent" through DiaryApi's context.
                    activity.onBackPressed();
                    Intent intent = new Intent("newEvent");
                    LocalBroadcastManager.getInstance(DiaryApi.context).sendBroadcast(intent);
                }
            } else {
                Helper.showToast("Message could not be sent. Please try again", Toast.LENGTH_LONG, Gravity.CENTER);
                activity.onBackPressed();
            }

        });

    }

    /**
     * Opens the group picker with the subscribed groups and the current selection. The picker's
     * result comes back through onGroupsSelected, because this fragment is passed as the listener.
     */
    private void selectGroup() {
        DialogFragment fragment = AddGroupsDiaryDialogFragment.newInstance(subscribedGroupList, selectedGroups, selectedGroupIds, this);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        fragment.setTargetFragment(this, 1000);
        fragment.show(activity.getSupportFragmentManager(), AddGroupsDiaryDialogFragment.class.getName());
    }

    /**
     * Teachers get a board list only when their profile has more than one board. School users
     * always get the admin board list, and other user types get nothing. Both pickers receive the
     * current board's code, or null, and return through onActivityResult with the BOARD request
     * code.
     */
    private void selectBoard() {
        BoardVsStdVsSubDto boardVsStdVsSubDto = diaryViewModel.getSelectedBoard().getValue();
        BoardDto boardDto = null;
        if (boardVsStdVsSubDto != null) {
            boardDto = boardVsStdVsSubDto.getBoard();
        }
        if (UserManager.getInstance().getType().equals(RoleType.teacher.toString())) {
            List<BoardVsStdVsSubDto> teacherAcademicProfile = UserProfile.INSTANCE.getTeacherAcademicProfile();
            if (teacherAcademicProfile != null && teacherAcademicProfile.size() > 1) {
                DialogFragment fragment1 = BoardListDialogfragment.Companion.newInstance(new ArrayList<BoardVsStdVsSubDto>(teacherAcademicProfile), boardDto != null ? boardDto.getBoardCode() : null);
                fragment1.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
                fragment1.setTargetFragment(this, BOARD);
                fragment1.show(activity.getSupportFragmentManager(), BoardListDialogfragment.class.getName());
            } else {
                Helper.showToast("You have only 1 board in the profile", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else if (UserManager.getInstance().getType().equals(RoleType.school.toString())) {
            DialogFragment fragment1 = BoardListForAdminDialogfragment.Companion.newInstance(boardDto != null ? boardDto.getBoardCode() : null);
            fragment1.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
            fragment1.setTargetFragment(this, BOARD);
            fragment1.show(activity.getSupportFragmentManager(), BoardListForAdminDialogfragment.class.getName());
        }
    }

    /**
     * Needs a chosen board. It opens the subject list with the board code, the board's standard
     * codes (null when none were published), and the current standard and subject from the view
     * model.
     */
    private void selectSubject() {
        BoardVsStdVsSubDto boardVsStdVsSubDtoList = diaryViewModel.getSelectedBoard().getValue();
        if (boardVsStdVsSubDtoList != null) {
            BoardDto boardDto = boardVsStdVsSubDtoList.getBoard();
            List<String> strings = diaryViewModel.getDefaultClassesBasedOnBard().getValue();
            String standard = diaryViewModel.getSelectedStandard().getValue();
            String subject = diaryViewModel.getSelectedSubject().getValue();

            Fragment fragment;
            if (strings != null) {
                fragment = SubjectListfragment.Companion.newInstance(boardDto.getBoardCode(), new ArrayList<>(strings), standard, subject);
            } else {
                fragment = SubjectListfragment.Companion.newInstance(boardDto.getBoardCode(), null, standard, subject);
            }

            Helper.showFragment(activity, this, fragment, true);
        } else {
            Helper.showToast("Please select board first", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Needs both a chosen board and a subject in the view model. The subject is read from the view
     * model, not from the text field, before the topic list is opened.
     */
    private void selectTopic() {
        BoardVsStdVsSubDto boardVsStdVsSubDtoList = diaryViewModel.getSelectedBoard().getValue();
        if (boardVsStdVsSubDtoList != null) {
            BoardDto boardDto = boardVsStdVsSubDtoList.getBoard();
            String standard = diaryViewModel.getSelectedStandard().getValue();
            String s = diaryViewModel.getSelectedSubject().getValue();
            if (s != null) {
                Fragment fragment = TopicListFragment.Companion.newInstance(boardDto.getBoardCode(), standard, s);
                Helper.showFragment(activity, this, fragment, true);
            } else {
                Helper.showToast("Please select subject first", Toast.LENGTH_LONG, Gravity.CENTER);
            }
        } else {
            Helper.showToast("Please select board first", Toast.LENGTH_LONG, Gravity.CENTER);
        }
    }

    /**
     * Opens the attachment-type sheet in single-select mode; the file it returns comes back to
     * onActivityResult under FILE_SELECT_CODE.
     */
    private void getAttachment() {

        TypeOfAttachmentBottomSheetDialogFragment dialogFragment = new TypeOfAttachmentBottomSheetDialogFragment();
        dialogFragment.setSingleSelect(true);
        dialogFragment.setTargetFragment(this, FILE_SELECT_CODE);
        dialogFragment.show(activity.getSupportFragmentManager(), TypeOfAttachmentBottomSheetDialogFragment.class.getName());
    }

    /**
     * The chooser opens only when the activity reports storage permission as already granted.
     */
    private void selectAttachment() {
        if (activity.checkAndAskStoragePermission()) {
            getAttachment();
        }
    }

    /**
     * The picker opens on today's date, read before the calendar is moved. The calendar is then
     * advanced one day and used as the minimum date, so the earliest selectable date is tomorrow.
     */
    private void showDueDatePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            int yyyy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            calendar.add(Calendar.DATE, 1); // Tomorrow
            DatePickerDialog datePickerDialog = new DatePickerDialog(activity, this, yyyy, mm, dd);
            datePickerDialog.getDatePicker().setTag(DUE_DATE);
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            datePickerDialog.show();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Opens the picker and, for worksheet shares only, logs the submission-date tap.
     */
    private void selectSubmissionDate() {
        showDueDatePicker();
        if (mType == MType.WORKSHEET_MSG) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_submission_date_worksheet.getValue(), null);
        }
    }

    private void thumbnailLayoutVisibility(int visibility) {
        attachmentThumbnailLayout.setVisibility(visibility);
    }

    /**
     * Several views share one handler and are told apart by id; pairs of ids, such as text and
     * icon, lead to the same action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_groups_text_diary_add_event_fragment:
            case R.id.add_groups_image_diary_add_event_fragment:
                selectGroup();
                break;

            case R.id.subject_edit_diary_add_event_fragment:
            case R.id.subject_image_diary_add_event_fragment:
                selectSubject();
                break;

            case R.id.topic_edit_diary_add_event_fragment:
                selectTopic();
                break;

            case R.id.board_edit_diary_add_event_fragment:
                selectBoard();
                break;

            case R.id.attachment_text_diary_add_event_fragment:
            case R.id.add_attachment_image_diary_add_event_fragment:
                selectAttachment();
                break;

            case R.id.submission_date_edit_diary_add_event_fragment:
            case R.id.submission_date_image_diary_add_event_fragment:
                selectSubmissionDate();
                break;

            // Removing the attachment clears both the file and its data, so sendEvent takes the
            // path without an upload.
            case R.id.cancel:
                thumbnailLayoutVisibility(View.GONE);
                mFile = null;
                attachmentData = null;
                break;
        }
    }

    private void setThumbnail(String fileName) {
        attachmentName.setText(fileName);
        Helper.setFileTypeImageResource(attachmentThumbnail, fileName);
    }

    /**
     * Teacher pickers return a board with its standards, which are stored and turned into standard
     * codes as in setBoardAndExtractClasses. School pickers return only a board, which is wrapped
     * with an empty standards list, and the published standard codes are left as they were.
     */
    private void setBoardDetails(Intent data) {
        if (data != null) {
            if (UserManager.getInstance().getType().equals(RoleType.teacher.toString())) {

                BoardVsStdVsSubDto selectedData = (BoardVsStdVsSubDto) data.getExtras().get("data");

                BoardDto boardDto = selectedData.getBoard();
                board.setText(boardDto.getBoardName());
                diaryViewModel.getSelectedBoard().setValue(selectedData);
                List<StdVsSubDto> stdVsSubDtoList = selectedData.getStdVsSubMap();

                ArrayList<String> standardStringList = new ArrayList<>();
                for (StdVsSubDto stdVsSubDto : stdVsSubDtoList) {
                    standardStringList.add(stdVsSubDto.getStandard().getStandardCode());
                }

                diaryViewModel.getDefaultClassesBasedOnBard().setValue(standardStringList);

            } else if (UserManager.getInstance().getType().equals(RoleType.school.toString())) {

                BoardDto selectedData = (BoardDto) data.getExtras().get("data");

                board.setText(selectedData.getBoardName());

                BoardVsStdVsSubDto boardVsStdVsSubDto = new BoardVsStdVsSubDto(selectedData, new ArrayList<>());
                diaryViewModel.getSelectedBoard().setValue(boardVsStdVsSubDto);
            }
        }
    }

    /**
     * Routes results by request code. For both attachment cases a null result from processUpload
     * leaves the previous attachment in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILE_SELECT_CODE:
                // Any result code other than RESULT_CANCELED, including RESULT_OK (-1), is
                // processed.
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        Uri uri = data.getData();
                        if (uri != null) {
                            attachmentData = AttachmentUtils.processUpload(activity, uri, true);
                            if (attachmentData != null) {
                                mFile = new File(attachmentData.filePath);
                                thumbnailLayoutVisibility(View.VISIBLE);
                                String fileName;
                                fileName = mFile.getName();
                                setThumbnail(fileName);
                            }
                        }
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }

                }
                break;

            // The camera path reads its Uri from a "uri" extra, and it has no try/catch, unlike
            // the file path.
            case CAPTURE_PHOTO:
                if (resultCode != Activity.RESULT_CANCELED) {
                    Uri uri = (Uri) data.getExtras().get("uri");
                    attachmentData = AttachmentUtils.processUpload(activity, uri, true);
                    if (attachmentData != null) {
                        mFile = new File(attachmentData.filePath);
                        thumbnailLayoutVisibility(View.VISIBLE);
                        String fileName;
                        fileName = mFile.getName();
                        setThumbnail(fileName);
                    }
                }
                break;

            // Board results go to setBoardDetails, which ignores a null Intent.
            case BOARD:
                setBoardDetails(data);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the ids, chip list and appGroupList from the map the picker returns, giving each
     * group a fresh token. The fragment's own map is merged with putAll, so it is not cleared
     * first.
     */
    @Override
    public void onGroupsSelected(Map<Integer, JSONObject> selectedGroups) {

        if (selectedGroups == null)
            return;

        selectedGroupIds.clear();
        selectedGroupsList.clear();
        appGroupList.clear();

        // Example: if the map held ids 3 and 5 and the picker returns only 5, key 3 stays in the
        // fragment's map, while the three lists hold only 5.
        this.selectedGroups.putAll(selectedGroups);

        for (Map.Entry<Integer, JSONObject> pair : selectedGroups.entrySet()) {
            if (pair == null) continue;

            final int groupId = pair.getKey();
            JSONObject groupJson = pair.getValue();

            selectedGroupIds.add(groupId);
            selectedGroupsList.add(groupJson);

            JSONObject appJson = new JSONObject();
            try {
                appJson.put("groupId", groupId);
                appJson.put("token", UUID.randomUUID().toString());
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
            appGroupList.add(appJson);
        }
        setSelectedGroupsView();
        // The toast checks the merged map, so it appears only when both the old and the new
        // selections are empty.
        if (this.selectedGroups.isEmpty())
            Helper.showToast("No groups added", Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * Shows each chosen group as a closable chip. Binding and the item count read the fragment's
     * selectedGroupsList directly, and closing a chip removes that group from the fragment's
     * collections.
     */
    class SelectedGroupsAdapter extends RecyclerView.Adapter<SelectedGroupsAdapter.SelectedGroupsViewHolder> {

        private List<JSONObject> selectedGroups = null;

        final ClickListener clickListener = new ClickListener();

        public SelectedGroupsAdapter(List<JSONObject> selectedGroupsList) {
            this.selectedGroups = selectedGroupsList;
        }

        public void setData(List<JSONObject> selectedGroupsList) {
            this.selectedGroups = selectedGroupsList;
        }

        @NonNull
        @Override
        public SelectedGroupsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.row_add_event_selected_groups, parent, false);
            return new SelectedGroupsViewHolder(v);

        }

        @Override
        public void onBindViewHolder(@NonNull SelectedGroupsViewHolder viewHolder, int position) {

            JSONObject group = selectedGroupsList.get(position);
            String groupName = group.optString("groupName");
            int groupId = group.optInt("groupId");
            viewHolder.groupName.setText(groupName);

            viewHolder.groupId = groupId;
            viewHolder.position = position;
            viewHolder.groupName.setTag(viewHolder);
            // The holder is stored as the chip's tag so the close handler can find the group id
            // and position it was bound with.
            viewHolder.groupName.setOnCloseIconClickListener(new ClickListener());
        }

        @Override
        public int getItemCount() {
            return selectedGroupsList.size();
        }

        public class SelectedGroupsViewHolder extends RecyclerView.ViewHolder {

            LinearLayout groupNameLL;
            Chip groupName;
            int groupId;
            int position;

            public SelectedGroupsViewHolder(View v) {
                super(v);
                groupName = v.findViewById(R.id.group_name);
            }
        }

        /**
         * Removes the tapped group from all four collections using the id and position saved at
         * bind time.
         */
        class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {

                SelectedGroupsViewHolder viewHolder = (SelectedGroupsViewHolder) v.getTag();
                if (viewHolder == null)
                    return;

                int position = viewHolder.position;
                int groupId = viewHolder.groupId;

                // The cast to Integer makes this List.remove(Object), which removes by value.
                // Example: groupId 5 removes the element 5, not the element at index 5.
                selectedGroupIds.remove((Integer) groupId);
                // Both lists are trimmed at the same position, which relies on them being in the
                // same order.
                selectedGroupsList.remove(position);
                appGroupList.remove(position);
                DiaryAddEventFragment.this.selectedGroups.remove(groupId);
                // Inside this inner class, selectedGroups means the adapter's list field, which
                // hides the fragment's map. An empty list hides the chip row; otherwise the whole
                // list is redrawn.
                if (selectedGroups.isEmpty())
                    setSelectedGroupsView();
                else
                    notifyDataSetChanged();
            }
        }
    }

    /**
     * Sets a row-direction flexbox layout so the chips wrap across lines, then attaches the
     * adapter with the current chip list.
     */
    public void setSelectedGroupsRecyclerView() {
        FlexboxLayoutManager chipsLayoutManager = new FlexboxLayoutManager(activity, FlexDirection.ROW);
        selectedGroupsRecyclerView.setLayoutManager(chipsLayoutManager);
        adapter.setData(selectedGroupsList);
        selectedGroupsRecyclerView.setAdapter(adapter);
    }

    /**
     * Upload callback. On success it stores the key that addEvent sends, then posts the entry; on
     * failure it only shows a toast, and the loading dialog, if any, is not touched here.
     */
    @Override
    public void uploadStatus(boolean isUploaded, String s3Key) {
        if (isUploaded) {
            this.s3Key = s3Key;
            addEvent();
        } else
            Helper.showToast("There was a problem uploading the attachment", Toast.LENGTH_LONG, Gravity.CENTER);
    }

    /**
     * Releases the text-change subscriptions added in setViewListeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Handles the worksheet's shared-with list from the broadcast. Each subscribed group whose id
     * appears in the returned ids gets "isAlreadyShared" set to true, and share() reads that flag.
     */
    private void handleSharedWithGroups(Intent intent) {
        WorksheetShareDto data = (WorksheetShareDto) intent.getExtras().get("data");

        AlertUtil.hideLoadingDialog();

        if (data != null) {
            String[] groupIds = data.groupIds;

            for (JSONObject jsonObject : subscribedGroupList) {
                try {

                    // Example: returned ids {"7", "9"} flag only the subscribed group with id 9
                    // when there is no group 7. A non-numeric id throws and skips the rest of that
                    // group's checks, and the next group is still processed.
                    for (String idStr : groupIds) {
                        int id = Integer.valueOf(idStr);
                        if (jsonObject.getInt("groupId") == id) {
                            jsonObject.put("isAlreadyShared", true);
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Points the adapter's list field at the subscribed groups.
        adapter.setData(subscribedGroupList);
    }

    /**
     * Same flagging as the Intent version, but the ids come from the LiveData result, and a null
     * result only resets the adapter's list.
     */
    private void handleSharedWithGroups(GlobalWorksheetShareDto data) {
        AlertUtil.hideLoadingDialog();

        if (data == null) {
            adapter.setData(subscribedGroupList);
            return;
        }

        String[] groupIds = data.groupIds;

        for (JSONObject jsonObject : subscribedGroupList) {
            try {

                for (String idStr : groupIds) {
                    int id = Integer.valueOf(idStr);
                    if (jsonObject.getInt("groupId") == id) {
                        jsonObject.put("isAlreadyShared", true);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        adapter.setData(subscribedGroupList);
    }


    /**
     * Runs when a worksheet share succeeds. A non-empty result array posts the diary entry and
     * opens the worksheet home on its worksheets tab; an empty array does nothing.
     */
    private void handleSharedWorksheet(Intent intent) {
        try {
            WorksheetShare[] worksheet = (WorksheetShare[]) intent.getExtras().get("data");

            if (worksheet.length > 0) {
                addEvent();
                Helper.showToast("Worksheet shared successfully", Toast.LENGTH_SHORT, Gravity.CENTER);
                Intent intentHome = new Intent(getActivity(), WorksheetsHomeActivity.class);
                intentHome.putExtra("openTabId", R.id.action_my_worksheets);
                intentHome.putExtra("open_my_worksheet_tab_id", 0);
                intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentHome);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Runs after a successful global worksheet share: it posts the diary entry, then opens the
     * global worksheet home on its worksheets tab.
     */
    private void handleSharedGlobalWorksheet(GlobalWorksheetShareDto globalWorksheetShareDto) {
        try {
            addEvent();
            Helper.showToast("Worksheet shared successfully", Toast.LENGTH_SHORT, Gravity.CENTER);
            Intent intent = new Intent(getActivity(), GlobalWorksheetsHomeActivity.class);
            intent.putExtra("openTabId", R.id.action_my_worksheets);
            intent.putExtra("open_my_worksheet_tab_id", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }


    /**
     * Error broadcasts with no extras are ignored, and the loading dialog stays up. Only errors
     * for the shared-with-groups task show a message; the server and duplicate cases show the
     * string resource id passed in "data".
     */
    private void handleError(Intent intent) {

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        AlertUtil.hideLoadingDialog();
        String taskId = extras.getString("task-id");

        if (taskId.equalsIgnoreCase(Task.GET_SHARED_WITH_GROUPS_LIST.name())) {
            String errorSubType = extras.getString("error-sub-type");

            switch (errorSubType) {
                case "duplicate":
                    AlertUtil.showToast(activity, extras.getInt("data"));
                    break;

                case "show-teno-server-error":
                    AlertUtil.showToast(activity, extras.getInt("data"));
                    break;

                case "show-network-error":
                    Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                    break;
            }
        }
    }

    /**
     * Pairs with onStart, so broadcasts sent while the fragment is stopped are not delivered to
     * it.
     */
    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Handles the video share status. SUCCESS posts the diary entry, FAILED shows an error toast,
     * and null or any other status is ignored.
     */
    private void onResponse(NetworkState networkState) {

        if (networkState == null)
            return;

        switch (networkState.getStatus()) {

            case SUCCESS:
                addEvent();
                break;

            case FAILED:
                AlertUtil.showToast(activity, getString(R.string.msgErrorSharingVideo));
                break;

            default:
        }
    }
}
