/*
 * Lists upcoming tests as cards, each with its own nested list of practice material. setData swaps
 * in the whole list. refreshSpecificTest updates one exam in place and rebinds only its row. Each
 * bind looks up the views, builds a fresh nested adapter, fills the card from the row's
 * AitExamDTO, then fills the nested list from the row's worksheet and video. The register, share
 * and practice buttons all report to the single click listener passed in, with the exam or
 * material object as the view tag.
 */
package com.lanrodor.prime.ait.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.prime.ait.UpcomingTestDTO;
import com.lanrodor.prime.ait.common.AitUtils;
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO;
import com.lanrodor.prime.ait.leaderboard.UserExamState;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.ArrayList;
import java.util.List;

public class AitUpcomingExamRecyclerAdapter extends RecyclerView.Adapter<AitUpcomingExamRecyclerAdapter.ViewHolder> {
    /**
     * Held by reference, not copied. refreshSpecificTest changes AitExamDTO objects inside it
     * directly.
     */
    private List<UpcomingTestDTO> upcomingTestDTOList;
    private final Context context;
    private final NewHomeViewModel viewModel;
    private final View.OnClickListener clickListener;
    private final UserManager um = UserManager.getInstance();

    public AitUpcomingExamRecyclerAdapter(Context context, NewHomeViewModel viewModel, View.OnClickListener clickListener) {
        this.context = context;
        this.viewModel = viewModel;
        this.clickListener = clickListener;
    }

