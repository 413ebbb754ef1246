package com.lanrodor.home.newhome.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavDestination;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.home.PromotionalContentInterface;
import com.lanrodor.main.groups.list.SubscriptionListGroupFragment;
import com.google.gson.Gson;
import com.lanrodor.prime.ait.exam.AitExamActivity;
import com.lanrodor.prime.video.parent.VideoTutorialActivity;
import com.lanrodor.prime.video.parent.common.VideoSource;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.google.android.material.navigation.NavigationView;
import com.pelvovik.teno.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Parent home: where each segment's tap, the toolbar and the bottom navigation lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")   // a tall window: every segment of the home list is laid out
public class ParentHomeTest {
    private static MainActivity home(String waitText) {
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(waitText), 5000));
        return a;
    }

    /** Whether the current screen sits in the graph (or is the destination) of the id. */
    static boolean in(MainActivity a, int graphId) {
        for (NavDestination d = AppRunner.nav(a).getCurrentDestination(); d != null; d = d.getParent()) {
            if (d.getId() == graphId) return true;
        }
        return false;
    }

    /** The view with the id that holds the shown text (a grid cell, a card). */
    static View cell(MainActivity a, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            while (v != null && v.getId() != id) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (v != null) return v;
        }
        throw new AssertionError("no " + text);
    }

    /** Taps the view with the id that holds the shown text. */
    static void tap(MainActivity a, String text, int id) {
        cell(a, text, id).performClick();
    }

    private static void tapAndBack(MainActivity a, String text, int id, int graphId, String homeText) {
        tap(a, text, id);
        assertTrue(text, AppRunner.waitFor(() -> in(a, graphId), 5000));
        AppRunner.nav(a).popBackStack(R.id.newHomeFragment, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(homeText), 5000));
    }

    @Test
    public void segmentTapsOpenTheirScreens() {
        AppRunner.post("/__stub/home/template?key=3&identifier=school_fees&visible=true");
        AppRunner.post("/__stub/home/template?key=3&identifier=profile_incomplete&visible=true");
        AppRunner.post("/__stub/home/template?key=3&identifier=marks&visible=true");
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        stages.addProperty("isStage2Complete", true);
        stages.addProperty("isStage3Complete", true);
        try {
            AppRunner.signIn("parent");
            UserManager.getInstance().setEmail("");   // the profile lacks an email: the card asks to complete it
            home("More in School");   // each start reads the school's payment switch for the next one
            assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isPaymentEnabled"), 5000));
            MainActivity a = home("Pay School Fees");
            assertTrue(AppRunner.visibleTexts(a).contains("Complete your profile"));

            tapAndBack(a, "Pay Now", R.id.tvPayFees, R.id.nav_graph_pay_school_fee, "Messages from school");
            tapAndBack(a, "Messages from school", R.id.clBase, R.id.nav_graph_group_list, "Timetable");
            tapAndBack(a, "Timetable", R.id.parent_view_your_school_segment, R.id.nav_graph_student_time_table, "Report Card");
            tapAndBack(a, "Report Card", R.id.parent_view_more_in_school_segment, R.id.nav_graph_reportcard, "Complete your profile");
            tapAndBack(a, "Complete your profile", R.id.llRoot, R.id.nav_graph_profile, "Marks");
            tapAndBack(a, "Marks", R.id.clBase, R.id.nav_graph_reportcard, "Messages from school");
        } finally {
            stages.addProperty("isStage2Complete", false);   // the server outlives this test
            stages.addProperty("isStage3Complete", false);
        }
    }

    @Test
    public void feesCardAndProfileCardStayHiddenWhenNotNeeded() {
        AppRunner.post("/__stub/home/template?key=3&identifier=school_fees&visible=true");
        AppRunner.post("/__stub/home/template?key=3&identifier=profile_incomplete&visible=true");
        AppRunner.signIn("parent");   // school 101 has not finished its payment setup; the profile is complete
        MainActivity a = home("More in School");
        assertFalse(AppRunner.visibleTexts(a).contains("Pay School Fees"));
        assertFalse(AppRunner.visibleTexts(a).contains("Complete your profile"));
    }

    @Test
    public void toolbarAndBottomNavigationLeadToProfileGroupsAndJoinGroups() {
        AppRunner.signIn("parent");
        MainActivity a = home("More in School");
        shadowOf(a).clickMenuItem(R.id.action_show_profile);
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_profile), 5000));
        AppRunner.nav(a).popBackStack(R.id.newHomeFragment, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));

        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view_home_fragment)).setSelectedItemId(R.id.action_my_groups);
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_group_list), 5000));
        AppRunner.nav(a).popBackStack(R.id.newHomeFragment, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));

        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view_home_fragment)).setSelectedItemId(R.id.action_teno_profile);
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_profile), 5000));
        AppRunner.nav(a).popBackStack(R.id.newHomeFragment, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));

        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view_home_fragment)).setSelectedItemId(R.id.action_join_groups);
        assertTrue(AppRunner.waitFor(() -> shown(a.getSupportFragmentManager(), SubscriptionListGroupFragment.class), 5000));
    }

    private static boolean shown(androidx.fragment.app.FragmentManager fm, Class<?> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() || shown(f.getChildFragmentManager(), type)) return true;
        }
        return false;
    }

    @Test
    public void promotionalContentLoadsTheTemplatesPageWithTheAppBridge() {
        AppRunner.post("/__stub/home/template?key=3&identifier=promotional_contents&visible=true");
        AppRunner.signIn("parent");
        MainActivity a = home("More in School");
        WebView web = a.findViewById(R.id.wvNoticeBoard);
        assertEquals("https://api.app.example/promo/home", shadowOf(web).getLastLoadedUrl());
        assertTrue(((View) web.getParent()).getLayoutParams().height > 0);   // the card is shown
        PromotionalContentInterface bridge = (PromotionalContentInterface) shadowOf(web).getJavascriptInterface("native_param");
        assertEquals("parent", bridge.getRole());
        assertTrue(bridge.getChildrenDetails().contains("Riya"));
    }

    @Test
    public void worksheetsSharedByTheTeacherShowAsPendingAndOpenWorksheets() {
        AppRunner.post("/__stub/home/template?key=3&identifier=shared_by_teacher&visible=true");
        AppRunner.signIn("parent");
        int pending = pendingOf(home("Learn and practice"));
        // Meera shares one more worksheet into Class 5 A, Riya's group.
        JsonObject share = new JsonObject();
        share.addProperty("worksheetId", "ws-12");
        share.addProperty("userId", "203");
        share.addProperty("groupId", "503");
        share.addProperty("shareDate", java.time.Instant.now().toString());
        AppRunner.server().store.add("ws_shares", share);
        String more = assigned(pending + 1);
        MainActivity a = home(more);
        List<String> texts = AppRunner.visibleTexts(a);
        assertEquals(a.getString(R.string.homeAssignmentFor, "Riya", "Patil"), texts.get(texts.indexOf(more) - 1));
        View badge = cell(a, "Worksheets", R.id.parent_layout_your_school_segment).findViewById(R.id.badge_circle_view_prime_feature_segment);
        assertEquals(View.VISIBLE, badge.getVisibility());   // the grid cell's pending badge

        tap(a, more, R.id.cardWorksheetAssignment);
        assertTrue(AppRunner.waitFor(() -> opened(a, WORKSHEETS), 5000));
        tap(a, "Worksheets", R.id.parent_layout_your_school_segment);
        assertTrue(AppRunner.waitFor(() -> opened(a, WORKSHEETS), 5000));
    }

    @Test
    public void videoHomeworkShowsUntilWatchedAndOpensTheHomework() {
        AppRunner.post("/__stub/home/template?key=3&identifier=shared_by_teacher&visible=true");
        AppRunner.signIn("parent");
        // Meera's video assignment 7101 (V5) in Class 5 A, Riya's group, not watched yet.
        MainActivity a = home("1 video assigned");
        tap(a, "1 video assigned", R.id.cardVideoAssignment);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoTutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("homework", next.getStringExtra("param_target_from_deep_link"));

        JsonObject watched = new JsonObject();   // what /videos/addtowatched stores
        watched.addProperty("videoId", "V5");
        watched.addProperty("video", "V5@201");
        AppRunner.server().store.add("videoWatched", watched);
        MainActivity again = home("Learn and practice");
        pendingOf(again);   // the card has loaded
        assertFalse(AppRunner.visibleTexts(again).contains("1 video assigned"));
    }

    /** The card's text for that many pending worksheets. */
    private static String assigned(int n) {
        return ApplicationProvider.getApplicationContext().getResources().getQuantityString(R.plurals.pluralHomeAssignedWorksheets, n, n);
    }

    /** The pending worksheet count the shared-by-teacher card shows. */
    private static int pendingOf(MainActivity a) {
        int[] found = {-1};
        assertTrue(AppRunner.waitFor(() -> {
            List<String> texts = AppRunner.visibleTexts(a);
            for (int n = 0; n < 100 && found[0] < 0; n++) if (texts.contains(assigned(n))) found[0] = n;
            return found[0] >= 0;
        }, 5000));
        return found[0];
    }

    private static final String WORKSHEETS = "com.lanrodor.worksheets.main.activity.Worksheets(Main|Welcome)Activity";

    /** Whether an activity whose class name matches was started (started intents are taken in turn). */
    private static boolean opened(MainActivity a, String classNamePattern) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && next.getComponent() != null && next.getComponent().getClassName().matches(classNamePattern);
    }

    @Test
    public void deletedSchoolShowsTheBannerWithoutSchoolSegmentsUntilClosed() {
        JsonObject user = AppRunner.server().store.first("users", "userId", "201");
        user.addProperty("isSchoolDeleted", true);   // Green Valley removed the parent
        try {
            AppRunner.signIn("parent");
        } finally {
            user.remove("isSchoolDeleted");
        }
        MainActivity a = home("Solve");
        List<String> texts = AppRunner.visibleTexts(a);
        for (String school : new String[]{"Messages from school", "Your School", "More in School"}) assertFalse(texts.contains(school));
        View close = a.findViewById(R.id.iv_close_banner);
        assertTrue(close.isShown());
        assertFalse(((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view_home_fragment)).getMenu()
                .findItem(R.id.action_my_groups).isVisible());

        close.performClick();
        assertFalse(close.isShown());
        assertTrue(ConfigSettings.getIsBannerClosedByUser());
        MainActivity again = home("Solve");   // the next start leaves the banner out
        assertTrue(AppRunner.waitFor(() -> again.findViewById(R.id.iv_close_banner) == null, 5000));
    }

    @Test
    public void learnWithVideosCardOpensTheVideos() {
        AppRunner.post("/__stub/home/template?key=3&identifier=learn_with_videos&visible=true");
        AppRunner.signIn("parent");   // no class chosen for videos yet: the general card
        MainActivity a = home("More in School");
        a.findViewById(R.id.cl_learn_with_videos).performClick();
        assertTrue(AppRunner.waitFor(() -> opened(a, VideoTutorialActivity.class.getName()), 5000));
    }

    @Test
    public void continueWatchingListsAStoppedVideoAndResumesIt() {
        AppRunner.post("/__stub/home/template?key=3&identifier=continue_watching&visible=true");
        AppRunner.signIn("parent");
        // What the player stores when Riya leaves "Parts of a plant" (5 min) after one minute.
        VideoDetails video = new Gson().fromJson(AppRunner.server().store.first("videos", "tenoVideoId", "V5"), VideoDetails.class);
        video.setPlaybackPosition(60000);
        LinkedHashMap<String, VideoDetails> stopped = new LinkedHashMap<>();
        stopped.put("301", video);
        UserManager.getInstance().setContinueWatchingVideo(stopped);
        MainActivity a = home("Parts of a plant");

        assertTrue(AppRunner.visibleTexts(a).contains("Riya Patil"));
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "Parts of a plant", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();   // the list row
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VideoSource.continue_watching.getValue(), next.getStringExtra("param_video_source"));
    }

    @Test
    public void onlineTestCardsStartTheLiveTestAndShareTheUpcomingOne() {
        AppRunner.post("/__stub/home/template?key=3&identifier=live_test&visible=true");
        AppRunner.post("/__stub/home/template?key=3&identifier=upcoming_test&visible=true");
        JsonObject riya = new JsonObject();   // Riya registered for the Maths Challenge (CBSE 5 Maths, Fractions)
        riya.addProperty("user-exam-id", 90010);
        riya.addProperty("ait-exam-id", "7002");
        riya.addProperty("child-id", "301");
        riya.addProperty("state", "REGISTERED");
        AppRunner.server().store.add("aitUserExams", riya);
        AppRunner.signIn("parent");
        MainActivity a = home("More in School");
        // The Science Olympiad for class 5 (CBSE) started ten minutes ago: Riya's class.
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.btnAitExamStartNow) != null, 5000));
        a.findViewById(R.id.btnAitExamStartNow).performClick();
        assertTrue(AppRunner.waitFor(() -> opened(a, AitExamActivity.class.getName()), 5000));

        // The Maths Challenge starts tomorrow: sharing it sends a message naming it.
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.btnShareExam) != null, 5000));
        a.findViewById(R.id.btnShareExam).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("Maths Challenge"));

        // Its practice material: a Fractions worksheet, whose tap opens the worksheets app.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).containsAll(List.of("Prepare for the test", "Solve worksheets")), 5000));
        a.findViewById(R.id.btn_practice).performClick();
        assertTrue(AppRunner.waitFor(() -> opened(a, "com.lanrodor.worksheets.main.activity.Worksheets(Main|Welcome)Activity"), 5000));
    }

    /** Remote Config, as fetched at the app's start, turns the free-trial auto-subscribe on (for users new to Prime). */
    @BeforeClass
    public static void autoSubscribeFreeTrialOn() throws java.io.IOException {
        AppRunner.remoteConfig("auto_subscribe_free_trial=true\n");
    }

    private static long requested(String request) {
        return AppRunner.server().requests().stream().filter(request::equals).count();
    }

    /** A parent new to Prime (the server has no subscription: 404) gets the free trial once, at the home's start. */
    @Test
    public void newPrimeUserIsSubscribedToTheFreeTrialOnce() throws Exception {
        // LocalBroadcastManager's instance outlives a test: earlier tests' home screens, still started, would hear the
        // "subscriptions fetched" broadcast too. A fresh one, as in a fresh app process.
        java.lang.reflect.Field lbm = LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
        AppRunner.signInMobile("9000000071");   // Pooja Nair, seeded "newToPrime"
        MainActivity a = home("More in School");
        assertTrue(AppRunner.waitFor(() -> "FREE_TRIAL".equals(TenoPrimeUtils.getPrimeStatusForReactNative()), 5000));
        assertEquals(1, requested("GET /prime/subscriptions/free-trial"));
        JsonObject trial = AppRunner.server().store.first("primeSubscriptions", "userId", "271");
        assertEquals("ACTIVE", trial.get("status").getAsString());
        assertEquals(0, trial.get("planAmount").getAsInt());
        // The home stays; refer and earn stays hidden: a trial user has no referral code.
        assertFalse(((NavigationView) a.findViewById(R.id.navigation_view_main_activity)).getMenu()
                .findItem(R.id.action_refer_and_earn).isVisible());

        // The next start reads the running trial: no second trial is asked for.
        int before = AppRunner.server().requests().size();
        home("More in School");
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().subList(before, AppRunner.server().requests().size())
                .contains("GET /prime/subscriptions/271"), 5000));
        AppRunner.settle();
        assertEquals(1, requested("GET /prime/subscriptions/free-trial"));
    }

    /** A parent whose free trial has ended (the seed's Asha) is not subscribed again. */
    @Test
    public void userWhoHadASubscriptionGetsNoFreeTrial() throws Exception {
        AppRunner.signIn("parent");
        home("More in School");
        assertTrue(AppRunner.waitFor(() -> "FREE_TRIAL_EXPIRED".equals(TenoPrimeUtils.getPrimeStatusForReactNative()), 5000));
        AppRunner.settle();
        assertEquals(0, requested("GET /prime/subscriptions/free-trial"));
    }
}
