/*
 * Drives the admin's profile screens in a Robolectric activity and checks both what the screens
 * show and what the test server's store holds afterwards. Each test opens the profile through
 * ParentProfileTest.openProfile, moves between navigation destinations with taps and toolbar menu
 * actions, and confirms each move with the at helper before acting on the next screen. Tests that
 * change the shared user record 204 put a field back in a finally block, because later tests sign
 * the same admin in. The school-tab tests start from editSchool and save through the save helper.
 */
package com.lanrodor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin profile: the personal tab (last name edited and saved from the menu) and the school tab. */
@RunWith(RobolectricTestRunner.class)
public class AdminProfileTest {
    /**
     * Returns whether the nav controller's current destination reaches the given id within 5000
     * ms; callers assert the result, so a screen that never appears fails the test at the step
     * that expected it.
     */
    private static boolean at(MainActivity a, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == destination, 5000);
    }

    @Test
    public void adminEditsPersonalProfile() {
        MainActivity a = ParentProfileTest.openProfile("school");
        assertTrue(at(a, R.id.adminProfileFragment));
        // The seeded last name must be on screen before editing, so the later "Desai" check shows
        // a change rather than a leftover.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Deshmukh"), 5000));

        a.findViewById(R.id.edit_button_admin_personal_profile_fragment).performClick();
        assertTrue(at(a, R.id.editPersonalProfileFragment));
        try {
            // A verified new number shows on the edit screen it comes back to, and the later save keeps it.
            a.findViewById(R.id.mobile_number_edit_edit_profile_fragment).performClick();
            assertTrue(at(a, R.id.mobileVerificationFragment));
            ((EditText) a.findViewById(R.id.editTextMobileVerificationNumber)).setText("9000000104");
            a.findViewById(R.id.buttonMobileVerificationGetOTP).performClick();
            assertTrue(at(a, R.id.otpEnterCodeFragment));
            // After settling, the code screen is found through StudentProfileTest.shown, and the
            // code typed is the one the server holds for this number, so verification can pass.
            AppRunner.settle();
            View otp = StudentProfileTest.shown(a);
            ((EditText) otp.findViewById(R.id.otp_four_digit_code)).setText(AppRunner.server().otpFor("9000000104"));
            otp.findViewById(R.id.submit_button_school_details_fragment).performClick();
            assertTrue(at(a, R.id.editPersonalProfileFragment));
            AppRunner.settle();
            // Back on the edit screen, the mobile field must hold the verified number rather than
            // the one loaded at the start.
            assertEquals("9000000104", text(a, R.id.mobile_number_edit_edit_profile_fragment));

            ((EditText) a.findViewById(R.id.last_name_edit_edit_profile_fragment)).setText("Desai");
            Toolbar bar = a.findViewById(R.id.toolbar_main_activity);
            // The save item is added to the toolbar menu by the edit screen, so it can appear
            // after the screen does; the wait gives it up to 3000 ms before the action is fired.
            AppRunner.waitFor(() -> bar.getMenu().findItem(R.id.save) != null, 3000);
            bar.getMenu().performIdentifierAction(R.id.save, 0);

            assertTrue(at(a, R.id.adminProfileFragment));
            // Read straight from the store, so this checks what reached the server, not only what
            // the screen shows.
            assertEquals("Desai", AppRunner.server().store.first("users", "userId", "204").get("lastName").getAsString());
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Desai"), 5000));
            // The locally kept mobile number must follow the verified one.
            assertEquals("9000000104", com.lanrodor.commons.sharedpreferences.UserManager.getInstance().getMobileNumber());
        } finally {   // the other tests sign the admin in by the seeded number
            // Only the phone is reset here; putting back the seeded number from mobileOf keeps
            // sign-in by number working for the other tests.
            AppRunner.server().store.first("users", "userId", "204").addProperty("phone", AppRunner.mobileOf("school"));
        }
    }

    /** A number typed at the mobile field (a new one goes through verification) with a saved name change: the number kept here stays the server's. */
    @Test
    public void mobileTypedInPlaceIsNotKept() {
        MainActivity a = ParentProfileTest.openProfile("school");
        assertTrue(at(a, R.id.adminProfileFragment));
        a.findViewById(R.id.edit_button_admin_personal_profile_fragment).performClick();
        assertTrue(at(a, R.id.editPersonalProfileFragment));
        EditText mobile = a.findViewById(R.id.mobile_number_edit_edit_profile_fragment);
        // Focus plus a cursor at the end make the delete key remove the last digit, so the field's
        // value then differs from the stored one in its final character.
        mobile.requestFocus();
        mobile.setSelection(mobile.length());
        // Each key is sent down and then up through the activity, so the number is edited as
        // typing would edit it rather than by setText.
        for (int key : new int[] {KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_9}) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        try {
            ((EditText) a.findViewById(R.id.last_name_edit_edit_profile_fragment)).setText("Desai");
            save(a);
            assertTrue(at(a, R.id.adminProfileFragment));
            assertEquals("Desai", AppRunner.server().store.first("users", "userId", "204").get("lastName").getAsString());
            // Even with the number altered in the field and the form saved, the local number stays
            // the seeded one.
            assertEquals(AppRunner.mobileOf("school"), com.lanrodor.commons.sharedpreferences.UserManager.getInstance().getMobileNumber());
        } finally {
            // Puts back the seeded last name that this test's save changed.
            AppRunner.server().store.first("users", "userId", "204").addProperty("lastName", "Deshmukh");
        }
    }

    /** Opening the profile refreshes the admin's own details from the server: a first name changed there since shows. */
    @Test
    public void adminProfileShowsDetailsChangedOnTheServer() {
        MainActivity a = ParentProfileTest.openProfile("school");
        assertTrue(at(a, R.id.adminProfileFragment));
        // The store is changed only after the profile has been shown once, so seeing the new name
        // needs a fresh load.
        AppRunner.server().store.first("users", "userId", "204").addProperty("firstName", "Rohit");
        // Leaving and reopening from the menu makes the profile load again; staying on the screen
        // would not show a refresh.
        a.onBackPressed();
        Toolbar bar = a.findViewById(R.id.toolbar_main_activity);
        AppRunner.waitFor(() -> bar.getMenu().findItem(R.id.action_show_profile) != null, 3000);
        bar.getMenu().performIdentifierAction(R.id.action_show_profile, 0);
        assertTrue(at(a, R.id.adminProfileFragment));
        // The visible texts are the failure message, to show what was on screen instead.
        assertTrue(AppRunner.visibleTexts(a).toString(), AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Rohit"), 5000));
    }

    /** Opens the school tab's edit screen; the form is refilled from the server's school details. */
    private static MainActivity editSchool() {
        MainActivity a = ParentProfileTest.openProfile("school");
        assertTrue(at(a, R.id.adminProfileFragment));
        ((ViewPager) a.findViewById(R.id.viewpager_admin_profile_fragment)).setCurrentItem(1, false);
        AppRunner.settle();
        a.findViewById(R.id.edit_button_admin_school_profile_fragment).performClick();
        assertTrue(at(a, R.id.editSchoolProfileFragment));
        // English in the medium field shows the form has been filled from the server before a test
        // edits it.
        assertTrue(AppRunner.waitFor(() -> "English".equals(text(a, R.id.medium_edit_edit_school_profile_fragment)), 5000));
        return a;
    }

    private static String text(MainActivity a, int id) {
        // Casts to EditText, so only ids of edit fields fit here.
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void save(MainActivity a) {
        Toolbar bar = a.findViewById(R.id.toolbar_main_activity);
        // The same wait-then-fire sequence as in adminEditsPersonalProfile, shared by the school
        // tests.
        AppRunner.waitFor(() -> bar.getMenu().findItem(R.id.save) != null, 3000);
        bar.getMenu().performIdentifierAction(R.id.save, 0);
    }

    @Test
    public void adminEditsSchoolProfile() {
        MainActivity a = editSchool();
        ((EditText) a.findViewById(R.id.school_name_edit_edit_school_profile_fragment)).setText("Green Valley International");
        ((EditText) a.findViewById(R.id.pincode_edit_edit_school_profile_fragment)).setText("560001");
        save(a);

        assertTrue(at(a, R.id.adminProfileFragment));
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        assertEquals("Green Valley International", school.get("name").getAsString());
        // The state is checked alongside the new name after the pincode was set to 560001; the
        // stored record must read Karnataka.
        assertEquals("Karnataka", school.get("state").getAsString());
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Green Valley International"), 5000));
    }

    /** Opens the field's picker; the row is tapped unless -1; then the picker's button (ok or cancel) is pressed. */
    private static void pick(MainActivity a, int field, int row, int button) {
        a.findViewById(field).performClick();
        AppRunner.settle();
        // The picker is the latest dialog Robolectric recorded, so this must run after the click
        // has opened it.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = d.findViewById(R.id.contents);
        // Both position and id are passed as row; with -1 nothing is tapped and the button acts on
        // whatever is already checked.
        if (row >= 0) list.performItemClick(list.getChildAt(row), row, row);
        d.findViewById(button).performClick();
        AppRunner.settle();
    }

    /** A picker closed without a pick leaves the other fields alone; OK without a tap keeps the checked value. */
    @Test
    public void pickersFillTheirOwnField() {
        MainActivity a = editSchool();
        // Cancel with no tap on the medium picker, then the third row (index 2) of fees with OK,
        // which must give "25,000 - 50,000" while medium stays English.
        pick(a, R.id.medium_edit_edit_school_profile_fragment, -1, R.id.cancel_button);
        pick(a, R.id.fees_edit_edit_school_profile_fragment, 2, R.id.save_button);
        assertEquals("25,000 - 50,000", text(a, R.id.fees_edit_edit_school_profile_fragment));
        assertEquals("English", text(a, R.id.medium_edit_edit_school_profile_fragment));

        // Reopening fees and pressing OK with no tap must keep the value checked before.
        pick(a, R.id.fees_edit_edit_school_profile_fragment, -1, R.id.save_button);
        assertEquals("25,000 - 50,000", text(a, R.id.fees_edit_edit_school_profile_fragment));
    }

    /** A pincode the server doesn't know is refused (error 161) and shown against the pincode. */
    @Test
    public void unknownPincodeIsRefused() {
        MainActivity a = editSchool();
        // Read before the edit, so the last assertion shows the refused save left the stored
        // pincode as it was.
        String before = AppRunner.server().store.first("schools", "schoolId", "101").get("pincode").getAsString();
        ((EditText) a.findViewById(R.id.pincode_edit_edit_school_profile_fragment)).setText("999999");
        save(a);
        TextView error = a.findViewById(R.id.invalid_pincode_text_edit_school_profile_fragment);
        // The error can show only after the server answers, hence the wait.
        assertTrue(AppRunner.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Invalid pincode", error.getText().toString());
        assertEquals(before, AppRunner.server().store.first("schools", "schoolId", "101").get("pincode").getAsString());
    }
}
