/*
 * Shows diary events as a list grouped by day, beside a calendar that switches between a month
 * view and a week strip. onCreate requests events from the server since the last sync and, for
 * role types other than RoleType.getRoleType(1) and getRoleType(2), upcoming tests. The view
 * model's LiveData then delivers the stored events, and sortAndAddHeaders puts a header row before
 * each new day while filling two maps from day to header position, one for days that start with an
 * AIT and one for the rest. Those maps drive the calendar decorators and scrollToPosition, and
 * scrolling the list moves the calendar back in turn. A floating button opens a menu of mini
 * buttons whose tags carry the message type given to the add-event screen.
 */
package com.lanrodor.diary;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.pelvovik.teno.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.diary.adapter.DiaryEventsRecyclerAdapter;
import com.lanrodor.diary.entities.data.DiaryObject;
import com.lanrodor.diary.enums.EventType;
import com.lanrodor.diary.enums.Months;
import com.lanrodor.diary.enums.Weeks;
import com.lanrodor.diary.utils.Helper;
import com.lanrodor.diary.view.Decorator;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The fragment is its own click, date and month listener, so every clickable view it wires up is
 * routed through onClick by view id.
 */
public class DiaryFragment extends Fragment implements View.OnClickListener, OnMonthChangedListener, OnDateSelectedListener {

    /**
     * Shared user store; setAddButtonVisibility reads the account type from this field, while
     * other methods call UserManager.getInstance() directly.
     */
    UserManager um = UserManager.getInstance();
    /**
     * Maps each day to the index of its header in eventsListWithHeader when the day's first event
     * is not an AIT; sortAndAddHeaders rebuilds it on every data delivery, and scrollToPosition
     * and addDecoratorsToDiaryEvents read it.
     */
    private final Map<CalendarDay, Integer> dateHeaderMappedToPosition = new HashMap<>();
    /**
     * Same mapping for days whose first event is an AIT; a day lands in at most one of the two
     * maps, because a header is only added when neither map holds that day.
     */
    private final Map<CalendarDay, Integer> dateHeaderMappedToPositionForAIT = new HashMap<>();
    private CoordinatorLayout parentLayout;
    private AppBarLayout appBarLayout;
    private MaterialCalendarView calendar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Adapter data: the stored events in delivery order, with a header object before the first
     * event of each day; the same instance is cleared and refilled, and showEvent and the scroll
     * listener index into it by position.
     */
    private List<DiaryObject> eventsListWithHeader;
    /**
     * Latest list delivered by the view model's LiveData; sortAndAddHeaders reads it and never
     * changes its order.
     */
    private List<DiaryObject> diaryDataObjectsFromDB;
    private DiaryEventsRecyclerAdapter adapter;
    /*To make the FAB RelativeLayout visible/hidden on clicking the FloatingActionButton*/
    private LinearLayout fabOptionsLL, hiddenLayout;
    private FloatingActionButton classworkFAB, homeworkFAB, feeReminderFAB, eventFAB;
    /*Included layout from fragment*/
    private RelativeLayout classworkFABLayout, homeworkFABLayout, feeReminderFABLayout, eventFABLayout;
    private TextView classworkLable, homeworkLable, feeReminderLable, eventLable;
    private FloatingActionButton floatingActionButton;
    /**
     * Root view inflated in onCreateView; findViews looks up every widget inside it.
     */
    private View v;
    private ImageButton nextMonth, previousMonth, collapse;
    private TextView currentMonthHeader;
    /*To rotate the FAB*/
    private boolean isFabRotated = false;
    private DiaryActivity activity = null;
    /**
     * True while the calendar is collapsed to week mode; switchLayout flips it, onResume reads it,
     * and the scroll listener uses it to choose which week to show.
     */
    private boolean isTabsVisible = false;
    private DiaryViewModel viewModel;
    /**
     * Reloads stored events with the end-of-month time Helper derives from the current moment when
     * a new-events, new-event or deleted-event broadcast arrives; exceptions are passed to the
     * error reporter rather than thrown.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                intent.getExtras();
                String action = intent.getAction();
                Calendar newCal = Calendar.getInstance();
                newCal.setTimeZone(TimeZone.getDefault());
                long endDate = Helper.getEndDateMillisecondsOfMonth(newCal);

                if (action.equalsIgnoreCase("listOfNewEvents") ||
                        action.equalsIgnoreCase("newEvent") ||
                        action.equalsIgnoreCase("deletedEvent"))
                    viewModel.getDatabaseEvents(endDate, UserManager.getInstance().getType());
                else
                    action.equalsIgnoreCase("updatedEvent");
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    public DiaryFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; no code in this class reads arguments.
     */
    public static DiaryFragment newInstance() {
        Bundle args = new Bundle();
        DiaryFragment fragment = new DiaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host is not a DiaryActivity the field stays null, yet setCustomActionBar,
        // receiver registration and the layout manager all use it, so the fragment expects a
        // DiaryActivity host.
        if (context instanceof DiaryActivity) {
            activity = (DiaryActivity) context;
        }
    }

