/*
 * Shows a dialog that lists groups and lets the user tick them, keeping the choice twice: as a map
 * from group id to its JSON row and as a list of ids. newInstance puts the group rows and the id
 * list into the arguments and hands the map and listener over directly; onCreate reads and strips
 * the arguments, and onCreateView inflates the layout, binds the views, builds the adapter and
 * wires the buttons. Row taps come back to onClick and toggle one group in both collections
 * through checkRowItem. OK passes the map to the listener and reports RESULT_OK to the target
 * fragment, while Cancel only closes the dialog, so toggles made before it stay in the map and the
 * list.
 */
package com.lanrodor.diary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.diary.adapter.GroupListForCalendarDiaryAdapter;
import com.lanrodor.diary.interfaces.OnGroupsSelectionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AddGroupsDiaryDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Group rows shown by the adapter; each JSONObject is read for groupId and isAlreadyShared.
     */
    private List<JSONObject> dataSet;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private Button ok, cancel;
    private View view = null;
    /**
     * Selected groups keyed by groupId; newInstance replaces this empty map with the caller's map,
     * which submit hands back to the listener.
     */
    private Map<Integer, JSONObject> selectedGroups = new HashMap<>();
    /**
     * Ids of ticked groups; this same list is given to the adapter and edited by checkRowItem, so
     * it must stay in step with selectedGroups.
     */
    private List<Integer> selectedGroupIds = null;
    private OnGroupsSelectionListener groupsSelectionListener = null;
    private AppCompatActivity activity = null;

    public AddGroupsDiaryDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The two lists travel in the arguments Bundle and so must be Serializable; the listener and
     * the map are set on the instance itself.
     */
    public static AddGroupsDiaryDialogFragment newInstance(ArrayList<JSONObject> dataSet, Map<Integer, JSONObject> selectedGroupsMap, List<Integer> selectedGroupIds, OnGroupsSelectionListener groupSelectionListener) {
        AddGroupsDiaryDialogFragment frament = new AddGroupsDiaryDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSet", dataSet);
        bundle.putSerializable("selectedGroupIds", (Serializable) selectedGroupIds);
        frament.setGroupSelectionListener(groupSelectionListener);
        frament.setSelectedGroups(selectedGroupsMap);
        frament.setArguments(bundle);
        return frament;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSet = (List<JSONObject>) getArguments().getSerializable("dataSet");
        selectedGroupIds = (List<Integer>) getArguments().getSerializable("selectedGroupIds");
        // Removing the entries keeps both lists out of the arguments the fragment manager saves
        // with its state.
        getArguments().remove("dataSet");
        getArguments().remove("selectedGroupIds");
        // The lists, the selected map and the listener are handed over in memory and are gone
        // when the dialog is recreated (after a rotation, say): it closes, to be opened again.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_add_groups_diary, container, false);
        getDialog().setTitle("Add Groups");
        // Order matters: findViews must bind recyclerView before setCustomAdapter uses it, and ok
        // and cancel before setViews adds their listeners.
        findViews();
        setCustomAdapter();
        setViews();
        return view;
    }

    // binding all the ui elements
    public void findViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment);
        cancel = (Button) view.findViewById(R.id.button_list_for_calendar_dialog_fragment_cancel);
        ok = (Button) view.findViewById(R.id.button_list_for_calendar_dialog_fragment_ok);
    }

    private void setGroupSelectionListener(OnGroupsSelectionListener groupSelectionListener) {
        this.groupsSelectionListener = groupSelectionListener;
    }

    private void setSelectedGroups(Map<Integer, JSONObject> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }

    public void setCustomAdapter() {
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setAutoMeasureEnabled(false);
        // specify an adapter
        adapter = new GroupListForCalendarDiaryAdapter(activity, dataSet, selectedGroupIds, this);
        // The adapter built above gets this fragment, whose onClick handles taps on views with id
        // rl_base_layout, and the shared selectedGroupIds list.
        recyclerView.setAdapter(adapter);
    }

    public void setViews() {
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }



    /**
     * Toggles one group: the tapped view's tag is a Map whose first entry maps the adapter
     * position to the group's JSONObject. Groups flagged isAlreadyShared are never toggled. The
     * tick state is the tag of the row's iv_check image (true means ticked, false or null means
     * not), so a row with no tag yet is selected on its first tap. Any exception is mailed as a
     * stack trace rather than thrown.
     */
    public void checkRowItem(View view) {
        try {
            Map data = (Map) view.getTag();
            if (data == null) {
                return;
            }
            Set set = data.entrySet();
            Iterator iterator = set.iterator();
            int position = -1;
            JSONObject obj = null;
            if (iterator.hasNext()) {
                Map.Entry me = (Map.Entry) iterator.next();
                position = (int) me.getKey();
                obj = (JSONObject) me.getValue();
            }

            boolean isAlreadyShared = false;
            if (obj.has("isAlreadyShared")) {
                isAlreadyShared = obj.getBoolean("isAlreadyShared");
            }
            if (isAlreadyShared) {
                return;
            }

            // optInt yields 0 when the row has no groupId, so such rows would all be stored under
            // key 0.
            int groupId = obj.optInt("groupId");
            // The row is found by its position through the layout manager rather than taken from
            // the tapped view.
            ConstraintLayout row = (ConstraintLayout) layoutManager.findViewByPosition(position);
            ImageView iv = (ImageView) row.findViewById(R.id.iv_check);
            Boolean isCheckBoxEnabled = (Boolean) iv.getTag();

            if (isCheckBoxEnabled != null && isCheckBoxEnabled) {
                selectedGroups.remove(groupId);
                // The Integer cast makes List.remove drop the value groupId; with a plain int it
                // would remove by index, so id 12 would remove the thirteenth element.
                selectedGroupIds.remove((Integer) groupId);
                iv.setImageResource(R.drawable.ic_diary_checkbox_grey);
                iv.setTag(false);
            } else {
                selectedGroups.put(groupId, obj);
                selectedGroupIds.add(groupId);
                iv.setImageResource(R.drawable.ic_diary_checkbox);
                iv.setTag(true);
            }
        } catch (Exception e) {
            String stacktrace = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(stacktrace, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Order: the listener first receives the selected map, then the dialog closes, then the target
     * fragment gets RESULT_OK with an empty Intent; whoever shows the dialog must have set a
     * target fragment.
     */
    public void submit() {
        groupsSelectionListener.onGroupsSelected(selectedGroups);
        Intent intent = new Intent();
        dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.rl_base_layout:
                checkRowItem(view);
                break;

            case R.id.button_list_for_calendar_dialog_fragment_ok:
                submit();
                break;

            case R.id.button_list_for_calendar_dialog_fragment_cancel:
                dismiss();
                break;
        }
    }

}
