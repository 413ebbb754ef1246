/*
 * Shows a home-screen card listing published upcoming exams and their recommended practice, and
 * handles taps on the card's buttons. The constructor finds the views, builds the adapter and then
 * calls fetchData, which asks the view model for upcoming tests and observes three LiveData
 * streams. When the test list arrives, the card becomes visible, timer tasks are scheduled for
 * exams that have not started, the rows are sorted into the adapter, and recommendations are
 * requested. The video and worksheet observers then fill those recommendations into the adapter's
 * own rows. onClick sends register, practice and share taps to the matching helper.
 */
package com.lanrodor.prime.ait.home.sections.upcoming;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.MessageContentType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ProfilePreferenceUtility;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener;
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier;
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder;
import com.lanrodor.home.newhome.parent.NewHomeViewModel;
import com.lanrodor.network.DataResult;
import com.lanrodor.network.NetworkStatus;
import com.lanrodor.prime.ait.AitConstants;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.prime.ait.AitExamState;
import com.lanrodor.prime.ait.RecommendedVideoForTest;
import com.lanrodor.prime.ait.RecommendedWorksheetForTest;
import com.lanrodor.prime.ait.UpcomingTestDTO;
import com.lanrodor.prime.ait.common.AitUtils;
import com.lanrodor.prime.ait.entities.ChildBoardStandard;
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO;
import com.lanrodor.prime.ait.home.adapter.AitUpcomingExamRecyclerAdapter;
import com.lanrodor.prime.ait.leaderboard.UserExamState;
import com.lanrodor.prime.usage.PrimeAdmittanceUtility;
import com.lanrodor.prime.usage.PrimeApp;
import com.lanrodor.prime.usage.PrimeAppFeature;
import com.lanrodor.prime.video.parent.common.VideoSource;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.worksheets.WorksheetLaunchType;
import com.lanrodor.worksheets.WorksheetSource;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.xmpp.utils.DatetimeUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;

public class AitUpcomingExamSegment extends BaseSegmentViewHolder implements View.OnClickListener {
    /**
     * Used to start the video player and to load resources for the share message.
     */
    private final AppCompatActivity activity;
    /**
     * Used as the LifecycleOwner for every observer registered here, so the observers stop when
     * the fragment's lifecycle ends.
     */
    private final Fragment fragment;
    private final NewHomeViewModel tenoHomeViewModel;
    private final String source;
    private final boolean showCardTitle;
    /**
     * Timer passed in by the caller; this class only schedules tasks on it and never cancels it.
     */
    private final Timer timer;
    /**
     * Told about every practice tap before the video or worksheet opens.
     */
    private final OnSegmentClickedListener onsegmentclickedlistener;
    /**
     * One task per exam, so an exam that reappears in a later list update is not scheduled again.
     * Entries are never removed in this class, so each exam is scheduled at most once per holder.
     */
    private final Map<AitExamDTO, TimerTask> examTimerTaskMap = new HashMap<>();
    private ConstraintLayout parentLayout;
    private TextView segmentTitle;
    private RecyclerView recyclerView;
    /**
     * Set in onBindViewHolder and passed back to the click listener when practice content is
     * opened.
     */
    private SegmentDTO segmentDTO;
    private RecyclerView.LayoutManager layoutManager;
    private AitUpcomingExamRecyclerAdapter adapter;
    /**
     * Used by setAdapterData to order the rows each time the adapter data is replaced.
     */
    private final AitUpcomingTestDtoComparator aitUpcomingTestDtoComparator = new AitUpcomingTestDtoComparator();
    private final OnTimeUpListener onTimeUpListener;
    /**
     * Set by the first fetchData so that later calls do not register the three observers a second
     * time.
     */
    private boolean isObserving;