    /**
     * Moves the given instant to 23:59:59.999 of the same day in the device time zone; for
     * example, 10:15 on some day becomes 23:59:59.999 on that same day.
     */
    public Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Asks the view model for stored events up to Helper's end-of-month time and for the user's
     * type; results come back through the LiveData observed in onViewCreated, not as a return
     * value.
     */
    private void fetchMessagesFromDataBase() {
        Calendar newCal = Calendar.getInstance();
        newCal.setTimeZone(TimeZone.getDefault());
        long endDate = Helper.getEndDateMillisecondsOfMonth(newCal);
        viewModel.getDatabaseEvents(endDate, UserManager.getInstance().getType());
    }

    private void fetchInitialMessagesFromServer() {
        // The range starts one past the stored last sync time and ends at the last millisecond of
        // today; 0, 25 and -1 are passed as the remaining arguments.
        DiaryApi.getAllDiaryEventsFromServer(ConfigSettings.getInstance().getLastDiarySyncTime() + 1,
                getEndOfDay(new Date(System.currentTimeMillis())).getTime(),
                0,
                25,
                UserManager.getInstance().getValue("accessToken"), -1);
    }

    private void fetchUpcomingAITs() {
        viewModel.getUpcomingTestsForUser();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it is in place before onViewCreated
        // observes it and both fetches below can use it.
        viewModel = new ViewModelProvider(this).get(DiaryViewModel.class);
        fetchInitialMessagesFromServer();

        // Upcoming tests are requested for every user type except the two returned by
        // RoleType.getRoleType(1) and getRoleType(2).
        if (!UserManager.getInstance().getType().equals(RoleType.getRoleType(1).toString()) &&
                !UserManager.getInstance().getType().equals(RoleType.getRoleType(2).toString()))
            fetchUpcomingAITs();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Register broadcast receiver to receive diary event updates.
        IntentFilter iff = new IntentFilter();
        iff.addAction("listOfNewEvents");
        iff.addAction("newEvent");
        iff.addAction("deletedEvent");
        iff.addAction("updatedEvent");
        // Registration here is paired with unregistration in onStop, so database reloads from
        // broadcasts only happen while the fragment is started.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, iff);
    }

    private DiaryObject getDiaryObjectForHeader(long time) {
        // Helper's array is read with the day of month at index 0, the month at 1 and the weekday
        // at 3, giving a title such as a weekday name, a comma, 5, a space and a month name.
        int arr[] = Helper.getDateFromMilliseconds(time);
        String headerDate = Weeks.getDayByInt(arr[3]) + "," + arr[0] + " " + Months.getValueByIdForHeader(arr[1]);

        DiaryObject diaryObject = new DiaryObject();
        diaryObject.isHeader = true;
        diaryObject.title = headerDate;
        // Keeps the event's time on the header so the scroll listener can move the calendar to
        // that day.
        diaryObject.modifiedDate = time;
        return diaryObject;
    }

    /**
     * Set the custom toolbar title
     */
    private void setCustomActionBar() {
        activity.setToolbarTitle(getString(R.string.str_diary));
    }


