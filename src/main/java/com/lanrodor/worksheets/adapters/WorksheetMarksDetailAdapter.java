/*
 * Shows one row per WorksheetScore in a RecyclerView: the submitter's name with an initial-letter
 * avatar, and either a zero-padded "score/questions" pair or a not-solved label when the score has
 * no attempt. setData replaces the list and redraws every row. setQuestionCount sets the shared
 * denominator but does not notify, so only rows bound after the call show the new value. Row taps
 * reach the constructor's listener only for rows with an attempt, with the row position stored as
 * the clicked view's tag.
 */
package com.lanrodor.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.worksheets.dto.WorksheetScore;

import java.util.ArrayList;
import java.util.List;

public class WorksheetMarksDetailAdapter extends RecyclerView.Adapter<WorksheetMarksDetailAdapter.ViewHolder>{
    private final Context context;
    private final View.OnClickListener onClickListener;
    /**
     * Null until setData is called; getItemCount reports zero rows while it is null.
     */
    private List<WorksheetScore> worksheetScores;
    /**
     * Shared by every row as the denominator; it stays 0 until set, which renders as "/00".
     */
    private int questionCount;

    public WorksheetMarksDetailAdapter(Context context, View.OnClickListener onClickListener)
    {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public void setQuestionCount(int questionCount)
    {
        this.questionCount = questionCount;
    }

    /**
     * Non-static inner class, so each holder reads the adapter's current list and question count
     * at bind and click time rather than copies.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailStudentName;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailNotSolved;

        private final ProfileAlphabet paProfilePic;

        public ViewHolder(View itemView)
        {
            super(itemView);
            paProfilePic = itemView.findViewById(R.id.paProfilePic);
            mMaterialTextViewRowWorksheetMarksDetailStudentName = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailStudentName);

            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersLabel);
            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersScore);
            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount);
            mMaterialTextViewRowWorksheetMarksDetailNotSolved = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailNotSolved);
            // The click listener sits on the inner constraint layout, so taps outside that layout
            // are not routed to onClick.
            itemView.findViewById(R.id.constraintLayoutRowWorksheetMarksDetails).setOnClickListener(this);

        }

        public void onBindViewHolder(int position)
        {
            try {
                    // The child's name is used only when both the child id and the child name are
                    // non-empty by TextUtility; otherwise submitterName fills the row and supplies
                    // the avatar letter.
                    if (!TextUtility.isEmpty(worksheetScores.get(position).submitterChildId) && !TextUtility.isEmpty(worksheetScores.get(position).submitterChildName)) {
                        mMaterialTextViewRowWorksheetMarksDetailStudentName.setText(worksheetScores.get(position).submitterChildName);
                        paProfilePic.setAlphabet(String.valueOf(worksheetScores.get(position).submitterChildName.charAt(0)), position);
                    } else {
                        mMaterialTextViewRowWorksheetMarksDetailStudentName.setText(worksheetScores.get(position).submitterName);
                        paProfilePic.setAlphabet(String.valueOf(worksheetScores.get(position).submitterName.charAt(0)), position);
                    }

                    // A null attemptId marks an unsolved worksheet, which hides the score views
                    // and shows the not-solved label instead.
                    if (worksheetScores.get(position).attemptId != null) {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel.setVisibility(View.VISIBLE);
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setVisibility(View.VISIBLE);
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setVisibility(View.VISIBLE);
                        mMaterialTextViewRowWorksheetMarksDetailNotSolved.setVisibility(View.GONE);

                        // Scores below 10 get a leading zero, so 7 shows as "07" and 12 shows as
                        // "12".
                        if(worksheetScores.get(position).score < 10)
                            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setText(String.format("0%d", worksheetScores.get(position).score));
                        else
                            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setText(String.valueOf(worksheetScores.get(position).score));

                        // The denominator is padded the same way, so 8 questions give "/08" and 25
                        // give "/25".
                        if(questionCount < 10)
                            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setText(String.format("/0%d", questionCount));
                        else
                            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setText(String.format("/%d", questionCount));
                    }
                    else {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel.setVisibility(View.GONE);
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setVisibility(View.GONE);
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setVisibility(View.GONE);
                        mMaterialTextViewRowWorksheetMarksDetailNotSolved.setVisibility(View.VISIBLE);
                    }
            }
            catch (Exception e){
                // Any exception while binding, such as an empty name reaching charAt(0), is logged
                // and the remaining steps for that row are skipped.
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void onClick(View view) {

            // Taps on rows without an attempt are ignored. The listener receives the row view with
            // its Integer position as the tag, which it can pass to getWorksheetScoreObject.
            if(worksheetScores.get(getAdapterPosition()).attemptId != null)
            {
                view.setTag(getAdapterPosition());
                onClickListener.onClick(view);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.row_worksheet_marks_detail, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return worksheetScores == null ? 0 : worksheetScores.size();
    }

    public WorksheetScore getWorksheetScoreObject(int position)
    {
        // Requires a list from setData; a null list or an out-of-range position throws.
        return worksheetScores.get(position);
    }

    public List<WorksheetScore> getData() {
        // Returns the stored list itself, so changes to it are not announced to the RecyclerView.
        // When no list is set, a new empty list is returned and not kept.
        return (worksheetScores == null) ? new ArrayList<>() : worksheetScores;
    }

    public void setData(List<WorksheetScore> groupList) {
        // The list is kept by reference, not copied.
        this.worksheetScores = groupList;
        notifyDataSetChanged();
    }
}