    /**
     * Instances are built only through create. The three calls at the end must run in this order:
     * findViews fills the fields that setCustomAdapter and the observers use, and adapter must
     * exist before fetchData's observers read adapter.getData().
     */
    private AitUpcomingExamSegment(View view, Fragment fragment, AppCompatActivity activity, NewHomeViewModel tenoHomeViewModel, String source, boolean showCardTitle, Timer timer, OnSegmentClickedListener onSegmentClickedListener, OnTimeUpListener onTimeUpListener) {
        super(view, fragment.getContext(), activity, tenoHomeViewModel, onSegmentClickedListener);
        this.fragment = fragment;
        this.activity = activity;
        this.tenoHomeViewModel = tenoHomeViewModel;
        this.source = source;
        this.showCardTitle = showCardTitle;
        this.onsegmentclickedlistener = onSegmentClickedListener;
        this.onTimeUpListener = onTimeUpListener;
        this.timer = timer;
        findViews(view);
        setCustomAdapter();
        fetchData(tenoHomeViewModel);
    }

    private void findViews(View view) {
        parentLayout = view.findViewById(R.id.parent_layout_ait_upcoming_exam_segment);
        segmentTitle = view.findViewById(R.id.title_text_ait_upcoming_exam_segment);
        recyclerView = view.findViewById(R.id.recycler_view_ait_upcoming_exam_segment);
    }

    /**
     * Vertical LinearLayoutManager with nested scrolling off, so the list scrolls with the
     * enclosing home screen instead of on its own.
     */
    private void setCustomAdapter() {
        Context context = fragment.getContext();
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // This holder is passed in as the adapter's View.OnClickListener, so row button taps come
        // back to onClick.
        adapter = new AitUpcomingExamRecyclerAdapter(context, tenoHomeViewModel, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    //TODO:Please replace if a better way is found.
    private void setVisibilityOfSegment(boolean isVisible){
        // The card is collapsed to height 0 instead of being set GONE, and WRAP_CONTENT restores
        // it. The root stays in the parent's layout either way.
        ViewGroup.LayoutParams layoutParams = parentLayout.getLayoutParams();
        if(isVisible){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            layoutParams.height= 0;
        }
        parentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds the list of keys for the recommendation requests from the current upcoming tests. A
     * student gets one entry per distinct topic key. A parent gets "key~childId" for every child
     * whose board and standard match the exam. For example, key "T" and matching children 3 and 7
     * give "T~3" and "T~7".
     */
    private void getRecommended(NewHomeViewModel tenoHomeViewModel) {
        List<String> recommendedReqParameters = new ArrayList<>();
        // Read straight from the LiveData. This runs only from its onChanged with a non-empty
        // list, so the value is that list.
        List<UpcomingTestDTO> upcomingTestDTOS = tenoHomeViewModel.getUpcomingTests().getValue();
        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {
            for (UpcomingTestDTO upcomingTestDTO : upcomingTestDTOS) {
                // List.contains keeps each key once even when several tests share a topic.
                if (!recommendedReqParameters.contains(upcomingTestDTO.boardStandardSubjectTopic))
                    recommendedReqParameters.add(upcomingTestDTO.boardStandardSubjectTopic);
            }

        } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)) {

            HashMap<String, ChildBoardStandard> childBoardStandardHashMap = ProfilePreferenceUtility.getInstance().getChildBoardStandardDetails();
            for (UpcomingTestDTO upcomingTestDTO : upcomingTestDTOS) {
                AitExamDTO aitExamDTO = upcomingTestDTO.aitExamDTO;
                Set<String> childIds = childBoardStandardHashMap.keySet();
                Iterator<String> setItr = childIds.iterator();
                while (setItr.hasNext()) {
                    String childId = setItr.next();
                    ChildBoardStandard childBoardStandard = childBoardStandardHashMap.get(childId);
                    // Board and standard are compared ignoring case. A child whose board or
                    // standard differs gets no entry for this exam.
                    if (aitExamDTO.getBoard().equalsIgnoreCase(childBoardStandard.getBoard()) && aitExamDTO.getStandard().equalsIgnoreCase(childBoardStandard.getStandard())){
                        String value = upcomingTestDTO.boardStandardSubjectTopic + "~" + childId;
                        if(!recommendedReqParameters.contains(value))
                        recommendedReqParameters.add(value);
                    }
                }
            }
        }
        // Each request is skipped once its observer has set the fetched flag, so later test-list
        // updates do not fetch recommendations again.
        if (!tenoHomeViewModel.isRecommendedWorksheetsFetched())
            tenoHomeViewModel.getRecommendedWorksheet(true, recommendedReqParameters);

        if (!tenoHomeViewModel.isRecommendedVideosFetched())
            tenoHomeViewModel.getRecommendedVideo(recommendedReqParameters);
    }

    /**
     * Builds one parameter per child profile and requests published upcoming tests. A parent sends
     * "board:standard:childId", for example "B:5:12", and other roles send "board:standard". When
     * the profile map is null, the request still goes out with an empty list.
     */
    private void fetchData(NewHomeViewModel tenoHomeViewModel) {
        List<String> requested = new ArrayList<>();
        HashMap<String, ChildBoardStandard> childBoardStandardHashMap = ProfilePreferenceUtility.getInstance().getChildBoardStandardDetails();
        if (childBoardStandardHashMap != null) {
            Collection<ChildBoardStandard> childBoardList = childBoardStandardHashMap.values();
            String requestParameter;
            for (ChildBoardStandard childBoardStandard : childBoardList) {
                String board = childBoardStandard.getBoard();
                String standard = childBoardStandard.getStandard();
                if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)) {
                    requestParameter = board + ":" + standard + ":" + childBoardStandard.getId();
                } else {
                    requestParameter = board + ":" + standard;
                }
                requested.add(requestParameter);
            }

        }

