/*
 * Renders a flat list of DiaryObject entries in a RecyclerView, each as either a date header row
 * or an event row, chosen by the entry's isHeader flag. setData swaps in a new list and rebinds
 * every row, and until it is called the adapter reports zero items. For an event row,
 * onBindViewHolder tags the clickable layout with its position and attaches the shared click
 * listener. A chain of helpers then each fill one part of the row from the entry at that position.
 * The view model is used only to turn a sender id into a user's name.
 */
package com.lanrodor.diary.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.diary.DiaryViewModel;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.enums.ColorCodes;
import com.lanrodor.diary.enums.EventStatus;
import com.lanrodor.diary.enums.EventType;
import com.lanrodor.diary.utils.Helper;
import com.lanrodor.entities.UserEntity;

import java.util.List;

public class DiaryEventsRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    public final int ITEM = 0, HEADER = 1;
    private final View.OnClickListener clickListener;
    private final DiaryViewModel viewModel;
    private View v;
    /**
     * Null until setData is called; getItemCount treats null as an empty list.
     */
    private List<DiaryObject> diaryObjects;

    public DiaryEventsRecyclerAdapter(DiaryViewModel viewModel, View.OnClickListener clickListener) {
        this.viewModel = viewModel;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only ITEM or HEADER, so the null return is not reached through
        // it.
        switch (viewType) {
            case ITEM:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_diary_item, parent, false);
                return new ContentHolder(v);

            case HEADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_diary_header, parent, false);
                return new DateHolder(v);
        }
        return null;
    }

    private void setArrowIconVisibility(ContentHolder contentHolder, int position) {
        // Holders are recycled, so the arrow is reset to GONE before being shown; a senderId of -1
        // keeps it hidden and any other value shows it.
        contentHolder.arrowIcon.setVisibility(View.GONE);
        if (diaryObjects.get(position).senderId != -1)
            contentHolder.arrowIcon.setVisibility(View.VISIBLE);
    }

    private void setMessageType(ContentHolder contentHolder, int position) {

        // Both lookups use the raw int type, and a null name hides the label entirely. Global
        // worksheet messages show the fixed text "Worksheet" instead of their mapped name.
        // Color.parseColor throws IllegalArgumentException if the first colour code is not a
        // parsable colour string.
        EventType eventType = EventType.getEventTypeFromInt(diaryObjects.get(position).type);
        String eventName = EventType.getStringValue(diaryObjects.get(position).type);

        if (eventName != null) {
            contentHolder.messageType.setVisibility(View.VISIBLE);
            if (eventType == EventType.GLOBAL_WORKSHEET_MSG) {
                eventName = "Worksheet";
                contentHolder.messageType.setText(eventName);
            } else {
                contentHolder.messageType.setText(eventName);
            }
            String[] colorCodes = ColorCodes.getColorCodeAndAbbreviation(diaryObjects.get(position).type);
            contentHolder.messageType.setBackgroundColor(Color.parseColor(colorCodes[0]));
        } else {
            contentHolder.messageType.setVisibility(View.GONE);
        }
    }

    private void setMessageTitle(ContentHolder contentHolder, int position) {
        // A null or empty title shows the placeholder prompt instead of a blank line.
        if (diaryObjects.get(position).title == null || diaryObjects.get(position).title.isEmpty() ||
                diaryObjects.get(position).title.equalsIgnoreCase("")) {
            contentHolder.messageTitle.setText("Click to view message");
        } else {
            contentHolder.messageTitle.setText(diaryObjects.get(position).title);
        }
    }

    private void setEventStatus(ContentHolder contentHolder, int position) {
        // A dueDate of -1 hides the label. For INCOMPLETE or NA, a dueDate of 0 also hides it, and
        // any other value shows red text "Due on " with the date formatted as dd MMMM, yyyy. For
        // COMPLETE the label shows green "Done". For any other status the label is made visible,
        // but its text and colour are not set here, so they keep whatever the recycled holder last
        // showed.
        if (diaryObjects.get(position).dueDate != -1) {
            contentHolder.tvDueDate.setVisibility(View.VISIBLE);
            if (diaryObjects.get(position).eventStatus == EventStatus.getValue(EventStatus.INCOMPLETE) ||
                    diaryObjects.get(position).eventStatus == EventStatus.getValue(EventStatus.NA)) {
                if (diaryObjects.get(position).dueDate != -1 && diaryObjects.get(position).dueDate != 0) {
                    contentHolder.tvDueDate.setTextColor(ContextCompat.getColor(contentHolder.tvDueDate.getContext(), R.color.red));
                    contentHolder.tvDueDate.setText(String.format("Due on %s", Helper.getDateStringFromMilliseconds(diaryObjects.get(position).dueDate, "dd MMMM, yyyy", null)));
                } else {
                    contentHolder.tvDueDate.setVisibility(View.GONE);
                }
            } else {
                if (diaryObjects.get(position).eventStatus == EventStatus.getValue(EventStatus.COMPLETE)) {
                    contentHolder.tvDueDate.setTextColor(ContextCompat.getColor(contentHolder.tvDueDate.getContext(), R.color.mark_done_green));
                    contentHolder.tvDueDate.setText("Done");
                }
            }
        } else {
            contentHolder.tvDueDate.setVisibility(View.GONE);
        }
    }

    private void setThumbnailVisibility(ContentHolder contentHolder, int position) {

        //Show the attachment label if a file is attached
        if (diaryObjects.get(position).contentType == 1) {
            contentHolder.attachment.setVisibility(View.VISIBLE);
            contentHolder.attachment.setText("File attached");
        } else {
            contentHolder.attachment.setVisibility(View.GONE);
        }
    }

    private void setSenderNameVisibility(ContentHolder contentHolder, int position) {
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric. The
        // label is hidden first because holders are recycled, and entries sent by the current user
        // never show a sender.
        int userId = Integer.parseInt(UserManager.getInstance().getUserId());

        contentHolder.senderName.setVisibility(View.GONE);

        if (diaryObjects.get(position).senderId != userId) {
            // AIT entries take the name stored on the entry itself. Other types resolve the sender
            // through the view model, and if no user is found the label stays hidden.
            if (diaryObjects.get(position).type == EventType.AIT.value) {
                contentHolder.senderName.setVisibility(View.VISIBLE);
                contentHolder.senderName.setText(String.format("by %s", diaryObjects.get(position).senderName));
            } else {
                UserEntity userEntity = viewModel.getUserDetailsById(diaryObjects.get(position).senderId);
                if (userEntity != null) {
                    contentHolder.senderName.setVisibility(View.VISIBLE);
                    contentHolder.senderName.setText(String.format("by %s %s", userEntity.firstName, userEntity.lastName));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM:
                ContentHolder contentHolder = (ContentHolder) holder;
                // The tag carries the adapter position at bind time (row 3 gets "child_3"), which
                // lets the single shared listener tell which row was tapped.
                contentHolder.childLayout.setTag("child_" + position);
                contentHolder.childLayout.setOnClickListener(clickListener);
                setArrowIconVisibility(contentHolder, position);
                setMessageType(contentHolder, position);
                setMessageTitle(contentHolder, position);
                setEventStatus(contentHolder, position);
                setThumbnailVisibility(contentHolder, position);
                setSenderNameVisibility(contentHolder, position);
                break;
            case HEADER:
                DateHolder dateHolder = (DateHolder) holder;
                // Header rows reuse the entry's title field as their date text.
                dateHolder.currentDate.setText(diaryObjects.get(position).title);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return (diaryObjects == null) ? 0 : diaryObjects.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (diaryObjects.get(position).isHeader)
            return HEADER;
        else
            return ITEM;

    }


    /**
     * The list is stored by reference. notifyDataSetChanged rebinds every visible row and
     * re-queries view types, since rows can switch between header and item.
     */
    public void setData(List<DiaryObject> diaryObjects) {
        this.diaryObjects = diaryObjects;
        notifyDataSetChanged();
    }


    /**
     * Throws NullPointerException if setData has not been called, or IndexOutOfBoundsException if
     * the position is outside the current list.
     */
    public DiaryObject getItem(int position) {
        return diaryObjects.get(position);
    }

    /**
     * Holder for header rows that caches the date TextView looked up once at creation.
     */
    public class DateHolder extends RecyclerView.ViewHolder {

        View headerLayout;
        private final TextView currentDate;

        public DateHolder(View view) {
            super(view);
            headerLayout = view;
            currentDate = headerLayout.findViewById(R.id.date_text_diary_fragment);
        }
    }

    /**
     * Holder for event rows; views are looked up once per inflated row so that each bind avoids
     * repeated findViewById calls.
     */
    public class ContentHolder extends RecyclerView.ViewHolder {

        View itemLayout;
        ConstraintLayout childLayout;
        TextView messageType;
        TextView senderName;
        TextView messageTitle;
        ImageView arrowIcon;
        TextView attachment;
        TextView tvDueDate;

        public ContentHolder(@NonNull View view) {
            super(view);
            itemLayout = view;
            childLayout = itemLayout.findViewById(R.id.child_layout_diary_fragment);
            messageType = itemLayout.findViewById(R.id.message_type_text_diary_fragment);
            senderName = itemLayout.findViewById(R.id.sender_name_text_diary_fragment);
            messageTitle = itemLayout.findViewById(R.id.message_title_text_diary_fragment);
            arrowIcon = itemLayout.findViewById(R.id.arrow_icon);
            attachment = itemLayout.findViewById(R.id.attachment_name_text_diary_fragment);
            tvDueDate = itemLayout.findViewById(R.id.tv_due_date);
        }
    }
}
