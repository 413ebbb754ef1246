/*
 * Shows the leaderboard screen for one exam, whose exam DTO arrives serialized in the fragment
 * arguments. onCreate reads that DTO back and obtains a view model scoped to this fragment.
 * onCreateView then inflates the layout, sets the action bar, and fills in the exam date and
 * title. It also attaches a pager with one tab per leaderboard scope and decides whether a bottom
 * sheet is shown. Every step after inflation reads aitExamDTO, so the fragment must be built
 * through newInstance with a non-null DTO.
 */
package com.lanrodor.prime.ait.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.xmpp.utils.DatetimeUtility;

public class AitLeaderBoardFragment extends Fragment {

    private static final String KEY = "key";
    private AppCompatActivity activity;
    private View rootView;

    private AitExamDTO aitExamDTO;

    private TextView date;
    private TextView topic;

    private ViewPager viewPager;
    private TabLayout tabsLayout;
    private AitLeaderBoardPagerAdapter pagerAdapter;
    private ConstraintLayout clBottomSheet;
    public LeaderBoardBottomSheetViewModel leaderBoardBottomSheetViewModel;

    public AitLeaderBoardFragment() {
        // Required empty public constructor
    }

    /**
     * The DTO is stored under KEY as a Serializable, and getExtras reads it back from the same key
     * during onCreate.
     */
    public static AitLeaderBoardFragment newInstance(AitExamDTO aitExamDTO) {
        Bundle args = new Bundle();
        args.putSerializable(KEY, aitExamDTO);
        AitLeaderBoardFragment fragment = new AitLeaderBoardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // setActionBar reads this field; the lifecycle runs onAttach before onCreateView, so it is
        // assigned by then. The cast assumes the hosting Activity is an AppCompatActivity.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        // ViewModelProviders.of(this) ties the instance to this fragment, so it is shared by
        // anything that asks with the same owner.
        leaderBoardBottomSheetViewModel = ViewModelProviders.of(this).get(LeaderBoardBottomSheetViewModel.class);

    }

    private void getExtras() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            aitExamDTO = (AitExamDTO) bundle.getSerializable(KEY);
        }
    }

    private void setActionBar() {
        activity.getSupportActionBar().setTitle(getResources().getString(R.string.title_ait_results));
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setShowHideAnimationEnabled(true);
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private void findViews() {
        date = rootView.findViewById(R.id.date_ait_leader_board_fragment);
        topic = rootView.findViewById(R.id.topic_ait_leader_board_fragment);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager_ait_leader_board_fragment);
        tabsLayout = (TabLayout) rootView.findViewById(R.id.tabs_ait_leader_board_fragment);
        clBottomSheet = rootView.findViewById(R.id.cl_ait_combine_test_botton_sheet);
    }

    private void setViews() {
        // The start date is rendered with the pattern "MMM dd, yyyy": abbreviated month, two-digit
        // day, comma, four-digit year.
        String examStartDate = DatetimeUtility.getFormattedDateString(aitExamDTO.getExamStartDate(), "MMM dd, yyyy");
        date.setText(examStartDate);
        topic.setText(aitExamDTO.getTitle());
    }

    private void setCustomAdapter() {
        // The child fragment manager ties the page fragments to this fragment's lifecycle. With
        // this behavior only the currently shown page is moved to the resumed state.
        pagerAdapter = new AitLeaderBoardPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, aitExamDTO);
        viewPager.setAdapter(pagerAdapter);
        // The tab layout builds its tabs from the adapter's page count and getPageTitle, so tabs
        // and pages stay in the same order.
        tabsLayout.setupWithViewPager(viewPager);
    }

    /**
     * Users who never completed an attempt (missed, not registered, forfeited or attempts
     * exhausted) get MISSED_TEST. Otherwise a score below the remedial threshold gets
     * REMEDIAL_WORKSHEET; for example, score 12 against threshold 20 picks the worksheet. Any
     * other case leaves the type null.
     */
    private void handleButtomSheet() {
        BottomSheetType bottomSheetType = null;
        if (aitExamDTO.getUserExamState() == UserExamState.MISSED
                || aitExamDTO.getUserExamState() == UserExamState.NOT_REGISTERED
                || aitExamDTO.getUserExamState() == UserExamState.FORFEITED
                || aitExamDTO.getUserExamState() == UserExamState.ATTEMPT_EXHAUSTED) {
            bottomSheetType = BottomSheetType.MISSED_TEST;
        } else if (aitExamDTO.getScore() < aitExamDTO.getRemedialThresholdScore()) {
            bottomSheetType = BottomSheetType.REMEDIAL_WORKSHEET;
        } else if (aitExamDTO.getScore() != aitExamDTO.getTotalMarks()) {
        }

        // The sheet is made visible only when a type was chosen; otherwise it keeps whatever
        // visibility the layout gives it.
        if (bottomSheetType != null) {
            clBottomSheet.setVisibility(View.VISIBLE);
            LeaderBoardBottomSheet.INSTANCE.setupView(this, clBottomSheet, aitExamDTO, bottomSheetType);
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // findViews must run before the later steps, which use the looked-up fields.
        rootView = inflater.inflate(R.layout.fragment_ait_leader_board, container, false);
        setActionBar();
        findViews();
        setViews();
        setCustomAdapter();
        handleButtomSheet();
        return rootView;
    }
}
