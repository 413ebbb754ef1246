/*
 * Robolectric tests walk the learning-video screens for a student, a parent and a teacher, from a
 * deep link through lists, the player, favourites, ratings, search and sharing. Each test signs in
 * as a role, opens a link through MainActivity, then takes each activity the app starts from its
 * shadow's queue of started intents and builds it by hand. Lists load asynchronously, so every
 * step polls with AppRunner.waitFor and a timeout before it asserts. Results are checked on the
 * screens and in the test server's document store and request log.
 */
package com.lanrodor.prime.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.activities.MainActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.lanrodor.prime.video.parent.VideoTutorialActivity;
import com.lanrodor.prime.video.parent.player.VideoPlayerActivity;
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity;
import com.lanrodor.prime.video.teacher.preference.TeacherVideoPreferenceActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Learning videos (link /prime/video) for a student: subjects of the class, a subject's topics, a topic's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {
    /**
     * Launches the link, then pops intents from the main activity's started-activity queue until
     * one names the requested class; the intents skipped on the way are consumed and lost. The
     * match is built with setup() (create, start, resume), and settle lets its queued work run
     * before the activity is returned.
     */
    static <T extends Activity> T open(String path, Class<T> type) {
        // The path is appended as given, so a query such as "?videoId=V404" reaches the app with
        // the link.
        MainActivity main = AppRunner.launchLink("https://app.example" + path);
        Intent started;
        // Each getNextStartedActivity call removes one intent, and it returns null once the queue
        // is empty, which ends the loop.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            // Implicit intents carry no component, so they are skipped rather than dereferenced.
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                T activity = Robolectric.buildActivity(type, started).setup().get();
                AppRunner.settle();
                return activity;
            }
        }
        // Reached when no queued intent targets the class, e.g. when the link opened some other
        // screen.
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    /**
     * Scans only the views the RecyclerView has attached, so a row scrolled out of view is not
     * found; the first row whose text matches exactly wins.
     */
    private static android.view.View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            android.widget.TextView t = row.findViewById(textId);   // state rows (loading, headers) have none
            if (t != null && text.equals(t.getText().toString())) return row;
        }
        // Thrown rather than returning null, so callers can click the result directly; waitRow
        // turns this error into "not yet".
        throw new AssertionError("no row " + text);
    }

    @Test
    public void studentBrowsesSubjectTopicVideos() {
        AppRunner.signIn("student");
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        RecyclerView subjects = videos.findViewById(R.id.rv_subject_list);
        // Exactly two attached rows is the expected subject count; waitFor returns false after
        // 3000 ms, which fails the assertTrue.
        assertTrue(AppRunner.waitFor(() -> subjects.getAdapter() != null && subjects.getChildCount() == 2, 3000));
        // The recommended video is the first one of the class not yet watched.
        assertTrue(AppRunner.visibleTexts(videos).contains("Reflection of light"));

        rowWithText(subjects, R.id.tv_subject_name, "Science").performClick();
        // The topic list is looked up on each poll because it may not exist until the click has
        // taken effect; the null check keeps the cast from failing early.
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvTopic) != null
                && ((RecyclerView) videos.findViewById(R.id.rvTopic)).getChildCount() == 2, 3000));
        RecyclerView topics = videos.findViewById(R.id.rvTopic);
        android.view.View light = rowWithText(topics, R.id.tvTopicTitle, "Light");

        light.performClick();
        // Same pattern for the video list that the topic click brings up; two rows are expected
        // for Light.
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvMyVideo) != null
                && ((RecyclerView) videos.findViewById(R.id.rvMyVideo)).getChildCount() == 2, 3000));
        RecyclerView list = videos.findViewById(R.id.rvMyVideo);
        rowWithText(list, R.id.tvTitle, "Reflection of light");
        rowWithText(list, R.id.tvTitle, "Refraction");
        // The request log holds entries of the form "METHOD path", so this checks the video list
        // came from the server.
        assertTrue(AppRunner.server().requests().stream().anyMatch(x -> x.equals("GET /videos/myvideos")));
    }

    /** Subjects -> Science -> Light: the topic's video list. */
    private static RecyclerView lightVideos(VideoTutorialActivity videos) {
        // Repeats the browsing steps of the test above; it expects the subject list to be showing,
        // as it is right after open.
        RecyclerView subjects = videos.findViewById(R.id.rv_subject_list);
        assertTrue(AppRunner.waitFor(() -> subjects.getAdapter() != null && subjects.getChildCount() == 2, 3000));
        rowWithText(subjects, R.id.tv_subject_name, "Science").performClick();
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvTopic) != null
                && ((RecyclerView) videos.findViewById(R.id.rvTopic)).getChildCount() == 2, 3000));
        // Here the topic list is read once, after the wait above proved it is present with its two
        // rows.
        rowWithText(videos.findViewById(R.id.rvTopic), R.id.tvTopicTitle, "Light").performClick();
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvMyVideo) != null
                && ((RecyclerView) videos.findViewById(R.id.rvMyVideo)).getChildCount() == 2, 3000));
        // Returned list is what the caller searches for a title to play.
        return videos.findViewById(R.id.rvMyVideo);
    }

    /** Waits for the list (looked up again each time: screens replace it) to show a row with the text. */
    private static android.view.View waitRow(Activity a, int listId, int textId, String text) {
        // A one-element array, because a lambda may capture only effectively final locals; it
        // carries out the row of the successful poll.
        android.view.View[] row = new android.view.View[1];
        assertTrue("no row " + text, AppRunner.waitFor(() -> {
            try {
                // Before the list exists findViewById returns null and rowWithText throws a
                // NullPointerException; both that and a missing row count as not ready yet.
                row[0] = rowWithText(a.findViewById(listId), textId, text);
                return true;
            } catch (AssertionError | NullPointerException e) {
                return false;
            }
        }, 5000));
        // Non-null here, since the assertion above fails unless a poll stored a row.
        return row[0];
    }

    /**
     * The click must start an activity from the given one; the next queued intent is taken, so an
     * earlier unconsumed intent on that activity would be returned instead and fail the class
     * check.
     */
    private static ActivityController<VideoPlayerActivity> play(Activity from, android.view.View row) {
        row.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned rather than the activity so tests can drive pause, stop and
        // destroy, which is where watched reports are sent.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        AppRunner.settle();
        return c;
    }

    private static JsonObject stored(String collection, String videoId) {
        // Returns the first document of the collection with that videoId, or null; tests poll both
        // ways, for a store to appear and for a removal.
        return AppRunner.server().store.first(collection, "videoId", videoId);
    }

    @Test
    public void studentPlaysAVideoMarksItFavouriteRatesItAndItCountsAsWatched() {
        AppRunner.signIn("student");
        // A worksheet on the video's topic (Light), for the header's solve-worksheet row.
        JsonObject sheet = AppRunner.server().store.first("ws_worksheets", "worksheetId", "ws-21").deepCopy();
        sheet.addProperty("worksheetId", "ws-light");
        sheet.addProperty("topic", "Light");
        AppRunner.server().store.add("ws_worksheets", sheet);
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        // Plays the second video of the Light topic, which the server addresses by id V2.
        ActivityController<VideoPlayerActivity> c = play(videos, rowWithText(lightVideos(videos), R.id.tvTitle, "Refraction"));
        VideoPlayerActivity player = c.get();

        // The server hands out the stream address encrypted; the player plays the decrypted one.
        PlayerView view = player.findViewById(R.id.playerView);
        // The player view gets its player some time after setup, so this polls before reading it.
        assertTrue(AppRunner.waitFor(() -> view.getPlayer() != null, 3000));
        Player exo = view.getPlayer();
        assertEquals("https://api.app.example/video-files/V2.m3u8",
                exo.getCurrentMediaItem().playbackProperties.uri.toString());
        // Playback is requested to start without any tap.
        assertTrue(exo.getPlayWhenReady());

        // Header: title; more videos of the class, the same topic first.
        RecyclerView more = player.findViewById(R.id.rvMoreVideo);
        // Another video's title showing means the list beyond the header has been bound.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(player).contains("Reflection of light"), 3000));
        // The header is the list's first attached child.
        android.view.View header = more.getChildAt(0);
        assertEquals("Refraction", ((android.widget.TextView) header.findViewById(R.id.tvVideoTitle)).getText().toString());
        // The row is fetched again on each poll because rebinding can replace the view the test
        // holds.
        assertTrue(AppRunner.waitFor(() -> more.getChildAt(0).findViewById(R.id.layout_solve_worksheet).getVisibility() == View.VISIBLE, 3000));
        // Removal compares by identity, so only the copy added above goes, not the ws-21 document
        // it was made from.
        AppRunner.server().store.remove("ws_worksheets", w -> w == sheet);
        header = more.getChildAt(0);   // (bound again with the row)

        header.findViewById(R.id.ivBookmark).performClick();
        // A bookmark document for V2 appears once the tap reaches the server.
        assertTrue(AppRunner.waitFor(() -> stored("videoBookmarks", "V2") != null, 3000));
        assertTrue(AppRunner.waitFor(() -> "Added to favourites".equals(ShadowToast.getTextOfLatestToast()), 3000));

        android.widget.RatingBar stars = header.findViewById(R.id.rbVideoRating);
        stars.setRating(4f);
        // The listener is read back from the bar itself, so the call reaches whatever the player
        // registered.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4f, true);   // as a tap on the 4th star reports it
        // Ratings are looked up by a composite key string rather than by videoId.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("videoRatings", "key", "202/V2") != null, 3000));
        // A delta of zero demands the stored rating be exactly the 4 stars given.
        assertEquals(4f, AppRunner.server().store.first("videoRatings", "key", "202/V2").get("rating").getAsFloat(), 0f);

        // Leaving the player reports the video watched (with the position reached).
        c.pause().stop();
        assertTrue(AppRunner.waitFor(() -> stored("videoWatched", "V2") != null, 3000));
        // The report must carry a watchedLength field; its value is not checked.
        assertTrue(stored("videoWatched", "V2").has("watchedLength"));
    }

    @Test
    public void favouritesListOpensTheVideoWhereItIsUnfavourited() {
        AppRunner.signIn("student");   // seed: the student's favourite "How sound travels" (V3)
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        // Waits for the subject list to show before using the menu, so the screen has loaded.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(videos).contains("Science"), 3000));
        // Fires the options item directly through the shadow, as a tap on the menu entry would.
        shadowOf(videos).clickMenuItem(R.id.action_favourites);
        ActivityController<VideoPlayerActivity> c = play(videos, waitRow(videos, R.id.rvBookmarkedVideo, R.id.tvTitle, "How sound travels"));
        VideoPlayerActivity player = c.get();
        // The player is told it was opened from the favourites list.
        assertEquals("bookmark", player.getIntent().getStringExtra(VideoPlayerActivity.PARAM_VIDEO_SOURCE));

        RecyclerView more = player.findViewById(R.id.rvMoreVideo);
        assertTrue(AppRunner.waitFor(() -> more.getChildCount() > 0, 3000));
        // The header's bookmark toggle on an already-favourited video removes it.
        more.getChildAt(0).findViewById(R.id.ivBookmark).performClick();
        // Polled until the store holds no bookmark for V3, i.e. the removal reached the server.
        assertTrue(AppRunner.waitFor(() -> stored("videoBookmarks", "V3") == null, 3000));
        assertTrue(AppRunner.waitFor(() -> "Removed from favourites".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void searchSuggestsATitleWhoseResultPlaysTheVideo() {
        AppRunner.signIn("student");
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(videos).contains("Science"), 3000));
        // Tapping the search field brings up a SearchView somewhere under the window's decor view.
        videos.findViewById(R.id.tv_search_video).performClick();
        android.view.View decor = videos.getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> TeacherWorksheetsTest.find(decor, androidx.appcompat.widget.SearchView.class) != null, 3000));
        // Passing false sets the text without submitting, so suggestions appear as for typing.
        TeacherWorksheetsTest.find(decor, androidx.appcompat.widget.SearchView.class).setQuery("refl", false);

        // Suggestions of the class's subjects, topics and titles containing the text.
        waitRow(videos, R.id.rv_search, R.id.tv_search_suggestion, "Reflection of light").performClick();

        // Results of the picked title: one "Videos" section; its row opens the player by video id.
        ActivityController<VideoPlayerActivity> c = play(videos,
                waitRow(videos, R.id.rv_search, R.id.tv_search_result, "Reflection of light"));
        assertTrue(AppRunner.visibleTexts(videos).contains("Videos"));
        // The result row opens the player with the id of the title picked, V1.
        assertEquals("V1", c.get().getIntent().getStringExtra(VideoPlayerActivity.PARAM_VIDEO_ID));
        PlayerView view = c.get().findViewById(R.id.playerView);
        assertTrue(AppRunner.waitFor(() -> view.getPlayer() != null, 3000));
        // The stream address is checked in full, the same form as for V2 above.
        assertEquals("https://api.app.example/video-files/V1.m3u8",
                view.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());

        // The search key with text that matches nothing: "No results found".
        c.pause().stop().destroy();
        videos.onBackPressed();
        AppRunner.settle();
        // Passing true submits the query, so the no-results state is reached through a search, not
        // through suggestions.
        TeacherWorksheetsTest.find(decor, androidx.appcompat.widget.SearchView.class).setQuery("xylophone", true);
        // The view is looked up on each poll since it may not be in the hierarchy yet.
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.tv_no_results) != null
                && videos.findViewById(R.id.tv_no_results).getVisibility() == View.VISIBLE, 3000));
        assertEquals("No results found", ((android.widget.TextView) videos.findViewById(R.id.tv_no_results)).getText().toString());
    }

    @Test
    public void parentWatchesHomeworkVideoAndTheAssignmentIsReportedWatched() {
        AppRunner.signIn("parent");   // seed: teacher Meera shared "Parts of a plant" (V5) to Class 5 A, Riya's group
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        // The child picker is looked up by the tag it is shown with, its class name.
        androidx.fragment.app.Fragment dialog = videos.getSupportFragmentManager()
                .findFragmentByTag(com.lanrodor.commons.ChildSelectionDialogFragment.class.getName());
        if (dialog != null && dialog.getView() != null) {   // no child chosen yet: the app asks which one
            View root = dialog.getView();
            // Filled by findViewsWithText on each poll; only whether it is empty and its first
            // entry matter.
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            assertTrue(AppRunner.waitFor(() -> {
                // Matches views whose displayed text contains the string, which is how the child's
                // entry is found.
                root.findViewsWithText(found, "Riya", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty();
            }, 3000));
            found.get(0).performClick();
            // The choice is confirmed with the dialog's submit button after the entry is selected.
            root.findViewById(R.id.submit_button_child_selection_dialog_fragment).performClick();
        }
        // The homework action appears once a child is set, so this also waits out the dialog.
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.action_homework) != null, 3000));
        videos.findViewById(R.id.action_homework).performClick();
        View row = waitRow(videos, R.id.rvVideoHomework, R.id.tvDescription, "Parts of a plant");
        // A homework row shows the subject as its title and the video title as its description.
        assertEquals("Science", ((android.widget.TextView) row.findViewById(R.id.tvTitle)).getText().toString());

        ActivityController<VideoPlayerActivity> c = play(videos, row);
        // The player is told it was opened from homework.
        assertEquals("video homework", c.get().getIntent().getStringExtra(VideoPlayerActivity.PARAM_VIDEO_SOURCE));
        PlayerView view = c.get().findViewById(R.id.playerView);
        assertTrue(AppRunner.waitFor(() -> view.getPlayer() != null, 3000));   // homework skips the Prime check
        // As for the student, pause and stop send the watched report.
        c.pause().stop();
        assertTrue(AppRunner.waitFor(() -> stored("videoWatched", "V5") != null, 3000));
        // The watched report for homework carries the assignment id and the child id along with
        // the video.
        assertEquals(7101, stored("videoWatched", "V5").get("videoAssignmentID").getAsInt());
        assertEquals("301", stored("videoWatched", "V5").get("childId").getAsString());
    }

    /** Picks the spinner's entry whose text is the given one, as a tap in its drop-down does. */
    private static void pick(android.widget.Spinner spinner, String text) {
        // Polls because the spinner's adapter and entries load asynchronously; each entry is
        // inflated fresh with getView to read its label.
        assertTrue("no " + text, AppRunner.waitFor(() -> {
            if (spinner.getAdapter() == null) return false;
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                View item = spinner.getAdapter().getView(i, null, spinner);
                // Entries without a txtTitle label are skipped rather than failing the search.
                android.widget.TextView label = item.findViewById(R.id.txtTitle);
                if (label != null && text.equals(label.getText().toString())) {
                    // Selects by position, as choosing from the drop-down would.
                    spinner.setSelection(i);
                    return true;
                }
            }
            return false;
        }, 5000));
        // Lets the work queued by the selection run before the next spinner is used.
        AppRunner.settle();
    }

    @Test
    public void teacherChoosesClassAndSubjectPlaysATopicVideoSharesItAndSeesItAmongShared() {
        AppRunner.signIn("teacher");
        // Waits until groups are in the local database, since the share step later picks among
        // them.
        AppRunner.launch();   // the home syncs her groups at start (the share picks among them)
        assertTrue(AppRunner.waitFor(() -> com.lanrodor.commons.database.dao.GroupMaster.getGroupsCountInDB() > 0, 5000));
        MainActivity main = AppRunner.launchLink("https://app.example/prime/video");
        // For a teacher the link first starts the preference screen, not the video home.
        Intent prefIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherVideoPreferenceActivity.class.getName(), prefIntent.getComponent().getClassName());
        TeacherVideoPreferenceActivity pref = Robolectric.buildActivity(TeacherVideoPreferenceActivity.class, prefIntent).setup().get();
        AppRunner.settle();
        // Nothing chosen: each picker says so.
        pref.findViewById(R.id.btn_submit).performClick();
        // With nothing chosen the board error is shown and the screen stays open.
        assertEquals(View.VISIBLE, pref.findViewById(R.id.tv_board_error_message).getVisibility());
        assertTrue(!pref.isFinishing());

        pick(pref.findViewById(R.id.sp_select_board), "CBSE");
        pick(pref.findViewById(R.id.sp_select_class), "5");
        pick(pref.findViewById(R.id.sp_select_subject), "Science");
        pref.findViewById(R.id.btn_submit).performClick();
        // All three choices made, submit finishes the preference screen.
        assertTrue(pref.isFinishing());
        // The result is handed to the main activity by hand, which then starts the teacher's video
        // home.
        shadowOf(main).receiveResult(prefIntent, Activity.RESULT_OK, null);
        Intent homeIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeacherVideoHomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        // No settle here; the waitRow calls below poll until the topics have loaded.
        TeacherVideoHomeActivity home = Robolectric.buildActivity(TeacherVideoHomeActivity.class, homeIntent).setup().get();

        waitRow(home, R.id.rvTopics, R.id.tvTopicTitle, "Plants").performClick();
        ActivityController<VideoPlayerActivity> c = play(home, waitRow(home, R.id.rvMyVideo, R.id.tvTitle, "Parts of a plant"));
        VideoPlayerActivity player = c.get();
        PlayerView view = player.findViewById(R.id.playerView);
        assertTrue(AppRunner.waitFor(() -> view.getPlayer() != null, 3000));

        // Share with groups: the diary's message composer, with the video (SHARE_VIDEO).
        android.widget.Button share = player.findViewById(R.id.btnShareWithGroups);
        assertEquals(View.VISIBLE, share.getVisibility());
        assertEquals("Share with groups", share.getText().toString());
        share.performClick();
        // The share button starts the diary activity from the player, with the video attached.
        Intent diary = shadowOf(player).getNextStartedActivity();
        assertEquals(com.lanrodor.diary.DiaryActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals("SHARE_VIDEO", diary.getStringExtra("mtype"));
        // The attached video is read back as the parcelable the player put in the intent.
        assertEquals("V5", ((com.lanrodor.prime.video.parent.common.entity.VideoDetails)
                diary.getParcelableExtra("videoDetails")).getTenoVideoId());

        // The composer: Class 5 A and a message; Send stores the share for the group (the app keys groups by name).
        com.lanrodor.diary.DiaryActivity composer = Robolectric.buildActivity(com.lanrodor.diary.DiaryActivity.class, diary).setup().get();
        AppRunner.settle();
        composer.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        // The group picker is found by its class-name tag, and its view holds the list and OK
        // button.
        View groups = ((androidx.fragment.app.DialogFragment) composer.getSupportFragmentManager()
                .findFragmentByTag(com.lanrodor.diary.AddGroupsDiaryDialogFragment.class.getName())).getView();
        RecyclerView groupList = groups.findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment);
        assertTrue(AppRunner.waitFor(() -> groupList.getChildCount() > 0, 3000));
        rowWithText(groupList, R.id.tv_group_name, "Class 5 A").performClick();
        groups.findViewById(R.id.button_list_for_calendar_dialog_fragment_ok).performClick();
        ((android.widget.TextView) composer.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Watch before Monday");
        // Counting first makes the check below expect exactly one new assignment, whatever V5
        // assignments already exist.
        int before = AppRunner.server().store.where("videoAssignments", a -> a.get("videoId").getAsString().equals("V5")).size();
        shadowOf(composer).clickMenuItem(R.id.send);
        // A new assignment for V5 with group id 503 must appear within 5000 ms after Send.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("videoAssignments", a -> a.get("videoId").getAsString()
                .equals("V5") && a.get("groupID").getAsInt() == 503).size() == before + 1, 5000));

        // Shared tab: what this teacher shared (this video to Class 5 A), and the groups it went to.
        c.pause().stop().destroy();
        home.findViewById(R.id.action_shared).performClick();
        // The row's shared-with-groups link opens the list of groups the video went to.
        waitRow(home, R.id.rvSharedVideos, R.id.tvTitle, "Parts of a plant").findViewById(R.id.tvSharedWithGroups).performClick();
        waitRow(home, R.id.rvSharedWithGroups, R.id.tv_grp_name, "Class 5 A");
        // Back is pressed and settled before the next step on the home screen.
        home.onBackPressed();
        AppRunner.settle();

        // "Change": the saved choice comes back on the preference screen, and a new one is saved.
        home.findViewById(R.id.tv_change_board_std_info).performClick();
        // The preference screen is built from the intent the home screen started for "Change".
        TeacherVideoPreferenceActivity again = Robolectric.buildActivity(TeacherVideoPreferenceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        android.widget.Spinner subject = again.findViewById(R.id.sp_select_subject);
        // The earlier saved subject must come back selected; the selected item is cast to
        // SubjectEntity to read its name.
        assertTrue(AppRunner.waitFor(() -> subject.getSelectedItem() != null
                && "Science".equals(((com.lanrodor.questionbank.entity.SubjectEntity) subject.getSelectedItem()).subjectName), 5000));
        pick(again.findViewById(R.id.sp_select_class), "8");
        pick(subject, "Maths");
        again.findViewById(R.id.btn_submit).performClick();
        // Submitting saves the new choice, read back from UserManager without waiting.
        assertEquals("Maths", com.lanrodor.commons.sharedpreferences.UserManager.getInstance().getVideoPreferenceSubject().subjectName);
    }

    @Test
    public void linkToAVideoTheServerDoesNotKnowClosesThePlayerWithAMessage() {
        AppRunner.signIn("student");
        // The query carries the id of a video the server does not have.
        VideoTutorialActivity videos = open("/prime/video?videoId=V404", VideoTutorialActivity.class);
        // The videos screen starts the player at once for the linked video, without a list tap.
        Intent started = shadowOf(videos).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // Polled through a method reference until the player finishes itself.
        assertTrue(AppRunner.waitFor(player::isFinishing, 3000));   // GET /videos/myvideos/V404 -> 404
        // The user is told why the player closed.
        AppRunner.assertToast("This video cannot be played right now");
    }
}
