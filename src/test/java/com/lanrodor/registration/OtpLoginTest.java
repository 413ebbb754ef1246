/*
 * Drives mobile-number login end to end under Robolectric: it launches MainActivity, clicks
 * through the welcome and number screens, reads the code the test server issued for the number,
 * and checks which destination the navigation lands on and what UserManager, ChildMaster and the
 * server store then hold. requestOtp and enterOtp are the shared first steps, and the other
 * registration test classes reuse them. Several tests count the "COMMAND generate-otp" entries in
 * the server's request log before and after an action, so a rise of exactly one proves a code was
 * asked for and no change proves nothing was sent. Screens are reached either through real clicks
 * or directly through Helper.showFragment.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Log in by mobile number: pre-login welcome, mobile number, OTP, then the role's home. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {
    /**
     * True when the navigation controller's current destination has this id within 4000 ms, as
     * AppRunner.waitFor reports; each screen change is checked this way before the next click.
     */
    private static boolean at(MainActivity activity, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == destination, 4000);
    }

    /** Launches logged out and asks for an OTP for the number through the real screens. */
    public static MainActivity requestOtp(String mobile) {
        // Starts logged out, so the first destination is the pre-login welcome screen.
        MainActivity activity = AppRunner.launch();
        // Each step asserts it arrived before clicking on, so a failure names the screen that was
        // not reached.
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        activity.findViewById(R.id.button_login_pre_login_register_fragment).performClick();
        assertTrue(at(activity, R.id.mobileVerificationFragment));
        ((EditText) activity.findViewById(R.id.editTextMobileVerificationNumber)).setText(mobile);
        activity.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        // Returns on the code-entry screen; the caller decides which code to type.
        assertTrue(at(activity, R.id.otpEnterCodeFragment));
        return activity;
    }

    /**
     * Types the code and submits without waiting, so each caller checks the outcome itself: home,
     * the invalid-code message, or a registration screen.
     */
    public static void enterOtp(MainActivity activity, String otp) {
        ((EditText) activity.findViewById(R.id.otp_four_digit_code)).setText(otp);
        activity.findViewById(R.id.submit_button_school_details_fragment).performClick();
    }

    @Test
    public void parentLogsInWithOtpAndReachesHome() {
        // The mobile number of the fixture's parent user, which the server knows as userId 201
        // with two children.
        String mobile = AppRunner.mobileOf("parent");
        MainActivity activity = requestOtp(mobile);
        // The code screen echoes the number with the +91- prefix, the country code used when none
        // is typed.
        assertTrue(AppRunner.visibleTexts(activity).contains("+91-" + mobile));
        enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.newHomeFragment));
        // The user id being stored locally is what shows the login finished, not just the
        // navigation.
        assertEquals("201", UserManager.getInstance().getUserId());
        assertEquals(2, ChildMaster.getMyChildList().length());
        // The school's PINs, synced after login, are read to the end (group chat on: the school allows messages).
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(com.lanrodor.commons.sharedpreferences.ConfigSettings
                .getBooleanValue("mucStatus")), 4000));
    }

    @Test
    public void wrongOtpIsRefused() {
        String mobile = AppRunner.mobileOf("teacher");
        MainActivity activity = requestOtp(mobile);
        String otp = AppRunner.server().otpFor(mobile);
        // Picks a code that differs from the real one: if the server issued 1111 it types 2222,
        // and otherwise it types 1111.
        enterOtp(activity, otp.equals("1111") ? "2222" : "1111");
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.invalidmobile).getVisibility() == View.VISIBLE, 3000));
        assertEquals(R.id.otpEnterCodeFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        // A refused code leaves the app logged out.
        assertTrue(!UserManager.getInstance().isLoggin());
        // A new code can be asked for.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
    }

    @Test
    public void resendAfterTheCountdownSendsANewCode() {
        String mobile = AppRunner.mobileOf("driver");
        MainActivity activity = requestOtp(mobile);
        // The resend link stays hidden while the countdown runs.
        assertEquals(View.GONE, activity.findViewById(R.id.resend).getVisibility());
        // Advances the paused main looper's clock by 61 seconds; the link being visible afterwards
        // shows the countdown finished within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());
        // Counts the code requests made so far, so the wait below can tell that the resend added
        // one.
        int sent = (int) AppRunner.server().requests().stream().filter("COMMAND generate-otp"::equals).count();
        activity.findViewById(R.id.resend).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().requests().stream()
                .filter("COMMAND generate-otp"::equals).count() > sent, 3000));
        // The code is read after the resend, so it is whatever the server issued last for the
        // number.
        enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId()
                == R.id.driverHomeFragment, 4000));
        // The driver fixture user lands on its own home screen, and its id is 206.
        assertEquals("206", UserManager.getInstance().getUserId());
    }

    @Test
    public void codeFromTheSmsRetrieverIsFilledInAndVerified() {
        String mobile = AppRunner.mobileOf("student");
        MainActivity activity = requestOtp(mobile);
        // Builds the broadcast the SMS Retriever API sends: a SUCCESS status and a message with
        // the code in it. The app has to pick the digits out of the text itself.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code is " + AppRunner.server().otpFor(mobile) + ".");
        // No code is typed, so reaching home proves the receiver filled in the code and submitted
        // it.
        activity.sendBroadcast(sms);
        assertTrue(at(activity, R.id.newHomeFragment));
        assertEquals("202", UserManager.getInstance().getUserId());
    }

    @Test
    public void emptyMobileNumberAsksForOneAndSendsNothing() {
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        activity.findViewById(R.id.button_login_pre_login_register_fragment).performClick();
        assertTrue(at(activity, R.id.mobileVerificationFragment));
        // The request count before the tap; if it is unchanged afterwards, nothing was sent.
        long sent = AppRunner.server().requests().stream().filter("COMMAND generate-otp"::equals).count();
        activity.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        // Lets the toast and any request run before checking.
        AppRunner.settle();
        AppRunner.assertToast("Mobile number cannot be empty");
        assertEquals(sent, AppRunner.server().requests().stream().filter("COMMAND generate-otp"::equals).count());
        assertEquals(R.id.mobileVerificationFragment, AppRunner.nav(activity).getCurrentDestination().getId());
    }

    /**
     * The mobile number screen (the ENTER_MOBILE_NUMBER route) with a US SIM and India's code picked: Done on the
     * number asks to confirm the code against the SIM's (1), then the OTP is asked for and sent.
     */
    @Test
    public void countryCodeOtherThanTheSimsIsConfirmedBeforeTheOtp() {
        // With a US SIM the SIM's country code is 1, which differs from India's 91 used for the
        // number, so the confirmation step has to appear.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso("us");
        String mobile = AppRunner.mobileOf("parent");
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        // Opens the ENTER_MOBILE_NUMBER route directly, with no parent fragment, instead of
        // through the welcome screen.
        Helper.showFragment(activity, null, FragmentEnum.ENTER_MOBILE_NUMBER, false, null);
        // The ten-digit field existing shows the screen was inflated.
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.otp_ten_digit_no) != null, 3000));
        ((EditText) activity.findViewById(R.id.nameTxt)).setText("Asha");
        ((EditText) activity.findViewById(R.id.lastNameTxt)).setText("Patil");
        EditText number = activity.findViewById(R.id.otp_ten_digit_no);
        number.setText(mobile);
        long sent = AppRunner.server().requests().stream().filter("COMMAND generate-otp"::equals).count();
        // Pressing Done on the keyboard starts the check; no button is clicked.
        number.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppRunner.settle();
        // The first dialog shows the SIM's code, "1", for the user to confirm or change.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) prompt.findViewById(R.id.country_code_area)).getText().toString());
        prompt.findViewById(R.id.countryCodeOK).performClick();
        // Accepting opens a second dialog, whose text has to end with the number as it will be
        // dialled.
        Dialog confirm = ShadowDialog.getLatestDialog();
        String text = ((TextView) confirm.findViewById(R.id.send_veri_code_text)).getText().toString();
        assertTrue(text, text.startsWith("We will be sending a verification") && text.endsWith(" +91-" + mobile));
        // This button on the confirmation dialog sends the code.
        confirm.findViewById(R.id.buttonCreateTeacher).performClick();
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.otp_four_digit_code) != null, 4000));
        // Exactly one new code request: one for the confirmed number, none for the earlier prompt.
        assertEquals(sent + 1, AppRunner.server().requests().stream().filter("COMMAND generate-otp"::equals).count());
    }

    /** The number-verified screen (NUMBER_VERIFIED route) moves on to PIN entry three seconds after it opens, not once left by back. */
    @Test
    public void numberVerifiedMovesOnAfterThreeSecondsUnlessLeftBefore() {
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        // The welcome fragment is the nav host's primary navigation fragment inside the content
        // frame; it is passed as the parent for showFragment.
        Fragment welcome = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        Helper.showFragment(activity, welcome, FragmentEnum.NUMBER_VERIFIED, true, new Bundle());
        AppRunner.settle();
        // Going back before the three seconds are up should cancel the pending move.
        activity.onBackPressed();
        // Four seconds is past the three-second mark, so a move that had not been cancelled would
        // have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // No PIN button and the welcome button present: the back press left the screen and the
        // delayed move did not come back.
        assertNull(activity.findViewById(R.id.button_proceed_enter_pin_fragment));
        assertNotNull(activity.findViewById(R.id.button_login_pre_login_register_fragment));
        // Opened again without going back, the same delay now has to lead to PIN entry.
        Helper.showFragment(activity, welcome, FragmentEnum.NUMBER_VERIFIED, true, new Bundle());
        AppRunner.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.button_proceed_enter_pin_fragment) != null, 3000));
    }

    /** The older number-verified screen (com.pelvovik.teno.registration) moves on to PIN entry three seconds after it opens, not once left by back. */
    @Test
    public void olderNumberVerifiedMovesOnAfterThreeSecondsUnlessLeftBefore() {
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.preLoginRegisterFragment));
        Fragment welcome = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // The same check with an instance of the older class, passed to showFragment in place of a
        // route.
        Helper.showFragment(activity, welcome, new com.pelvovik.teno.registration.NumberVerified(), true, new Bundle());
        AppRunner.settle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(activity.findViewById(R.id.button_login_pre_login_register_fragment));
        Helper.showFragment(activity, welcome, new com.pelvovik.teno.registration.NumberVerified(), true, new Bundle());
        AppRunner.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.button_proceed_enter_pin_fragment) != null, 3000));
    }

    /** A parent changes the mobile number from the profile: new number, its OTP, then the saved profile holds it. */
    @Test
    public void parentChangesMobileNumberFromProfile() {
        // Changes to a number that no fixture user holds.
        MainActivity activity = changeMobileFromProfile("9000000061");
        // Verified: the number is the parent's on the server, and the profile editor is back, showing it.
        com.google.gson.JsonObject parent = AppRunner.server().store.first("users", "userId", "201");
        boolean changed = AppRunner.waitFor(() -> "9000000061".equals(parent.get("phone").getAsString()), 5000);
        // Puts the parent's usual number back on the record before any assertion can fail, so it
        // is restored in both outcomes.
        parent.addProperty("phone", AppRunner.mobileOf("parent"));
        assertTrue(changed);
        assertTrue(at(activity, R.id.editParentProfileFragment));
        // The profile editor shows the number as "91 - " followed by the digits.
        assertTrue(AppRunner.visibleTexts(activity).contains("91 - 9000000061"));
        assertEquals("201", UserManager.getInstance().getUserId());
    }

    /** Another parent's number is refused as taken: the code is shown invalid and the parent stays signed in as itself. */
    @Test
    public void changingToANumberAnotherUserHoldsIsRefused() {
        // This number belongs to another fixture user, so the change has to be refused.
        MainActivity activity = changeMobileFromProfile("9000000021");
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.invalidmobile).getVisibility() == View.VISIBLE, 4000));
        assertEquals(R.id.otpEnterCodeFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertEquals("201", UserManager.getInstance().getUserId());
        // The parent's stored phone is unchanged.
        assertEquals(AppRunner.mobileOf("parent"), AppRunner.server().store.first("users", "userId", "201").get("phone").getAsString());
    }

    /** Signs the parent in and asks, from Profile → Edit, to change the mobile number to this one, entering its OTP. */
    private static MainActivity changeMobileFromProfile(String mobile) {
        // Signing in beforehand makes the launch open the home screen and skip login.
        AppRunner.signIn("parent");
        MainActivity activity = AppRunner.launch();
        assertTrue(at(activity, R.id.newHomeFragment));
        ((com.google.android.material.bottomnavigation.BottomNavigationView) activity
                .findViewById(R.id.bottom_navigation_view_home_fragment)).setSelectedItemId(R.id.action_teno_profile);
        assertTrue(AppRunner.waitFor(() -> activity.findViewById(R.id.editProfileTV) != null, 4000));
        activity.findViewById(R.id.editProfileTV).performClick();
        assertTrue(at(activity, R.id.editParentProfileFragment));
        // Tapping the mobile number field of the profile editor opens the same number-and-code
        // screens used for login.
        activity.findViewById(R.id.mobile_no_edit_text_edit_parent_profile_fragment).performClick();
        assertTrue(at(activity, R.id.mobileVerificationFragment));
        ((EditText) activity.findViewById(R.id.editTextMobileVerificationNumber)).setText(mobile);
        activity.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
        assertTrue(at(activity, R.id.otpEnterCodeFragment));
        // Submits the new number's code; the callers check what follows.
        enterOtp(activity, AppRunner.server().otpFor(mobile));
        return activity;
    }
}
