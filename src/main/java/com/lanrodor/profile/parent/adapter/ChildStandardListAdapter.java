/*
 * Shows one editable row per UserStandardDetails: a position label, a read-only name field and a
 * class field. Tapping the class field opens a class-selection fragment in place of the activity's
 * content frame. The adapter passes itself as the selection listener, so the choice comes back
 * through onClassSelected with the row position it was opened for. That position's entry is
 * updated in place and all rows are rebound. Validation messages live on the entries and are
 * redrawn on each bind. The most recent choice from any row is handed to the next picker opened.
 */
package com.lanrodor.profile.parent.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.ClassSelectionListener;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.profile.parent.adapter.viewholder.ChildStandardListViewHolder;
import com.lanrodor.profile.parent.common.entity.UserStandardDetails;
import com.lanrodor.registration.ClassDivisionMappedObject;
import com.lanrodor.registration.RegClassSelectionFragment;

import java.util.ArrayList;

public class ChildStandardListAdapter extends RecyclerView.Adapter<ChildStandardListViewHolder>
        implements View.OnClickListener, ClassSelectionListener {
    private final FragmentActivity activity;
    /**
     * Holds the last class/division picked in any row and is passed to the next picker as its
     * starting selection, so it is shared across rows.
     */
    private ClassDivisionMappedObject selectedClassDivObj = null;

    /**
     * Caller-owned list whose entries onClassSelected edits in place, so the caller reads the
     * chosen classes back through getData or its own reference.
     */
    ArrayList<UserStandardDetails> userStandardDetailsList;

    public ChildStandardListAdapter(FragmentActivity activity, ArrayList<UserStandardDetails> userStandardDetailsList) {
        this.activity = activity;
        this.userStandardDetailsList = userStandardDetailsList;
    }


    @Override
    public ChildStandardListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.row_child_standard_details, parent, false);
        return new ChildStandardListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChildStandardListViewHolder holder, int position) {
        UserStandardDetails userStandardDetails = userStandardDetailsList.get(position);

        // Positions 0 to 4 get ordinal labels and anything higher gets the default label; see
        // getChildNumberString.
        holder.childNumber.setText(getChildNumberString(position));

        holder.childName.getEditText().setFocusable(false);
        holder.childName.getEditText().setText(Helper.getUserName(userStandardDetails.userFName, userStandardDetails.userLName));

        // The class field is made non-focusable so a tap reaches onClick instead of opening the
        // keyboard. Its tag carries the row position that onClick casts back to int to know which
        // entry to update.
        holder.className.getEditText().setOnClickListener(this);
        holder.className.getEditText().setFocusable(false);
        holder.className.getEditText().setText(userStandardDetails.getDisplayStandardName());
        holder.className.getEditText().setTag(position);

        // Holders are recycled, so the error is cleared before the entry's own message is applied;
        // otherwise another row's error could stay visible.
        holder.className.setError(null);

        // For the student role the number label is hidden and the name field gets the full-name
        // hint instead.
        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.getRole())) {
            holder.childNumber.setVisibility(View.GONE);
            holder.childName.setHint(activity.getString(R.string.strFullName));
        }

        // A null or empty message leaves the field without an error, which is how onClassSelected
        // clears it.
        if (!TextUtils.isEmpty(userStandardDetails.classNameError)) {
            holder.className.setError(userStandardDetails.classNameError);
        }
    }

    @Override
    public int getItemCount() {
        return userStandardDetailsList.size();
    }

    public ArrayList<UserStandardDetails> getData() {
        return userStandardDetailsList;
    }

    public void setData(ArrayList<UserStandardDetails> userStandardDetailsList) {
        this.userStandardDetailsList = userStandardDetailsList;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the class field is handled. Its tag must be the Integer position set in
        // onBindViewHolder for the cast to succeed.
        switch (v.getId()) {
            case R.id.et_class_name:
                showClassSelection((int) v.getTag());
                break;
        }
    }

    /**
     * Maps a zero-based position to a label string, e.g. position 2 gives the "third" string and
     * position 7 falls to the default string.
     */
    private String getChildNumberString(int position) {
        switch (position) {
            case 0:
                return activity.getResources().getString(R.string.row_child_details_child_number_first);
            case 1:
                return activity.getResources().getString(R.string.row_child_details_child_number_second);
            case 2:
                return activity.getResources().getString(R.string.row_child_details_child_number_third);
            case 3:
                return activity.getResources().getString(R.string.row_child_details_child_number_fourth);
            case 4:
                return activity.getResources().getString(R.string.row_child_details_child_number_fifth);
            default:
                return activity.getResources().getString(R.string.row_child_details_child_number_default);
        }
    }

    /**
     * Replaces whatever is in R.id.content_frame with the picker and adds that to the back stack,
     * so Back returns to this list. commitAllowingStateLoss lets the commit go through even after
     * the activity has saved its state.
     */
    private void showClassSelection(int position) {
        FragmentManager fm = activity.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        RegClassSelectionFragment classSelectionFragment = RegClassSelectionFragment.newInstance(this, selectedClassDivObj, position, false, true);
        fragmentTransaction.replace(R.id.content_frame, classSelectionFragment, classSelectionFragment.getClass().getName());
        fragmentTransaction.addToBackStack(getClass().getName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClassSelected(int id, ClassDivisionMappedObject classDivisionMappedObject) {
        selectedClassDivObj = classDivisionMappedObject;

        userStandardDetailsList.get(id).standardId = selectedClassDivObj.classId;
        userStandardDetailsList.get(id).standardName = selectedClassDivObj.className;
        userStandardDetailsList.get(id).divisionId = selectedClassDivObj.divisionId;
        userStandardDetailsList.get(id).divisionName = selectedClassDivObj.divisionName;
        userStandardDetailsList.get(id).defaultDivision = selectedClassDivObj.defaultDivision;

        // An empty class id marks the row with the invalid-class message. Otherwise the message is
        // set to "", which TextUtils.isEmpty treats as no error on the next bind.
        if (TextUtils.isEmpty(userStandardDetailsList.get(id).standardId)) {
            userStandardDetailsList.get(id).classNameError = activity.getString(R.string.error_invalid_class);
        } else {
            userStandardDetailsList.get(id).classNameError = "";
        }
        // Rebinding every row redraws both the new display name and the error state, and also
        // refreshes rows the picker did not touch.
        notifyDataSetChanged();
    }
}
