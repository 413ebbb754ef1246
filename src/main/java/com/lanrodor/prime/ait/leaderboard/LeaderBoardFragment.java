/*
 * Displays one tab of an exam leaderboard (all-India, state, city or school) as a list of
 * candidate ranks, and offers share-certificate and view-answers actions. The tab and exam DTO
 * arrive as serialized arguments and are read in onCreate before the fragment-scoped view model is
 * fetched. onCreateView builds the list and adapter, and onViewCreated picks a loader by tab. Each
 * loader either renders a result the view model already holds, or shows the progress bar and
 * observes a request for the exam id. Every result passes through setData, which chooses between
 * the list, an empty message and an error message.
 */
package com.lanrodor.prime.ait.leaderboard;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.network.DataResult;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the share and view-answers actions, and is handed to the list
 * adapter as its fourth argument.
 */
public class LeaderBoardFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys for the tab and the exam DTO; newInstance and getExtras must use the same
     * keys.
     */
    private static final String ARG_TAB = "param1";
    private static final String ARG_AIT_EXAM_DTO = "param2";

    /**
     * Null when no arguments were supplied, in which case onViewCreated loads nothing.
     */
    private AitResultTabs tab;
    /**
     * Set in onAttach by casting the host, and used as the host when showing the follow-up
     * fragments.
     */
    private AppCompatActivity activity;
    private View v;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView noData;
    private RecyclerView.LayoutManager layoutManager;
    private AitLeaderBoardRecyclerAdapter adapter;
    private AitLeaderBoardFragmentViewModel viewModel;
    private AitExamDTO aitExamDTO;

    public LeaderBoardFragment() {
    }

    /**
     * Both values are stored as Serializable arguments, so the framework restores them when it
     * recreates the fragment, and getExtras can read them again.
     */
    public static LeaderBoardFragment newInstance(AitResultTabs tab, AitExamDTO aitExamDTO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_TAB, tab);
        bundle.putSerializable(ARG_AIT_EXAM_DTO, aitExamDTO);
        LeaderBoardFragment leaderBoardFragment = new LeaderBoardFragment();
        leaderBoardFragment.setArguments(bundle);
        return leaderBoardFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host; a host that is not an AppCompatActivity throws ClassCastException here.
        activity = (AppCompatActivity) (getActivity());
    }

    /**
     * Leaves tab and aitExamDTO null when there are no arguments.
     */
    private void getExtras() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tab = (AitResultTabs) bundle.getSerializable(ARG_TAB);
            aitExamDTO = (AitExamDTO) bundle.getSerializable(ARG_AIT_EXAM_DTO);
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        // The view model is scoped to this fragment, so values it caches survive configuration
        // changes, and the load methods can reuse them instead of requesting again.
        viewModel = ViewModelProviders.of(this).get(AitLeaderBoardFragmentViewModel.class);
    }

    private void findViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar_ait_leader_board_fragment);
        recyclerView = v.findViewById(R.id.recycler_view_ait_leader_board_fragment);
        noData = v.findViewById(R.id.no_data_text_ait_leader_board_fragment);
    }

    private void setCustomAdapter() {
        layoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the tab, the exam DTO and this fragment, so tab and aitExamDTO must
        // already be read; onCreate does this before onCreateView runs.
        adapter = new AitLeaderBoardRecyclerAdapter(getActivity(), tab, aitExamDTO, this);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.view_for_view_pager_ait_leader_board, container, false);
        findViews(v);
        setCustomAdapter();
        return v;
    }

    /**
     * Progress is hidden first in every branch. A successful non-empty result fills the adapter
     * and shows the list. A successful result of size 0 shows the no-data message and leaves the
     * list's visibility as it was. Any other status shows the error message.
     */
    private void setData(DataResult<List<AitCandidateScoreRankDTO>> listDataResult, AitResultTabs tab) {
        progressBar.setVisibility(View.GONE);
        if (listDataResult.getNetworkStatus() == NetworkStatus.SUCCESS) {
            if (listDataResult.getResult().size() > 0) {
                adapter.setData(listDataResult.getResult());
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                noData.setText("No data available for this test.");
                noData.setVisibility(View.VISIBLE);
            }
        } else {
            noData.setText("Oops! Something went wrong.\nPlease try again after some time.");
            noData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the view model already holds a value with a non-null result, it is rendered at once with
     * no request. Otherwise the progress bar is shown and the request's LiveData is observed for
     * the fragment's lifecycle, so setData runs on each emission while the fragment is at least
     * started.
     */
    private void loadDataForAllIndia() {
        DataResult<List<AitCandidateScoreRankDTO>> allIndiaToppers = viewModel.getAllIndiaToppers().getValue();
        if (allIndiaToppers == null || allIndiaToppers.getResult() == null) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.getAllIndiaToppersForTest(aitExamDTO.getAitExamId()).observe(this, new Observer<DataResult<List<AitCandidateScoreRankDTO>>>() {
                @Override
                public void onChanged(DataResult<List<AitCandidateScoreRankDTO>> listDataResult) {
                    setData(listDataResult, AitResultTabs.ALL_INDIA);
                }
            });
        } else {
            setData(allIndiaToppers, AitResultTabs.ALL_INDIA);
        }
    }

    /**
     * Follows the same cached-or-request pattern as loadDataForAllIndia, reading its cache from
     * getAllIndiaToppers and requesting by exam id and state name.
     */
    private void loadDataForState() {
        DataResult<List<AitCandidateScoreRankDTO>> allIndiaToppers = viewModel.getAllIndiaToppers().getValue();
        if (allIndiaToppers == null || allIndiaToppers.getResult() == null) {
            progressBar.setVisibility(View.VISIBLE);
            String stateName = aitExamDTO.getStateName();
            // A missing state name is sent as the four-letter text null rather than as a null
            // reference.
            if (stateName == null) stateName = "null";
            viewModel.getStateToppersForTest(aitExamDTO.getAitExamId(), stateName).observe(this, new Observer<DataResult<List<AitCandidateScoreRankDTO>>>() {
                @Override
                public void onChanged(DataResult<List<AitCandidateScoreRankDTO>> listDataResult) {
                    setData(listDataResult, AitResultTabs.STATE);
                }
            });
        } else {
            setData(allIndiaToppers, AitResultTabs.STATE);
        }
    }

    /**
     * Same pattern as loadDataForState, but requests by exam id and city name.
     */
    private void loadDataForCity() {
        DataResult<List<AitCandidateScoreRankDTO>> allIndiaToppers = viewModel.getAllIndiaToppers().getValue();
        if (allIndiaToppers == null || allIndiaToppers.getResult() == null) {
            progressBar.setVisibility(View.VISIBLE);
            String cityName = aitExamDTO.getCityName();
            // Same substitution as for the state name.
            if (cityName == null) cityName = "null";
            viewModel.getCityToppersForTest(aitExamDTO.getAitExamId(), cityName).observe(this, new Observer<DataResult<List<AitCandidateScoreRankDTO>>>() {
                @Override
                public void onChanged(DataResult<List<AitCandidateScoreRankDTO>> listDataResult) {
                    setData(listDataResult, AitResultTabs.CITY);
                }
            });
        } else {
            setData(allIndiaToppers, AitResultTabs.CITY);
        }
    }

    /**
     * Uses its own cache, getSchoolToppers, and requests by exam id only.
     */
    private void loadDataForSchool() {
        DataResult<List<AitCandidateScoreRankDTO>> schoolToppers = viewModel.getSchoolToppers().getValue();
        if (schoolToppers == null || schoolToppers.getResult() == null) {
            progressBar.setVisibility(View.VISIBLE);
            viewModel.getSchoolToppersForTest(aitExamDTO.getAitExamId()).observe(this, new Observer<DataResult<List<AitCandidateScoreRankDTO>>>() {
                @Override
                public void onChanged(DataResult<List<AitCandidateScoreRankDTO>> listDataResult) {
                    setData(listDataResult, AitResultTabs.SCHOOL);
                }
            });
        } else {
            setData(schoolToppers, AitResultTabs.SCHOOL);
        }
    }

    /**
     * Each of the four tab values has its own loader; tab must be non-null, which onViewCreated
     * checks before calling.
     */
    private void fetchData() {
        switch (tab) {
            case ALL_INDIA:
                loadDataForAllIndia();
                break;
            case STATE:
                loadDataForState();
                break;
            case CITY:
                loadDataForCity();
                break;
            case SCHOOL:
                loadDataForSchool();
                break;

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments tab stays null and no loader runs.
        if (tab != null)
            fetchData();
    }

    /**
     * Every field is read inside the try, so a null topics list or a null rank, which would throw
     * on join or toString, is reported through ErrorReportProvider. The event is then dropped
     * rather than the share flow crashing.
     */
    private void logShareRankEvent(AitExamDTO aitExamDto) {
        try {
            final HashMap<String, Object> data = new HashMap<>();
            data.put("board", aitExamDto.getBoard());
            data.put("class", aitExamDto.getStandard());
            data.put("subject", aitExamDto.getSubject());
            data.put("topic", TextUtils.join(",", aitExamDto.getTopics()));
            data.put("schoolrank", aitExamDto.getSchoolRank().toString());
            data.put("allindiarank", aitExamDto.getAllIndiaRank().toString());
            data.put("cityrank", aitExamDto.getCityRank().toString());
            data.put("staterank", aitExamDto.getStateRank().toString());
            data.put("exam_id", aitExamDto.getAitExamId());
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_rank_ait.name(), data);
        } catch (Throwable throwable) {
            ErrorReportProvider.logError(throwable);
        }
    }

    private void viewAnswers() {
        Helper.showFragment(activity, this, ViewAnswerFragment.Companion.newInstance(aitExamDTO), true);
        // The event is sent after the answers fragment is shown, with no extra properties.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_answers_rank_ait.getValue(), null);
    }

    private void shareResult() {
        UserExamState state = aitExamDTO.getUserExamState();
        // The certificate opens only when the exam state is RANK_GENERATED; in any other state, or
        // a null one, the tap does nothing and no event is logged.
        if (state != null && state.equals(UserExamState.RANK_GENERATED)) {
            Helper.showFragment(activity, this, AitShareCertificateFragment.Companion.newInstance(aitExamDTO), true);
            logShareRankEvent(aitExamDTO);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the share image and view-answers ids are handled; clicks from any other view are
        // ignored.
        switch (v.getId()) {
            case R.id.share_image_ait_leader_board_fragment:
                shareResult();
                break;
            case R.id.view_answers:
                viewAnswers();
                break;
        }
    }
}