        // Runs on every call, including resets, before the early return, so a reset always
        // refetches even though the observers already exist.
        tenoHomeViewModel.getUpcomingTestsForUser(AitExamState.PUBLISHED.name(), requested);
        // The observers are added once; a later fetchData, such as a resetData, reaches them
        // through the same LiveData objects.
        if (isObserving) return;
        isObserving = true;
        tenoHomeViewModel.getUpcomingTests().observe(fragment, new Observer<List<UpcomingTestDTO>>() {
            @Override
            public void onChanged(List<UpcomingTestDTO> upcomingTestDTOS) {
                // Null or empty collapses the card, and the other steps are skipped, so old
                // adapter rows and timers are left as they were.
                if (upcomingTestDTOS == null || upcomingTestDTOS.isEmpty()) {
                    setVisibilityOfSegment(false);
                } else {
                    setVisibilityOfSegment(true);
                    // Timers are scheduled before the adapter data is set. The list is sorted in
                    // place afterwards, but this does not change which exams get a task.
                    scheduleTimerTask(upcomingTestDTOS);
                    setAdapterData(upcomingTestDTOS);
                    // Recommendations are requested only after setAdapterData, because their
                    // observers merge results into adapter.getData() and need the rows to be
                    // there.
                    getRecommended(tenoHomeViewModel);

                    if (showCardTitle)
                        segmentTitle.setVisibility(View.VISIBLE);
                    else
                        segmentTitle.setVisibility(View.GONE);
                }
            }
        });

