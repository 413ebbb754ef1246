/*
 * Renders one leaderboard tab as a list with four row kinds. setData wraps the supplied candidate
 * rows with synthetic entries marked by negative exam IDs: a "your rank" row, then a header, then
 * the candidates, then a view-answers footer when the user attempted the exam. getItemViewType
 * maps those marker IDs to view types, and onCreateViewHolder inflates the matching layout.
 * Holders bind using the tab fixed at construction. The same click listener serves both the share
 * icon and the view-answers link.
 */
package com.lanrodor.prime.ait.leaderboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.StringUtils;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.util.ArrayList;
import java.util.List;

public class AitLeaderBoardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //View Types
    private final int YOUR_RANK = 0;
    private final int HEADER = 1;
    private final int ROW = 2;
    private final int FOOTER = 3;

    //Dummy Exam Ids for YOUR_RANK, HEADER, VIEW_ANSWERS rows
    private static final int YOUR_RANK_EXAM_ID = -30;
    /**
     * getItemViewType recognises synthetic rows only by these IDs, so any row carrying one of them
     * renders as that kind.
     */
    private static final int HEADER_EXAM_ID = -20;
    private static final int VIEW_ANSWERS_EXAM_ID = -10;

    /**
     * Stays null until setData; getItemCount then reports 0, so no binding or type lookup touches
     * it.
     */
    private List<AitCandidateScoreRankDTO> data;
    private final Context context;
    private final AitResultTabs tab;
    private final View.OnClickListener clickListener;
    private final UserManager um;
    private final AitExamDTO aitExamDTO;

    public AitLeaderBoardRecyclerAdapter(Context context,
                                         AitResultTabs tab,
                                         AitExamDTO aitExamDTO,
                                         View.OnClickListener clickListener) {
        this.context = context;
        this.aitExamDTO = aitExamDTO;
        this.tab = tab;
        this.clickListener = clickListener;
        this.um = UserManager.getInstance();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the four types from getItemViewType arrive here. Holders that have children look
        // them up once at creation, so rebinding reuses those references.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == YOUR_RANK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_your_rank_ait_leader_board, parent, false);
            viewHolder = new YourRankViewHolder(view);
            ((YourRankViewHolder) viewHolder).findViews();
        } else if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_ait_leader_board, parent, false);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == ROW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ait_leader_board, parent, false);
            viewHolder = new RowViewHolder(view);
            ((RowViewHolder) viewHolder).findViews();
        } else if (viewType == FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_footer_ait_leader_board, parent, false);
            viewHolder = new FooterViewHolder(view);
            ((FooterViewHolder) viewHolder).findViews();
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is fetched for every type, but only ROW reads it. YOUR_RANK binds from the exam
        // DTO, and HEADER binds nothing.
        AitCandidateScoreRankDTO aitCandidateScoreRankDTO = data.get(position);
        switch (holder.getItemViewType()) {
            case YOUR_RANK:
                ((YourRankViewHolder) holder).setViews(this.aitExamDTO);
                break;

            case HEADER:
                break;

            case ROW:
                ((RowViewHolder) holder).setViews(aitCandidateScoreRankDTO);
                break;

            case FOOTER:
                ((FooterViewHolder) holder).setViews();
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (data == null)
            return 0;
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any exam ID other than the three markers is treated as a candidate row.
        AitCandidateScoreRankDTO aitCandidateScoreRankDTO = data.get(position);
        int viewType = AitLeaderBoardRecyclerAdapter.this.ROW;
        switch (aitCandidateScoreRankDTO.getAitExamId()) {
            case AitLeaderBoardRecyclerAdapter.HEADER_EXAM_ID:
                viewType = AitLeaderBoardRecyclerAdapter.this.HEADER;
                break;

            case AitLeaderBoardRecyclerAdapter.YOUR_RANK_EXAM_ID:
                viewType = AitLeaderBoardRecyclerAdapter.this.YOUR_RANK;
                break;

            case AitLeaderBoardRecyclerAdapter.VIEW_ANSWERS_EXAM_ID:
                viewType = AitLeaderBoardRecyclerAdapter.this.FOOTER;
                break;
        }
        return viewType;
    }

    /**
     * The passed list is copied into a new wrapped list rather than stored, so later changes to
     * the caller's list do not appear. A null argument throws NullPointerException from addAll.
     */
    public void setData(List<AitCandidateScoreRankDTO> data) {
        this.data = addHeaderAndFooterData(data);
        notifyDataSetChanged();
    }

    private List<AitCandidateScoreRankDTO> addHeaderAndFooterData(List<AitCandidateScoreRankDTO> data) {
        List<AitCandidateScoreRankDTO> list = new ArrayList<>();
        // Only the exam ID of these placeholders is ever read; the -1 and empty-string fields fill
        // the constructor's other arguments.
        AitCandidateScoreRankDTO yourRankObj = new AitCandidateScoreRankDTO(YOUR_RANK_EXAM_ID, -1, -1, -1,
                "", "", -1, "", -1, -1, "", -1, -1, -1, "", -1, -1);
        AitCandidateScoreRankDTO headerObj = new AitCandidateScoreRankDTO(HEADER_EXAM_ID, -1, -1, -1,
                "", "", -1, "", -1, -1, "", -1, -1, -1, "", -1, -1);
        AitCandidateScoreRankDTO viewAnswersObj = new AitCandidateScoreRankDTO(VIEW_ANSWERS_EXAM_ID,
                -1, -1, -1, "", "", -1, "", -1, -1, "", -1, -1, -1, "",
                -1, -1);
        // For example, 3 candidates on an attempted exam give [yourRank, header, c1, c2, c3,
        // viewAnswers]: 6 items, with the candidates at positions 2 to 4.
        list.add(yourRankObj);
        list.add(headerObj);
        list.addAll(data);
        if (shouldViewAnswersVisible(this.aitExamDTO)) {
            list.add(viewAnswersObj);
        }
        return list;
    }

    /**
     * These are the same four no-attempt states the fragment uses for its missed-test sheet; only
     * those states hide the footer.
     */
    private boolean shouldViewAnswersVisible(AitExamDTO aitExamDTO) {
        if (aitExamDTO.getUserExamState() == UserExamState.MISSED
                || aitExamDTO.getUserExamState() == UserExamState.NOT_REGISTERED
                || aitExamDTO.getUserExamState() == UserExamState.FORFEITED
                || aitExamDTO.getUserExamState() == UserExamState.ATTEMPT_EXHAUSTED) {
            return false;
        }
        return true;
    }

    public List<AitCandidateScoreRankDTO> getData() {
        return data;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final View v;

        public HeaderViewHolder(View view) {
            super(view);
            this.v = view;
        }
    }

    public class YourRankViewHolder extends RecyclerView.ViewHolder {

        private final View v;
        private TextView rank;
        private ImageView share;

        public YourRankViewHolder(View view) {
            super(view);
            this.v = view;
        }

        public void findViews() {
            share = (ImageView) v.findViewById(R.id.share_image_ait_leader_board_fragment);
            rank = (TextView) v.findViewById(R.id.rank_text_ait_leader_board_fragment);
        }

        /**
         * Picks the user's rank for this tab's scope from the exam DTO; the switch covers every
         * constant of the enum.
         */
        public void setViews(AitExamDTO aitExamDTO) {
            Integer myRank = -1;
            switch (tab) {
                case ALL_INDIA:
                    myRank = aitExamDTO.getAllIndiaRank();
                    break;
                case STATE:
                    myRank = aitExamDTO.getStateRank();
                    break;
                case CITY:
                    myRank = aitExamDTO.getCityRank();
                    break;
                case SCHOOL:
                    myRank = aitExamDTO.getSchoolRank();
                    break;
                default:
                    break;
            }

            setYourRankText(aitExamDTO, tab.getValue(), myRank);
            setShareButton(tab, myRank);
        }

        /**
         * For the no-attempt states, the missed-test title replaces the rank line. Otherwise, a
         * null or non-positive rank shows as "--". For example, tab STATE with rank 42 gives "Your
         * State Rank is 42" with 42 in bold via fromHtml.
         */
        private void setYourRankText(AitExamDTO aitExamDTO, String rankIn, Integer myRank) {
            String myRankText;
            if ((aitExamDTO.getUserExamState() == UserExamState.MISSED)
                    || (aitExamDTO.getUserExamState() == UserExamState.NOT_REGISTERED)
                    || (aitExamDTO.getUserExamState() == UserExamState.FORFEITED)
                    || (aitExamDTO.getUserExamState() == UserExamState.ATTEMPT_EXHAUSTED)) {
                rank.setText(context.getResources().getString(R.string.missed_test_title));
            } else {
                if (myRank == null || myRank <= 0) {
                    myRankText = "--";
                } else {
                    myRankText = String.valueOf(myRank);
                }
                String rankTextFormat = String.format("Your %s Rank is <b>%s</b>", tab.getValue(), myRankText);
                rank.setText(StringUtils.fromHtml(rankTextFormat));
            }
        }

        /**
         * The share icon is always hidden for CITY and STATE. For ALL_INDIA and SCHOOL it is shown
         * whenever the rank is not null.
         */
        private void setShareButton(AitResultTabs tab, Integer myRank) {
            switch (tab) {
                case CITY:
                case STATE:
                    share.setVisibility(View.GONE);
                    break;
                default:
                    if (myRank == null) {
                        share.setVisibility(View.GONE);
                    } else {
                        share.setVisibility(View.VISIBLE);
                        share.setOnClickListener(clickListener);
                    }
            }
        }
    }

    public class RowViewHolder extends RecyclerView.ViewHolder {

        private final View v;
        private TextView rank;
        private TextView name;
        private TextView school;
        private TextView marks;
        private TextView time;
        private View separator;

        public RowViewHolder(View view) {
            super(view);
            this.v = view;
        }

        public void findViews() {
            rank = (TextView) v.findViewById(R.id.rank_text_ait_leader_board_fragment);
            name = (TextView) v.findViewById(R.id.name_text_ait_leader_board_fragment);
            marks = (TextView) v.findViewById(R.id.marks_text_ait_leader_board_fragment);
            school = (TextView) v.findViewById(R.id.school_text_ait_leader_board_fragment);
            time = (TextView) v.findViewById(R.id.time_text_ait_leader_board_fragment);
            separator = v.findViewById(R.id.view_one_dp_separator);
        }

        public void setViews(AitCandidateScoreRankDTO rankDTO) {
            // The rank is printed exactly as returned, with no "--" substitution.
            Integer candidateRank = -1;
            switch (tab) {
                case ALL_INDIA:
                    candidateRank = rankDTO.getAllIndiaRank();
                    break;
                case STATE:
                    candidateRank = rankDTO.getStateRank();
                    break;
                case CITY:
                    candidateRank = rankDTO.getCityRank();
                    break;
                case SCHOOL:
                    candidateRank = rankDTO.getSchoolRank();
                    break;
                default:
                    break;
            }

            rank.setText(String.valueOf(candidateRank));

            // For a parent-role row, the child's name is the main text. The second line shows
            // "Child of" plus the account name in the SCHOOL tab, and the school name in other
            // tabs.
            if (rankDTO.getRoleId() == RoleType.parent.getRoleIntValue()) {
                name.setText(rankDTO.getChildName());
                school.setVisibility(View.VISIBLE);
                if (tab == AitResultTabs.SCHOOL) {
                    school.setText(String.format("Child of %s", rankDTO.getUserName()));
                } else {
                    school.setText(rankDTO.getSchoolName());
                }
            } else {
                name.setText(rankDTO.getUserName());
                if (tab == AitResultTabs.SCHOOL) {
                    // INVISIBLE rather than GONE keeps the line's space, so rows hold the same
                    // height.
                    school.setVisibility(View.INVISIBLE);
                } else {
                    school.setVisibility(View.VISIBLE);
                    school.setText(rankDTO.getSchoolName());
                }
            }

            // The score is bold in dark grey and the total plain; score 45 of 60 shows as "45/60"
            // with 45 emphasised.
            String markString = String.format("<b><font color='#212121'>%s</font></b>/%s", rankDTO.getScore(), rankDTO.getTotalScore());
            marks.setText(StringUtils.fromHtml(markString), TextView.BufferType.SPANNABLE);

            // The attempt duration is taken as seconds and formatted by the date-time utility.
            time.setText(DatetimeUtility.getDisplayTimeFromSecondsWithSuffix(rankDTO.getAttemptDuration()));

            // The divider is dropped under the final candidate row, so none sits directly above
            // the footer or the list end.
            if (isLastRowView()) {
                separator.setVisibility(View.GONE);
            } else {
                separator.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The last candidate sits at size-1, or at size-2 when a footer follows. With 6 items
         * including a footer, the end is 4. If getAdapterPosition returns NO_POSITION (-1),
         * nothing matches and the separator stays visible.
         */
        private boolean isLastRowView() {
            int currentPosition = getAdapterPosition();
            Integer endPosition = data.size() - 1;

            if (isViewAnswersVisible()) {
                endPosition -= 1;
            }
            if (endPosition == currentPosition) return true;
            return false;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private final View v;
        private TextView viewAnswers;

        public FooterViewHolder(View view) {
            super(view);
            this.v = view;
        }

        public void findViews() {
            viewAnswers = v.findViewById(R.id.view_answers);
        }

        public void setViews() {
            viewAnswers.setOnClickListener(clickListener);
        }
    }

    /**
     * Checks only the final element. After setData the list always holds at least the two leading
     * synthetic rows, so lastIndex is at least 1.
     */
    private boolean isViewAnswersVisible() {
        Integer lastIndex = data.size() - 1;
        if (data.get(lastIndex).getAitExamId() == VIEW_ANSWERS_EXAM_ID) {
            return true;
        }
        return false;
    }
}
