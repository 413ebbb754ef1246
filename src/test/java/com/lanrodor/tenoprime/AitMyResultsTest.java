package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.leaderboard.AitLeaderBoardActivity;
import com.lanrodor.prime.ait.leaderboard.AitResultsActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My results (AIT home menu "ranking") for a student: the tests that are over, attempted and missed. */
@RunWith(RobolectricTestRunner.class)
public class AitMyResultsTest {
    /** Whether one of the pager's pages lists that test first. */
    private static boolean listed(AitResultsActivity results, String title) {
        ViewPager pager = results.findViewById(R.id.vp_results);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_result_list);
            if (rv != null && rv.getChildCount() > 0 && title.equals(
                    ((TextView) rv.getChildAt(0).findViewById(R.id.tv_exam_title)).getText().toString())) return true;
        }
        return false;
    }

    /** Student: AIT home menu "ranking" opens My results. */
    private static AitResultsActivity openResults() {
        AitActivity ait = PrimeTestSupport.openLink("student", "/prime/ait", AitActivity.class);
        shadowOf(ait).clickMenuItem(R.id.action_ranking);
        Intent[] next = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(ait).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 3000));
        AitResultsActivity results = Robolectric.buildActivity(AitResultsActivity.class, next[0]).setup().get();
        AppRunner.settle();
        return results;
    }

    @Test
    public void studentSeesAttemptedAndMissedTests() {
        AitResultsActivity results = openResults();
        TabLayout tabs = results.findViewById(R.id.tl_results);
        assertEquals("Attempted", String.valueOf(tabs.getTabAt(0).getText()));
        assertTrue(AppRunner.waitFor(() -> listed(results, "Light and Sound Quiz"), 3000));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) results.findViewById(R.id.vp_results)).getCurrentItem());
        assertTrue(AppRunner.waitFor(() -> listed(results, "Algebra Sprint"), 3000));
    }

    /** An attempted test whose results are out: All India ranks from the server, the student's own rank; view answers opens the attempt's answers. */
    @Test
    public void attemptedTestShowsLeaderboardAndAnswers() {
        AitResultsActivity results = openResults();
        assertTrue(AppRunner.waitFor(() -> listed(results, "Light and Sound Quiz"), 3000));
        RecyclerView attempted = ((ViewPager) results.findViewById(R.id.vp_results)).getChildAt(0).findViewById(R.id.rv_result_list);
        attempted.getChildAt(0).performClick();
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(AitLeaderBoardActivity.class.getName(), next.getComponent().getClassName());
        AitLeaderBoardActivity board = Robolectric.buildActivity(AitLeaderBoardActivity.class, next).setup().get();
        AppRunner.settle();
        assertEquals("Light and Sound Quiz", ((TextView) board.findViewById(R.id.topic_ait_leader_board_fragment)).getText().toString());
        TabLayout tabs = board.findViewById(R.id.tabs_ait_leader_board_fragment);
        assertEquals("All India", String.valueOf(tabs.getTabAt(0).getText()));
        RecyclerView ranks = ((ViewPager) board.findViewById(R.id.view_pager_ait_leader_board_fragment)).getChildAt(0)
                .findViewById(R.id.recycler_view_ait_leader_board_fragment);
        assertTrue(AppRunner.waitFor(() -> ranks.getChildCount() >= 4, 3000));
        assertEquals("Your All India Rank is 1", ((TextView) ranks.getChildAt(0).findViewById(R.id.rank_text_ait_leader_board_fragment)).getText().toString());
        assertTrue(((TextView) ranks.getChildAt(2).findViewById(R.id.name_text_ait_leader_board_fragment)).getText().toString().startsWith("Kabir"));
        assertEquals("Arjun Patil", ((TextView) ranks.getChildAt(3).findViewById(R.id.name_text_ait_leader_board_fragment)).getText().toString());
        assertEquals("2", ((TextView) ranks.getChildAt(3).findViewById(R.id.rank_text_ait_leader_board_fragment)).getText().toString());

        assertEquals(5, ranks.getAdapter().getItemCount());
        ranks.scrollToPosition(4);
        AppRunner.waitFor(() -> ranks.findViewById(R.id.view_answers) != null, 1000);
        ranks.findViewById(R.id.view_answers).performClick();
        AppRunner.settle();
        WebView answers = board.findViewById(R.id.wv_view_answer);
        assertEquals("https://exam-portal.example/testSeriesMobile/assessment?a_id=90001", shadowOf(answers).getLastLoadedUrl());
        assertEquals("202", shadowOf(answers).getLastAdditionalHttpHeaders().get("k_id"));
    }
}
