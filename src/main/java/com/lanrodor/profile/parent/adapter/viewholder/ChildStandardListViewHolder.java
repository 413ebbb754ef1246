/*
 * Holds the row's child-number label and its name and class input layouts. They are looked up once
 * from the row view so ChildStandardListAdapter can set them directly on each bind.
 */
package com.lanrodor.profile.parent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;

public class ChildStandardListViewHolder extends RecyclerView.ViewHolder {
    public TextView childNumber;
    public TextInputLayout childName;
    public TextInputLayout className;

    public ChildStandardListViewHolder(View itemView) {
        super(itemView);
        this.childNumber = itemView.findViewById(R.id.tv_child_number);
        this.childName = itemView.findViewById(R.id.til_child_name);
        this.className = itemView.findViewById(R.id.til_class_name);
    }
}
