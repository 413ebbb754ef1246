/*
 * Robolectric tests that drive MainActivity through the profile screens and check each result both
 * on screen and in the server store reached through AppRunner. The student tests open the profile
 * with ParentProfileTest.openProfile, and the principal-then-teacher test signs in through
 * OtpLoginTest's OTP helpers. Each test then waits for each navigation step before touching the
 * next screen's views. The helpers at and shown are shared with TeacherProfileTest. The deletion
 * test removes user 202 and puts its copy back in a finally block, so other tests that read that
 * user still find it.
 */
package com.lanrodor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.AccountCacheManager;
import com.lanrodor.commons.sharedpreferences.RelationCacheManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.network.RestServiceProvider;
import com.lanrodor.registration.OtpLoginTest;
import com.lanrodor.registration.entity.UserRole;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Student profile: the e-mail is edited; the account is deleted after the mobile number is verified again, and a
 * teacher then signing in on the device gets a teacher's home; after a principal's logout, the teacher signing in
 * next sends no principal's token.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentProfileTest {
    /**
     * Polls for up to 5000 ms until the nav controller's current destination has the given id and
     * returns waitFor's result, so callers can assert on it instead of failing inside the wait.
     */
    private static boolean at(MainActivity a, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == destination, 5000);
    }

    /** The view of the screen the graph shows. */
    static android.view.View shown(MainActivity a) {
        // The nav host sits in content_frame, and its child manager's primary navigation fragment
        // is the screen on top; requireView throws if that screen has no view yet, so callers wait
        // for the destination first.
        androidx.fragment.app.Fragment host = a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
    }

    @Test
    public void studentEditsEmail() {
        MainActivity a = ParentProfileTest.openProfile("student");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Kabir Shah"), 5000));
        a.findViewById(R.id.edit_text).performClick();
        assertTrue(at(a, R.id.editStudentProfileFragment));
        ((EditText) a.findViewById(R.id.email_edit_text_edit_student_profile_fragment)).setText("kabir.new@example.com");
        a.findViewById(R.id.save_button_edit_student_profile_fragment).performClick();

        // Saving returns to the profile screen; checking the store as well proves the edit reached
        // the server and not only the form.
        assertTrue(at(a, R.id.studentProfileFragment));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("kabir.new@example.com"), 5000));
        assertEquals("kabir.new@example.com",
                AppRunner.server().store.first("users", "userId", "202").get("email").getAsString());
    }

    @Test
    public void studentDeletesAccountAfterVerifyingMobile() {
        // A deep copy taken before the test deletes the account, so the finally block can restore
        // user 202 unchanged even when an assertion fails midway.
        JsonObject student = AppRunner.server().store.first("users", "userId", "202").deepCopy();
        try {
            MainActivity a = ParentProfileTest.openProfile("student");
            assertTrue(at(a, R.id.studentProfileFragment));
            a.findViewById(R.id.delete_account_layout_student_profile_fragment).performClick();
            assertTrue(at(a, R.id.deleteAccountFragment));
            a.findViewById(R.id.delete_account_button_delete_account_fragment).performClick();
            // Deleting needs the mobile number verified again, so the flow passes through the OTP
            // screens before the confirm dialog appears.
            assertTrue(at(a, R.id.mobileVerificationFragment));
            ((EditText) a.findViewById(R.id.editTextMobileVerificationNumber)).setText(AppRunner.mobileOf("student"));
            a.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
            assertTrue(at(a, R.id.otpEnterCodeFragment));
            // Lets posted navigation work finish so shown(a) finds the OTP screen's view.
            AppRunner.settle();
            android.view.View otp = shown(a);
            ((EditText) otp.findViewById(R.id.otp_four_digit_code)).setText(AppRunner.server().otpFor(AppRunner.mobileOf("student")));
            otp.findViewById(R.id.submit_button_school_details_fragment).performClick();

            // After the OTP is accepted, the flow comes back to the delete screen, whose confirm
            // dialog is looked up by the class-name tag it was shown under.
            assertTrue(at(a, R.id.deleteAccountFragment));
            assertTrue(AppRunner.waitFor(() -> a.getSupportFragmentManager()
                    .findFragmentByTag(DeleteAccountDialogFragment.class.getName()) != null, 3000));
            Dialog dialog = ((DialogFragment) a.getSupportFragmentManager()
                    .findFragmentByTag(DeleteAccountDialogFragment.class.getName())).getDialog();
            dialog.findViewById(R.id.delete_button).performClick();
            AppRunner.settle();

            // first returns null once no user 202 is left in the store.
            assertNull(AppRunner.server().store.first("users", "userId", "202"));
            // A fresh launch signed in as the teacher must still route to the teacher's home after
            // the student's account was deleted on this device.
            AppRunner.signIn("teacher");
            MainActivity t = AppRunner.launch();
            assertTrue(at(t, R.id.newHomeFragmentForTeachers));
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(t).contains("Class Diary"), 5000));
        } finally {
            // Removes any user 202 first, whether or not deletion succeeded, so the store ends
            // with exactly the one restored copy.
            AppRunner.server().store.remove("users", u -> u.get("userId").getAsString().equals("202"));
            AppRunner.server().store.add("users", student);
        }
    }

    /**
     * A principal signed in through the OTP screens is logged out, as a refused token refresh does; the teacher who
     * signs in next through the OTP screens gets a teacher's home, and the teacher's requests carry no account token
     * and the principal's relation is gone.
     */
    @Test
    public void teacherSigningInAfterPrincipalsLogoutSendsNoPrincipalsToken() {
        String principal = AppRunner.mobileOf("principal"), teacher = AppRunner.mobileOf("teacher");
        MainActivity p = OtpLoginTest.requestOtp(principal);
        OtpLoginTest.enterOtp(p, AppRunner.server().otpFor(principal));
        // The sign-in has stored both the principal's account and, after it, the account's relation.
        assertTrue(AppRunner.waitFor(() -> "ac-205".equals(AccountCacheManager.INSTANCE.getAccountToken())
                && RelationCacheManager.INSTANCE.getRole() == UserRole.PRINCIPAL, 5000));
        Helper.logoutUser(p);

        MainActivity t = OtpLoginTest.requestOtp(teacher);
        OtpLoginTest.enterOtp(t, AppRunner.server().otpFor(teacher));
        assertTrue(at(t, R.id.newHomeFragmentForTeachers));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(t).contains("Class Diary"), 5000));
        // The request goes through the app's own client, so any header its interceptors add is
        // present on what is sent.
        okhttp3.Call call = RestServiceProvider.INSTANCE.getClient().newCall(new okhttp3.Request.Builder()
                .url(TenoUrls.BASE_URL + "/infra/teno/home-page/template?roleId=2").build());
        // The blocking execute runs on an io thread and the test waits for it; r.request() is the
        // request as it went out after the client's interceptors, and try-with-resources closes
        // the response.
        okhttp3.Request sent = Single.fromCallable(() -> {
            try (okhttp3.Response r = call.execute()) {
                return r.request();
            }
        }).subscribeOn(Schedulers.io()).blockingGet();
        // No Authorization header and no cached relation show that nothing from the principal's
        // session carried over to the teacher.
        assertNull(sent.header("Authorization"));
        assertNull(RelationCacheManager.INSTANCE.getRelationDetails());
    }

    /** The student moves to another class with the class picker; the server's profile holds the new class. */
    @Test
    public void studentPicksAnotherClass() {
        MainActivity a = ParentProfileTest.openProfile("student");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Kabir Shah"), 5000));
        a.findViewById(R.id.edit_text).performClick();
        assertTrue(at(a, R.id.editStudentProfileFragment));
        a.findViewById(R.id.standard_edit_text_edit_student_profile_fragment).performClick();
        assertTrue(at(a, R.id.regClassSelectionFragment));
        // Tapping "5" in the class picker returns to the edit screen with that class selected; the
        // save then stores it as standardName.
        TeacherProfileTest.tap(shown(a), "5");
        assertTrue(at(a, R.id.editStudentProfileFragment));
        a.findViewById(R.id.save_button_edit_student_profile_fragment).performClick();

        assertTrue(at(a, R.id.studentProfileFragment));
        assertEquals("5", AppRunner.server().store.first("users", "userId", "202").get("standardName").getAsString());
    }
}
