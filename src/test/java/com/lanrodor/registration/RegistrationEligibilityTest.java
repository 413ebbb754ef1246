/*
 * Covers numbers that may not register. A number no school lists ends on the eligibility screen,
 * whose OK button finishes the activity. A +1 number is sent there before any code is issued. A
 * school already at its limit cannot be picked. When a school's subscriberLimit is lowered in the
 * server store halfway through a teacher's registration, saving leads to the limit screen, and the
 * try/finally puts the old limit back.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Numbers that may not register are sent to the eligibility screen, or to the limit screen when the school is full. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationEligibilityTest {
    /**
     * Uses the destination check from TeacherRegistrationTest.
     */
    private static boolean at(MainActivity activity, int destination) {
        return TeacherRegistrationTest.at(activity, destination);
    }

    @Test
    public void numberNoSchoolListedIsNotEligibleAndOkClosesTheApp() {
        String mobile = "9000000099";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.registrationEligibilityFragment));
        assertTrue(AppRunner.visibleTexts(activity).contains("Registration not available"));
        activity.findViewById(R.id.buttonRegistrationEligibilityOkCloseApp).performClick();
        // The OK button finishes the activity and so closes the app.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void numberOfAnUncoveredCountryGetsNoOtp() {
        String mobile = "2025550143";
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        activity.findViewById(R.id.button_login_pre_login_register_fragment).performClick();
        assertTrue(at(activity, R.id.mobileVerificationFragment));
        ((EditText) activity.findViewById(R.id.editTextMobileVerificationCountryCode)).setText("+1");
        ((EditText) activity.findViewById(R.id.editTextMobileVerificationNumber)).setText(mobile);
        activity.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        assertTrue(at(activity, R.id.registrationEligibilityFragment));
        // No code stored for the number means the server was never asked to send one.
        assertNull(AppRunner.server().otpFor(mobile));
    }

    @Test
    public void schoolAtItsLimitCannotBePicked() {
        String mobile = "9000000014";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.schoolSelectFragment));
        // The fixture gives this school no room for another subscriber.
        TeacherRegistrationTest.withText(activity, "Sunrise Public School").performClick();
        activity.findViewById(R.id.button_proceed_school_select_fragment).performClick();
        assertTrue(at(activity, R.id.registrationEligibilityFragment));
        assertTrue(AppRunner.visibleTexts(activity).stream().anyMatch(t -> t.contains("the school may be full")));
        // No user record was created for the refused number.
        assertTrue(AppRunner.server().store.where("users", "phone", mobile).isEmpty());
    }

    @Test
    public void schoolFilledUpWhileRegisteringShowsLimitScreen() {
        String mobile = "9000000013";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.schoolSelectFragment));
        TeacherRegistrationTest.withText(activity, "Green Valley School").performClick();
        activity.findViewById(R.id.button_proceed_school_select_fragment).performClick();
        assertTrue(at(activity, R.id.teacherDetailsFragment));
        // The teacher details are accepted without edits, then one class is picked.
        activity.findViewById(R.id.teacherDetailsNextButton).performClick();
        assertTrue(at(activity, R.id.regClassSelectionMultiSelectFragment));
        TeacherRegistrationTest.tap(activity, "2 - A");

        // Meanwhile the school's plan is used up.
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        // Keeps the fixture's limit so it can be restored afterwards.
        int limit = school.get("subscriberLimit").getAsInt();
        // Sets the limit to the school's current user count, leaving no room for one more; with 12
        // users the limit becomes 12.
        school.addProperty("subscriberLimit", AppRunner.server().store.where("users", "schoolId", "101").size());
        // The finally block restores the limit even when an assertion fails.
        try {
            activity.findViewById(R.id.teacherDetailsSaveButton).performClick();
            assertTrue(at(activity, R.id.registrationLimitFragment));
            assertTrue(AppRunner.visibleTexts(activity).contains("Registration limit reached"));
            // The refused save created no user for the number.
            assertEquals(0, AppRunner.server().store.where("users", "phone", mobile).size());
        } finally {
            school.addProperty("subscriberLimit", limit);
        }
    }
}