        tenoHomeViewModel.getRecommendedVideoForUpcomingTest().observe(fragment, new Observer<List<RecommendedVideoForTest>>() {
            @Override
            public void onChanged(List<RecommendedVideoForTest> recommendedVideoForTests) {
                // The flag is set before merging so that getRecommended does not request videos
                // again on the next test-list update.
                tenoHomeViewModel.setRecommendedVideosFetched(true);
                // Works on the adapter's current list and changes its rows in place. If no tests
                // have been set yet, the result is dropped.
                List<UpcomingTestDTO> upcomingTestDTOS = adapter.getData();
                if (upcomingTestDTOS == null) return;
                for (ListIterator<UpcomingTestDTO> listItr = upcomingTestDTOS.listIterator(); listItr.hasNext(); ) {
                    UpcomingTestDTO upcomingTestDTO = listItr.next();
                    // The probe carries only the row's topic key and a null video, so the match is
                    // made by RecommendedVideoForTest.equals. Without a match, the row's video is
                    // cleared so an earlier recommendation does not stay on screen.
                    int index = recommendedVideoForTests.indexOf(new RecommendedVideoForTest(upcomingTestDTO.boardStandardSubjectTopic, null));
                    // Loading ends for every row, including rows that get no video.
                    upcomingTestDTO.isLoadingRecommended = false;
                    if (index != -1) {

                        upcomingTestDTO.videoDetails = recommendedVideoForTests.get(index).videoDetails;
                    } else {
                        upcomingTestDTO.videoDetails = null;
                    }

                }

                // Passes the same list back, which re-sorts it and pushes it to the adapter again
                // so the changed rows redraw.
                setAdapterData(upcomingTestDTOS);
            }
        });