    /*
     * Associating the view widget with the corresponding resource
     * id's from xml
     */
    private void findViews() {
        parentLayout = v.findViewById(R.id.parent_layout_diary_fragment);
        appBarLayout = v.findViewById(R.id.app_bar_layout_diary_fragment);
        calendar = v.findViewById(R.id.calendar_diary_fragment);
        recyclerView = v.findViewById(R.id.recycler_view_diary_fragment);
        classworkFABLayout = v.findViewById(R.id.classwork_included);
        classworkLable = classworkFABLayout.findViewById(R.id.lable_text_included);
        classworkFAB = classworkFABLayout.findViewById(R.id.fab_included);
        homeworkFABLayout = v.findViewById(R.id.homework_included);
        homeworkLable = homeworkFABLayout.findViewById(R.id.lable_text_included);
        homeworkFAB = homeworkFABLayout.findViewById(R.id.fab_included);
        feeReminderFABLayout = v.findViewById(R.id.fee_reminder_included);
        feeReminderLable = feeReminderFABLayout.findViewById(R.id.lable_text_included);
        feeReminderFAB = feeReminderFABLayout.findViewById(R.id.fab_included);
        eventFABLayout = v.findViewById(R.id.event_included);
        eventLable = eventFABLayout.findViewById(R.id.lable_text_included);
        eventFAB = eventFABLayout.findViewById(R.id.fab_included);
        floatingActionButton = v.findViewById(R.id.floating_button_diary_fragment);
        hiddenLayout = v.findViewById(R.id.hidden_layout);
        fabOptionsLL = v.findViewById(R.id.mini_fab_layout);
        previousMonth = v.findViewById(R.id.previous_month_button_diary_fragment);
        currentMonthHeader = v.findViewById(R.id.current_month_text_diary_fragment);
        collapse = v.findViewById(R.id.collapse_image_button_diary_fragment);
        nextMonth = v.findViewById(R.id.next_month_button_diary_fragment);
    }

    /**
     * Shows the plus button only for school and teacher accounts
     */
    private void setAddButtonVisibility() {
        if ("school".equals(um.getType()) || "teacher".equals(um.getType()))
            floatingActionButton.setVisibility(View.VISIBLE);
        else
            floatingActionButton.setVisibility(View.GONE);
    }

