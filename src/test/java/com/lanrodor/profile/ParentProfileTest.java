/*
 * Runs the parent's profile flows in a Robolectric activity: renaming, adding and refusing
 * children, and editing the parent's own details, each checked against the screen and the test
 * server's store. openProfile is the shared entry point, also used by AdminProfileTest; it signs a
 * role in, clears the session and reaches the profile through the bottom bar or the toolbar menu.
 * The helpers editChild, field and tap find views by visible text or layout id so the tests act as
 * a user would. Waits with timeouts guard each step that depends on a server reply or a navigation
 * change.
 */
package com.lanrodor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parent profile: the drawer's Profile shows the parent and the children; a child is renamed, an empty name refused. */
@RunWith(RobolectricTestRunner.class)
public class ParentProfileTest {
    /** Signs the role in, opens its home and taps its profile item (the parent's and student's bottom bar, else the menu). */
    static MainActivity openProfile(String role) {
        // Sign-in comes before the launch so the activity starts as that role.
        AppRunner.signIn(role);
        // Cleared before the activity launches, so it does not start from state held in that
        // shared instance.
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        // Leaving mainBlankFragment marks the home screen as reached; the result is not asserted,
        // and the profile tap follows either way.
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        // Roles are told apart by exact string; any role but parent and student, such as "school",
        // goes through the toolbar's profile item, which is given up to 3000 ms to be added to the
        // menu.
        if (role.equals("parent") || role.equals("student")) {
            ((BottomNavigationView) a.findViewById(R.id.bottom_navigation_view_home_fragment))
                    .setSelectedItemId(R.id.action_teno_profile);
        } else {
            AppRunner.waitFor(() -> ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar_main_activity)).getMenu()
                    .findItem(R.id.action_show_profile) != null, 3000);
            ((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar_main_activity)).getMenu()
                    .performIdentifierAction(R.id.action_show_profile, 0);
        }
        // Lets navigation and the first load run before callers check the destination.
        AppRunner.settle();
        return a;
    }

    /** Taps the edit control of the child row showing the name. */
    private static void editChild(MainActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.recycler_view_parent_profile_fragment);
        // Only rows the RecyclerView currently has attached as children are searched, so a row out
        // of view is not found and the AssertionError follows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.visibleTextsOf(row).contains(name)) {
                row.findViewById(R.id.edit_text_child_details_holder).performClick();
                AppRunner.settle();
                return;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static EditText field(MainActivity a, int layout) {
        // Takes the layout id, so the EditText inside the TextInputLayout is the view set and
        // read.
        return ((TextInputLayout) a.findViewById(layout)).getEditText();
    }

    @Test
    public void parentRenamesAChild() {
        MainActivity a = openProfile("parent");
        AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Riya Patil"), 5000);
        // The failure message joins the visible texts with the adapter's item count, to tell an
        // empty list from one not yet drawn.
        assertTrue(AppRunner.visibleTexts(a).toString() + ((RecyclerView) a.findViewById(R.id.recycler_view_parent_profile_fragment)).getAdapter().getItemCount(), AppRunner.visibleTexts(a).contains("Arjun Patil"));
        // The membership, renewal and refer rows have nothing to show on a parent's profile.
        for (int row : new int[]{R.id.active_membership_layout, R.id.renew_prime_layout, R.id.refer_and_earn_layout}) {
            assertEquals(View.GONE, a.findViewById(row).getVisibility());
        }

        editChild(a, "Riya Patil");
        field(a, R.id.first_name_til_add_edit_child_details_fragment).setText("Riyanka");
        a.findViewById(R.id.save_button_add_edit_child_details_fragment).performClick();

        // The wait result is kept rather than asserted at once so the failure message can include
        // the latest requests.
        boolean ok = AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Riyanka Patil"), 5000);
        java.util.List<String> r = AppRunner.server().requests();
        // Shows at most the last six requests; Math.max keeps the start at 0 when fewer were made,
        // e.g. four requests give subList(0, 4).
        assertTrue(AppRunner.visibleTexts(a) + " " + r.subList(Math.max(0, r.size() - 6), r.size()), ok);
        // Store record 301 must hold the new first name, not only the screen.
        assertEquals("Riyanka", AppRunner.server().store.first("children", "childId", "301").get("firstName").getAsString());
    }

    @Test
    public void emptyChildNameIsRefused() {
        MainActivity a = openProfile("parent");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Arjun Patil"), 5000));
        editChild(a, "Arjun Patil");
        // With an empty name, the save must set an error on the layout and leave record 302
        // unchanged.
        field(a, R.id.first_name_til_add_edit_child_details_fragment).setText("");
        a.findViewById(R.id.save_button_add_edit_child_details_fragment).performClick();
        AppRunner.settle();

        assertNotNull(((TextInputLayout) a.findViewById(R.id.first_name_til_add_edit_child_details_fragment)).getError());
        assertEquals("Arjun", AppRunner.server().store.first("children", "childId", "302").get("firstName").getAsString());
    }

    /** Clicks the view showing exactly the text, through its clickable row. */
    private static void tap(MainActivity a, String text) {
        assertTrue("no view shows " + text, AppRunner.waitFor(() -> {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the query, ignoring case, so "5"
            // would also find "15"; the equality check below keeps only exact matches.
            a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (!text.equals(((android.widget.TextView) v).getText().toString())) continue;
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                return true;
            }
            // False lets waitFor try again until 3000 ms pass, for lists still loading.
            return false;
        }, 3000));
    }

    /** Adds a child: name, board from the board list, class from the class list; the profile lists the new child. */
    @Test
    public void parentAddsAChild() {
        MainActivity a = openProfile("parent");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Arjun Patil"), 5000));
        a.findViewById(R.id.add_child_layout_parent_profile_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.addEditChildDetailsFragment, 3000));
        field(a, R.id.first_name_til_add_edit_child_details_fragment).setText("Meena");
        field(a, R.id.last_name_til_add_edit_child_details_fragment).setText("Patil");

        a.findViewById(R.id.board_edit_text_add_edit_child_details_fragment).performClick();
        AppRunner.settle();
        // The board list is in the latest dialog; row 0 must be CBSE, as the field check below
        // confirms.
        android.widget.ListView boards = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.contents);
        boards.performItemClick(boards.getChildAt(0), 0, 0);   // CBSE
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        assertTrue(AppRunner.waitFor(() -> "CBSE".equals(field(a, R.id.board_til_add_edit_child_details_fragment).getText().toString()), 3000));

        a.findViewById(R.id.standard_edit_text_add_edit_child_details_fragment).performClick();
        // The class is chosen on its own destination, not in a dialog, and tapping "5" there must
        // return to the add screen.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.regClassSelectionFragment, 3000));
        tap(a, "5");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.addEditChildDetailsFragment, 3000));
        a.findViewById(R.id.save_button_add_edit_child_details_fragment).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Meena Patil"), 5000));
        com.google.gson.JsonObject child = AppRunner.server().store.first("children", "firstName", "Meena");
        // 201 is the same id parentEditsOwnProfile reads as the signed-in parent's user record.
        assertEquals("201", child.get("parentId").getAsString());
        assertEquals("CBSE", child.get("board").getAsString());
    }

    /** A new child with names but no board and class is refused against both pickers; nothing is stored. */
    @Test
    public void childWithoutBoardAndClassIsNotAdded() {
        MainActivity a = openProfile("parent");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Arjun Patil"), 5000));
        // Counted before opening the form so the final check shows no child was stored.
        int before = AppRunner.server().store.all("children").size();
        a.findViewById(R.id.add_child_layout_parent_profile_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.addEditChildDetailsFragment, 3000));
        field(a, R.id.first_name_til_add_edit_child_details_fragment).setText("Meena");
        field(a, R.id.last_name_til_add_edit_child_details_fragment).setText("Patil");
        a.findViewById(R.id.save_button_add_edit_child_details_fragment).performClick();
        AppRunner.settle();

        // getError returns a CharSequence or null; String.valueOf makes either comparable with the
        // expected string, null turning into "null".
        assertEquals(a.getString(R.string.errorBlankBoard), String.valueOf(((TextInputLayout) a.findViewById(R.id.board_til_add_edit_child_details_fragment)).getError()));
        assertEquals(a.getString(R.string.errorBlankStandard), String.valueOf(((TextInputLayout) a.findViewById(R.id.standard_til_add_edit_child_details_fragment)).getError()));
        // Staying on the add screen shows the save did not navigate away.
        assertEquals(R.id.addEditChildDetailsFragment, AppRunner.nav(a).getCurrentDestination().getId());
        assertEquals(before, AppRunner.server().store.all("children").size());
    }

    /** The parent edits its own details (pincode, e-mail); the server's profile holds them. */
    @Test
    public void parentEditsOwnProfile() {
        MainActivity a = openProfile("parent");
        // The edit control exists only once the profile view is inflated, so its presence is
        // awaited.
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.editProfileTV) != null, 5000));
        a.findViewById(R.id.editProfileTV).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.editParentProfileFragment, 3000));
        field(a, R.id.pincode_til_edit_parent_profile_fragment).setText("560001");
        field(a, R.id.email_til_edit_parent_profile_fragment).setText("asha.p@example.com");
        a.findViewById(R.id.save_button_edit_parent_profile_fragment).performClick();

        // Fetched once before the wait; has is checked first because Gson's get returns null for a
        // missing key and getAsString on that would throw.
        com.google.gson.JsonObject user = AppRunner.server().store.first("users", "userId", "201");
        assertTrue(AppRunner.waitFor(() -> "asha.p@example.com".equals(user.has("email") ? user.get("email").getAsString() : null), 5000));
        assertEquals("560001", user.get("pincode").getAsString());
        // After the save the app must return to the parent's profile view.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.parentProfileViewFragment, 3000));
    }
}
