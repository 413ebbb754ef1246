/*
 * Drives the teacher home's daily attendance card end to end against the app runner's stubbed
 * server. The teacher signs in with a cleared session and marks in-time, then out-time, each
 * through a confirm dialog. After each step the test checks the server's stored attendance records
 * for one staff id and the text shown on screen.
 */
package com.lanrodor.home.newhome.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Teacher home: the daily attendance card marks in-time and out-time after a confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendanceTest {
    /**
     * A view counts as shown only if it exists in the current layout and it and its ancestors are
     * visible, so a missing id gives false instead of throwing.
     */
    private static boolean shown(MainActivity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /**
     * The latest dialog must be showing right after the button click; only the yes option inside
     * it submits the mark.
     */
    private static void confirm(MainActivity a, int button) {
        a.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.attAlertYesTextView).performClick();
    }

    @Test
    public void teacherMarksInTimeThenOutTime() {
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> shown(a, R.id.dailyAttSegmentBtnInTime), 5000));

        // The count is taken before marking so the later check holds whatever records the store
        // already has. The in-time record then sits at index before.
        int before = AppRunner.server().store.where("staffAttendance", "staffId", "203").size();
        confirm(a, R.id.dailyAttSegmentBtnInTime);
        assertTrue(AppRunner.waitFor(() -> shown(a, R.id.dailyAttSegmentBtnOutTime), 5000));
        assertEquals(before + 1, AppRunner.server().store.where("staffAttendance", "staffId", "203").size());
        assertTrue(AppRunner.visibleTexts(a).stream().anyMatch(t -> t.startsWith("In Time: ")));

        confirm(a, R.id.dailyAttSegmentBtnOutTime);
        assertTrue(AppRunner.waitFor(() -> shown(a, R.id.attStatusCard), 5000));
        // Index before picks the record added by the in-time step, which must carry the pending
        // approval status once out-time is marked.
        assertEquals("APPROVAL_PENDING", AppRunner.server().store.where("staffAttendance", "staffId", "203")
                .get(before).get("approval-status").getAsString());
        assertTrue(AppRunner.visibleTexts(a).stream().anyMatch(t -> t.startsWith("Out time status: ")));
    }
}