    /**
     * To set the views from corresponding included xml's and to set the onClickListener wherever needed
     */
    private void setViews() {

        /* Set the properties for the classwork button & the corresponding label*/
        classworkFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#54bfb1")));
        // The tag holds the message type string that addEvent reads when either this button or its
        // label is clicked; the label carries the same tag for that reason.
        classworkFAB.setTag(MType.CLASSWORK.getStrValue());
        classworkFAB.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_fab_classwork));
        classworkLable.setText(getResources().getString(R.string.diaryFabClassworkText));
        classworkLable.setTag(MType.CLASSWORK.getStrValue());
        classworkLable.setOnClickListener(this);
        classworkFAB.setOnClickListener(this);

        /* Set the properties for the homework button & the corresponding label*/
        homeworkFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#8c8fdc")));
        homeworkFAB.setTag(MType.HOMEWORK.getStrValue());
        homeworkFAB.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_fab_homework));
        homeworkLable.setText(getResources().getString(R.string.diaryFabHomeworkText));
        homeworkLable.setTag(MType.HOMEWORK.getStrValue());
        homeworkLable.setOnClickListener(this);
        homeworkFAB.setOnClickListener(this);


        /* Set the properties for the fee reminder button & the corresponding label*/
        feeReminderFAB.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#b078c9")));
        feeReminderFAB.setTag(MType.FEE_REMINDER.getStrValue());
        feeReminderFAB.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_fab_fee_reminder));
        feeReminderLable.setText(getResources().getString(R.string.diaryFabFeeReminderText));
        feeReminderLable.setTag(MType.FEE_REMINDER.getStrValue());
        feeReminderLable.setOnClickListener(this);
        feeReminderFAB.setOnClickListener(this);


        /* Set the properties for the events button & the corresponding label*/
        eventFAB.setTag(MType.WORKSHEET_MSG.getStrValue());
        eventFAB.setImageDrawable(getResources().getDrawable(R.drawable.ic_diary_fab_event));
        eventLable.setText(getResources().getString(R.string.diaryFabScheduleEventText));
        eventLable.setTag(MType.WORKSHEET_MSG.getStrValue());
        eventLable.setOnClickListener(this);
        eventFAB.setOnClickListener(this);

        /*Floating button on the diary screen*/
        floatingActionButton.setOnClickListener(this);

        calendar.setTileHeight(appBarLayout.getHeight());
        /*To listen when date is selected*/
        calendar.setOnDateChangedListener(this);
        /*To listen when month is selected*/
        calendar.setOnMonthChangedListener(this);

        previousMonth.setOnClickListener(this);
        currentMonthHeader.setOnClickListener(this);
        nextMonth.setOnClickListener(this);

        // Set current date as default
        CalendarDay currentDate = calendar.getCurrentDate();
        currentMonthHeader.setText(Months.getValueById(currentDate.getMonth()) + " " + currentDate.getYear());
        calendar.setSelectedDate(currentDate);

        currentMonthHeader.setOnClickListener(this);
        collapse.setOnClickListener(this);
        // Keeps the calendar in step with the list: whenever the first visible row is a day
        // header, the calendar moves to that day and selects it.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because setCustomAdapter installs a LinearLayoutManager; that
                // happens after this listener is added but before any scroll can trigger it.
                int firstVisibleItemPosition = ((LinearLayoutManager)
                        layoutManager).findFirstVisibleItemPosition();
                // 1 is the header view type of the adapter
                if (adapter.getItemViewType(firstVisibleItemPosition) == 1) {
                    DiaryObject item = eventsListWithHeader.get(firstVisibleItemPosition);
                    Calendar calobj = Calendar.getInstance(TimeZone.getDefault());
                    calobj.setTimeInMillis(item.modifiedDate);

                    Calendar calobj1 = Calendar.getInstance(TimeZone.getDefault());
                    calobj1.setTimeInMillis(item.modifiedDate);
                    calobj1.add(Calendar.DAY_OF_MONTH, 7);
                    // In week mode the calendar page is set using a date seven days after the
                    // header's day, in month mode using the day itself, while the selection always
                    // marks the header's day; for a header on the 10th in week mode, the 17th is
                    // passed to setCurrentDate and the 10th is selected.
                    if (isTabsVisible)
                        calendar.setCurrentDate(calobj1);
                    else
                        calendar.setCurrentDate(calobj);
                    calendar.setSelectedDate(calobj);
                }
            }
        });

        calendar.setTopbarVisible(false);
    }

    /**
     * Sets up the recycler view with its layout manager and the diary events adapter
     */
    private void setCustomAdapter() {
        recyclerView.setHasFixedSize(true);
        // The scroll listener and scrollToPosition cast this manager to LinearLayoutManager, so it
        // must stay that type.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DiaryEventsRecyclerAdapter(viewModel, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_diary, container, false);
        // Order matters: findViews must run before setViews and setAddButtonVisibility, which use
        // the widgets it finds, and the adapter is created before any data arrives in
        // onViewCreated.
        setCustomActionBar();
        findViews();
        setViews();
        setAddButtonVisibility();
        setCustomAdapter();
        // A new view starts with the main button unrotated, so the flag is reset to match.
        isFabRotated = false;
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each delivery first rebuilds the header list and both maps, then removes all calendar
        // decorators and redraws today, event and AIT decorators from those maps, hands the list
        // to the adapter and scrolls to today, which shows the no-messages snackbar when today has
        // no events.
        viewModel.getAllDiaryEvents().observe(getViewLifecycleOwner(), list -> {
            diaryDataObjectsFromDB = list;
            sortAndAddHeaders();
            calendar.removeDecorators();
            addDecoratorToCurrentDate();
            addDecoratorsToDiaryEvents();
            addDecoratorsToAIT();
            adapter.setData(eventsListWithHeader);
            scrollToPosition(CalendarDay.today());
        });
        // Starts the first database load only after the observer is attached; later loads come
        // from the broadcast receiver.
        fetchMessagesFromDataBase();
    }

    /**
     * Keeps the incoming order and starts a new header only for a day not yet seen, so the input
     * must arrive grouped by day for each day's events to sit together under one header.
     */
    private void sortAndAddHeaders() {
        dateHeaderMappedToPosition.clear();
        dateHeaderMappedToPositionForAIT.clear();
        if (eventsListWithHeader == null) {
            eventsListWithHeader = new ArrayList<>();
        } else {
            eventsListWithHeader.clear();
        }
        for (int i = 0, l = diaryDataObjectsFromDB.size(); i < l; i++) {
            DiaryObject item = diaryDataObjectsFromDB.get(i);
            // Every stored event is marked as a non-header, so header objects built here are the
            // only rows flagged as headers.
            item.isHeader = false;
            Helper.getMinimumDateFromMilliseconds(item.modifiedDate);
            CalendarDay calendarDay = CalendarDay.from(new Date(item.modifiedDate));
            if (!dateHeaderMappedToPosition.containsKey(calendarDay)
                    && !dateHeaderMappedToPositionForAIT.containsKey(calendarDay)) {
                DiaryObject header = getDiaryObjectForHeader(item.modifiedDate);
                // The event is appended first, and the header is then inserted at the event's
                // index, pushing the event one place down, so the stored index points at the
                // header; with three rows already present, the event goes to 3, the header is
                // inserted at 3, the event moves to 4, and 3 is recorded.
                eventsListWithHeader.add(item);
                int itemPositionInEventsList = (eventsListWithHeader.size() - 1);
                eventsListWithHeader.add(itemPositionInEventsList, header);
                // Only the day's first event chooses the map; later events that day, AIT or not,
                // join under the same header and leave the maps unchanged.
                if (item.type == EventType.AIT.value) {
                    dateHeaderMappedToPositionForAIT.put(calendarDay, itemPositionInEventsList);
                } else {
                    dateHeaderMappedToPosition.put(calendarDay, itemPositionInEventsList);
                }
            } else {
                eventsListWithHeader.add(item);
            }
        }
    }

    /**
     * Adds the cell background to today's date on the calendar
     */
    private void addDecoratorToCurrentDate() {
        calendar.addDecorators(
                new Decorator(activity,
                        getResources().getDrawable(R.drawable.decorate_today)));
    }

    /**
     * Adds custom decorators of particular color to the dates which have at least one event on that particular day
     */
    private void addDecoratorsToDiaryEvents() {
        // Adds one decorator per day key in the non-AIT map, so a day whose first event is an AIT
        // gets only the AIT drawable from addDecoratorsToAIT.
        for (CalendarDay calendarDay : dateHeaderMappedToPosition.keySet()) {
            // Helper's array is read as day, month and year at indices 0, 1 and 2.
            int date[] = Helper.getDateFromMilliseconds(calendarDay.getCalendar().getTimeInMillis());
            int day = date[0];
            int month = date[1];
            int year = date[2];

            calendar.addDecorators(new Decorator(activity,
                    getResources().getDrawable(R.drawable.decorate_events), year, month, day));
        }
    }

    private void addDecoratorsToAIT() {
        for (CalendarDay calendarDay : dateHeaderMappedToPositionForAIT.keySet()) {
            int date[] = Helper.getDateFromMilliseconds(calendarDay.getCalendar().getTimeInMillis());
            int day = date[0];
            int month = date[1];
            int year = date[2];

            calendar.addDecorators(new Decorator(activity,
                    getResources().getDrawable(R.drawable.decorate_ait), year, month, day));
        }
    }


    /**
     * This function is called when a date is selected in the calendar, based on the date selected the
     * recyclerview is scrolled to the position if there is a header on that date
     * else a snackbar tells that there are no messages for that date
     *
     * @param calendarDay the date
     */
    private void scrollToPosition(CalendarDay calendarDay) {
        // A missing key becomes -1; since a day is in at most one map, at most one of the two
        // positions is set.
        int aitPosition = dateHeaderMappedToPositionForAIT.get(calendarDay) == null ? -1 :
                dateHeaderMappedToPositionForAIT.get(calendarDay);
        int position = dateHeaderMappedToPosition.get(calendarDay) == null ? -1 :
                dateHeaderMappedToPosition.get(calendarDay);
        // An offset of 0 puts the day's header at the top of the list; an AIT hit also logs an
        // analytics event.
        if (aitPosition != -1) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ait_date_diary.getValue(), null);
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(aitPosition, 0);
        } else if (position != -1) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            Snackbar snackbar = Snackbar.make(parentLayout, "No messages for the selected date", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the calendar was left collapsed, switchLayout runs once to expand it, so the fragment
        // resumes in month mode.
        if (isTabsVisible)
            switchLayout();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregister broadcastReceiver.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                broadcastReceiver);
    }


    private void switchLayout() {
        // isTabsVisible true means the calendar is collapsed, so this branch expands it to a 325
        // dp app bar in month mode; the other branch collapses it to 150 dp in week mode. Density
        // converts dp to pixels, so at density 2.0 the heights are 650 and 300 pixels.
        if (isTabsVisible) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.calendarOpened.getValue(), null);
            isTabsVisible = false;
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 325,
                    getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lp =
                    new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, (int)
                            pixel);
            appBarLayout.setLayoutParams(lp);
            collapse.setImageResource(R.drawable.ic_diary_calendar_close);
            calendar.state().edit()
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .commit();

        } else {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.calendarClosed.getValue(), null);
            isTabsVisible = true;
            float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150,
                    getResources().getDisplayMetrics());
            CoordinatorLayout.LayoutParams lp =
                    new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, (int)
                            pixel);
            appBarLayout.setLayoutParams(lp);
            collapse.setImageResource(R.drawable.ic_diary_calendar_open);
            calendar.state().edit()
                    .setCalendarDisplayMode(CalendarMode.WEEKS)
                    .commit();
        }
    }

    /**
     * Opens the add-event screen for the message type stored in the tag of the clicked
     * mini floating button or its label
     */
    public void addEvent(View v) {
        // getTag() must be set, as setViews does for every mini button and label. Only the three
        // literal type strings below log an analytics event, and any other tag opens the add
        // screen without one.
        String mtype = v.getTag().toString();
        Bundle bundle = new Bundle();
        bundle.putString("mtype", mtype);

        if (mtype.equalsIgnoreCase("CLASS_WORK")) {
            com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.sendClasswork.getValue(), null);
        } else if (mtype.equalsIgnoreCase("HOME_WORK")) {
            com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.sendHomework.getValue(), null);
        } else if (mtype.equalsIgnoreCase("FEE_REMINDER")) {
            com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.sendFeeReminder.getValue(), null);
        }
        com.lanrodor.commons.util.Helper.showFragment(activity, this, DiaryAddEventFragment.newInstance(bundle), true);
    }

    public void openMenu() {
        int x = hiddenLayout.getRight();
        int y = hiddenLayout.getBottom();
        int startRadius = 0;
        // The circle grows from the point given by the layout's right and bottom edges to a radius
        // equal to its diagonal; for a 300 by 400 layout the end radius is 500.
        int endRadius = (int) Math.hypot(hiddenLayout.getWidth(), hiddenLayout.getHeight());
        Animator anim = ViewAnimationUtils.createCircularReveal(hiddenLayout, x, y, startRadius, endRadius);
        // The layout is made visible before the reveal starts so the growing circle can be drawn,
        // and the mini buttons appear only once it ends.
        hiddenLayout.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                fabOptionsLL.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Gives the same end state as openMenu without the circular reveal, which ViewAnimationUtils
     * supports only from API level 21.
     */
    public void openMenuForOldDevices() {
        hiddenLayout.setVisibility(View.VISIBLE);
        fabOptionsLL.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses openMenu: the mini buttons hide as soon as the shrink begins, and hiddenLayout
     * turns GONE only when the circle reaches zero, so the shrinking circle stays visible until
     * then.
     */
    public void closeMenu() {
        int x = hiddenLayout.getRight();
        int y = hiddenLayout.getBottom();
        int startRadius = (int) Math.hypot(hiddenLayout.getWidth(), hiddenLayout.getHeight());
        int endRadius = 0;
        Animator anim = ViewAnimationUtils.createCircularReveal(hiddenLayout, x, y, startRadius, endRadius);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fabOptionsLL.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hiddenLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.start();
    }

    public void closeMenuForOldDevices() {
        fabOptionsLL.setVisibility(View.GONE);
        hiddenLayout.setVisibility(View.GONE);
    }

    /**
     * Returning true from onTouch consumes every touch on hiddenLayout so taps do not reach views
     * behind it, and false lets them pass; the parameter is used directly as that return value.
     */
    private void setBackgroundUnclickable(final boolean isClickable) {
        hiddenLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                return isClickable;
            }
        });
    }

    /**
     * This method rotates the floating button when clicked
     *
     * @param v the view to rotate
     */
    public void rotateAnimation(View v) {

        // Rotates about the view's centre in 100 ms, 0 to 45 degrees when unrotated and 45 to 0
        // otherwise; setFillAfter keeps the final angle, and the flag flip makes the next call run
        // in reverse.
        int startDegreeForView = isFabRotated == true ? 45 : 0;
        int endDegreeForView = isFabRotated == true ? 0 : 45;

        RotateAnimation rotate = new RotateAnimation(
                startDegreeForView, endDegreeForView,
                v.getWidth() / 2, v.getHeight() / 2);
        rotate.setDuration(100);
        rotate.setFillAfter(true);
        v.clearAnimation();
        v.startAnimation(rotate);
        isFabRotated = !isFabRotated;
    }

    /**
     * Called when the floating button on the diary screen is clicked to show or hide the
     * rest of the floating buttons, rotate the main one and change its tint. While the menu
     * is open, touches on the background layout are consumed.
     *
     * @param v the view that is clicked while the menu is being opened
     */
    public void setFABVisibilityAnimation(View v) {
        /*
         * To check the visibility of the hiddenLayout and if hidden sets it to visible
         * and rotates the floating button to 45
         */
        if (hiddenLayout.getVisibility() == View.GONE) {
            openMenu();
            rotateAnimation(v);
            floatingActionButton.setBackgroundTintList(getResources().getColorStateList(R.color.grey_dark));
            setBackgroundUnclickable(true);
        } else {
            closeMenu();
            rotateAnimation(v);
            floatingActionButton.setBackgroundTintList(getResources().getColorStateList(R.color.tenoBrandColor));
            setBackgroundUnclickable(false);
        }
    }

    private void showEvent(View v) {
        // The tag must hold the row position between its first and second underscore, so a tag
        // such as x_7 shows item 7; a tag with no underscore, or no number there, throws.
        int position = Integer.parseInt(v.getTag().toString().split("_")[1]);
        DiaryObject diaryEvent = eventsListWithHeader.get(position);
        // AIT rows open AitActivity whatever their sender, while other rows open the detail screen
        // only when senderId is not -1, so a -1 sender makes the tap do nothing.
        if (diaryEvent.type == EventType.AIT.value) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_ait_diary.getValue(), null);
            startActivity(new Intent((Context) activity, AitActivity.class));
        } else {
            if (diaryEvent.senderId != -1) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", eventsListWithHeader.get(position));
                // The analytics event is chosen by comparing the event type's string with
                // localized button label texts, ignoring case; a type matching none of them opens
                // the screen with no event.
                if (getResources().getString(R.string.diaryFabClassworkText)
                        .equalsIgnoreCase(EventType.getStringValue(diaryEvent.type))) {
                    com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.openClassworkEvent.getValue(), null);
                } else if (getResources().getString(R.string.diaryFabHomeworkText)
                        .equalsIgnoreCase(EventType.getStringValue(diaryEvent.type))) {
                    com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.openHomeworkEvent.getValue(), null);
                } else if (getResources().getString(R.string.diaryFabFeeReminderText)
                        .equalsIgnoreCase(EventType.getStringValue(diaryEvent.type))) {
                    com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.openFeeReminderEvent.getValue(), null);
                } else if (getResources().getString(R.string.diaryFabWorksheetShared)
                        .equalsIgnoreCase(EventType.getStringValue(diaryEvent.type)) ||
                        getResources().getString(R.string.diaryFabGlobalWorksheetShared)
                                .equalsIgnoreCase(EventType.getStringValue(diaryEvent.type))) {
                    com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.tap_worksheet_diary.getValue(), null);
                }
                com.lanrodor.commons.util.Helper.showFragment(activity, this, DiaryViewEventFragment.newInstance(bundle), true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The label and button of each mini entry share the included ids, so one case serves all
        // eight views, and addEvent tells them apart by tag; the month text and collapse button
        // both toggle the calendar.
        switch (v.getId()) {
            case R.id.previous_month_button_diary_fragment:
                calendar.goToPrevious();
                break;
            case R.id.current_month_text_diary_fragment:
            case R.id.collapse_image_button_diary_fragment:
                switchLayout();
                break;
            case R.id.next_month_button_diary_fragment:
                calendar.goToNext();
                break;
            case R.id.floating_button_diary_fragment:
                com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.addEventFAB.getValue(), null);
                setFABVisibilityAnimation(v);
                break;
            case R.id.lable_text_included:
            case R.id.fab_included:
                addEvent(v);
                break;
            case R.id.child_layout_diary_fragment:
                showEvent(v);
                break;
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean
            selected) {
        com.lanrodor.commons.util.Helper.tagCleverTapEvent(CleverTapEvents.dateSelected.getValue(), null);
        // The selected flag is not checked, so every call scrolls the list to the tapped day or
        // shows the no-messages snackbar.
        scrollToPosition(date);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.monthChanged.getValue(), null);
        // Keeps the custom header text current, because setViews hides the calendar's own top bar.
        currentMonthHeader.setText(Months.getValueById(calendarDay.getMonth()) + " " + calendarDay.getYear());
    }

}
