/*
 * RecyclerView adapter listing remedial worksheet groups, one row per test. setData swaps in the
 * list and refreshes the view. Each bind first looks up the row's views, then fills in a subject
 * icon, the exam title, the attempt date, the score over total marks, and the counts of
 * recommended and solved worksheets. Rows tag their clickable layout with the position, so the
 * shared click listener can find the entity through getData.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility;
import com.lanrodor.worksheets.entity.RemedialWorksheetsTestWiseEntity;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemedialWorksheetsRecyclerAdapter extends RecyclerView.Adapter<RemedialWorksheetsRecyclerAdapter.ViewHolder> {
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Held by reference and null until setData is called, in which case getItemCount reports zero.
     */
    private List<RemedialWorksheetsTestWiseEntity> data;

    public RemedialWorksheetsRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_remedial_worksheets, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // findViews must run before setViews, because setViews writes to the fields it sets.
        holder.findViews();
        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View v;
        private ConstraintLayout parentLayout;
        private ImageView subjectIcon;
        private ConstraintLayout worksheetStatusLayout;
        private TextView title, testDate, marks, pendingWorksheetCount, solvedWorksheetCount;

        public ViewHolder(@NonNull View v) {
            super(v);
            this.v = v;
        }

        private void findViews() {
            parentLayout = v.findViewById(R.id.parent_layout_remedial_worksheets_fragment);
            subjectIcon = v.findViewById(R.id.icon_image_remedial_worksheets);
            title = v.findViewById(R.id.title_text_remedial_worksheets);
            testDate = v.findViewById(R.id.test_date_text_remedial_worksheets);
            marks = v.findViewById(R.id.marks_text_remedial_worksheets);
            worksheetStatusLayout = v.findViewById(R.id.worksheet_status_layout_remedial_worksheet);
            pendingWorksheetCount = v.findViewById(R.id.pending_worksheet_text_remedial_worksheet);
            solvedWorksheetCount = v.findViewById(R.id.solved_worksheet_text_remedial_worksheet);
        }

        private void setViews(int position) {
            RemedialWorksheetsTestWiseEntity remedialWorksheetsTestWiseEntity = data.get(position);
            try {
                // The icon is found in two steps: the subject name maps to a JSON record, and that
                // record's "remedialIcon" name maps to a drawable id. A JSONException is printed
                // and the rest of the row is still filled in.
                JSONObject image = SubjectDrawableUtility.Companion.getSubjectDataByName(data.get(position).getSubject());
                int resId = SubjectDrawableUtility.Companion.getSubjectDrawableResourceByImageName(image.getString("remedialIcon"));
                subjectIcon.setImageResource(resId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            title.setText(remedialWorksheetsTestWiseEntity.getExamTitle());
            // The attempt date is formatted with a full month name, a two-digit day and the year.
            testDate.setText("Test attempted on " + DatetimeUtility.getFormattedDateString(remedialWorksheetsTestWiseEntity.getExamAttemptDate(), "MMMM dd, yyyy"));
            // A score of 45 out of 60 gives "All India Test Marks - 45/60".
            marks.setText("All India Test Marks" + " - " + remedialWorksheetsTestWiseEntity.getExamScore() + "/" + remedialWorksheetsTestWiseEntity.getExamTotalMarks());
            // With 3 recommended and 1 solved, the two views read "3 worksheets" and "1 solved".
            pendingWorksheetCount.setText(remedialWorksheetsTestWiseEntity.getCountOfWorksheetsRecommended() + " " + "worksheets");
            solvedWorksheetCount.setText(remedialWorksheetsTestWiseEntity.getCountOfWorksheetsSolved() +" "+ "solved");

            // The position tag lets the shared click listener find which test row was tapped.
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);


        }
    }


    public void setData(List<RemedialWorksheetsTestWiseEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    /**
     * Returns the same list that was set, or null if setData has not been called.
     */
    public List<RemedialWorksheetsTestWiseEntity> getData() {
        return data;
    }

}
