package com.lanrodor.commons;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.AppSession;
import com.lanrodor.commons.adapters.ChildSelectionDialogRecyclerAdapter;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.ChildSelectionConditions;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.profile.ProfileViewModel;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.List;

// call this dialogfragment with ChildSelectionDialogFragment.newInstance(child_id)
public class ChildSelectionDialogFragment extends DialogFragment implements View.OnClickListener, Observer<List<ChildMasterEntity>> {
    // view
    private View view;

    // views
    private ProgressBar progressBar;
    private ConstraintLayout parentLayout;
    private RecyclerView recyclerView;
    private Button submit;
    private Button cancel;

    // list
    private RecyclerView.LayoutManager layoutManager;
    private ChildSelectionDialogRecyclerAdapter adapter;

    // view model
    private ProfileViewModel viewModel;

    // data
    private OnResult onResult;
    private int selectedChildId = -1;

    /**
     * The preselected child id goes into the arguments, and onCreate reads it back. The dialog is
     * not cancelable, so it closes only through the buttons, the single-child path in onChanged,
     * or when it is recreated.
     */
    public static ChildSelectionDialogFragment newInstance(int selectedChildId) {
        Bundle args = new Bundle();
        args.putInt("selectedChildId", selectedChildId);
        ChildSelectionDialogFragment childSelectionDialogFragment = new ChildSelectionDialogFragment();
        childSelectionDialogFragment.setArguments(args);
        childSelectionDialogFragment.setCancelable(false);
        // use the custom dialog style
        childSelectionDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        return childSelectionDialogFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the lifecycle owner, so onChanged runs only once the fragment is
        // started. By then onCreateView has already set up the adapter and views that onChanged
        // uses.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        viewModel.getChildList().observe(this, this);

        // Replaces the -1 default. getArguments() is null when the fragment was not created
        // through newInstance, and this line then throws.
        selectedChildId = getArguments().getInt("selectedChildId");
        // The result listener is set on the instance and is gone when the dialog is recreated
        // (after a rotation, say): it closes, and its host shows a new one where it needs one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    private void setCustomActionBar() {
        Dialog dialog = getDialog();
        dialog.setTitle("Select Child");
    }

    private void findViews() {
        progressBar = view.findViewById(R.id.progress_bar_child_selection_dialog_fragment);
        parentLayout = view.findViewById(R.id.parent_view_child_selection_dialog_fragment);
        recyclerView = view.findViewById(R.id.recycler_view_child_selection_dialog_fragment);
        submit = view.findViewById(R.id.submit_button_child_selection_dialog_fragment);
        cancel = view.findViewById(R.id.cancel_button_child_selection_dialog_fragment);
    }

    private void setCustomAdapter() {
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is passed in as the click listener, so row taps come back to onClick with
        // the name text view id.
        adapter = new ChildSelectionDialogRecyclerAdapter(getActivity(), selectedChildId, this);
        recyclerView.setAdapter(adapter);
    }

    private void setDataForRecycler() {
        // find current child id
        int currentChildId = UserManager.getInstance().getSelectedChildId();
        // get data
        List<ChildMasterEntity> childList = viewModel.getChildList().getValue();
        // An empty or null list means the view model holds no data yet. The children are fetched
        // from the server once per session; otherwise they are read from the local database.
        if (childList == null || childList.size() == 0) {
            UserManager userManager = UserManager.getInstance();
            // fetch data
            if (!AppSession.INSTANCE.getAreChildrenFetched()) {
                // disable button
                submit.setEnabled(false);
                // Both buttons stay disabled until onChanged delivers the list: a non-empty list
                // enables both, an empty one only cancel.
                cancel.setEnabled(false);
                // fetch data from server
                viewModel.fetchChildren(userManager.getAccessToken(), userManager.getUserId());
            } else {
                // get data from local db
                List<ChildMasterEntity> childs = TenoAppDatabase.buildDatabase().childMasterDAO().getChildsByParentId(UserManager.getInstance().getUserId());
                // This database read happens inside onCreateView, on the UI thread.
                adapter.setData(childs, currentChildId);
                // With no stored child there is nothing to submit.
                submit.setEnabled(childs.size() > 0);
            }
        } else {
            adapter.setData(childList, currentChildId);
        }

    }

