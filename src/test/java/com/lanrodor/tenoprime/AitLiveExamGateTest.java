/*
 * Robolectric tests of the AIT home and the screens it leads to, checked against the stub server's
 * store. PrimeTestSupport signs in and opens the screen under test. startNow taps the live row's
 * Start now button and reads which app activity was started next. The same live row leads to the
 * exam on the free attempt and to the Prime page on the second tap. The @After hook resets the
 * stub's Prime state for user 201, so a free attempt used in one test is available again in the
 * next. Other tests cover the board preference gate at launch, and a parent's remedial worksheets
 * opening the worksheets app in remedial mode.
 */
package com.lanrodor.tenoprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.ChildSelectionDialogFragment;
import com.lanrodor.prime.ait.AitActivity;
import com.lanrodor.prime.ait.AitExamDTO;
import com.lanrodor.prime.ait.exam.AitExamActivity;
import com.lanrodor.prime.ait.preference.AitExamPreferenceActivity;
import com.lanrodor.profile.ListDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.tinyapps.ReactNativeContainerActivity;
import com.lanrodor.worksheets.remedial.RemedialWorksheetsActivity;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * AIT home (link /prime/ait): the live test of the child's board and class, and "Start now" through the Prime
 * restriction gate: a free user gets the one free attempt the server allows, then the Prime page.
 */
@RunWith(RobolectricTestRunner.class)
public class AitLiveExamGateTest {
    @After
    public void unpaid() {
        // This runs after every test, whether it passed or failed.
        AppRunner.post("/__stub/prime/reset?userId=201");
    }

    private static View liveRow(AitActivity ait) {
        // The first row is read only after the live exam's name is visible, so the list has been
        // bound.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Science Olympiad"), 5000));
        RecyclerView rows = ait.findViewById(R.id.rvAitLiveExam);
        return rows.getChildAt(0);
    }

    /** Taps "Start now" and returns the activity the app then starts (or null). */
    private static Intent startNow(AitActivity ait) {
        liveRow(ait).findViewById(R.id.btnAitExamStartNow).performClick();
        // This is a one-element array because the lambda can only capture effectively final locals
        // but must store the intent it polls.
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
        // The exam screen receives the row's paper as a serializable extra, and its id is checked.
        assertEquals(7001L, ((AitExamDTO) exam.getSerializableExtra("param_ait_paper")).getAitExamId());

        // The server allows one free attempt a month: the second tap ends at the Prime page it names.
        Intent prime = startNow(ait);
        assertNotNull(prime);
        assertEquals(TenoPrimeActivity.class.getName(), prime.getComponent().getClassName());
        // The Prime page is opened with the intro page address given by the server's restriction
        // answer.
        assertEquals("https://static-content.example/prime/prod/restriction.html", prime.getStringExtra("prime_intro_url"));
    }

    @Test
    public void paidMemberIsNotCounted() {
        // A fresh sign-in comes first, then the paid plan is recorded, and only then the screen
        // opens, so it starts as a paid member.
        PrimeTestSupport.freshSignIn("parent");
        PrimeTestSupport.paidFor("parent", "PRIME_Y1");
        AitActivity ait = PrimeTestSupport.open("/prime/ait", AitActivity.class);
        // Two starts both reach the exam, one more than the free allowance.
        for (int i = 0; i < 2; i++) {
            Intent exam = startNow(ait);
            assertNotNull(exam);
            assertEquals(AitExamActivity.class.getName(), exam.getComponent().getClassName());
        }
        // A paid member's starts leave no usage rows for user 201.
        assertTrue(AppRunner.server().store.where("primeUsage", "userId", "201").isEmpty());
    }

    /** Register on the upcoming Maths Challenge (Riya's class): the row then says so. */
    @Test
    public void registeredUpcomingTestSaysRegistered() {
        AitActivity ait = PrimeTestSupport.openLink("parent", "/prime/ait", AitActivity.class);
        ((RecyclerView) ait.findViewById(R.id.rv_ait_home)).scrollToPosition(3);   // the upcoming tests
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Maths Challenge"), 5000));
        // findViewById returns the first test_status view in the hierarchy.
        ait.findViewById(R.id.test_status).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Registered"), 5000));
    }

    /** Riya's board field on the preference screen (rows are rebound after each change). */
    private static TextInputLayout riyaBoard(RecyclerView children) {
        // Only laid-out rows are searched, and each call searches again rather than keeping a row,
        // since rows are rebound after changes.
        for (int i = 0; i < children.getChildCount(); i++) {
            View row = children.getChildAt(i);
            if ("Riya Patil".equals(((TextView) row.findViewById(R.id.tv_child_name)).getText().toString())) {
                return row.findViewById(R.id.til_board_name);
            }
        }
        throw new AssertionError("no row for Riya");
    }

