/*
 * Exercises the teacher home's segments against the stubbed server. Posts to stub endpoints make
 * template segments visible before launch, then each test waits for a known text, checks the order
 * and counts on screen, and clicks items. Navigation is checked in two ways. Started activities
 * are read from Robolectric's recorded intents. In-app screens are read from the navigation
 * controller's current graph, after which the back stack is popped to the teacher home. Each test
 * signs in and clears the session before launching.
 */
package com.lanrodor.home.newhome.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.diary.DiaryActivity;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Teacher home: worksheets and videos recommended to share, group messages and the class's apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")   // a tall window: every segment of the home list is laid out
public class TeacherHomeTest {
    /**
     * The session is cleared after sign-in and before launch. Waiting for waitText makes sure the
     * home has loaded before any assertion reads the screen.
     */
    private static MainActivity teacherHome(String waitText) {
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(waitText), 5000));
        return a;
    }

    /**
     * Takes the first view whose text matches, then walks up its parents until one has the given
     * id, the container that handles the click. With no match, found.get(0) throws. If no ancestor
     * has the id, the walk reaches a parent that is not a View and the cast fails.
     */
    private static View viewWithText(MainActivity a, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * Each poll consumes one recorded start, so earlier starts of other activities are skipped
     * until one targets the given class. The one-slot array lets the lambda hand the matching
     * intent back, and the assertion message is the class's simple name.
     */
    private static Intent started(MainActivity a, Class<?> activity) {
        Intent[] next = new Intent[1];
        assertTrue(activity.getSimpleName(), AppRunner.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && activity.getName().equals(next[0].getComponent().getClassName()), 5000));
        return next[0];
    }

    @Test
    public void recommendedWorksheetsAndVideosOpenTheListingThePlayerAndTheDiary() {
        // These posts come before teacherHome, so the launched home already sees both share
        // segments as visible.
        AppRunner.post("/__stub/home/template?key=2&identifier=share_worksheets&visible=true");
        AppRunner.post("/__stub/home/template?key=2&identifier=share_videos&visible=true");
        MainActivity a = teacherHome("Parts of a plant");
        // Class 5 A (CBSE): Maths topics, the one the teacher has not shared from first (ws-13 of Decimals is shared).
        List<String> texts = AppRunner.visibleTexts(a);
        // The titles are built from the app's own format string, so the check does not depend on
        // its wording. Their positions in the visible texts give the list order: Fractions must
        // appear, and before Decimals.
        int fractions = texts.indexOf(a.getString(R.string.str_subject_topic, "Maths", "Fractions"));
        int decimals = texts.indexOf(a.getString(R.string.str_subject_topic, "Maths", "Decimals"));
        assertTrue(fractions >= 0 && fractions < decimals);
        // The three texts right after a topic title are board and standard, total worksheets and
        // shared worksheets. For that reason decimals + 3 is the Decimals shared count.
        assertEquals(List.of(a.getString(R.string.str_board_standard, "CBSE", "5"), "Total Worksheets: 2", "Shared Worksheets: 0"),
                texts.subList(fractions + 1, fractions + 4));
        assertEquals("Shared Worksheets: 1", texts.get(decimals + 3));
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv_share_videos)).getAdapter().getItemCount());

        // The click goes to the topic card's root container, not to the title text.
        viewWithText(a, a.getString(R.string.str_subject_topic, "Maths", "Fractions"), R.id.cl_root).performClick();
        Intent listing = started(a, WorksheetsHomeActivity.class);
        assertEquals("Fractions", listing.getExtras().get("topic"));

        // findViewById returns the first match, and the count check above leaves exactly one video
        // item.
        a.findViewById(R.id.ivThumbnail).performClick();
        started(a, VideoPlayerActivity.class);
        a.findViewById(R.id.iv_share_video).performClick();
        Intent diary = started(a, DiaryActivity.class);
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, diary.getIntExtra("str_diary_view", 0));
    }

    @Test
    public void groupMessagesAndClassAppsLeadToGroupsAndDiary() {
        MainActivity a = teacherHome("Class Diary");
        viewWithText(a, "Group Messages", R.id.clBase).performClick();
        // The parent graph of the current destination tells which nested graph the app entered.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getParent().getId()
                == R.id.nav_graph_group_list, 5000));
        // Popping with inclusive false keeps the teacher home on top, so its texts can be awaited
        // again.
        AppRunner.nav(a).popBackStack(R.id.newHomeFragmentForTeachers, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Class Diary"), 5000));
        viewWithText(a, "Class Diary", R.id.parent_view).performClick();
        started(a, DiaryActivity.class);
    }

    @Test
    public void webBannerLoadsAndShareWithGroupsMoreInClassAndQueriesLeadToDiaryTimetableAndChats() {
        // All four segments are made visible before launch, so one home shows the banner,
        // homework, timetable and queries items together.
        for (String id : new String[]{"share_with_groups", "more_in_class", "answer_to_queries", "promotional_contents"}) {
            AppRunner.post("/__stub/home/template?key=2&identifier=" + id + "&visible=true");
        }
        MainActivity a = teacherHome("Answer parents' questions");
        android.webkit.WebView web = a.findViewById(R.id.wvNoticeBoard);   // the web banner
        // Robolectric's WebView shadow records the last loaded address, so the check needs no real
        // page load.
        assertEquals("https://api.app.example/promo/teacher", shadowOf(web).getLastLoadedUrl());
        viewWithText(a, "Homework", R.id.parent_layout).performClick();
        // The diary is opened with the homework message type as its mtype extra.
        assertEquals("HOME_WORK", started(a, DiaryActivity.class).getStringExtra("mtype"));

        viewWithText(a, "Class Timetable", R.id.parent_view).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getParent().getId()
                == R.id.nav_graph_student_time_table, 5000));
        AppRunner.nav(a).popBackStack(R.id.newHomeFragmentForTeachers, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Answer parents' questions"), 5000));
        viewWithText(a, "Answer parents' questions", R.id.clBase).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getParent().getId()
                == R.id.nav_graph_chat_list, 5000));
    }
}
