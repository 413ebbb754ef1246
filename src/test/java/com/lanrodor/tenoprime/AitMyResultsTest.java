/*
 * Drives the AIT result screens end to end under Robolectric, for a signed-in student and, in one
 * case, a parent. Each test opens the AIT home from its link and moves on through menu clicks and
 * row clicks. From there it reaches the results pager, the leaderboard, the rank certificate, the
 * toppers and latest-results segments, and the remedial worksheets. Robolectric only records an
 * activity start, so the helpers take the next started intent and build that activity themselves,
 * then call AppRunner.settle to run queued work. Lists fill from server responses after the screen
 * is built, so most checks poll with AppRunner.waitFor instead of asserting at once.
 */
package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.network.TenoRestAdapter;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.leaderboard.AitLeaderBoardActivity;
import com.lanrodor.prime.ait.leaderboard.AitResultsActivity;
import com.lanrodor.prime.ait.leaderboard.AitShareCertificateFragment;
import com.lanrodor.prime.ait.leaderboard.UserApi;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tinyapps.ReactNativeContainerActivity;
import com.lanrodor.worksheets.remedial.RemedialWorksheetsActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** My results (AIT home menu "ranking") for a student: the tests that are over, attempted and missed. */
@RunWith(RobolectricTestRunner.class)
public class AitMyResultsTest {
    /** Whether one of the pager's pages lists that test first. */
    private static boolean listed(AitResultsActivity results, String title) {
        // The pager's children are only the pages it has created and attached, so a tab that has
        // never been built is not searched.
        ViewPager pager = results.findViewById(R.id.vp_results);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_result_list);
            // A page whose list is missing or still empty is skipped instead of failing. Only the
            // first row's title is compared, so the expected test must be the first one shown in
            // its tab.
            if (rv != null && rv.getChildCount() > 0 && title.equals(
                    ((TextView) rv.getChildAt(0).findViewById(R.id.tv_exam_title)).getText().toString())) return true;
        }
        return false;
    }

    /** Student: AIT home menu "ranking" opens My results. */
    private static AitResultsActivity openResults() {
        // Same flow as the role-taking overload, with the student role.
        return openResults("student");
    }

    private static AitResultsActivity openResults(String role) {
        // openLink is given the role and the AIT link path and returns the AitActivity it lands
        // on. The ranking menu item is then clicked on that home.
        AitActivity ait = PrimeTestSupport.openLink(role, "/prime/ait", AitActivity.class);
        shadowOf(ait).clickMenuItem(R.id.action_ranking);
        // A one-element array lets the polling lambda keep the intent it read, since a lambda can
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes each recorded start. An intent without a component is
        // dropped and polling goes on for up to 3000 ms until one names an activity.
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(ait).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 3000));
        // The results activity is built from the recorded intent and taken through create, start
        // and resume by setup(). settle then lets its first fetches land.
        AitResultsActivity results = Robolectric.buildActivity(AitResultsActivity.class, next[0]).setup().get();
        AppRunner.settle();
        return results;
    }

    @Test
    public void studentSeesAttemptedAndMissedTests() {
        AitResultsActivity results = openResults();
        TabLayout tabs = results.findViewById(R.id.tl_results);
        // The first tab must be the attempted list. The check below waits for the attempted test
        // to come first there.
        assertEquals("Attempted", String.valueOf(tabs.getTabAt(0).getText()));
        assertTrue(AppRunner.waitFor(() -> listed(results, "Light and Sound Quiz"), 3000));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The click above goes to the second tab view inside the TabLayout's first child, its tab
        // strip. Selecting that tab must move the pager to page 1, the missed list.
        assertEquals(1, ((ViewPager) results.findViewById(R.id.vp_results)).getCurrentItem());
        assertTrue(AppRunner.waitFor(() -> listed(results, "Algebra Sprint"), 3000));
    }

    /** A parent picks Arjun (class 2), who has taken and missed no test: each tab says so. */
    @Test
    public void parentsChildWithNoTestsSeesWhyBothTabsAreEmpty() {
        AitResultsActivity results = openResults("parent");
        // For a parent, the results screen puts up a child picker, found by its class-name tag. It
        // must already be showing here, or the cast result is null and the next line throws.
        ChildSelectionDialogFragment picker = (ChildSelectionDialogFragment) results.getSupportFragmentManager()
                .findFragmentByTag(ChildSelectionDialogFragment.class.getName());
        RecyclerView children = picker.getDialog().findViewById(R.id.recycler_view_child_selection_dialog_fragment);
        // Waits for both children to be listed, then picks the second one and submits.
        assertTrue(AppRunner.waitFor(() -> children.getChildCount() == 2, 3000));
        children.getChildAt(1).findViewById(R.id.name_text_child_selection_fragment).performClick();
        picker.getDialog().findViewById(R.id.submit_button_child_selection_dialog_fragment).performClick();
        // Both empty-state messages must be visible in the activity at once, one from each tab's
        // page.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(results).containsAll(
                List.of("You have not taken any test yet.", "You have not missed any test.")), 3000));
    }

    /** The leaderboard's user-details call leaves the app with its body (the client refuses a body on a GET). */
    @Test
    public void userDetailsCallIsSentWithItsBody() {
        AppRunner.signIn("student");
        // The count of requests already recorded marks where this call's own requests begin.
        int before = AppRunner.server().requests().size();
        JsonObject body = new JsonObject();
        body.add("userList", new JsonArray());
        // onErrorComplete turns a failed call into an empty completion, so blockingGet returns
        // either way. The test checks only what was sent, not the reply.
        TenoRestAdapter.Companion.getService().create(UserApi.class).getUserDetails(UserManager.getInstance().getAccessToken(),
                UserManager.getInstance().getUserId(), body).onErrorComplete().blockingGet();
        // Only the requests recorded after the call are kept, using the count taken before it.
        List<String> sent = AppRunner.server().requests().subList(before, AppRunner.server().requests().size());
        // The user-details call must reach the server as a POST to the controller path. The
        // request list is the failure message.
        assertTrue(sent.toString(), sent.contains("POST /TenoJava/controller.do"));
    }

    /** Student: My results, the attempted "Light and Sound Quiz" opens its leaderboard. */
    private static AitLeaderBoardActivity openLeaderBoard() {
        AitResultsActivity results = openResults();
        assertTrue(AppRunner.waitFor(() -> listed(results, "Light and Sound Quiz"), 3000));
        // Page 0 of the results pager is the attempted tab; its first row is the test just waited
        // for.
        RecyclerView attempted = ((ViewPager) results.findViewById(R.id.vp_results)).getChildAt(0).findViewById(R.id.rv_result_list);
        attempted.getChildAt(0).performClick();
        // The intent is read once, without polling, so the row click must record the start right
        // away.
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(AitLeaderBoardActivity.class.getName(), next.getComponent().getClassName());
        AitLeaderBoardActivity board = Robolectric.buildActivity(AitLeaderBoardActivity.class, next).setup().get();
        AppRunner.settle();
        return board;
    }

    /** An attempted test whose results are out: All India ranks from the server, the student's own rank; view answers opens the attempt's answers. */
    @Test
    public void attemptedTestShowsLeaderboardAndAnswers() {
        AitLeaderBoardActivity board = openLeaderBoard();
        assertEquals("Light and Sound Quiz", ((TextView) board.findViewById(R.id.topic_ait_leader_board_fragment)).getText().toString());
        TabLayout tabs = board.findViewById(R.id.tabs_ait_leader_board_fragment);
        assertEquals("All India", String.valueOf(tabs.getTabAt(0).getText()));
        RecyclerView ranks = ((ViewPager) board.findViewById(R.id.view_pager_ait_leader_board_fragment)).getChildAt(0)
                .findViewById(R.id.recycler_view_ait_leader_board_fragment);
        // Waits until at least four rank rows are attached. The adapter holds five, and the last
        // one is checked after scrolling.
        assertTrue(AppRunner.waitFor(() -> ranks.getChildCount() >= 4, 3000));
        // Row 0 is the student's own rank header. Row 2 holds the top entry, whose name is matched
        // by prefix only. Row 3 is another student, ranked 2.
        assertEquals("Your All India Rank is 1", ((TextView) ranks.getChildAt(0).findViewById(R.id.rank_text_ait_leader_board_fragment)).getText().toString());
        assertTrue(((TextView) ranks.getChildAt(2).findViewById(R.id.name_text_ait_leader_board_fragment)).getText().toString().startsWith("Kabir"));
        assertEquals("Arjun Patil", ((TextView) ranks.getChildAt(3).findViewById(R.id.name_text_ait_leader_board_fragment)).getText().toString());
        assertEquals("2", ((TextView) ranks.getChildAt(3).findViewById(R.id.rank_text_ait_leader_board_fragment)).getText().toString());

        // Only some of the five items are attached at first, so the list scrolls to position 4,
        // the last. It then waits up to 1000 ms for that row's view-answers button. The wait's
        // result is not asserted.
        assertEquals(5, ranks.getAdapter().getItemCount());
        ranks.scrollToPosition(4);
        AppRunner.waitFor(() -> ranks.findViewById(R.id.view_answers) != null, 1000);
        ranks.findViewById(R.id.view_answers).performClick();
        AppRunner.settle();
        // The answers open in a WebView inside the board. The URL loaded must carry the attempt id
        // 90001 as a_id, and the request must send the header k_id with value 202.
        WebView answers = board.findViewById(R.id.wv_view_answer);
        assertEquals("https://exam-portal.example/testSeriesMobile/assessment?a_id=90001", shadowOf(answers).getLastLoadedUrl());
        assertEquals("202", shadowOf(answers).getLastAdditionalHttpHeaders().get("k_id"));
    }

    /** The own rank's share icon shows the rank certificate: Download saves it to Pictures, Share sends the same capture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the certificate's pixels
    public void rankCertificateDownloadsAndShares() throws Exception {
        AitLeaderBoardActivity board = openLeaderBoard();
        RecyclerView ranks = ((ViewPager) board.findViewById(R.id.view_pager_ait_leader_board_fragment)).getChildAt(0)
                .findViewById(R.id.recycler_view_ait_leader_board_fragment);
        // Row 0 is the own-rank row, the one with the share icon that brings up the certificate.
        assertTrue(AppRunner.waitFor(() -> ranks.getChildCount() > 0, 3000));
        ranks.getChildAt(0).findViewById(R.id.share_image_ait_leader_board_fragment).performClick();
        AppRunner.settle();
        // After the click the certificate layout is part of the board's view tree, so it is found
        // from the activity. Its visible texts must include the board-and-class line and the test
        // title.
        View certificate = board.findViewById(R.id.cl_certificate);
        assertTrue(AppRunner.visibleTextsOf(certificate).containsAll(List.of("CBSE - Standard 8", "Light and Sound Quiz")));

        // The download must show its toast and write a JPEG named after board, class and subject
        // into the public Pictures directory.
        shadowOf(board).clickMenuItem(R.id.action_download);
        AppRunner.assertToast("Participation certificate downloaded");
        Bitmap jpeg = BitmapFactory.decodeFile(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Cert-CBSE8-Science.jpeg").getPath());
        // The saved image must match the certificate view's width and height, so the view is
        // captured at one pixel per pixel. If the file is missing, decodeFile gives null and this
        // line throws.
        assertEquals(certificate.getWidth(), jpeg.getWidth());
        assertEquals(certificate.getHeight(), jpeg.getHeight());

        shadowOf(board).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // The shared image is read back through the content resolver from the EXTRA_STREAM URI in
        // the send intent.
        Bitmap sent = BitmapFactory.decodeStream(board.getContentResolver().openInputStream(share.getParcelableExtra(Intent.EXTRA_STREAM)));
        // FragmentManager.findFragment finds the certificate fragment that owns the view. Its own
        // capture method then redraws the view for comparison.
        Bitmap captured = ((AitShareCertificateFragment) FragmentManager.findFragment(certificate)).getBitmapFromView(certificate);
        // Bitmap.sameAs also compares the pixel config. The decoded share is therefore converted
        // to RGB_565 first, and the check holds only if the fragment's capture uses RGB_565 as
        // well.
        assertTrue(sent.copy(Bitmap.Config.RGB_565, false).sameAs(captured));
    }

    /** Whether the toppers segment shows its two tests, the first with its two toppers, the second with its one. */
    private static boolean toppersShown(RecyclerView exams) {
        // The segment's list is null until the home has bound that row. The poll succeeds only
        // when exactly two test cards are attached.
        if (exams == null || exams.getChildCount() != 2) return false;
        RecyclerView first = exams.getChildAt(0).findViewById(R.id.rvAitToppers);
        RecyclerView second = exams.getChildAt(1).findViewById(R.id.rvAitToppers);
        // Counts attached topper rows: two under the first test and one under the second.
        return first.getChildCount() == 2 && second.getChildCount() == 1;
    }

    /** The AIT home's toppers: the best of each test of the student's class whose results are out, a parent's child as "child of". */
    @Test
    public void homeShowsTheToppersOfTestsWhoseResultsAreOut() {
        AitActivity ait = PrimeTestSupport.openLink("student", "/prime/ait", AitActivity.class);
        // Toppers is the last of the home's six segments.
        ((RecyclerView) ait.findViewById(R.id.rv_ait_home)).scrollToPosition(5);
        // The toppers list only exists once the scrolled-to row is bound, so it is looked up again
        // inside the poll.
        assertTrue(AppRunner.waitFor(() -> toppersShown(ait.findViewById(R.id.rvAitExamToppers)), 3000));
        RecyclerView exams = ait.findViewById(R.id.rvAitExamToppers);
        // Only the first card shows the "Toppers" heading; the second card's heading is GONE.
        assertEquals("Toppers", ((TextView) exams.getChildAt(0).findViewById(R.id.tvCardTitleAitExamToppers)).getText().toString());
        assertEquals(View.GONE, exams.getChildAt(1).findViewById(R.id.tvCardTitleAitExamToppers).getVisibility());
        RecyclerView toppers = exams.getChildAt(0).findViewById(R.id.rvAitToppers);
        assertEquals(2, toppers.getAdapter().getItemCount());
        // visibleTextsOf returns texts in layout order. The first topper row reads: board and
        // class, name, rank "1", then the test title.
        List<String> first = AppRunner.visibleTextsOf(toppers.getChildAt(0));
        assertEquals("CBSE, class 8", first.get(0));
        assertEquals("Kabir Shah", first.get(1));
        assertEquals("1", first.get(2));
        assertEquals("Light and Sound Quiz", first.get(3));
        // The second topper is a parent's child. An extra "Child of" line follows the name, so
        // this row's rank sits at index 3 instead of 2.
        List<String> second = AppRunner.visibleTextsOf(toppers.getChildAt(1));
        assertEquals("Arjun Patil", second.get(1));
        assertEquals("Child of Asha Patil", second.get(2));
        assertEquals("2", second.get(3));
        // The second test card has one topper, whose topic names the other test.
        TextView other = ((RecyclerView) exams.getChildAt(1).findViewById(R.id.rvAitToppers)).getChildAt(0).findViewById(R.id.tvAitTopperTopic);
        assertEquals("Plant Life Test", other.getText().toString());
    }

    /** The remedial segment opens the tests the student scored below the remedial mark in, with their worksheets. */
    @Test
    public void remedialSegmentListsTheLowScoreTestWithItsWorksheets() {
        // freshSignIn signs the student in, then the main home is launched. Its template must list
        // the Worksheets app before the AIT screens are opened.
        PrimeTestSupport.freshSignIn("student");
        com.lanrodor.activities.MainActivity home = AppRunner.launch();   // the home's template names the student's apps
        // Waits up to 5000 ms because the later worksheet click needs the app that the home
        // template names.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(home).contains("Worksheets"), 5000));
        // open goes to the AIT home with the session from the sign-in above. The scroll to row 4
        // brings the remedial segment into view.
        AitActivity ait = PrimeTestSupport.open("/prime/ait", AitActivity.class);
        ((RecyclerView) ait.findViewById(R.id.rv_ait_home)).scrollToPosition(4);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Remedial worksheets"), 3000));
        ait.findViewById(R.id.parent_layout_remedial_worksheets_segment).performClick();
        // PrimeTestSupport.next takes the activity the segment click started and returns it built.
        RemedialWorksheetsActivity remedial = PrimeTestSupport.next(ait, RemedialWorksheetsActivity.class);
        RecyclerView rows = remedial.findViewById(R.id.recycler_view_remedial_worksheets_fragment);
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() > 0, 3000));
        // Exactly one test is below the remedial mark. Its row shows marks 0 of 2, one worksheet
        // and none solved.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = rows.getChildAt(0);
        assertEquals("Plant Life Test", ((TextView) row.findViewById(R.id.title_text_remedial_worksheets)).getText().toString());
        assertEquals("All India Test Marks - 0/2", ((TextView) row.findViewById(R.id.marks_text_remedial_worksheets)).getText().toString());
        assertEquals("1 worksheets", ((TextView) row.findViewById(R.id.pending_worksheet_text_remedial_worksheet)).getText().toString());
        assertEquals("0 solved", ((TextView) row.findViewById(R.id.solved_worksheet_text_remedial_worksheet)).getText().toString());
        // Its worksheets open in the student's worksheets app (the home template's tiny app).
        row.findViewById(R.id.parent_layout_remedial_worksheets_fragment).performClick();
        // Recorded starts are read in turn, and any whose component is not the React Native
        // container is discarded. The first container start is kept within 3000 ms.
        Intent[] app = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (app[0] = shadowOf(remedial).getNextStartedActivity()) != null && app[0].getComponent() != null
                && ReactNativeContainerActivity.class.getName().equals(app[0].getComponent().getClassName()), 3000));
        // The container's jsModuleName extra must name the Worksheets app.
        assertEquals("Worksheets", app[0].getStringExtra("jsModuleName"));
    }

    /** The AIT home's latest results: the student's ranked tests, newest result first; one opens its leaderboard. */
    @Test
    public void homeShowsLatestResultsAndOneOpensItsLeaderboard() {
        AitActivity ait = PrimeTestSupport.openLink("student", "/prime/ait", AitActivity.class);
        // rvAitResult is null until its segment is bound, hence the null check inside the poll.
        // The poll then waits for two result cards.
        assertTrue(AppRunner.waitFor(() -> ait.findViewById(R.id.rvAitResult) != null
                && ((RecyclerView) ait.findViewById(R.id.rvAitResult)).getChildCount() == 2, 3000));
        RecyclerView results = ait.findViewById(R.id.rvAitResult);
        List<String> latest = AppRunner.visibleTextsOf(results.getChildAt(0));
        // The first card's texts in order: heading, test, board and class, school rank label and
        // value, All India rank label and value, then the button.
        assertEquals(List.of("Your latest test results", "Light and Sound Quiz", "CBSE, class 8", "School rank", "1",
                "All India rank", "1", "See overall performance"), latest);
        // The second card has no heading, so its first text is its test's title.
        assertEquals("Plant Life Test", AppRunner.visibleTextsOf(results.getChildAt(1)).get(0));

        results.getChildAt(0).findViewById(R.id.btnAitResultSeeOverallPerformance).performClick();
        // Read once after the click, as with the results rows. The intent must name the
        // leaderboard.
        Intent board = shadowOf(ait).getNextStartedActivity();
        assertEquals(AitLeaderBoardActivity.class.getName(), board.getComponent().getClassName());
        // The leaderboard intent carries the test as a serialized AitExamDTO under
        // paramAitExamDTO. For the first card its id is 7003.
        assertEquals(7003L, ((com.lanrodor.prime.ait.AitExamDTO) board.getSerializableExtra("paramAitExamDTO")).getAitExamId());
    }
}