    /**
     * At the start a child without a board stops the parent at the board/class preference screen: saving with the
     * board empty shows the error; the board picked for the child is kept and the start then sends it to the server.
     */
    @Test
    public void childWithoutBoardGetsOneOnThePreferenceScreenAndTheStartSendsIt() {
        // The stub's record for child 301 is edited in place. The finally block puts CBSE back so
        // later tests see a board.
        JsonObject riya = AppRunner.server().store.first("children", "childId", "301");
        riya.addProperty("board", "");
        try {
            AppRunner.signIn("parent");
            MainActivity main = AppRunner.launch();
            Intent gate = null;
            // Intents started for a result are drained until the preference screen's one is found.
            // If none is, gate stays null.
            for (ShadowActivity.IntentForResult i = shadowOf(main).getNextStartedActivityForResult(); gate == null && i != null;
                 i = shadowOf(main).getNextStartedActivityForResult()) {
                if (i.intent.getComponent() != null
                        && AitExamPreferenceActivity.class.getName().equals(i.intent.getComponent().getClassName())) gate = i.intent;
            }
            // Robolectric does not run started activities, so the preference screen is built from
            // the captured intent.
            AitExamPreferenceActivity prefs = Robolectric.buildActivity(AitExamPreferenceActivity.class, gate).setup().get();
            RecyclerView children = prefs.findViewById(R.id.rv_child_list);
            assertTrue(AppRunner.waitFor(() -> children.getChildCount() == 2, 3000));
            prefs.findViewById(R.id.bt_update).performClick();
            // String.valueOf turns a null error into the text "null", so the wait simply keeps
            // polling until the error is set.
            assertTrue(AppRunner.waitFor(() -> "Select board".equals(String.valueOf(riyaBoard(children).getError())), 1000));
            // A refused save leaves the screen open.
            assertFalse(prefs.isFinishing());

            riyaBoard(children).getEditText().performClick();
            // The board picker is a fragment added under its class name as tag.
            assertTrue(AppRunner.waitFor(() -> prefs.getSupportFragmentManager().findFragmentByTag(ListDialogFragment.class.getName()) != null, 1000));
            ListDialogFragment boards = (ListDialogFragment) prefs.getSupportFragmentManager()
                    .findFragmentByTag(ListDialogFragment.class.getName());
            ListView list = boards.requireView().findViewById(R.id.contents);
            assertEquals("ICSE", list.getAdapter().getItem(1));
            shadowOf(list).performItemClick(1);
            boards.requireView().findViewById(R.id.save_button).performClick();
            // The field shows the chosen board once the row is rebound.
            assertTrue(AppRunner.waitFor(() -> "ICSE".equals(riyaBoard(children).getEditText().getText().toString()), 1000));
            prefs.findViewById(R.id.bt_update).performClick();
            // With a board set, saving finishes the screen.
            assertTrue(prefs.isFinishing());

            // The preference screen's result is handed back to the launch activity as if it had
            // returned. The wait then checks that the start sent the board, which updates the
            // stub's child record.
            shadowOf(main).receiveResult(gate, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
            assertTrue(AppRunner.waitFor(() -> "ICSE".equals(riya.get("board").getAsString()), 5000));
        } finally {
            // This runs even when an assertion above fails.
            riya.addProperty("board", "CBSE");
        }
    }

    /**
     * A parent's remedial worksheets are a child's: the child is picked first; a low-score test of that child opens its
     * worksheets in the worksheets app, in remedial mode for that test and child.
     */
    @Test
    public void parentPicksAChildWhoseLowScoreTestOpensTheWorksheetsAppInRemedialMode() throws Exception {
        AitActivity ait = PrimeTestSupport.openLink("parent", "/prime/ait", AitActivity.class);
        ((RecyclerView) ait.findViewById(R.id.rv_ait_home)).scrollToPosition(4);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(ait).contains("Remedial worksheets"), 3000));
        ait.findViewById(R.id.parent_layout_remedial_worksheets_segment).performClick();
        RemedialWorksheetsActivity remedial = PrimeTestSupport.next(ait, RemedialWorksheetsActivity.class);
        // The child picker is open as soon as the worksheets screen starts, before any row is
        // shown.
        ChildSelectionDialogFragment picker = (ChildSelectionDialogFragment) remedial.getSupportFragmentManager()
                .findFragmentByTag(ChildSelectionDialogFragment.class.getName());
        RecyclerView children = picker.getDialog().findViewById(R.id.recycler_view_child_selection_dialog_fragment);
        assertTrue(AppRunner.waitFor(() -> children.getChildCount() == 2, 3000));
        TextView riya = children.getChildAt(0).findViewById(R.id.name_text_child_selection_fragment);
        assertEquals("Riya Patil", riya.getText().toString());
        riya.performClick();
        // Submitting the picker with the first child selected loads that child's low-score tests.
        picker.getDialog().findViewById(R.id.submit_button_child_selection_dialog_fragment).performClick();

        RecyclerView rows = remedial.findViewById(R.id.recycler_view_remedial_worksheets_fragment);
        assertTrue(AppRunner.waitFor(() -> rows.getChildCount() == 1, 3000));
        View row = rows.getChildAt(0);
        assertEquals("Fractions Test", ((TextView) row.findViewById(R.id.title_text_remedial_worksheets)).getText().toString());
        assertEquals("2 worksheets", ((TextView) row.findViewById(R.id.pending_worksheet_text_remedial_worksheet)).getText().toString());
        row.findViewById(R.id.parent_layout_remedial_worksheets_fragment).performClick();
        Intent[] app = new Intent[1];
        // Started intents are skipped until the worksheets container appears.
        assertTrue(AppRunner.waitFor(() -> (app[0] = shadowOf(remedial).getNextStartedActivity()) != null && app[0].getComponent() != null
                && ReactNativeContainerActivity.class.getName().equals(app[0].getComponent().getClassName()), 3000));
        assertEquals("Worksheets", app[0].getStringExtra("jsModuleName"));
        // The launch properties travel in the arguments bundle; remedialDetails is a JSON string
        // inside it.
        android.os.Bundle props = app[0].getBundleExtra("arguments");
        assertEquals("REMEDIAL", props.getString("launchType"));
        org.json.JSONObject details = new org.json.JSONObject(props.getString("remedialDetails"));
        assertEquals(7006, details.getInt("remedialExamId"));
        // The details carry the picked child's id, 301, the child whose stub record the other test
        // edits.
        assertEquals(301, details.getInt("remedialChildId"));
        assertEquals("Fractions", details.getString("remedialTopic"));
    }
}