    @Override
    public AitUpcomingExamRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_ait_upcoming_exam, parent, false);
        return new AitUpcomingExamRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AitUpcomingExamRecyclerAdapter.ViewHolder holder, int position) {
        holder.findViews();
        holder.setCustomAdapter();
        holder.setViews(position);
        holder.setVisibilityAndDataForPracticeMaterial(position);
    }

    @Override
    public int getItemCount() {
        // A null list, meaning setData was never called, shows as an empty list rather than
        // failing.
        return (upcomingTestDTOList == null) ? 0 : upcomingTestDTOList.size();
    }

    /**
     * Replaces the whole list and redraws every row. Use refreshSpecificTest to update a single
     * exam.
     */
    public void setData(List<UpcomingTestDTO> upcomingTestDTOList) {
        this.upcomingTestDTOList = upcomingTestDTOList;
        notifyDataSetChanged();
    }

    public List<UpcomingTestDTO> getData() {
        return this.upcomingTestDTOList;
    }

    /**
     * The position must index the current list. The exam's state is changed in place, so getData
     * callers see the change too.
     */
    public void refreshSpecificTest(int position, UserExamState userExamState, ExamRegistrationDTO examRegistrationDTO) {
        AitExamDTO aitExamDTO = upcomingTestDTOList.get(position).aitExamDTO;
        aitExamDTO.setUserExamState(userExamState);

        // Parent accounts record which child the registration is for, taken from the registration
        // DTO. Other roles store the signed-in user's first and last name joined by one space.
        if (RoleType.getRoleType(um.getType()) == RoleType.parent) {
            aitExamDTO.setChildId(examRegistrationDTO.getChildId().intValue());
            aitExamDTO.setChildName(examRegistrationDTO.getChildName());
        } else {
            aitExamDTO.setUserName(um.getFirstName() + " " + um.getLastName());
        }

        // Rebinds only this row, so setViews and the practice section pick up the new state.
        notifyItemChanged(position);
    }


    /**
     * Binds one card. onBindViewHolder calls its methods in order: findViews, setCustomAdapter,
     * setViews, setVisibilityAndDataForPracticeMaterial.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final HorizontalItemDecorator horizontalItemDecorator;
        private LinearLayoutManager layoutManager;
        private PracticeMaterialUpcomingTestRecyclerAdapter adapter;
        private TextView testTitle;
        private TextView testBoardStandard;
        private TextView tvTestDuration;
        private TextView tvStatusRegistered;
        private TextView tvNoOfQuestions;
        private TextView testDateTime;
        private TextView testStatus;
        private TextView testSubscribers;
        private TextView header;
        private Button btnShareExam;
        private RecyclerView recyclerView;
        private View separatorLine;


        public ViewHolder(View view) {
            super(view);
            this.view = view;


            horizontalItemDecorator = new HorizontalItemDecorator(10);
        }


        private void findViews() {
            testTitle = view.findViewById(R.id.test_title);
            testBoardStandard = view.findViewById(R.id.test_board_standard);
            testDateTime = view.findViewById(R.id.test_date_time);
            testStatus = view.findViewById(R.id.test_status);
            testSubscribers = view.findViewById(R.id.test_subscribers);
            header = view.findViewById(R.id.static_text);
            tvTestDuration = view.findViewById(R.id.tvTestDuration);
            tvNoOfQuestions = view.findViewById(R.id.tvNoOfQuestions);
            tvStatusRegistered = view.findViewById(R.id.tvStatusRegistered);
            btnShareExam = view.findViewById(R.id.btnShareExam);
            separatorLine = view.findViewById(R.id.line);
            recyclerView = view.findViewById(R.id.recycler_view_practice_material_ait);
        }


        /**
         * Runs on every bind and puts a new, empty nested adapter in place. It must run before
         * setVisibilityAndDataForPracticeMaterial, which fills this adapter.
         */
        private void setCustomAdapter() {
            layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PracticeMaterialUpcomingTestRecyclerAdapter(context, clickListener);
            recyclerView.setAdapter(adapter);
        }

        private void setViews(int position) {
            AitExamDTO aitExamDTO = upcomingTestDTOList.get(position).aitExamDTO;

            testTitle.setText(aitExamDTO.getTitle());
            testBoardStandard.setText(context.getResources().getString(R.string.str_card_ait_live_exam_board_standard, aitExamDTO.getBoard(), aitExamDTO.getStandard()));
            testDateTime.setText("On " + AitUtils.INSTANCE.getFormattedDateToDisplayOnUpcomingExamCard(aitExamDTO.getExamStartDate(), aitExamDTO.getExamEndDate()));
            // The duration is divided by 60 before formatting, so a value of 5400 shows as 90.
            tvTestDuration.setText(context.getResources().getString(R.string.str_card_ait_upcoming_test_duration, aitExamDTO.getExamDuration() / 60));
            tvNoOfQuestions.setText(context.getResources().getString(R.string.str_card_ait_upcoming_no_of_questions, aitExamDTO.getNumberOfQuestions()));


            // A registered user sees the registered label and the share button. The register
            // button and subscriber count are hidden, so the text set on them here does not show.
            if (aitExamDTO.getUserExamState() == UserExamState.REGISTERED) {
                testStatus.setText(R.string.str_registered);
                testStatus.setBackgroundColor(context.getResources().getColor(R.color.button_background_registered));

                testSubscribers.setText(context.getText(R.string.str_subscribe));
                testStatus.setVisibility(View.GONE);
                testSubscribers.setVisibility(View.GONE);
                tvStatusRegistered.setVisibility(View.VISIBLE);
                btnShareExam.setVisibility(View.VISIBLE);
            } else {
                testStatus.setText(R.string.str_register);
                testStatus.setBackgroundColor(context.getResources().getColor(R.color.button_background_register));
                // Builds the count followed by a space and the localized label, so 120
                // registrations shows as "120 " plus that label.
                String totalSubscribersString = aitExamDTO.getTotalRegisterUsers() + " " + context.getString(R.string.str_subscribers_count);
                testSubscribers.setText(String.format("%s", totalSubscribersString));
                testStatus.setVisibility(View.VISIBLE);
                testSubscribers.setVisibility(View.VISIBLE);
                tvStatusRegistered.setVisibility(View.GONE);
                btnShareExam.setVisibility(View.GONE);
            }

            // Both buttons carry the exam as their tag and share one listener. The listener tells
            // them apart by the view and finds the exam through the tag.
            testStatus.setTag(aitExamDTO);
            testStatus.setOnClickListener(clickListener);

            btnShareExam.setTag(aitExamDTO);
            btnShareExam.setOnClickListener(clickListener);
        }

        /**
         * Shows the "prepare for test" section only for a registered user who has at least one
         * recommendation. Otherwise the header, separator and nested list are all hidden.
         */
        private void setVisibilityAndDataForPracticeMaterial(int position) {
            UpcomingTestDTO upcomingTestDTO = upcomingTestDTOList.get(position);
            UserExamState authUserExamState = upcomingTestDTO.aitExamDTO.getUserExamState();
            Worksheet worksheet = upcomingTestDTO.worksheet;
            VideoDetails videoDetails = upcomingTestDTO.videoDetails;


            if (authUserExamState == UserExamState.REGISTERED && (worksheet != null || videoDetails != null)) {
                header.setVisibility(View.VISIBLE);
                header.setText(context.getString(R.string.str_prepare_for_test));
                separatorLine.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);

                // The worksheet, if present, comes before the video, so the nested list holds one
                // or two items in that order.
                List<Object> practices = new ArrayList<>();
                if (worksheet != null) {
                    practices.add(worksheet);
                }
                if (videoDetails != null) {
                    practices.add(videoDetails);
                }

                adapter.setData(practices);
            } else {
                header.setVisibility(View.GONE);
                separatorLine.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