        tenoHomeViewModel.getRecommendedWorksheetForUpcomingTest().observe(fragment, new Observer<List<RecommendedWorksheetForTest>>() {
            @Override
            public void onChanged(List<RecommendedWorksheetForTest> recommendedWorksheetForTests) {
                // Same merge as the video observer, but for worksheets. The flag set here stops
                // getRecommended from requesting worksheets again.
                tenoHomeViewModel.setRecommendedWorksheetsFetched(true);
                List<UpcomingTestDTO> upcomingTestDTOS = adapter.getData();
                if (upcomingTestDTOS == null) return;
                for (ListIterator<UpcomingTestDTO> listItr = upcomingTestDTOS.listIterator(); listItr.hasNext(); ) {
                    UpcomingTestDTO upcomingTestDTO = listItr.next();
                    // The row's worksheet becomes the matched entry's worksheet, or null when no
                    // entry matches the topic key.
                    int index = recommendedWorksheetForTests.indexOf(new RecommendedWorksheetForTest(upcomingTestDTO.boardStandardSubjectTopic, null));
                    upcomingTestDTO.isLoadingRecommended = false;
                    if (index != -1) {
                        upcomingTestDTO.worksheet = recommendedWorksheetForTests.get(index).worksheet;
                    } else
                        upcomingTestDTO.worksheet = null;
                }

                setAdapterData(upcomingTestDTOS);
            }
        });
    }

    /**
     * Sorts the given list in place, so the LiveData value or the adapter's own list is reordered
     * before it is handed to the adapter.
     */
    private void setAdapterData(List<UpcomingTestDTO> upcomingTestDTOList) {
        Collections.sort(upcomingTestDTOList, aitUpcomingTestDtoComparator);
        adapter.setData(upcomingTestDTOList);
    }

    /**
     * Schedules one task per future exam that refreshes the upcoming-test card shortly after the
     * exam starts. The delay uses the exam's own system time, not the device clock. For example,
     * system time 10:00:00 and start 10:05:00 give timeDiff 300000 ms, so the task fires 300000 +
     * AIT_CARD_REFRESH_DELAY_MILLIS ms from now.
     */
    private void scheduleTimerTask(List<UpcomingTestDTO> upcomingTestDTOS) {
        try {
            if (upcomingTestDTOS != null && !upcomingTestDTOS.isEmpty()) {
                for (UpcomingTestDTO upcomingTestDTO : upcomingTestDTOS) {
                    if (upcomingTestDTO == null) continue;
                    AitExamDTO aitExamDTO = upcomingTestDTO.aitExamDTO;
                    if (aitExamDTO == null) continue;

                    // The map lookup uses AitExamDTO's equals and hashCode, so an exam with a task
                    // already scheduled is skipped.
                    TimerTask existingTimerTask = examTimerTaskMap.get(aitExamDTO);
                    if (existingTimerTask != null) continue;

                    long systemTime = aitExamDTO.getSystemTime().getTime();
                    long examStartTime = aitExamDTO.getExamStartDate().getTime();
                    long timeDiff = examStartTime - systemTime;

                    // Exams already started, or starting at exactly system time, get no task.
                    if (timeDiff <= 0) continue;

                    TimerTask testAvailableTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Timer tasks run on the Timer's background thread, so the listener
                            // call is posted to the main looper before it reaches UI code.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(() -> onTimeUpListener.onTimeUp(SegmentIdentifier.UPCOMING_TEST));
                        }
                    };
                    timer.schedule(testAvailableTimerTask, timeDiff + AitConstants.AIT_CARD_REFRESH_DELAY_MILLIS);
                    // Recorded only after schedule succeeds. If schedule throws, for example on a
                    // cancelled Timer, the catch below logs the error and the remaining exams in
                    // the list are not scheduled.
                    examTimerTaskMap.put(aitExamDTO, testAvailableTimerTask);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onBindViewHolder(SegmentDTO segmentDTO) {
        this.segmentDTO = segmentDTO;
        segmentTitle.setText(segmentDTO.getDisplayName());
        checkAndResetData(segmentDTO.getIdentifier());
    }

    public static AitUpcomingExamSegment create(ViewGroup viewGroup, Fragment fragment, AppCompatActivity activity, NewHomeViewModel tenoHomeViewModel, String source, boolean showCardTitle, Timer timer, OnSegmentClickedListener onSegmentClickedListener, OnTimeUpListener onTimeUpListener) {
        // attachToRoot is false because RecyclerView attaches the holder's view itself. Passing
        // the parent lets the layout params inflate correctly.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.segment_ait_upcoming_exam, viewGroup, false);
        return new AitUpcomingExamSegment(view, fragment, activity, tenoHomeViewModel, source, showCardTitle, timer, onSegmentClickedListener, onTimeUpListener);
    }

    private void checkAndResetData(SegmentIdentifier segmentIdentifier) {
        // The flag is removed after the reset, so one flag causes one refetch even if the holder
        // is bound again.
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData();
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier);
        }
    }

    /**
     * Public entry for refetching. Because fetchData returns after its request once observers
     * exist, this only triggers the request and the existing observers pick up the new values.
     */
    public void resetData() {
        fetchData(tenoHomeViewModel);
    }

    /**
     * Sends an analytics event chosen by the type of the tapped view's tag. For an exam, the event
     * is sent only while the user is not yet registered. Video and worksheet taps always send one.
     * Any other tag sends nothing.
     */
    private void tagCleverTap(View v) {
        Object tag = v.getTag();
        if (tag instanceof AitExamDTO) {
            AitExamDTO aitExamDTO = (AitExamDTO) tag;
            if (aitExamDTO.getUserExamState() == UserExamState.NOT_REGISTERED) {
                HashMap<String, Object> props = new HashMap<>();
                props.put("exam_id", aitExamDTO.getAitExamId());
                props.put("board", aitExamDTO.getBoard());
                props.put("class", aitExamDTO.getStandard());
                props.put("subject", aitExamDTO.getSubject());
                // Only the first topic of the exam is sent.
                props.put("topic", aitExamDTO.getTopics().get(0));
                props.put("source", source);
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_register_now_next_ait.getValue(), props);
            }
        } else if (tag instanceof VideoDetails) {
            HashMap<String, Object> properties = new HashMap<>();
            VideoDetails recommendedVideo = (VideoDetails) tag;
            properties.put("board", recommendedVideo.getBoard());
            properties.put("class", recommendedVideo.getStandard());
            properties.put("subject", recommendedVideo.getSubject());
            properties.put("topic", recommendedVideo.getTopic());
            properties.put("source", source);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_watch_video_next_ait.getValue(), properties);
        } else if (tag instanceof Worksheet) {
            HashMap<String, Object> properties = new HashMap<>();
            Worksheet recommendedWorksheet = (Worksheet) tag;
            properties.put("board", recommendedWorksheet.board);
            properties.put("class", recommendedWorksheet.standard);
            properties.put("subject", recommendedWorksheet.subject);
            properties.put("topic", recommendedWorksheet.topic);
            properties.put("source", source);
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_solve_worksheet_next_ait.getValue(), properties);
        }
    }

    /**
     * The tag must be an AitExamDTO. A parent registers for the child whose board and standard
     * match the exam. The loop does not break, so the last matching child in the map's iteration
     * order wins. With no match, the request carries child id -1 and an empty name. Other roles
     * send only the exam id.
     */
    private void registerForTest(View v) {
        AitExamDTO aitExamDTO = (AitExamDTO) v.getTag();
        if (aitExamDTO.getUserExamState() == UserExamState.NOT_REGISTERED) {
            ExamRegistrationDTO examRegistrationDTO;
            if (UserManager.getInstance().getType().equals("parent")) {
                long childId = -1;
                String childName = "";
                HashMap<String, ChildBoardStandard> childBoardStandardHashMap = ProfilePreferenceUtility.getInstance().getChildBoardStandardDetails();
                Collection<ChildBoardStandard> childBoardStandardCollection = childBoardStandardHashMap.values();
                for (ChildBoardStandard childBoardStandard : childBoardStandardCollection) {
                    if (aitExamDTO.getBoard().equalsIgnoreCase(childBoardStandard.getBoard()) && aitExamDTO.getStandard().equalsIgnoreCase(childBoardStandard.getStandard())) {
                        childId = Long.parseLong(childBoardStandard.getId());
                        childName = String.format("%s %s", childBoardStandard.getFName(), childBoardStandard.getLName());
                    }
                }
                examRegistrationDTO = new ExamRegistrationDTO(aitExamDTO.getAitExamId(), Long.valueOf(childId), childName, null);
            } else {
                examRegistrationDTO = new ExamRegistrationDTO(aitExamDTO.getAitExamId(), null, null, null);
            }
            // Each call observes a fresh registration result. Only SUCCESS is handled: the row
            // with the same exam id is marked REGISTERED and a toast shows the exam start time.
            // Other statuses do nothing here.
            tenoHomeViewModel.registerForExam(examRegistrationDTO).observe(fragment, new Observer<DataResult<ExamRegistrationDTO>>() {
                @Override
                public void onChanged(DataResult<ExamRegistrationDTO> examRegistrationDTODataResult) {
                    if (examRegistrationDTODataResult.getNetworkStatus() == NetworkStatus.SUCCESS) {
                        List<UpcomingTestDTO> testDTOs = adapter.getData();
                        ExamRegistrationDTO testData = examRegistrationDTODataResult.getResult();
                        for (int i = 0; i < testDTOs.size(); i++) {
                            UpcomingTestDTO testDTO = testDTOs.get(i);
                            // Ids are compared with ==. Every row whose id matches gets refreshed
                            // and shows a toast.
                            if (testDTO.aitExamDTO.getAitExamId() == testData.getAitExamId()) {
                                adapter.refreshSpecificTest(i, UserExamState.REGISTERED, testData);
                                Helper.showToast("Thank you for registering. The test will begin " +
                                        DatetimeUtility.getFormattedDateString(testDTO.aitExamDTO.getExamStartDate(), "MMM dd, hh:mm a"), Toast.LENGTH_LONG, Gravity.CENTER);
                            }
                        }

                    }
                }
            });
        } else {
            // Any state other than NOT_REGISTERED is treated as already registered.
            Helper.showToast("You have already registered for this test", Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    /**
     * Returns the id of the first child whose board and standard match the video, ignoring case.
     * Returns an empty string when no child matches or the profile map is null, and the caller
     * then leaves the selected child unchanged.
     */
    private String getChildId(VideoDetails recommendedVideo) {
        HashMap<String, ChildBoardStandard> childBoardStandardHashMap = ProfilePreferenceUtility.getInstance().getChildBoardStandardDetails();
        if (childBoardStandardHashMap != null) {
            Collection<ChildBoardStandard> childBoardList = childBoardStandardHashMap.values();
            for (ChildBoardStandard childBoardStandard : childBoardList) {
                String board = childBoardStandard.getBoard();
                String standard = childBoardStandard.getStandard();
                if (recommendedVideo.getBoard().equalsIgnoreCase(board) && recommendedVideo.getStandard().equalsIgnoreCase(standard)) {
                    return childBoardStandard.getId();
                }
            }
        }
        return "";
    }

    /**
     * Opens the tapped recommendation. A video tag starts the player directly. A worksheet tag
     * builds a deep-link intent and hands it to the base activity. Any other tag only reports the
     * click to the listener.
     */
    private void solveWorksheetOrWatchVideo(View v) {
        this.onsegmentclickedlistener.onSegmentClicked(segmentDTO);
        Object tag = v.getTag();
        if (tag instanceof VideoDetails) {
            VideoDetails videoDetails = (VideoDetails) tag;
            String childId = getChildId(videoDetails);
            if (!childId.isEmpty())
                UserManager.getInstance().setSelectedChildId(Integer.parseInt(childId));
            Intent playIntent = new Intent(activity, VideoPlayerActivity.class);
            playIntent.putExtra("param_video", videoDetails);
            playIntent.putExtra("param_go_to_video_home", true);
            playIntent.putExtra("param_is_from_recommended", true);
            playIntent.putExtra("param_video_source",VideoSource.homescreen_banner.getValue());
            activity.startActivity(playIntent);
        } else if (tag instanceof Worksheet) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Worksheet recommendedWorksheet = (Worksheet) tag;
            String tempSubject = recommendedWorksheet.subject;
            String tempTopic = recommendedWorksheet.topic;
            try {
                // Only subject and topic are URL-encoded, since they may contain spaces or
                // symbols. If encoding fails, the raw values set above are used. Board, standard
                // and worksheet id go into the query unencoded.
                tempSubject = URLEncoder.encode(((Worksheet) tag).subject, "UTF-8");
                tempTopic = URLEncoder.encode(((Worksheet) tag).topic, "UTF-8");
            } catch (Exception exception) {
                ErrorReportProvider.logError(exception);
            }
            // Parents and students get different deep-link paths with the same query. For any
            // other role the intent has no data but is still passed to deepLink.
            if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)) {
                intent.setData(Uri.parse("http://deeplink.example/app/a3work?launchType=" + WorksheetLaunchType.NORMAL.getValue() + "&wsBoard=" + recommendedWorksheet.board + "&wsStandard=" + recommendedWorksheet.standard + "&wsSubject=" + tempSubject + "&wsTopic=" + tempTopic + "&wrksrc=" + WorksheetSource.AITUPCOMING.getValue() + "&worksheetId=" + recommendedWorksheet.worksheetId));
            } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {

                intent.setData(Uri.parse("http://deeplink.example/app/a4work?launchType=" + WorksheetLaunchType.NORMAL.getValue() + "&wsBoard=" + recommendedWorksheet.board + "&wsStandard=" + recommendedWorksheet.standard + "&wsSubject=" + tempSubject + "&wsTopic=" + tempTopic + "&wrksrc=" + WorksheetSource.AITUPCOMING.getValue() + "&worksheetId=" + recommendedWorksheet.worksheetId));
            }

            // The deep link goes through the BaseActivity held by TenoContext, not through this
            // holder's activity field.
            BaseActivity baseActivity = (BaseActivity) TenoContext.getInstance().getBaseActivity();
            baseActivity.deepLink(intent);
        }
    }

    /**
     * Builds the share text from a string resource with four arguments in order: the name, the
     * exam title, the formatted start-to-end window and the app-launch deep link. It is then sent
     * through a plain-text share intent.
     */
    private void shareExam(AitExamDTO aitExamDTO){
        String name=getNameForMessage(aitExamDTO);
        String examName=aitExamDTO.getTitle();
        String examTime= AitUtils.INSTANCE.getFormattedDateToDisplayOnUpcomingExamCard(aitExamDTO.getExamStartDate(),aitExamDTO.getExamEndDate());
        String deepLink=activity.getResources().getString(R.string.deeplink_android_ios_ait_app_launch);
        String message=activity.getResources().getString(R.string.str_ait_upcoming_exam_share_msg,name,examName,examTime,deepLink);
        Helper.createMsgShareIntent(activity, null, null, message, MessageContentType.TEXT.value);
    }

    private String getNameForMessage(AitExamDTO aitExamDTO){
        // A parent shares under the exam's child name, and every other role under the exam's user
        // name.
        return UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)?aitExamDTO.getChildName():aitExamDTO.getUserName();
    }

    @Override
    public void onClick(View v) {
        // Each button's tag holds its data: an AitExamDTO for register and share, and a
        // VideoDetails or Worksheet for practice.
        switch (v.getId()) {
            case R.id.test_status:
                AitExamDTO aitExamDTO = (AitExamDTO) v.getTag();
                // When this returns true the user has been sent to the subscription screen, and
                // nothing else happens for this tap.
                if(TenoPrimeUtils.redirectOnPrimeActivityIfNotPrimeUser(activity,true))
                    break;

                // The key has the same "board:standard:id" form as the parent parameters in
                // fetchData. A parent uses the first child found in the database for the exam's
                // board and standard. A student uses their own user id. With no key, for example a
                // parent with no matching child, the tap does nothing.
                String checkAccessibleKey = null;
                if(RoleType.parent.value.equals(UserManager.getInstance().getType())){
                    List<ChildMasterEntity> childMasterEntityList = TenoAppDatabase.buildDatabase().childMasterDAO().getChildByBoardAndStd(aitExamDTO.getBoard(), aitExamDTO.getStandard());
                    if(childMasterEntityList!=null && childMasterEntityList.size()>0){
                        checkAccessibleKey = String.format("%s:%s:%s", aitExamDTO.getBoard(), aitExamDTO.getStandard(), childMasterEntityList.get(0).id);
                    }
                }
                else if(RoleType.student.value.equals(UserManager.getInstance().getType())){
                    checkAccessibleKey = String.format("%s:%s:%s", aitExamDTO.getBoard(), aitExamDTO.getStandard(), UserManager.getInstance().getUserId());
                }
                if (checkAccessibleKey == null)
                    break;
                // Registration runs only through the first callback, which tags analytics and then
                // registers. The second callback does nothing, so a denied access check ends the
                // tap.
                PrimeAdmittanceUtility.INSTANCE.checkIfPrimeContentAccessible(
                        fragment,
                        checkAccessibleKey,
                        PrimeApp.AIT,
                        PrimeAppFeature.AIT_REGISTER_ATTEMPT,
                        () -> {
                            tagCleverTap(v);
                            registerForTest(v);
                            return Unit.INSTANCE;
                        },
                        () -> Unit.INSTANCE,
                        null
                );
                break;
            case R.id.btn_practice:
                // Analytics are tagged first, then the video or worksheet opens through
                // solveWorksheetOrWatchVideo, which also notifies the segment click listener.
                tagCleverTap(v);
                solveWorksheetOrWatchVideo(v);
                break;
            case R.id.btnShareExam:
                AitExamDTO dto=(AitExamDTO)v.getTag();
                shareExam(dto);
                // The share event is sent with no properties, after the share intent has been
                // launched.
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_registration_next_ait.getValue(),null);
                break;
        }
    }

}
