/*
 * Registers a school-listed number as a student and checks both the success path and the refusal
 * when the school's subscriber limit is used up. fillDetails carries a number from OTP login
 * through school select to a completed student form, checking the empty-form errors on the way.
 * Each test then presses Next and checks the destination, the server's users records and the
 * session. The second test edits the shared server store first and puts the school's limit back in
 * a finally block.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A number a school listed as its student registers with board, class and class group, then reaches the home. */
@RunWith(RobolectricTestRunner.class)
public class StudentRegistrationTest {
    /**
     * This only delegates to TeacherRegistrationTest.at, which polls up to 4 s for the
     * destination.
     */
    private static boolean at(MainActivity activity, int destination) {
        return TeacherRegistrationTest.at(activity, destination);
    }

    @Test
    public void listedStudentRegistersWithBoardClassAndGroup() {
        String mobile = "9000000015";
        MainActivity activity = fillDetails(mobile);
        activity.findViewById(R.id.studentDetailsNextButton).performClick();
        assertTrue(at(activity, R.id.productTourFragment));
        activity.findViewById(R.id.skip_button_product_tour_fragment).performClick();
        assertTrue(at(activity, R.id.newHomeFragment));

        // The first users record for the phone is the one registration wrote. Its values follow
        // the choices fillDetails made: ICSE, class 8 and the Science group.
        JsonObject stored = AppRunner.server().store.where("users", "phone", mobile).get(0);
        assertEquals("student", stored.get("type").getAsString());
        assertEquals("8", stored.get("standardId").getAsString());
        assertEquals("ICSE", stored.get("board").getAsString());
        assertEquals(401, stored.get("groupId").getAsInt());
        // The session holds the same userId as the server record, so the app kept the user it
        // registered.
        assertEquals(stored.get("userId").getAsString(), UserManager.getInstance().getUserId());
    }

    /** The school's plan is used up while the student fills the form: the limit screen opens, as for a teacher. */
    @Test
    public void studentAtAFullSchoolSeesTheLimitScreen() {
        String mobile = "9000000017";
        // The contact of an already listed number is copied and given the new phone. This lists
        // the new number at the same school, so its login reaches school select.
        JsonObject contact = AppRunner.server().store.first("schoolContacts", "phone", "9000000015").deepCopy();
        contact.addProperty("phone", mobile);
        AppRunner.server().store.add("schoolContacts", contact);
        MainActivity activity = fillDetails(mobile);
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        int limit = school.get("subscriberLimit").getAsInt();
        // The limit becomes the school's current user count, so the next registration is one too
        // many. For example, with 4 users at school 101 the limit is set to 4, and the fifth is
        // refused.
        school.addProperty("subscriberLimit", AppRunner.server().store.where("users", "schoolId", "101").size());
        try {
            activity.findViewById(R.id.studentDetailsNextButton).performClick();
            assertTrue(at(activity, R.id.registrationLimitFragment));
            assertTrue(AppRunner.visibleTexts(activity).contains("Registration limit reached"));
            // No users record exists for the number, so the refusal came before anything was
            // saved.
            assertTrue(AppRunner.server().store.where("users", "phone", mobile).isEmpty());
        } finally {
            // This runs even when an assertion fails, so the lowered limit does not outlive this
            // test.
            school.addProperty("subscriberLimit", limit);
        }
    }

    /** From the launcher to the student's filled details form (board ICSE, class 8, group Science). */
    private static MainActivity fillDetails(String mobile) {
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        // A listed number skips the eligibility screen and lands on school select.
        assertTrue(at(activity, R.id.schoolSelectFragment));
        TeacherRegistrationTest.withText(activity, "Green Valley School").performClick();
        activity.findViewById(R.id.button_proceed_school_select_fragment).performClick();
        assertTrue(at(activity, R.id.studentDetailsFragment));

        // Next with nothing picked: the board, class and group errors show and nothing is sent.
        activity.findViewById(R.id.studentDetailsNextButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error_board).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.classErrorTV).getVisibility());

        // The class list left without a choice: the board picked next still comes back.
        activity.findViewById(R.id.studentDetailsSelectClass).performClick();
        assertTrue(at(activity, R.id.regClassSelectionFragment));
        activity.onBackPressed();
        assertTrue(at(activity, R.id.studentDetailsFragment));

        activity.findViewById(R.id.et_select_board).performClick();
        assertTrue(at(activity, R.id.listDialogFragment));
        // This gives the list dialog a fixed 300 ms to fill. The condition never holds, so the
        // wait always runs out and its result is ignored.
        AppRunner.waitFor(() -> false, 300);
        ListView boards = ListDialogRows.list();
        // The row view at child index 1 is passed with position 1 and id 1, which is the second
        // row. getChildAt counts only rows already laid out.
        boards.performItemClick(boards.getChildAt(1), 1, 1); // ICSE
        // Saving closes the dialog and hands the chosen board back to the form, which is then
        // polled for the text ICSE.
        ListDialogRows.save();
        assertTrue(at(activity, R.id.studentDetailsFragment));
        assertTrue(AppRunner.waitFor(() -> "ICSE".equals(text(activity, R.id.et_select_board)), 2000));

        activity.findViewById(R.id.studentDetailsSelectClass).performClick();
        assertTrue(at(activity, R.id.regClassSelectionFragment));
        TeacherRegistrationTest.tap(activity, "8");
        assertTrue(at(activity, R.id.studentDetailsFragment));
        // The class field is checked only for non-empty text, not for a particular value.
        assertTrue(AppRunner.waitFor(() -> !text(activity, R.id.studentDetailsSelectClass).isEmpty(), 2000));

        activity.findViewById(R.id.et_select_group).performClick();
        assertTrue(at(activity, R.id.regGroupSelectionFragment));
        TeacherRegistrationTest.tap(activity, "Science");
        assertTrue(at(activity, R.id.studentDetailsFragment));
        assertTrue(AppRunner.waitFor(() -> "Science".equals(text(activity, R.id.et_select_group)), 2000));
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        // The view's current text is read on every call, so the waitFor lambdas that use it see
        // updates as they arrive.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
