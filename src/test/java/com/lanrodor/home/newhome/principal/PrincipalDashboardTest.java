/*
 * Checks the principal's dashboard end to end in a Robolectric-run app backed by AppRunner's test
 * server. Each test seeds or edits records in the server's store, or switches a DASHBOARD template
 * segment on or off through the stub endpoint. It then starts the app signed in as the principal
 * and asserts what a card draws and where its view-details tap leads. The helpers chain: dashboard
 * starts the app, card finds a card's list row by title, weekChart searches a row for its shown
 * four-week line chart, and find searches the fragment tree for a page. Store records changed by a
 * test are put back in finally blocks, since the server outlives each test.
 */
package com.lanrodor.home.newhome.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Principal home: the dashboard's attendance card draws the school's shares and opens the class-wise details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")   // a tall window: every card of the dashboard is laid out
public class PrincipalDashboardTest {
    /**
     * Launches a fresh app as the principal once the school's attendance switch is stored, because
     * the dashboard reads that flag at launch. Calling it twice lets the second start see settings
     * the first start saved.
     */
    private static MainActivity dashboard() {
        AppRunner.signIn("principal");
        SyncHelper.getSchoolPins();   // as the OTP screen does at login: the school's attendance switch
        // Waits for the stored flag, because the pins are fetched in the background.
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isAttendanceFlagFetched"), 5000));
        // Clearing the session makes the launch behave like a new app process rather than a return
        // to one.
        AppSession.INSTANCE.clear();
        return AppRunner.launch();
    }

    /** The dashboard card (list row) that shows the title. */
    private static View card(MainActivity a, String title) {
        // findViewsWithText matches any view whose text contains the title, ignoring case, so the
        // first match in the decor view's order is used.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Throws when nothing shows the title yet, so callers wait for the title to be visible
        // before calling.
        View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // The result is the RecyclerView's direct child, the whole card row. If no ancestor is a
        // RecyclerView, the walk reaches a parent that is not a View and the cast fails.
        return v;
    }

