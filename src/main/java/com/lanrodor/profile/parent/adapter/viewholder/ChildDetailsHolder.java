/*
 * Holds the views of one child-profile row, looked up once at construction. It fills them from a
 * ChildMasterEntity: a numbered header, then name, board and class. Each of those three goes
 * through TextUtility.setFieldVisibility together with its header label. The edit view carries the
 * entity as its tag, so the shared click listener can tell which child was tapped.
 */
package com.lanrodor.profile.parent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.questionbank.common.TextUtility;

public class ChildDetailsHolder extends RecyclerView.ViewHolder {
    private final View view;

    private TextView staticHeader, nameHeader, name, boardHeader, board, standardHeader, standard, edit;
    /**
     * Runs from the constructor only after view is assigned, since every lookup goes through that
     * field.
     */
    private void findView() {
        edit = view.findViewById(R.id.edit_text_child_details_holder);
        staticHeader = view.findViewById(R.id.static_text_parent_profile_view_fragment);

        nameHeader = view.findViewById(R.id.static_name_text_child_details_holder);
        name = view.findViewById(R.id.name_text_child_details_holder);

        boardHeader = view.findViewById(R.id.static_board_text_child_details_holder);
        board = view.findViewById(R.id.board_text_child_details_holder);

        standardHeader = view.findViewById(R.id.static_class_text_child_details_holder);
        standard = view.findViewById(R.id.class_text_child_details_holder);
    }

    public ChildDetailsHolder(View view) {
        super(view);
        this.view = view;
        findView();
    }

    public void bindView(int position, ChildMasterEntity childMasterEntity) {
        // The position is zero-based, so the first row reads "1. Child Details" and the third
        // reads "3. Child Details".
        String headerString = String.format("%s. Child Details", position + 1);
        this.staticHeader.setText(headerString);

        // First and last names are joined by Helper.getUserName before visibility is decided for
        // the name pair.
        String nameString = Helper.getUserName(childMasterEntity.firstName, childMasterEntity.lastName);
        TextUtility.setFieldVisibility(nameString, this.nameHeader, this.name);

        TextUtility.setFieldVisibility(childMasterEntity.board, this.boardHeader, this.board);
        TextUtility.setFieldVisibility(childMasterEntity.standardName, this.standardHeader, this.standard);

        // The tag is replaced on every bind, so a recycled holder always points its edit view at
        // the entity currently shown.
        this.edit.setTag(childMasterEntity);
    }

    public void bindClickListener(View.OnClickListener clickListener) {
        this.edit.setOnClickListener(clickListener);
    }
}
