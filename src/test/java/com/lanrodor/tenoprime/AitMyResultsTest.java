package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanrodor.prime.ait.AitActivity;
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

    @Test
    public void studentSeesAttemptedAndMissedTests() {
        AitActivity ait = PrimeTestSupport.openLink("student", "/prime/ait", AitActivity.class);
        shadowOf(ait).clickMenuItem(R.id.action_ranking);
        Intent[] next = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(ait).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 3000));
        AitResultsActivity results = Robolectric.buildActivity(AitResultsActivity.class, next[0]).setup().get();
        AppRunner.settle();
        TabLayout tabs = results.findViewById(R.id.tl_results);
        assertEquals("Attempted", String.valueOf(tabs.getTabAt(0).getText()));
        assertTrue(AppRunner.waitFor(() -> listed(results, "Light and Sound Quiz"), 3000));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) results.findViewById(R.id.vp_results)).getCurrentItem());
        assertTrue(AppRunner.waitFor(() -> listed(results, "Algebra Sprint"), 3000));
    }
}
