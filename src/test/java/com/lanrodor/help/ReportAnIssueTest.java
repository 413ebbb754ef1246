/*
 * Robolectric tests that drive the Help area as a signed-in parent. Each test signs in as the
 * "parent" fixture, clears the session, launches the main activity, waits for navigation to leave
 * the blank start destination, and then opens Help from the drawer before using Help's own menu.
 * The report and feedback tests count the fake server's "reportedIssues" records before sending.
 * They then expect exactly one more record and read it at the old count's index. The web page and
 * dialer tests read the loaded URL and the started intent through Robolectric shadows.
 */
package com.lanrodor.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Help: a parent reports an issue from the drawer's Help; the support desk gets the mail with the user's details. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnIssueTest {
    @Test
    public void parentReportsAnIssue() {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        // The result of this wait is not asserted; it only gives the start destination up to 3000
        // ms to be replaced before the drawer menu is used.
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        ((NavigationView) a.findViewById(R.id.navigation_view_main_activity)).getMenu().performIdentifierAction(R.id.action_help, 0);
        // Settling lets the Help screen inflate, so its own navigation view can be found on the
        // next line.
        AppRunner.settle();
        ((NavigationView) a.findViewById(R.id.navigation_view_help_fragment)).getMenu().performIdentifierAction(R.id.report_an_issue, 0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.reportAnIssueFragment, 3000));

        RecyclerView issues = a.findViewById(R.id.recycler_view_report_an_issue_fragment);
        // The issue rows fill in asynchronously, so the test waits for at least one row before
        // reading child 0.
        assertTrue(AppRunner.waitFor(() -> issues.getChildCount() > 0, 3000));
        CompoundButton first = issues.getChildAt(0).findViewById(R.id.check_box_report_an_issue_fragment);
        first.setChecked(true);
        // The count taken before sending is the baseline: the wait expects exactly before + 1, and
        // get(before) reads the newly appended record.
        int before = AppRunner.server().store.all("reportedIssues").size();
        a.findViewById(R.id.send_button_report_an_issue_fragment).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("reportedIssues").size() == before + 1, 5000));
        JsonObject mail = AppRunner.server().store.all("reportedIssues").get(before).getAsJsonObject();
        assertEquals("Report an Issue", mail.get("subject").getAsString());
        String text = mail.get("text").getAsString();
        // The mail body must start with the checked row's tag up to its first underscore (a tag
        // "login_3" gives "login") and carry the parent's userId 201; passing text as the message
        // prints the whole body when the check fails.
        assertTrue(text, text.startsWith(first.getTag().toString().split("_")[0]) && text.contains("userId = 201"));
        AppRunner.assertToast("We will get back to you shortly.");
        // After a successful send the report screen is left, so the destination must change within
        // 3000 ms.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.reportAnIssueFragment, 3000));
    }

    /** Opens Help from the drawer of the parent's home. */
    private static MainActivity help() {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        // As in the first test, this wait is not asserted; Help is opened only after the start
        // destination has had time to change.
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        ((NavigationView) a.findViewById(R.id.navigation_view_main_activity)).getMenu().performIdentifierAction(R.id.action_help, 0);
        AppRunner.settle();
        return a;
    }

    @Test
    public void helpPagesOpenInTheAppWebView() {
        MainActivity a = help();
        ((NavigationView) a.findViewById(R.id.navigation_view_help_fragment)).getMenu().performIdentifierAction(R.id.privacyPolicy, 0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.appWebView, 3000));
        // The activity's primary navigation fragment is the NavHostFragment; its child manager's
        // primary fragment is the current destination, whose root view is cast to a WebView.
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().getPrimaryNavigationFragment();
        WebView page = (WebView) host.getChildFragmentManager().getPrimaryNavigationFragment().getView();
        // The shadow records the last URL loaded into the page, so the test can check it without
        // any network access.
        assertEquals("https://app.example/privacy", shadowOf(page).getLastLoadedUrl());
        assertEquals("Privacy policy", a.getSupportActionBar().getTitle().toString());
    }

    /** Help → Report an issue → "Call us": the dialog's Call opens the dialer with the support number. */
    @Test
    public void callUsFromReportAnIssueOpensTheDialer() {
        MainActivity a = help();
        ((NavigationView) a.findViewById(R.id.navigation_view_help_fragment)).getMenu().performIdentifierAction(R.id.report_an_issue, 0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.reportAnIssueFragment, 3000));
        a.findViewById(R.id.call_us_text_report_an_issue_fragment).performClick();
        AppRunner.settle();
        // The latest dialog is the one opened by "Call us", and its positive button carries the
        // Call label.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Clearing the queue of started activities means the next intent read after the click is
        // the one fired by Call.
        shadowOf(a).clearNextStartedActivities();   // the home's permission requests
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer receives the support number as a tel: URI in the intent data, without placing
        // the call.
        assertEquals("tel:+915550100002", dial.getDataString());
    }

    /** Feedback from Help's bottom sheet reaches the support desk; an empty one is not sent. */
    @Test
    public void parentSendsFeedback() {
        MainActivity a = help();
        ((NavigationView) a.findViewById(R.id.navigation_view_help_fragment)).getMenu().performIdentifierAction(R.id.send_feedback, 0);
        AppRunner.settle();
        // The bottom sheet is shown under its class name as the fragment tag, which is how it is
        // found here.
        DialogFragment sheet = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(HelpBottomSheetDialogFragment.class.getName());
        View v = sheet.getView();
        assertEquals("Send Feedback", ((TextView) v.findViewById(R.id.title_text_help_fragment_bottom_sheet_dialog_fragment)).getText().toString());
        int before = AppRunner.server().store.all("reportedIssues").size();
        v.findViewById(R.id.send_button_help_fragment_bottom_sheet_dialog_fragment).performClick();   // nothing typed
        AppRunner.settle();
        // Settling before the count lets any request from the empty send land, so an unchanged
        // count shows nothing was stored.
        assertEquals(before, AppRunner.server().store.all("reportedIssues").size());

        ((TextView) v.findViewById(R.id.edit_help_fragment_bottom_sheet_dialog_fragment)).setText("The diary is very useful");
        v.findViewById(R.id.send_button_help_fragment_bottom_sheet_dialog_fragment).performClick();
        // The filled-in send is asynchronous, so the test waits up to 5000 ms for exactly one new
        // record.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("reportedIssues").size() == before + 1, 5000));
        JsonObject mail = AppRunner.server().store.all("reportedIssues").get(before).getAsJsonObject();
        assertEquals("Feedback", mail.get("subject").getAsString());
        assertTrue(mail.get("text").getAsString().contains("The diary is very useful"));
        AppRunner.assertToast("We will get back to you shortly.");
    }
}
