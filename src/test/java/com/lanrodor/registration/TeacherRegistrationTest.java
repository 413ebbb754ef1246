/*
 * Walks a school-listed teacher number from OTP login to the teacher home and checks what the
 * server and the session stored. Its static helpers are shared by the other registration tests. at
 * polls the navigation destination, and withText finds a shown view by exact text through find's
 * depth-first walk. tap waits for such a view and clicks its nearest clickable ancestor.
 */
package com.lanrodor.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A number a school listed as its teacher logs in, picks the school, enters the name and classes, registers,
 * goes through the product tour and reaches the teacher home.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherRegistrationTest {
    /**
     * This returns waitFor's result after up to 4 s of polling, and callers wrap it in assertTrue.
     */
    static boolean at(MainActivity activity, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == destination, 4000);
    }

    /** The shown view whose text is exactly the given one, or null. */
    static View withText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View v, String text) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text inside a hidden or
        // gone parent is never matched.
        if (v.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the whole text, so "5 - A" does not match "5 - AB". The first
        // match in child order wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(MainActivity activity, String text) {
        assertTrue("no view shows " + text, AppRunner.waitFor(() -> withText(activity, text) != null, 3000));
        View v = withText(activity, text);
        // A row's text sits inside its clickable row.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void listedTeacherRegistersWithClassesAndReachesHome() {
        String mobile = "9000000012";
        MainActivity activity = OtpLoginTest.requestOtp(mobile);
        OtpLoginTest.enterOtp(activity, AppRunner.server().otpFor(mobile));
        assertTrue(at(activity, R.id.schoolSelectFragment));
        // Both listed schools appear on the select screen before one is picked.
        assertTrue(AppRunner.visibleTexts(activity).contains("Sunrise Public School"));
        withText(activity, "Green Valley School").performClick();
        activity.findViewById(R.id.button_proceed_school_select_fragment).performClick();

        assertTrue(at(activity, R.id.teacherDetailsFragment));
        // The name comes prefilled from the school's listing.
        assertEquals("Anil", ((TextView) activity.findViewById(R.id.nameTxt)).getText().toString());
        activity.findViewById(R.id.teacherDetailsNextButton).performClick();

        assertTrue(at(activity, R.id.regClassSelectionMultiSelectFragment));
        tap(activity, "5 - A");
        tap(activity, "5 - B");
        activity.findViewById(R.id.teacherDetailsSaveButton).performClick();

        assertTrue(at(activity, R.id.productTourFragment));
        activity.findViewById(R.id.skip_button_product_tour_fragment).performClick();
        assertTrue(at(activity, R.id.newHomeFragmentForTeachers));

        JsonObject stored = AppRunner.server().store.where("users", "phone", mobile).get(0);
        assertEquals("101", stored.get("schoolId").getAsString());
        // The two tapped classes are stored as division ids 51 and 52 inside the JSON string held
        // in standardDivisionMapping.
        assertTrue(stored.get("standardDivisionMapping").getAsString().contains("\"divisionId\":\"51\""));
        assertTrue(stored.get("standardDivisionMapping").getAsString().contains("\"divisionId\":\"52\""));
        assertEquals(stored.get("userId").getAsString(), UserManager.getInstance().getUserId());
        assertNotNull(UserManager.getInstance().getTeachersPin());
    }
}
