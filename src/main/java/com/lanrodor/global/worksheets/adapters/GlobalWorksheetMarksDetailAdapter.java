/*
 * Lists one row for each submitter of a worksheet, with an initial avatar, a name, and either a
 * zero-padded score out of the question count or a not-solved label. setData keeps the score list,
 * and setQuestionCount sets the one denominator that every row shows. Only rows whose score has an
 * attempt id respond to taps; each one tags the tapped view with its adapter position and passes
 * it to the listener given to the constructor. Exceptions during binding are logged through
 * ErrorReportProvider and are not rethrown.
 */
package com.lanrodor.global.worksheets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.ProfileAlphabet;
import com.lanrodor.global.worksheets.dto.GlobalWorksheetScore;
import com.lanrodor.questionbank.common.TextUtility;

import java.util.ArrayList;
import java.util.List;

/*
 * Adapter for marks details
 */
public class GlobalWorksheetMarksDetailAdapter extends RecyclerView.Adapter<GlobalWorksheetMarksDetailAdapter.ViewHolder> {
    /**
     * Called only for rows with an attempt, and the clicked view carries the adapter position as
     * its tag.
     */
    private final View.OnClickListener onClickListener;
    private final Context context;
    private List<GlobalWorksheetScore> worksheetScores;
    /**
     * Shared by all rows; left at 0 it is shown as "/00".
     */
    private int questionCount;

    /**
     * Constructor
     * @param context context.
     * @param onClickListener click listener.
     */
    public GlobalWorksheetMarksDetailAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.onClickListener = onClickListener;
    }

    /**
     * Set question count
     * @param questionCount question count
     */
    public void setQuestionCount(int questionCount) {
        // Does not notify, so rows already bound show the old count until they are bound again.
        this.questionCount = questionCount;
    }

    @Override
    public GlobalWorksheetMarksDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_worksheet_marks_detail, parent, false);
        return new GlobalWorksheetMarksDetailAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GlobalWorksheetMarksDetailAdapter.ViewHolder holder, int position) {
        // Binding is done by the holder, which reads the row straight from worksheetScores.
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        return worksheetScores == null ? 0 : worksheetScores.size();
    }

    public GlobalWorksheetScore getWorksheetScoreObject(int position) {
        // Has no bounds check, so a bad position throws from the list.
        return worksheetScores.get(position);
    }

    public List<GlobalWorksheetScore> getData() {
        // Without data, a new empty list is returned that the adapter does not keep.
        return worksheetScores == null ? new ArrayList<GlobalWorksheetScore>() : worksheetScores;
    }

    public void setData(List<GlobalWorksheetScore> groupList) {
        this.worksheetScores = groupList;
        notifyDataSetChanged();
    }

    /*
    * View holder for a submitter's marks row
    * */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ProfileAlphabet paProfilePic;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailStudentName;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount;
        private final MaterialTextView mMaterialTextViewRowWorksheetMarksDetailNotSolved;

        /**
         * Constructor
         * @param itemView item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
            paProfilePic = itemView.findViewById(R.id.paProfilePic);
            mMaterialTextViewRowWorksheetMarksDetailStudentName = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailStudentName);
            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersLabel);
            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersScore);
            mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount);
            mMaterialTextViewRowWorksheetMarksDetailNotSolved = itemView.findViewById(R.id.materialTextViewRowWorksheetMarksDetailNotSolved);
            // The holder listens on the inner layout, not on the item view, and filters taps in
            // onClick.
            itemView.findViewById(R.id.constraintLayoutRowWorksheetMarksDetails).setOnClickListener(this);

        }

        /**
         * Call on bind view holder - set views
         * @param position position
         */
        public void onBindViewHolder(int position) {
            try {
                // The child's name is used only when both the child id and the child name are
                // non-empty; otherwise the submitter's own name is shown.
                if (!TextUtility.isEmpty(worksheetScores.get(position).submitterChildId) &&
                        !TextUtility.isEmpty(worksheetScores.get(position).submitterChildName)) {
                    mMaterialTextViewRowWorksheetMarksDetailStudentName.setText(worksheetScores.get(position).submitterChildName);
                    // The avatar gets the first character of the chosen name, together with the
                    // row position.
                    paProfilePic.setAlphabet(String.valueOf(worksheetScores.get(position).submitterChildName.charAt(0)), position);
                } else {
                    mMaterialTextViewRowWorksheetMarksDetailStudentName.setText(worksheetScores.get(position).submitterName);
                    paProfilePic.setAlphabet(String.valueOf(worksheetScores.get(position).submitterName.charAt(0)), position);
                }

                // A non-null attempt id marks an attempted worksheet. Visibility is set both ways
                // because holders are recycled between attempted and unattempted rows.
                if (worksheetScores.get(position).attemptId != null) {
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel.setVisibility(View.VISIBLE);
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setVisibility(View.VISIBLE);
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setVisibility(View.VISIBLE);
                    mMaterialTextViewRowWorksheetMarksDetailNotSolved.setVisibility(View.GONE);

                    // Single digits get a leading zero: a score of 7 shows "07" and a score of 12
                    // shows "12".
                    if (worksheetScores.get(position).score < 10) {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setText(String.format("0%d", worksheetScores.get(position).score));
                    } else {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setText(String.valueOf(worksheetScores.get(position).score));
                    }

                    // Padded in the same way, so 5 questions show "/05" and 20 show "/20", giving
                    // a row such as "07" "/20".
                    if (questionCount < 10) {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setText(String.format("/0%d", questionCount));
                    } else {
                        mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setText(String.format("/%d", questionCount));
                    }
                } else {
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersLabel.setVisibility(View.GONE);
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersScore.setVisibility(View.GONE);
                    mMaterialTextViewRowWorksheetMarksDetailCorrectAnswersQuestionCount.setVisibility(View.GONE);
                    mMaterialTextViewRowWorksheetMarksDetailNotSolved.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure, such as charAt(0) on an empty name, is logged, and the row keeps
                // what was already bound.
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void onClick(View v) {
            // The attempt id of the row at the current adapter position decides whether the tap is
            // passed on.
            if (worksheetScores.get(getAdapterPosition()).attemptId != null) {
                v.setTag(getAdapterPosition());
                onClickListener.onClick(v);
            }

        }
    }
}
