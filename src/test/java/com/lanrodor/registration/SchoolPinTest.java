/*
 * Drives the role screen, the school PIN screen and the no-PIN request form through the running
 * app against the test server. Each test either starts from atRoleSelect, which logs in a number
 * no school lists and opens the role screen directly, or starts from a plain launch. enterPin is
 * the shared step that types a PIN and presses proceed. Results are checked on the navigation
 * destination, the latest toast or dialog, the session in UserManager and the records the server's
 * store kept.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Role select, school PIN and the request for a school without a PIN. The first commit reaches the role screen only
 * from the request-submitted notice (itself behind the PIN screen), so after the OTP login, which leaves an
 * unlisted number on the eligibility screen, the test opens the role screen by its destination id.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolPinTest {
    private static MainActivity atRoleSelect(String mobile) {
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        // The number must be on no school's list. Only then does the OTP login stop at the
        // eligibility screen, and any other destination fails here, before the jump to the role
        // screen.
        assertTrue(TeacherRegistrationTest.at(activity, R.id.registrationEligibilityFragment));
        AppRunner.nav(activity).navigate(R.id.roleSelectFragment);
        assertTrue(TeacherRegistrationTest.at(activity, R.id.roleSelectFragment));
        return activity;
    }

    private static void enterPin(MainActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.et_enter_school_pin)).setText(pin);
        // No wait follows the click. Each caller checks the outcome itself, by toast or by
        // destination.
        activity.findViewById(R.id.button_proceed_enter_pin_fragment).performClick();
    }

    @Test
    public void wrongPinIsRefusedAndTheSchoolPinOpensParentDetails() {
        MainActivity activity = atRoleSelect("9000000031");
        activity.findViewById(R.id.imageviewparent).performClick();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.enterPinFragment));

        enterPin(activity, "T101"); // the teachers' PIN is not a parent's
        // The refusal shows only as a toast, polled for up to 3 s. String.valueOf turns a missing
        // toast into the text "null", so the comparison never meets a null.
        assertTrue(AppRunner.waitFor(() -> "Invalid school code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 3000));
        // This is read at once, without waiting, because a refused PIN must leave the app on the
        // same screen.
        assertEquals(R.id.enterPinFragment, AppRunner.nav(activity).getCurrentDestination().getId());

        enterPin(activity, "S101");
        assertTrue(TeacherRegistrationTest.at(activity, R.id.childDetailsFragment));
        // A PIN accepted for school 101 stores that school and the parent role in the session.
        assertEquals("101", UserManager.getInstance().getSchoolId());
        assertEquals("parent", UserManager.getInstance().getType());
    }

    /** The edit-role icon of the school's personal details (REG_PERSONAL_DETAILS_SCHOOL route) goes back to the screen before. */
    @Test
    public void editRoleIconOnSchoolPersonalDetailsGoesBack() {
        MainActivity activity = AppRunner.launch();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.preLoginRegisterFragment));
        // The welcome fragment is the nav host's primary fragment inside content_frame. It is
        // passed to showFragment as the fragment that opens the route.
        Fragment welcome = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        Helper.showFragment(activity, welcome, FragmentEnum.REG_PERSONAL_DETAILS_SCHOOL, true, null);
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.editRoleIcon) != null, 3000));
        activity.findViewById(R.id.editRoleIcon).performClick();
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.button_login_pre_login_register_fragment) != null, 3000));
        // Once back, the edit-role icon is gone from the hierarchy, so the personal-details screen
        // was left and not merely covered.
        assertNull(activity.findViewById(R.id.editRoleIcon));
    }

    @Test
    public void teacherWithoutPinAsksForTheSchool() {
        String mobile = "9000000032";
        MainActivity activity = atRoleSelect(mobile);
        activity.findViewById(R.id.imageviewteacher).performClick();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.enterPinFragment));
        activity.findViewById(R.id.tv_do_not_have_pin_enter_pin_fragment).performClick();
        // The no-PIN link opens a dialog, fetched as the latest one. Its HaveNotReceived option
        // leads to the school-request form.
        ShadowDialog.getLatestDialog().findViewById(R.id.HaveNotReceived).performClick();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.typeSchoolInfoFragment));

        ((EditText) activity.findViewById(R.id.schoolName)).setText("Hill Top School");
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(3);
        // The condition is never true, so this only spends the full 200 ms before submit, and its
        // result is ignored.
        AppRunner.waitFor(() -> false, 200);
        activity.findViewById(R.id.submitInfo).performClick();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.requestSubmittedFragment));

        // The request is stored under dropoffs and looked up by the phone that sent it. Chosen on
        // the teacher path, it carries roleId 2.
        JsonObject dropoff = AppRunner.server().store.first("dropoffs", "phone", mobile);
        assertEquals("Hill Top School", dropoff.get("schoolName").getAsString());
        assertEquals(2, dropoff.get("roleId").getAsInt());

        // Dismissing the notice returns to the role screen, not to the PIN screen that led to the
        // form.
        activity.findViewById(R.id.button_ok_request_submitted_fragment).performClick();
        assertTrue(TeacherRegistrationTest.at(activity, R.id.roleSelectFragment));
    }
}
