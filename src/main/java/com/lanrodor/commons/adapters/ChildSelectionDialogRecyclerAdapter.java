/*
 * Backs a single-choice list of children in a dialog, where each row is a CheckedTextView showing
 * a child's name and is checked when its childId matches the selected id. Callers supply the list
 * and the selected id through setData or setSelectedChildId, and both rebind every row. Binding
 * records the checked row's position. One click listener shared by all rows finds the tapped row
 * through the view's tag.
 */
package com.lanrodor.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;

import java.util.List;

public class ChildSelectionDialogRecyclerAdapter extends
        RecyclerView.Adapter<ChildSelectionDialogRecyclerAdapter.ViewHolder> {

    private final ChildMasterEntity selectedChild = null;
    private List<ChildMasterEntity> data;
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Numeric id of the chosen child; -1 means none is chosen, and then row 0 is checked instead.
     */
    private int selectedChildId;
    /**
     * Position of the last row bound as checked. It stays -1 until such a row is bound, and
     * otherwise keeps its value until another checked row binds.
     */
    private int selectedChildPosition = -1;

    public ChildSelectionDialogRecyclerAdapter(final Context context, final int childId,
                                               final View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.selectedChildId = childId;
        this.clickListener = clickListener;
    }

    @Override
    public ChildSelectionDialogRecyclerAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup,
                                                                             final int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_child_selection_dialog_fragment,
                viewGroup, false);
        final ChildSelectionDialogRecyclerAdapter.ViewHolder viewHolder = new ChildSelectionDialogRecyclerAdapter
                .ViewHolder(view);
        // findViews must run first, since setViews attaches the listener to the name view that
        // findViews looks up.
        viewHolder.findViews();
        viewHolder.setViews();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ChildSelectionDialogRecyclerAdapter.ViewHolder viewHolder,
                                 final int position) {

        // Holders are recycled, so the check is cleared before deciding. The id match is textual:
        // selectedChildId 42 matches childId "42".
        viewHolder.name.setChecked(false);
        // With no selected child the first row is checked by default
        if ((selectedChildId == -1 && position == 0)
                || data.get(position).childId.equalsIgnoreCase(String.valueOf(selectedChildId))) {
            viewHolder.name.setChecked(true);
            selectedChildPosition = position;
        }

        // The position tag lets the shared click listener tell which row was tapped.
        viewHolder.name.setTag(position);
        viewHolder.name.setText(Helper.getUserName(data.get(position).firstName, data.get(position).lastName));

    }

    @Override
    public int getItemCount() {
        // Null data yields an empty list, so the adapter can be attached before setData is called.
        if (data == null) {
            return 0;
        } else {
            return data.size();
        }
    }

    public void setData(final List<ChildMasterEntity> data, final int childId) {
        this.data = data;
        this.selectedChildId = childId;
        notifyDataSetChanged();
    }

    public List<ChildMasterEntity> getData() {
        return this.data;
    }

    public ChildMasterEntity getItem(final int position) {
        return data.get(position);
    }

    public void setSelectedChildId(final int childId) {
        this.selectedChildId = childId;
        notifyDataSetChanged();
    }

    public int getSelectedChildId() {
        return selectedChildId;
    }

    /**
     * Only stores the value and triggers no rebind, so the next bind of a checked row overwrites
     * it.
     */
    public void setSelectedChildPosition(final int selectedChildPosition) {
        this.selectedChildPosition = selectedChildPosition;
    }

    public int getSelectedChildPosition() {
        return selectedChildPosition;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private CheckedTextView name;

        public ViewHolder(final View view) {
            super(view);
            this.view = view;
        }

        private void findViews() {
            name = view.findViewById(R.id.name_text_child_selection_fragment);
        }

        private void setViews() {
            name.setOnClickListener(clickListener);
        }
    }
}
