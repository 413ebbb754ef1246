/*
 * Robolectric tests of the school admin's home screen, run in a tall window so that every home
 * card is laid out. adminHome signs in as the "school" fixture and launches the main activity,
 * then waits for the create-group card. card and cell find a view by its visible text and climb to
 * its list row or to the view with id parent_view, and tapCard clicks the row's cl_base view.
 * Results are checked in the fake server's store (groups, invitations, pincodes), in the current
 * navigation destination and its enclosing graphs through in, and in the activities started. Tests
 * that change store records undo the changes in finally blocks.
 */
package com.lanrodor.home.newhome.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import androidx.navigation.NavDestination;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;

import com.lanrodor.home.TermsAndConditionDialogFragment;
import com.lanrodor.registration.schoolinvite.PrincipalOrAdminInvitationActivity;
import com.lanrodor.tinyapps.ReactNativeContainerActivity;

import java.util.ArrayList;

/** Admin home: the school's segments, and creating one group from the create-group card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")   // a tall window: every card of the home list is laid out
public class AdminHomeTest {
    /**
     * Fails the test unless "Create Group" shows within 5000 ms, so callers can tap home cards
     * right away.
     */
    private static MainActivity adminHome() {
        AppRunner.signIn("school");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Create Group"), 5000));
        return a;
    }

    /** Taps the create-group card and picks "single group"; returns the group dialog. */
    private static Dialog singleGroupDialog(MainActivity a) {
        tapCard(a, "Create Group");
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.single_group)).setChecked(true);
        choice.findViewById(R.id.okButton).performClick();
        // The choice dialog must close on OK, so the latest dialog read next is the single-group
        // dialog, not the choice.
        assertFalse(choice.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first chatGroups record with this groupName; the waits treat null as not yet
     * created.
     */
    private static JsonObject group(String name) {
        return AppRunner.server().store.first("chatGroups", "groupName", name);
    }

    @Test
    public void adminCreatesAPrivateGroupAndSeesTheGroupList() {
        MainActivity a = adminHome();
        Dialog dialog = singleGroupDialog(a);
        ((EditText) dialog.findViewById(R.id.editTextGroupName)).setText("Science Club");
        ((Switch) dialog.findViewById(R.id.public_or_private)).setChecked(true);
        // The key shown in the dialog is read before OK, then compared with "Group Key : " plus
        // the pin the server stored.
        String key = ((TextView) dialog.findViewById(R.id.below_key_to_join_this_group)).getText().toString();
        dialog.findViewById(R.id.okButton).performClick();

        assertTrue(AppRunner.waitFor(() -> group("Science Club") != null, 5000));
        JsonObject g = group("Science Club");
        assertEquals("Group Key : " + g.get("groupPin").getAsString(), key);
        assertTrue(g.get("isPinProtected").getAsBoolean());
        // 204 is the admin's own userId, the same user record the pincode test edits.
        assertEquals(204, g.get("createdBy").getAsInt());
        // After creation the current destination must sit inside the group-list graph, checked
        // through its parent rather than its own id.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getParent().getId()
                == R.id.nav_graph_group_list, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Science Club"), 5000));   // the creator's list
    }

    @Test
    public void manyGroupsOpenTheCreateGroupsScreens() {
        MainActivity a = adminHome();
        tapCard(a, "Create Group");
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.multiple_group)).setChecked(true);
        choice.findViewById(R.id.okButton).performClick();
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_create_groups), 5000));
    }

    @Test
    public void emptyGroupNameIsRefusedWithoutACall() {
        MainActivity a = adminHome();
        Dialog dialog = singleGroupDialog(a);
        int groups = AppRunner.server().store.all("chatGroups").size();
        // OK with an empty name must show the error and keep the dialog open.
        dialog.findViewById(R.id.okButton).performClick();

        TextView error = dialog.findViewById(R.id.textViewErrorGroupName);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.errorBlankGroupName), error.getText().toString());
        assertTrue(dialog.isShowing());
        // Settling lets any request that was sent finish before the group count is compared with
        // the earlier one.
        AppRunner.settle();
        assertEquals(groups, AppRunner.server().store.all("chatGroups").size());
    }

    /** An admin whose school has no valid pincode is asked for it at home: five digits are refused, 411001 is saved. */
    @Test
    public void adminWithoutAValidPincodeEntersIt() {
        // Both the admin user and school 101 get a blank pincode; the finally block writes
        // "411001" back to both.
        JsonObject admin = AppRunner.server().store.first("users", "userId", "204");
        JsonObject school = AppRunner.server().store.first("schools", "schoolId", "101");
        admin.addProperty("pincode", "");
        school.addProperty("pincode", "");
        try {
            AppRunner.signIn("school");
            AppSession.INSTANCE.clear();
            MainActivity a = AppRunner.launch();
            // The terms come first: accepted, the next start goes on to the pincode.
            assertTrue(AppRunner.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(TermsAndConditionDialogFragment.class.getName()) != null, 5000));
            ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(TermsAndConditionDialogFragment.class.getName()))
                    .requireView().findViewById(R.id.button_ok_terms_and_conditions_dialog_fragment).performClick();
            AppRunner.settle();
            // A second launch, with the terms already accepted, is the start that asks for the
            // pincode.
            AppRunner.launch();
            assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.text_input_layout_pincode) != null, 5000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextInputLayout field = dialog.findViewById(R.id.text_input_layout_pincode);
            // Five digits are refused: the field shows an error, the dialog stays open and the
            // school's pincode stays "".
            field.getEditText().setText("41100");
            dialog.findViewById(R.id.savePincodeButton).performClick();
            AppRunner.settle();
            assertTrue(field.getError() != null && dialog.isShowing());
            assertEquals("", school.get("pincode").getAsString());
            field.getEditText().setText("411001");
            dialog.findViewById(R.id.savePincodeButton).performClick();
            // Saving six digits closes the dialog asynchronously, hence the wait before the toast
            // and store checks.
            assertTrue(AppRunner.waitFor(() -> !dialog.isShowing(), 5000));
            AppRunner.assertToast("Pincode has been updated");
            assertEquals("411001", school.get("pincode").getAsString());
        } finally {
            admin.addProperty("pincode", "411001");
            school.addProperty("pincode", "411001");
        }
    }

    /** The card (list row) that shows the title. */
    private static View card(MainActivity a, String title) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the title is used; with no match, get(0) throws and the test
        // fails.
        View v = found.get(0);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void tapCard(MainActivity a, String title) {
        // Clicks go to the row's cl_base child rather than to the row itself.
        card(a, title).findViewById(R.id.cl_base).performClick();
    }

    /**
     * True when the current destination or any graph enclosing it has graphId; a screen inside the
     * group-chat graph therefore matches that graph's id.
     */
    private static boolean in(MainActivity a, int graphId) {
        for (NavDestination d = AppRunner.nav(a).getCurrentDestination(); d != null; d = d.getParent()) {
            if (d.getId() == graphId) return true;
        }
        return false;
    }

    private static void back(MainActivity a, String waitText) {
        // Pops back to the admin home while keeping it on the stack (inclusive is false), then
        // waits for a card to show again.
        AppRunner.nav(a).popBackStack(R.id.newHomeFragmentForAdmin, false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(waitText), 5000));
    }

    @Test
    public void remindersFeeSetupAndMemoriesLeadToTheirScreens() {
        for (String id : new String[]{"school_fees", "share_worksheets", "school_memories"}) {
            // Each stub post makes one home template visible, so its card is part of the list.
            AppRunner.post("/__stub/home/template?key=1&identifier=" + id + "&visible=true");
        }
        // Nobody has marked attendance today: today's seed marks count as yesterday's for this test.
        java.util.List<JsonObject> today = AppRunner.server().store.where("classAttendance",
                m -> m.has("daysAgo") && m.get("daysAgo").getAsInt() == 0);
        today.forEach(m -> m.addProperty("daysAgo", 1));
        try {
            MainActivity a = adminHome();
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("School memories"), 5000));
            // The Take Attendance card must be laid out with a positive height before it can be
            // tapped.
            assertTrue(AppRunner.waitFor(() -> card(a, "Take Attendance").getHeight() > 0, 5000));   // cards hide with height 0

            tapCard(a, "Collect fees online");   // payment is not set up yet
            assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_payment_setup), 5000));
            back(a, "Take Attendance");
            tapCard(a, "Take Attendance");
            assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_group_chat), 5000));
            assertEquals("502", AppRunner.nav(a).getCurrentBackStackEntry().getArguments().getString("groupId"));   // All Teachers
            back(a, "Remind teachers to share worksheets");
            tapCard(a, "Remind teachers to share worksheets");
            assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_group_chat), 5000));
            back(a, "School memories");

            tapCard(a, "School memories");
            // A one-element array lets the lambda keep the intent it polled; each
            // getNextStartedActivity call removes one intent from the queue, so the wait drains
            // the queue until the React Native container appears.
            Intent[] next = new Intent[1];
            assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                    && next[0].getComponent() != null
                    && ReactNativeContainerActivity.class.getName().equals(next[0].getComponent().getClassName()), 5000));
            // The container is told which JavaScript module to show through the jsModuleName
            // extra.
            assertEquals("Memories", next[0].getStringExtra("jsModuleName"));
        } finally {
            today.forEach(m -> m.addProperty("daysAgo", 0));
        }
    }

    @Test
    public void schoolAppsOpenTheirScreensAndTheWebBannerLoads() {
        // Two templates are made visible: the "more in school" apps and the promotional web
        // banner.
        AppRunner.post("/__stub/home/template?key=1&identifier=more_in_school&visible=true");
        AppRunner.post("/__stub/home/template?key=1&identifier=promotional_contents&visible=true");
        MainActivity a = adminHome();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("School Report Card"), 5000));
        WebView web = a.findViewById(R.id.wvNoticeBoard);
        assertEquals("https://api.app.example/promo/school", shadowOf(web).getLastLoadedUrl());
        // A positive height on the web view's parent shows the banner area is not collapsed.
        assertTrue(((View) web.getParent()).getLayoutParams().height > 0);

        // cell climbs to the view with id parent_view, the clickable app tile holding the title.
        cell(a, "Timetable").performClick();   // Your School
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_student_time_table), 5000));
        back(a, "School Report Card");
        cell(a, "School Report Card").performClick();   // More in school
        assertTrue(AppRunner.waitFor(() -> in(a, R.id.nav_graph_reportcard), 5000));
    }

    private static View cell(MainActivity a, String title) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (v.getId() != R.id.parent_view) v = (View) v.getParent();
        return v;
    }

    /**
     * Polls the started-activity queue until an intent for the given activity appears and returns
     * it; intents for other activities are discarded along the way.
     */
    private static Intent started(MainActivity a, Class<?> activity) {
        Intent[] next = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent() != null && activity.getName().equals(next[0].getComponent().getClassName()), 5000));
        return next[0];
    }

    @Test
    public void unregisteredPrincipalIsInvitedAndTheReminderCardShowsTheInvitation() {
        AppRunner.post("/__stub/home/template?key=1&identifier=principal_registration_reminder&visible=true");
        JsonObject principal = AppRunner.server().store.first("users", "userId", "205");
        // remove returns the removed element, which the finally block puts back on the user
        // record.
        com.google.gson.JsonElement relation = principal.remove("relation");   // the principal has no account yet
        try {
            // No invitation sent yet: the home opens the invite screen.
            MainActivity a = adminHome();
            Intent invite = started(a, PrincipalOrAdminInvitationActivity.class);
            // Robolectric does not launch the started activity, so the captured intent is used to
            // build it directly.
            PrincipalOrAdminInvitationActivity screen = Robolectric.buildActivity(PrincipalOrAdminInvitationActivity.class, invite).setup().get();
            AppRunner.settle();
            ((EditText) screen.findViewById(R.id.etNumber)).setText("12345");   // too short: refused on the screen
            screen.findViewById(R.id.btProceed).performClick();
            assertTrue(screen.findViewById(R.id.tvErrorPhone).isShown());
            AppRunner.settle();
            // The short number must not reach the server: no invitation records exist after
            // settling.
            assertEquals(0, AppRunner.server().store.all("invitations").size());
            ((EditText) screen.findViewById(R.id.etNumber)).setText("9000000055");
            screen.findViewById(R.id.btProceed).performClick();
            assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("invitations", "mobile-no", "9000000055") != null, 5000));
            // The invitation is stored under the number entered, with the invited role PRINCIPAL.
            assertEquals("PRINCIPAL", AppRunner.server().store.first("invitations", "mobile-no", "9000000055").get("invited-role").getAsString());

            // The next start: the reminder card tells the invited number; tapping it opens the invitation to change.
            MainActivity b = adminHome();
            // The reminder text is built from the string resource with the invited number filled
            // in, so it matches the card exactly.
            String message = b.getString(R.string.str_principal_invitation_message, "9000000055");
            assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(b).contains(message), 5000));
            card(b, message).findViewById(R.id.cl_base).performClick();
            // Tapping the reminder opens the invitation screen again, this time flagged to update
            // the existing invite.
            assertEquals("UPDATE_PRINCIPAL_INVITE", started(b, PrincipalOrAdminInvitationActivity.class).getStringExtra("invitation_feature"));
        } finally {
            principal.add("relation", relation);
        }
    }
}
