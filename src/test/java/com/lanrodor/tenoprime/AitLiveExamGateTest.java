package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.prime.ait.exam.AitExamActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * AIT home (link /prime/ait): the live test of the child's board and class, and "Start now" through the Prime
 * restriction gate: a free user gets the one free attempt the server allows, then the Prime page.
 */
@RunWith(RobolectricTestRunner.class)
public class AitLiveExamGateTest {
    @After
    public void unpaid() {
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    private static View liveRow(AitActivity ait) {
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Science Olympiad"), 5000));
        RecyclerView rows = ait.findViewById(R.id.rvAitLiveExam);
        return rows.getChildAt(0);
    }

    /** Taps "Start now" and returns the activity the app then starts (or null). */
    private static Intent startNow(AitActivity ait) {
        liveRow(ait).findViewById(R.id.btnAitExamStartNow).performClick();
        Intent[] next = new Intent[1];
        // Intents without a component (the permission prompt) are not screens of the app.
        AppRunner.waitFor(() -> (next[0] = shadowOf(ait).getNextStartedActivity()) != null
                && next[0].getComponent() != null, 3000);
        return next[0];
    }

    @Test
    public void freeAttemptOpensTheExamThenThePrimePage() {
        AitActivity ait = PrimeTestSupport.openLink("parent", "/prime/ait", AitActivity.class);
        View row = liveRow(ait);
        assertEquals("CBSE, class 5", ((TextView) row.findViewById(R.id.tvAitExamBoardStandard)).getText().toString());
        assertEquals("30 minutes", ((TextView) row.findViewById(R.id.tvTestDuration)).getText().toString());

        Intent exam = startNow(ait);
        assertNotNull(exam);
        assertEquals(AitExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(7001L, ((AitExamDTO) exam.getSerializableExtra("param_ait_paper")).getAitExamId());

        // The server allows one free attempt a month: the second tap ends at the Prime page it names.
        Intent prime = startNow(ait);
        assertNotNull(prime);
        assertEquals(TenoPrimeActivity.class.getName(), prime.getComponent().getClassName());
        assertEquals("https://static-content.example/prime/prod/restriction.html", prime.getStringExtra("prime_intro_url"));
    }

    @Test
    public void paidMemberIsNotCounted() {
        PrimeTestSupport.freshSignIn("parent");
        PrimeTestSupport.paidFor("parent", "PRIME_Y1");
        AitActivity ait = PrimeTestSupport.open("/prime/ait", AitActivity.class);
        for (int i = 0; i < 2; i++) {
            Intent exam = startNow(ait);
            assertNotNull(exam);
            assertEquals(AitExamActivity.class.getName(), exam.getComponent().getClassName());
        }
        assertTrue(AppRunner.server().store.where("primeUsage", "userId", "201").isEmpty());
    }
}