    @Test
    public void onlineTestCardComparesTheSchoolAndOpensWeeklyChartClassesAndToppers() {
        MainActivity a = dashboard();
        // Two days ago Kabir (Green Valley student) scored 2 of 2 and Riya (a Green Valley parent's child) 1 of 2 in the
        // class 8 test (seed "aitUserExams"); no other school took it.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Online Tests")
                && ((BarChart) card(a, "Online Tests").findViewById(R.id.aitStats)).getData() != null, 5000));
        BarChart bars = card(a, "Online Tests").findViewById(R.id.aitStats);
        // The first data set holds my school at index 0 and all schools at index 1. Kabir's 2 of 2
        // and Riya's 1 of 2 make 3 of 4 marks, or 75, and averaging 100 and 50 also gives 75. With
        // no other school, both bars match.
        assertEquals(75f, bars.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.01);   // my school
        assertEquals(75f, bars.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0.01);   // all schools

        // View details on the card's own row opens the weekly stats page.
        card(a, "Online Tests").findViewById(R.id.tvViewDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.aitStatDetailsFragment, 5000));
        // Kabir's name shows once the toppers list has loaded, which marks the details page as
        // filled.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Kabir Shah"), 5000));
        LineData weeks = ((LineChart) a.findViewById(R.id.aitStatsLineChart)).getData();
        // Two lines in the weekly chart, four points each with the oldest week at index 0. So 0 at
        // index 0 and 75 at index 3 place the only result in the newest week.
        assertEquals(2, weeks.getDataSets().size());
        assertEquals(4, weeks.getDataSets().get(0).getEntryCount());
        assertEquals(0f, weeks.getDataSets().get(0).getEntryForIndex(0).getY(), 0.01);
        assertEquals(75f, weeks.getDataSets().get(0).getEntryForIndex(3).getY(), 0.01);
        // The newest week is selected: its class-wise averages (class 8 only) and toppers.
        RecyclerView classes = a.findViewById(R.id.rvClasswiseAitStat);
        // The adapter is set only after the class-wise data arrives, so it is waited for before
        // its count is read.
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null, 5000));
        // A single row, because only the class 8 test has results.
        assertEquals(1, classes.getAdapter().getItemCount());
        List<String> texts = AppRunner.visibleTexts(a);
        assertTrue(texts.contains("75%"));
        assertTrue(texts.contains("Science- Light"));
        // Both students with seeded results appear as toppers.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rvClassToppers)).getAdapter().getItemCount());   // Kabir, then Riya
        // My school took the test: the reminder card holds its words, and the notice banner its line.
        View remind = a.findViewById(R.id.clRemindCTA);
        assertEquals(a.getString(R.string.str_ait_improve_subtitle), ((TextView) remind.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(texts.contains(a.getString(R.string.str_ait_improve_message)));
        assertTrue(texts.contains(a.getString(R.string.str_ait_send_notice)));
    }

    @Test
    public void worksheetCardChartsTheWeeksSolvedAndSharedAndOpensTheClassAndTeacherLists() {
        // Turns on the worksheet_stats segment of the DASHBOARD template served by the stub, so
        // the Worksheets card is part of the dashboard.
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=worksheet_stats&visible=true");
        // Meera (teacher of Green Valley) shared two worksheets with her class today; Kabir (class 8) solved one, 1 of 2.
        for (String ws : new String[]{"ws-11", "ws-12"}) {
            // Two shares by teacher 203 into group 503, stamped now so they land in the newest
            // weekly point of the shared chart.
            JsonObject share = new JsonObject();
            share.addProperty("worksheetId", ws);
            share.addProperty("userId", "203");
            share.addProperty("groupId", "503");
            share.addProperty("shareDate", java.time.Instant.now().toString());
            AppRunner.server().store.add("ws_shares", share);
        }
        JsonObject attempt = new JsonObject();
        // The string fields go in through this table; the score and total marks follow as numbers.
        for (String[] f : new String[][]{{"worksheetId", "ws-21"}, {"submitterId", "202"}, {"standard", "8"}, {"subject", "Science"},
                {"submittedTime", java.time.Instant.now().toString()}}) attempt.addProperty(f[0], f[1]);
        attempt.addProperty("assessmentScore", 1);
        attempt.addProperty("totalMarks", 2);
        AppRunner.server().store.add("ws_assessments", attempt);
        // Asha (a parent in Meera's class group, with Nisha) submitted ws-11: 1 of Meera's 4 assignments, 25 %.
        JsonObject asha = attempt.deepCopy();
        asha.addProperty("worksheetId", "ws-11");
        asha.addProperty("submitterId", "201");
        asha.addProperty("standard", "5");
        asha.addProperty("subject", "Maths");
        AppRunner.server().store.add("ws_assessments", asha);
        MainActivity a = dashboard();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Shared By Teachers"), 5000));
        // The solved tab shows first: two attempts today make its newest point 2.
        assertTrue(AppRunner.waitFor(() -> weekChart(card(a, "Worksheets"), 2f) != null, 5000));   // solved this week
        ((TabLayout) card(a, "Worksheets").findViewById(R.id.tab_layout)).getTabAt(1).select();
        // A one-element array lets the polling lambda hand back the chart it found.
        LineChart[] shared = new LineChart[1];
        assertTrue(AppRunner.waitFor(() -> (shared[0] = weekChart(card(a, "Worksheets"), 2f)) != null, 5000));
        List<Entry> weeks = new ArrayList<>();
        // Reads the shared tab's four weekly points, oldest first.
        for (int i = 0; i < 4; i++) weeks.add(shared[0].getData().getDataSets().get(0).getEntryForIndex(i));
        // Only the current week has shares, both made above.
        assertEquals(List.of(0f, 0f, 0f, 2f), weeks.stream().map(Entry::getY).collect(java.util.stream.Collectors.toList()));

        ((View) shared[0].getParent()).findViewById(R.id.view_details).performClick();
        // The view-details link sits beside the chart in its parent, not inside the chart.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId()
                == R.id.worksheetDetailedStatsParentFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Meera Iyer")
                && AppRunner.visibleTexts(a).contains("8th"), 5000));
        List<String> texts = AppRunner.visibleTexts(a);
        // Texts come in screen order, so the two after a name are that row's count and percentage.
        assertEquals(List.of("2", "25%"), texts.subList(texts.indexOf("Meera Iyer") + 1, texts.indexOf("Meera Iyer") + 3));
        // On the solved tab, class 8 has Kabir's one attempt, scored 1 of 2 marks, giving 50%.
        assertEquals(List.of("1", "50%"), texts.subList(texts.indexOf("8th") + 1, texts.indexOf("8th") + 3));   // solved tab
        statsWithFeedbackRow(a, com.lanrodor.home.newhome.principal.dashboard.worksheetstats.WorksheetSolvedDetailedStatsFragment.class);
    }

    /** A details page with stats: no empty state, and the share-feedback row shows its words, whose tap opens the group list. */
    private static void statsWithFeedbackRow(MainActivity a, Class<?> page) {
        // requireView throws if the page has no view yet; callers only reach here after waiting
        // for the page's destination and data.
        View v = find(a.getSupportFragmentManager(), page).requireView();
        // btn_zero_case is the page's empty state; being hidden confirms stats were loaded.
        assertFalse(v.findViewById(R.id.btn_zero_case).isShown());
        TextView words = v.findViewById(R.id.tv_share_feedback);
        assertEquals(a.getString(R.string.share_your_feedback_with_class_groups), words.getText().toString());
        assertTrue(words.isShown());
        ((View) words.getParent()).performClick();   // a tap on the words lands on their row
        // The group list counts as opened wherever it sits in the fragment tree.
        assertTrue(AppRunner.waitFor(() -> find(a.getSupportFragmentManager(), com.lanrodor.main.groups.list.GroupListFragment.class) != null, 5000));
    }

    /** The shown line chart under v whose newest point (this week) has the value. */
    private static LineChart weekChart(View v, float thisWeek) {
        // Only a chart that has data and is shown counts, so the chart of a tab that is not
        // selected is passed over.
        if (v instanceof LineChart && ((LineChart) v).getData() != null && v.isShown()) {
            com.github.mikephil.charting.interfaces.datasets.IDataSet<?> set = ((LineChart) v).getData().getDataSets().get(0);
            // Exact float equality works because the values are whole counts. A shown chart with
            // another newest value returns null, so the caller's wait retries.
            return set.getEntryCount() == 4 && set.getEntryForIndex(3).getY() == thisWeek ? (LineChart) v : null;
        }
        if (v instanceof android.view.ViewGroup) {
            // Depth-first in child order; the first match wins, and null comes back when none
            // matches.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                LineChart c = weekChart(((android.view.ViewGroup) v).getChildAt(i), thisWeek);
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void videoCardChartsTheWeeksSharesAndOpensTheTeachersList() {
        // Turns on the video_stats segment of the DASHBOARD template.
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=video_stats&visible=true");
        // Meera shared a video with her class today (a diary message of type 6).
        JsonObject diary = new JsonObject();
        diary.addProperty("diaryType", 6);
        diary.addProperty("senderId", 203);
        // Stamped now so the share counts in the newest week.
        diary.addProperty("createdMillis", System.currentTimeMillis());
        JsonObject event = new JsonObject();
        event.add("diary", diary);
        AppRunner.server().store.add("diaryEvents", event);
        MainActivity a = dashboard();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Shared By Teachers"), 5000));
        ((TabLayout) card(a, "Videos").findViewById(R.id.tab_layout)).getTabAt(1).select();
        LineChart[] chart = new LineChart[1];
        // After selecting the second tab, the teachers' shares chart must show one share this
        // week.
        assertTrue(AppRunner.waitFor(() -> (chart[0] = weekChart(card(a, "Videos"), 1f)) != null, 5000));   // this week

        ((View) chart[0].getParent()).findViewById(R.id.view_details).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId()
                == R.id.videoDetailedStatsParentFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Meera Iyer"), 5000));
        List<String> texts = AppRunner.visibleTexts(a);
        // The value right after the teacher's name is her share count.
        assertEquals("1", texts.get(texts.indexOf("Meera Iyer") + 1));
    }

    @Test
    public void webBannerLoadsAndMemoriesCardShowsTheSchoolsPhotosAndOpensTheMemoriesApp() {
        // Turns on the memories segment and the dashboard's web banner segment.
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=memories&visible=true");
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=promotional_contents_dashboard&visible=true");
        MainActivity a = dashboard();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("School memories"), 5000));
        android.webkit.WebView web = a.findViewById(R.id.wvNoticeBoard);   // the web banner
        // The banner's web view must have loaded the principal's promo page.
        assertEquals("https://api.app.example/promo/principal", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        RecyclerView photos = card(a, "School memories").findViewById(R.id.rvMemories);
        // Both conditions are polled because the adapter is attached before the photos are counted
        // in.
        assertTrue(AppRunner.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 2, 5000));
        card(a, "School memories").findViewById(R.id.tvViewDetails).performClick();
        android.content.Intent[] next = new android.content.Intent[1];
        // getNextStartedActivity hands out each started intent once, so each poll takes the next
        // one until one ends in ReactNativeContainerActivity.
        assertTrue(AppRunner.waitFor(() -> (next[0] = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().endsWith("ReactNativeContainerActivity"), 5000));
        // The jsModuleName extra must name the Memories module.
        assertEquals("Memories", next[0].getStringExtra("jsModuleName"));
    }

    @Test
    public void schoolManagementTabShowsTheSchoolSegmentsWithInviteCounts() {
        MainActivity a = dashboard();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Online Tests"), 5000));
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.action_school_management);
        // "Create Group" appears only on the school management tab, so its text confirms the
        // switch.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Create Group"), 5000));
        // Users of Green Valley by role: 3 parents, 1 student, 2 teachers.
        View invite = card(a, "Invite");
        // Counts fill in after a load, so the parent count is waited for before all three are
        // read.
        assertTrue(AppRunner.waitFor(() -> ((TextView) invite.findViewById(R.id.tv_parent_count)).length() > 0, 5000));
        assertEquals("3", ((TextView) invite.findViewById(R.id.tv_parent_count)).getText().toString());
        assertEquals("1", ((TextView) invite.findViewById(R.id.tv_student_count)).getText().toString());
        assertEquals("2", ((TextView) invite.findViewById(R.id.tv_teacher_count)).getText().toString());
    }

    @Test
    public void attendanceCardShowsTodaysSharesAndClassWiseDetails() {
        MainActivity a = dashboard();

        // Today: 5 of 8 students present, 1 absent, 2 unmarked (seed "classAttendance").
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("63%"), 5000));
        List<String> texts = AppRunner.visibleTexts(a);
        assertTrue(texts.contains("Attendance"));
        assertTrue(texts.contains("13%"));
        assertTrue(texts.contains("24%"));

        // The title opens the info sheet: the legend of the shares.
        View card = card(a, "Attendance");
        card.findViewById(R.id.tvTitle).performClick();
        // The title tap opened a dialog, and the latest dialog is that info sheet.
        Dialog info = ShadowDialog.getLatestDialog();
        // The sheet must show exactly these four texts in this order: the title, then the present,
        // absent and unmarked lines.
        assertEquals(List.of(a.getString(R.string.attendance_stats_info_title), a.getString(R.string.attendance_stats_info_present),
                a.getString(R.string.attendance_stats_info_absent), a.getString(R.string.attendance_stats_info_unmarked)),
                AppRunner.visibleTextsOf(info.getWindow().getDecorView()));
        info.dismiss();
        // While another preset loads, the card shows no legend (not the shares of the last one); the last 7 days, then today again.
        RecyclerView presets = card.findViewById(R.id.rvPresets);
        // Preset 1 (last 7 days) is chosen first, then preset 0 (today), so the card is checked
        // switching both ways.
        for (int preset : new int[]{1, 0}) {
            // Scrolling and settling lay the row out, since findViewHolderForAdapterPosition
            // returns null for a row without a view.
            presets.scrollToPosition(preset);
            AppRunner.settle();
            presets.findViewHolderForAdapterPosition(preset).itemView.performClick();
            // Right after the tap, before the load completes, the spinner shows and the present
            // share is hidden.
            assertTrue(card.findViewById(R.id.pbLoading).isShown());
            assertFalse(card.findViewById(R.id.tvPresent).isShown());
            // For the last 7 days, 6 presents over 8 students times 7 days is 6 of 56, about 10.7,
            // shown as 11%.
            String present = preset == 1 ? "11%" : "63%";   // last 7 days: 6 presents of 8 students on 7 days
            assertTrue(AppRunner.waitFor(() -> card.findViewById(R.id.tvPresent).isShown() && AppRunner.visibleTexts(a).contains(present), 5000));
        }

        // Opens the class-wise attendance details.
        a.findViewById(R.id.tvViewDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId()
                == R.id.attendanceStatsDetailsFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("5 A ( 4 students )"), 5000));
        List<String> details = AppRunner.visibleTexts(a);
        assertTrue(details.contains("Total Students: 8"));
        // Two classes are listed before any narrowing.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.classes_rv)).getAdapter().getItemCount());
        // 5 A: 3 of 4 present today, 1 absent.
        int row = details.indexOf("5 A ( 4 students )");
        // The three percentages follow the row header: 3 of 4 present gives 75%, 1 of 4 absent
        // gives 25%, and none are unmarked.
        assertEquals(List.of("75%", "25%", "0%"), details.subList(row + 1, row + 4));

        // The class field's picker: 2 B, then Ok narrows the details to that class.
        a.findViewById(R.id.name_edit_text).performClick();
        // The picker is a dialog destination in the navigation graph, so its destination is waited
        // for before the dialog is read.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.attendanceClassesDialogFragment, 5000));
        AppRunner.settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        // The class row is found by its text; tapping selects it and Ok confirms the choice.
        picker.getWindow().getDecorView().findViewsWithText(rows, "2 B", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        picker.findViewById(R.id.ok_button).performClick();
        // Ok returns to the details page, which reloads for the chosen class.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.attendanceStatsDetailsFragment, 5000));
        AppRunner.settle();
        assertEquals("2 B", ((TextView) a.findViewById(R.id.name_edit_text)).getText().toString());
        // After narrowing, only the 2 B row is left.
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.classes_rv)).getAdapter().getItemCount());
    }

    @Test
    public void videoCardChartsTheWeeksWatchedAndOpensTheClassWiseList() {
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=video_stats&visible=true");
        // Kabir (Green Valley, class 8) watched "Refraction" today: the mark VideoPart stores on /videos/addtowatched.
        JsonObject mark = new JsonObject();
        mark.addProperty("videoId", "V2");
        mark.addProperty("video", "V2@202");
        // markedAt is now, so the watch counts in this week.
        mark.addProperty("markedAt", System.currentTimeMillis());
        AppRunner.server().store.add("videoWatched", mark);
        MainActivity a = dashboard();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Watched By Students"), 5000));
        LineChart[] chart = new LineChart[1];
        // The watched chart is on the first tab, so no tab is selected here.
        assertTrue(AppRunner.waitFor(() -> (chart[0] = weekChart(card(a, "Videos"), 1f)) != null, 5000));   // this week

        ((View) chart[0].getParent()).findViewById(R.id.view_details).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId()
                == R.id.videoDetailedStatsParentFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("8th"), 5000));
        List<String> texts = AppRunner.visibleTexts(a);
        // The count right after class 8's row is its single watch.
        assertEquals("1", texts.get(texts.indexOf("8th") + 1));
        statsWithFeedbackRow(a, com.lanrodor.home.newhome.principal.dashboard.videostats.VideoWatchedDetailedStatsFragment.class);
    }

    @Test
    public void feeCardShowsTheFeesCollectedInThePresetAndOpensTheTransactions() {
        // Today a parent paid 1500 (successful) and another payment failed; the seeded FTX900 is older than 4 weeks.
        for (String[] f : new String[][]{{"FTX901", "1500.0", "SUCCESS"}, {"FTX902", "700.0", "FAIL"}}) {
            // Each row gives the transaction id, amount and status. The amount goes in as a
            // string, and createdOn is now so both fall inside today's preset.
            JsonObject tx = new JsonObject();
            tx.addProperty("transactionId", f[0]);
            tx.addProperty("userId", "201");
            tx.addProperty("schoolId", "101");
            tx.addProperty("paymentFor", "FEE");
            tx.addProperty("feeType", "School Fees");
            tx.addProperty("amount", f[1]);
            tx.addProperty("totalAmount", f[1]);
            tx.addProperty("studentName", "Riya Patil");
            tx.addProperty("parentName", "Asha Patil");
            tx.addProperty("createdOn", System.currentTimeMillis());
            tx.addProperty("status", f[2]);
            AppRunner.server().store.add("feeTransactions", tx);
        }
        // Runs the fee checks on a dashboard whose school has payments switched on.
        withPaymentsOn(PrincipalDashboardTest::feeCardAndTransactions);
    }

    @Test
    public void feeCardWithNoFeesInThePresetOffersToRemindParents() {
        // The only payment (seed FTX900) is older than the last 4 weeks.
        withPaymentsOn(a -> {
            // "Remind parents" appears once the fee card has loaded an empty result.
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Remind parents"), 5000));
            assertTrue(AppRunner.visibleTexts(a).contains("No fees were paid in these dates."));
            // With nothing paid in the preset, the amount field stays hidden.
            assertTrue(!card(a, "Fees collected").findViewById(R.id.tvAmount).isShown());
        });
    }

    /** The fee card (only card beside attendance and tests) on a dashboard of a school that has set up online payments. */
    private static void withPaymentsOn(java.util.function.Consumer<MainActivity> check) {
        // Turns on the fee segment and, just below, turns the other optional cards off.
        AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=fee_stats&visible=true");
        for (String other : new String[]{"worksheet_stats", "video_stats", "memories", "promotional_contents_dashboard"})   // fit the window
            AppRunner.post("/__stub/home/template?key=DASHBOARD&identifier=" + other + "&visible=false");
        // A start reads the school's payment switch for the next one.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        // A deep copy keeps the original stage values to restore in finally.
        JsonObject before = stages.deepCopy();
        stages.addProperty("isStage2Complete", true);
        stages.addProperty("isStage3Complete", true);
        try {
            // The first start fetches the payment switch and stores it. After the wait, the second
            // start builds a dashboard with payments on, and that activity is checked.
            dashboard();
            assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isPaymentEnabled"), 5000));
            check.accept(dashboard());
        } finally {
            // Keys are copied to a list before removal so the object is not changed while its key
            // set is iterated. Every key, including ones added above, is dropped and the saved
            // keys are copied back.
            for (String k : new java.util.ArrayList<>(stages.keySet())) stages.remove(k);
            for (String k : before.keySet()) stages.add(k, before.get(k));
        }
    }

    private static void feeCardAndTransactions(MainActivity a) {
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Fees collected"), 5000));
        View fees = card(a, "Fees collected");
        TextView amount = fees.findViewById(R.id.tvAmount);
        // A leading "Rs 1" shows the amount has loaded.
        assertTrue(AppRunner.waitFor(() -> amount.isShown() && amount.getText().toString().startsWith("Rs 1"), 5000));
        // Commas are removed so a grouped figure such as 1,500 still matches.
        assertTrue(amount.getText().toString().replace(",", "").startsWith("Rs 1500"));
        assertTrue(fees.findViewById(R.id.tvDateRange).isShown());

        // Opens the school's fee-paid list.
        fees.findViewById(R.id.tvSeeAllTransactions).performClick();   // the school's fee-paid list
        androidx.fragment.app.Fragment[] list = new androidx.fragment.app.Fragment[1];
        // Waits until the fragment exists and has created its view, since its rows are read next.
        assertTrue(AppRunner.waitFor(() -> (list[0] = find(a.getSupportFragmentManager(),
                com.lanrodor.payments.FeePaidDetailsFragment.class)) != null && list[0].getView() != null, 5000));
        RecyclerView rows = list[0].requireView().findViewById(R.id.feePaidDetailsRV);
        // Rows are read only after the RecyclerView has laid out at least one child.
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() > 0, 5000));
        // Three transactions are expected: the seeded FTX900 plus the successful and the failed
        // payment added here.
        assertEquals("3", ((TextView) list[0].requireView().findViewById(R.id.transactionsCountTV)).getText().toString());
        // The first row belongs to Riya Patil.
        assertEquals("Riya Patil", ((TextView) rows.getChildAt(0).findViewById(R.id.studentNameForTransaction)).getText().toString());
    }

    /**
     * Depth-first over the fragment tree: each fragment is checked before its children, the first
     * match is returned, and null means none.
     */
    private static androidx.fragment.app.Fragment find(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            androidx.fragment.app.Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

}
