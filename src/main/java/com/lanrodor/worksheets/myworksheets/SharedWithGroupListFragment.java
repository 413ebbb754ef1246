/*
 * Shows which groups one worksheet has been shared with, under a header of its subject, topic,
 * board, level and class. The worksheet arrives as a Parcelable argument. onStart registers a
 * local broadcast receiver and asks SharedWithGroupInteractor for the group ids. The
 * "shared-with-groups" reply carries a WorksheetShareDto whose ids are resolved through
 * GroupMaster and handed to the adapter. Replies are handled only between onStart and onStop,
 * while the receiver is registered. Row taps open a per-group marks fragment, and the share
 * controls open DiaryActivity or, when the config forbids worksheets, a restriction dialog.
 */
package com.lanrodor.worksheets.myworksheets;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.entities.GroupEntity;
import com.lanrodor.prime.RestrictionDialog;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.questionbank.network.Task;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.SharedWithGroupInteractor;
import com.lanrodor.worksheets.adapters.SharedWithGroupsRecyclerAdapter;
import com.lanrodor.worksheets.dto.WorksheetShareDto;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.home.WorksheetAnalysisActivity;

import java.util.List;

import kotlin.Unit;

public class SharedWithGroupListFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the worksheet and onCreate reads it back.
     */
    public static final String STR_WORKSHEET = "str_worksheet";
    private RecyclerView.LayoutManager layoutManager;

    private Worksheet worksheet;
    private WorksheetAnalysisActivity activity;
    private View view;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SharedWithGroupsRecyclerAdapter adapter;
    private MaterialTextView materialTextViewSharedWithGroupsSubject;
    private MaterialTextView materialTextViewSharedWithGroupsTopic;
    private MaterialTextView materialTextViewSharedWithGroupsBoardLevelAndClass;

    /**
     * Takes the worksheet through arguments rather than a constructor, so the framework can
     * restore it when it re-creates the fragment.
     */
    public static SharedWithGroupListFragment newInstance(Worksheet worksheet) {
        Bundle args = new Bundle();
        args.putParcelable(STR_WORKSHEET, worksheet);
        SharedWithGroupListFragment fragment = new SharedWithGroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // The host must be a WorksheetAnalysisActivity, because any other Activity makes this
            // cast throw; its support action bar is used for the title.
            activity = (WorksheetAnalysisActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so setViews can already read the worksheet's fields.
        worksheet = getArguments().getParcelable(STR_WORKSHEET);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shared-with-groups");
        intentFilter.addAction("show-error");
        // Registered here and unregistered in onStop, so the pair stays balanced across each
        // start/stop cycle.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);

        // The result comes back later as a broadcast; onCreateView has already run by now, so the
        // progress bar and adapter exist when it arrives.
        SharedWithGroupInteractor.getWorksheetSharedWithGroupIds(getActivity(), worksheet.worksheetId);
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
        materialTextViewSharedWithGroupsSubject = view.findViewById(R.id.materialTextViewSharedWithGroupsSubject);
        materialTextViewSharedWithGroupsTopic = view.findViewById(R.id.materialTextViewSharedWithGroupsTopic);
        materialTextViewSharedWithGroupsBoardLevelAndClass = view.findViewById(R.id.materialTextViewSharedWithGroupsBoardLevelAndClass);

        recyclerView = view.findViewById(R.id.rv_shared_with_groups);
        progressBar = view.findViewById(R.id.pb_progressbar);
    }

    private void setViews() {
        materialTextViewSharedWithGroupsSubject.setText(worksheet.subject);
        materialTextViewSharedWithGroupsTopic.setText(worksheet.topic);
        // Builds the board line without the level when the level is empty; e.g. board "B", level
        // "L", standard 5 gives "B Class: 5", or "B  L  Class: 5" with the padded level.
        if (worksheet.worksheetLevel.value.isEmpty()) {
            materialTextViewSharedWithGroupsBoardLevelAndClass.setText(String.format("%s %s", worksheet.board, "Class: " + worksheet.standard));
        } else {
            materialTextViewSharedWithGroupsBoardLevelAndClass.setText(String.format("%s %s %s", worksheet.board, " " + worksheet.worksheetLevel.value + " ", "Class: " + worksheet.standard));
        }
    }

    private void setCustomAdapter() {
        // Lets RecyclerView skip re-measuring when the adapter's contents change.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Passes this fragment as the adapter's OnClickListener so the adapter's views can route
        // taps to onClick below.
        adapter = new SharedWithGroupsRecyclerAdapter(getActivity(), this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Any exception while handling a broadcast is caught and logged through ErrorReportProvider,
     * so a malformed intent does not crash the screen.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A null action makes this string switch throw, and the catch below logs it;
                // unknown actions are ignored.
                switch (action) {
                    case "shared-with-groups":
                        handleSharedWithGroups(intent);
                        break;
                    case "show-error":
                        handleError(intent);
                        break;
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    private void handleSharedWithGroups(Intent intent) {
        // The progress bar is hidden before the null check, so it also disappears when the reply
        // has no data.
        progressBar.setVisibility(View.GONE);

        // The reply's "data" extra must be a WorksheetShareDto; a different type makes this cast
        // throw into the receiver's catch.
        WorksheetShareDto dto = (WorksheetShareDto) intent.getExtras().get("data");

        if (dto == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        // Only group ids come over the broadcast; the group details are looked up locally by those
        // ids before being passed to the adapter along with dto.groupInfo.
        List<GroupEntity> list = GroupMaster.getGroupDetailsByIds(dto.groupIds);
        adapter.setData(list, dto.groupInfo);
    }

    private void handleError(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every error broadcast with extras hides the progress bar, but only errors for
        // GET_SHARED_WITH_GROUPS_LIST show a message.
        if (bundle != null) {
            progressBar.setVisibility(View.GONE);

            String taskId = bundle.getString("task-id");
            if (taskId.equalsIgnoreCase(Task.GET_SHARED_WITH_GROUPS_LIST.name())) {

                String error_sub_type = bundle.getString("error-sub-type");
                switch (error_sub_type) {
                    case "show-network-error":
                        Helper.showToast("No Internet", Toast.LENGTH_SHORT, Gravity.CENTER);
                        break;
                    case "show-teno-server-error":
                        // In error broadcasts "data" is read as an int and passed straight to
                        // AlertUtil.showToast.
                        int error_msg = bundle.getInt("data");
                        AlertUtil.showToast(activity, error_msg);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.constraintLayoutRowSharedWithGroups:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_GROUP_REPORT_WORKSHEET.getValue(), null);
                Object tag = v.getTag();
                // The tag holds the row's adapter position; a row without a tag is ignored after
                // the analytics event is sent.
                if (tag != null) {
                    int position = (int) tag;
                    GroupEntity group = adapter.getGroupListItem(position);
                    Fragment fragment = WorksheetMarksDetailFragment.newInstance(worksheet, group.groupName, group.groupId);
                    Helper.showFragment(activity, this, fragment, true);
                }
                break;

            // Both the list row and the button go through the same permission check before
            // sharing.
            case R.id.ll_base:   // the list's trailing "share with more groups" row
            case R.id.buttonShareWithGroups:
                if (ConfigSettings.getInstance().getIsWorksheetAllowed()) {
                    shareWorksheet();
                } else
                    new RestrictionDialog(activity, R.string.restriction_dialog_text_admin_teacher, R.drawable.ic_restriction_worksheet, () -> {
                        return Unit.INSTANCE;
                    }).show();
                break;
        }
    }

    private void shareWorksheet() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SHARE_WITH_REPORT_WORKSHEET.getValue(), null);
        // Opens DiaryActivity with the worksheet attached and the message type set to the
        // worksheet message kind.
        Intent intent = new Intent(activity, DiaryActivity.class);
        intent.putExtra("str_diary_view", 1);
        intent.putExtra("data_worksheet", worksheet);
        intent.putExtra("mtype", MType.WORKSHEET_MSG.getStrValue());
        startActivity(intent);
    }
}
