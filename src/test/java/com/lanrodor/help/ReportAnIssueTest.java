package com.lanrodor.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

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

import java.util.List;

/** Help: a parent reports an issue from the drawer's Help; the support desk gets the mail with the user's details. */
@RunWith(RobolectricTestRunner.class)
public class ReportAnIssueTest {
    @Test
    public void parentReportsAnIssue() {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        ((NavigationView) a.findViewById(R.id.navigation_view_main_activity)).getMenu().performIdentifierAction(R.id.action_help, 0);
        AppRunner.settle();
        ((NavigationView) a.findViewById(R.id.navigation_view_help_fragment)).getMenu().performIdentifierAction(R.id.report_an_issue, 0);
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.reportAnIssueFragment, 3000));

        RecyclerView issues = a.findViewById(R.id.recycler_view_report_an_issue_fragment);
        assertTrue(AppRunner.waitFor(() -> issues.getChildCount() > 0, 3000));
        CompoundButton first = issues.getChildAt(0).findViewById(R.id.check_box_report_an_issue_fragment);
        first.setChecked(true);
        int before = AppRunner.server().store.all("reportedIssues").size();
        a.findViewById(R.id.send_button_report_an_issue_fragment).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("reportedIssues").size() == before + 1, 5000));
        JsonObject mail = AppRunner.server().store.all("reportedIssues").get(before).getAsJsonObject();
        assertEquals("Report an Issue", mail.get("subject").getAsString());
        String text = mail.get("text").getAsString();
        assertTrue(text, text.startsWith(first.getTag().toString().split("_")[0]) && text.contains("userId = 201"));
    }
}
