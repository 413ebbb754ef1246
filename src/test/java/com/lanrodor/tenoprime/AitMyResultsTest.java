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
    private static String firstTitle(AitResultsActivity results) {
        ViewPager pager = results.findViewById(R.id.vp_results);
        RecyclerView list = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.rv_result_list);
            if (rv != null && rv.getChildCount() > 0 && pager.getChildAt(i).isShown()) list = rv;
        }
        return list == null ? null : ((TextView) list.getChildAt(0).findViewById(R.id.tv_exam_title)).getText().toString();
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
        assertTrue(AppRunner.waitFor(() -> "Light and Sound Quiz".equals(firstTitle(results)), 3000));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(AppRunner.waitFor(() -> "Algebra Sprint".equals(firstTitle(results)), 3000));
    }
}
