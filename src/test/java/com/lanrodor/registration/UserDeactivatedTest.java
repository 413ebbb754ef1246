/*
 * Logs in a number the test server refuses as deactivated. The OTP step must land on the
 * deactivated screen showing the school's message.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A user the school deactivated is refused at login (error 409) and shown the deactivated screen. */
@RunWith(RobolectricTestRunner.class)
public class UserDeactivatedTest {
    @Test
    public void deactivatedTeacherSeesDeactivatedScreen() {
        String mobile = "9000000008";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(TeacherRegistrationTest.at(activity, R.id.userDeactivatedFragment));
        assertTrue(AppRunner.visibleTexts(activity).contains(
                "Your account has been deactivated by your school. Please contact your school."));
        // The refusal leaves no logged-in session behind.
        assertFalse(UserManager.getInstance().isLoggin());
    }
}
