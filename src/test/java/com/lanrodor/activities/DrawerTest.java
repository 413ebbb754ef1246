/*
 * Robolectric tests of MainActivity's navigation drawer for a parent and for school users. home
 * signs in a role, launches the app, waits for the start screen to move past the blank fragment
 * and clears the started intents. items lists the titles of visible, enabled menu items. tap fires
 * an item and returns, through last, the newest child fragment of the content frame's host. The
 * school test edits the stub server's payment-stage record before each launch, so each home call
 * reads the stages afresh; this changes the drawer and the screen that enable payment opens.
 */
package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.help.HelpFragment;
import com.lanrodor.main.groups.NotificationsFragment;
import com.lanrodor.payments.EnablePaymentFragment;
import com.lanrodor.payments.EnterGSTINDetailsFragment;
import com.lanrodor.payments.FeePaidDetailsFragment;
import com.lanrodor.payments.PaymentHistoryParent;
import com.lanrodor.payments.PreEnablePaymentFragment;
import com.lanrodor.payments.SendMessageDialogFragment;
import com.lanrodor.profile.parent.ParentProfileViewFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The drawer of MainActivity: the items a role sees, and what each one opens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    private static MainActivity home(String role) {
        AppRunner.signIn(role);
        MainActivity main = AppRunner.launch();
        // The wait's result is not asserted: if the start screen never changes, the test fails
        // later on its own checks.
        AppRunner.waitFor(() -> AppRunner.nav(main).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        // Clearing the intents started during launch leaves getNextStartedActivity to return only
        // what the test's taps start.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static List<String> items(MainActivity main) {
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getMenu();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            // Items hidden or disabled for the role are left out, so the lists below compare only
            // what the user can pick.
            if (menu.getItem(i).isVisible() && menu.getItem(i).isEnabled()) out.add(menu.getItem(i).getTitle().toString());
        }
        return out;
    }

    /** Taps the drawer item and returns the screen shown in the content frame afterwards. */
    private static Fragment tap(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view_main_activity)).getMenu().performIdentifierAction(item, 0);
        AppRunner.settle();
        return last(main);
    }

    private static Fragment last(MainActivity main) {
        // The content frame holds a host fragment whose child manager holds the screens; the last
        // one in its list is taken as the one on top. An empty list would throw
        // IndexOutOfBoundsException.
        List<Fragment> shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    @Test
    public void parentDrawerOpensEachItem() {
        MainActivity main = home("parent");
        assertEquals(List.of("Profile", "Payment history", "Help", "Call us", "Rate us", "Notification issue"), items(main));

        assertTrue(tap(main, R.id.action_show_profile) instanceof ParentProfileViewFragment);
        assertTrue(AppRunner.visibleTexts(main).toString(), AppRunner.visibleTexts(main).contains("Asha Patil"));
        // Each item after the first gets a fresh launch, so one item's screen does not change
        // where the next tap starts.
        assertTrue(tap(home("parent"), R.id.action_show_payment_history) instanceof PaymentHistoryParent);
        assertTrue(tap(home("parent"), R.id.action_notification_issue) instanceof NotificationsFragment);
        MainActivity help = home("parent");
        assertTrue(tap(help, R.id.action_help) instanceof HelpFragment);
        assertEquals(R.id.helpFragment, AppRunner.nav(help).getCurrentDestination().getId());

        MainActivity call = home("parent");
        tap(call, R.id.action_call_us);
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());

        // Rate us opens a dialog rather than a screen, so the check is on the latest dialog and
        // its rating bar.
        tap(home("parent"), R.id.action_rate_us);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertTrue(rate.findViewById(R.id.ratingBar_popup) != null);
    }

    /** A school user (the principal): enable payment opens the setup's intro and goes on from it, or resumes stage 1 of 3. */
    @Test
    public void schoolDrawerFollowsPaymentSetup() {
        // Edits the stub server's payment-stage record for school 101 in place, so each later home
        // call sees the new values.
        JsonObject stages = AppRunner.server().store.first("paymentStages", "schoolId", "101");
        stages.addProperty("isStage1Complete", false);
        MainActivity intro = home("principal");
        // Waits until the stored stage flag matches the server before tapping, since the drawer's
        // choice of screen follows that flag.
        assertTrue(AppRunner.waitFor(() -> Boolean.FALSE.equals(UserManager.getInstance().getBooleanValue("isStage1Complete")), 5000));
        assertTrue(tap(intro, R.id.action_enable_payment) instanceof PreEnablePaymentFragment);
        intro.findViewById(R.id.ok_button_pre_enable_payment).performClick();   // "Do it now"
        assertTrue(AppRunner.waitFor(() -> last(intro) instanceof EnterGSTINDetailsFragment, 3000));
        intro.onBackPressed();
        intro.onBackPressed();   // past the intro, Back leaves the setup for the home
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(intro).getCurrentDestination().getId() == R.id.newHomeForPrincipal, 3000));

        stages.addProperty("isStage1Complete", true);
        stages.addProperty("isStage2Complete", false);
        stages.addProperty("isStage3Complete", false);
        MainActivity main = home("principal");
        // The start-up reads the stages from the server (get-payment-stages).
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isStage1Complete")), 5000));
        assertTrue(AppRunner.waitFor(() -> items(main).contains("Enable payment"), 3000));
        // Besides the common items, the principal sees Messages and Fees paid, and neither Profile
        // nor Payment history.
        assertEquals(List.of("Messages", "Enable payment", "Fees paid", "Help", "Call us", "Rate us", "Notification issue"), items(main));
        Fragment enable = tap(main, R.id.action_enable_payment);
        assertTrue(String.valueOf(enable), enable instanceof EnablePaymentFragment);
        // The stage flags reach the fragment as arguments: stage 1 true and stage 2 false,
        // mirroring the server record set above.
        assertTrue(enable.getArguments().getBoolean("isStage1Complete"));
        assertTrue(!enable.getArguments().getBoolean("isStage2Complete"));
        MainActivity fees = home("principal");
        assertTrue(tap(fees, R.id.action_show_fees_paid_details) instanceof FeePaidDetailsFragment);
        assertEquals("Fees paid", String.valueOf(fees.getSupportActionBar().getTitle()));
        fees.findViewById(R.id.enablePaymentNow).performClick();   // "Enable payments now" goes on to the setup, at stage 2
        assertTrue(AppRunner.waitFor(() -> last(fees) instanceof EnablePaymentFragment, 3000));

        // All three stages done on the server: the start stores payment as enabled and the drawer stops offering it.
        stages.addProperty("isStage2Complete", true);
        stages.addProperty("isStage3Complete", true);
        // This launch only fetches the stages. The drawer is read from the next launch, once
        // isPaymentEnabled is stored.
        home("principal");
        assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 5000));
        List<String> next = items(AppRunner.launch());
        assertTrue(next.toString(), !next.contains("Enable payment") && next.contains("Fees paid"));

        // The school admin and the principal, no fee paid yet: Fees paid's "Remind parents" opens the message, whose Send
        // posts the pay-now message into All Parents, as on the screen reached through the payment setup.
        AppRunner.server().store.remove("feeTransactions", t -> "101".equals(t.get("schoolId").getAsString()));
        String text = "School fees can now be paid on the app: tap Pay now on your home screen.";
        int stored = 0;
        for (String role : List.of("school", "principal")) {
            MainActivity sender = home(role);
            assertTrue(AppRunner.waitFor(() -> Boolean.TRUE.equals(UserManager.getInstance().getBooleanValue("isPaymentEnabled")), 5000));
            assertTrue(tap(sender, R.id.action_show_fees_paid_details) instanceof FeePaidDetailsFragment);
            assertTrue(AppRunner.waitFor(() -> sender.findViewById(R.id.noFeesPaidDetails).getVisibility() == View.VISIBLE, 3000));
            for (int sent = 1; sent <= 2; sent++) {   // a second time too: the first one's closing leaves no answer behind
                sender.findViewById(R.id.viewMessageButton).performClick();
                assertTrue(AppRunner.waitFor(() -> last(sender) instanceof SendMessageDialogFragment, 3000));
                last(sender).requireView().findViewById(R.id.sendMessage).performClick();
                // stored counts messages across both roles and both sends, so each wait expects
                // exactly one more stored message with this text: 1 and 2 for the school admin,
                // then 3 and 4 for the principal.
                int count = ++stored;
                assertTrue(role, AppRunner.waitFor(() -> AppRunner.server().store.where("groupMessages", "description", text).size() == count, 3000));
            }
            AppRunner.assertToast("Message Sent");
            assertEquals("Fees paid", String.valueOf(sender.getSupportActionBar().getTitle()));
        }
        // Checks the group of the first stored message only, since all four messages share the
        // same text.
        assertEquals("501", AppRunner.server().store.first("groupMessages", "description", text).get("groupId").getAsString());

        // Messages from the leadership live in a module the store delivers; with no store here the download fails.
        tap(home("principal"), R.id.action_message);
        // The latest toast text is also passed as the failure message, so a failing run shows
        // which toast appeared instead.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), AppRunner.waitFor(() ->
                "There was a problem downloading the module.Please try again later.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