    private void setViews() {
        // show parent view
        parentLayout.setVisibility(View.VISIBLE);
        // set listners
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_child_selection, container, false);
        // set custom action bar
        setCustomActionBar();
        // find views
        findViews();
        // set recycler list and adapters
        setCustomAdapter();
        // set data for recycler view
        setDataForRecycler();
        // set views
        setViews();

        return view;
    }

    @Override
    public void onChanged(List<ChildMasterEntity> childMasterEntities) {
        // A null or empty result has no child to submit: only cancel is enabled again, so the
        // dialog can still be closed.
        if (childMasterEntities == null || childMasterEntities.size() <= 0) {
            cancel.setEnabled(true);
            return;
        }
        // set the total number of children
        UserManager.getInstance().setChildCount(childMasterEntities.size());
        // get latest data
        List<ChildMasterEntity> childList = viewModel.getChildList().getValue();
        // check if child count = 1 else show dialog
        if (childList.size() == 1) {
            // select the only child
            ChildMasterEntity onlyChild = childList.get(0);
            // set the child as selected
            UserManager.getInstance().setSelectedChildId(Integer.parseInt(onlyChild.childId));
            // return result
            onResult.onSuccess(onlyChild);
            // dimiss dialog
            dismiss();
        } else {
            // show parent view
            parentLayout.setVisibility(View.VISIBLE);
            // With two or more children the user must choose. The buttons are enabled here, and
            // the selection is kept or defaulted below.
            submit.setEnabled(true);
            cancel.setEnabled(true);
            // find current child id
            int currentChildId = adapter.getSelectedChildId();
            // -1 means no row has been picked yet, so the first child becomes the preselection.
            // For example, children with ids "7" and "9" and no pick give 7.
            if (currentChildId == -1) {
                adapter.setData(childList, Integer.parseInt(childMasterEntities.get(0).childId));
            } else {
                adapter.setData(childList, currentChildId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the dialog to full width each time it resumes, after the dialog window has been
        // created.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    // listeners
    private void tagCleverTapEvent(CleverTapEvents cleverTapEvents, HashMap<String, Object> params) {
        AnalyticsWrapper.trackAnalyticsEvent(cleverTapEvents.getValue(), params);
    }

    private void selectSelectedChildPosition(View v) {
        // Each row view carries its adapter position as an Integer tag. A row without a tag fails
        // this cast.
        int adapterPosition = (int) v.getTag();
        // set selected position
        adapter.setSelectedChildPosition(adapterPosition);
        ChildMasterEntity selectedChild = adapter.getItem(adapterPosition);
        // set selected child id
        adapter.setSelectedChildId(Integer.parseInt(selectedChild.childId));
    }

    private void submit() {
        // The selected position is used to fetch the item directly, so it must point at an
        // existing row.
        int selectedChildPosition = adapter.getSelectedChildPosition();
        ChildMasterEntity childMasterEntity = adapter.getItem(selectedChildPosition);
        // childId is stored as a string and parsed here. A non-numeric id throws
        // NumberFormatException before any result is delivered.
        UserManager.getInstance().setSelectedChildId(Integer.parseInt(childMasterEntity.childId));
        onResult.onSuccess(childMasterEntity);
        dismiss();
    }

    private void dismissDialog() {
        // check if child was selected
        if (!ChildSelectionConditions.isChildSelected()) {
            // Cancel is refused until some child has been selected, so the non-cancelable dialog
            // stays open.
            Helper.showToast("Please submit a child to continue", Toast.LENGTH_SHORT, Gravity.CENTER);
            return;
        }
        // else return cancel result
        onResult.onCancel();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A row tap only moves the selection. The choice is stored and reported when the
            // submit button is pressed.
            case R.id.name_text_child_selection_fragment: {
                selectSelectedChildPosition(v);
                break;
            }
            case R.id.submit_button_child_selection_dialog_fragment: {
                tagCleverTapEvent(CleverTapEvents.tap_submit_name_change_worksheets_remedial, null);
                submit();
                break;
            }
            case R.id.cancel_button_child_selection_dialog_fragment: {
                dismissDialog();
                break;
            }
        }
    }

    // interface
    public interface OnResult {
        void onSuccess(ChildMasterEntity child);

        void onCancel();
    }

    /**
     * Must be set before any result is sent. onChanged, submit and dismissDialog all call onResult
     * without checking for null.
     */
    public void setOnResultListener(OnResult onResult) {
        this.onResult = onResult;
    }
}
