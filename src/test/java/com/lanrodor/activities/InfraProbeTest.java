package com.lanrodor.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfraProbeTest {
    static void dump(MainActivity a, String label) {
        ShadowActivity sa = shadowOf(a);
        StringBuilder sb = new StringBuilder("PROBE " + label + ": dest=");
        try { sb.append(AppRunner.nav(a).getCurrentDestination().getLabel()); } catch (Throwable t) { sb.append(t); }
        for (Intent i = sa.getNextStartedActivity(); i != null; i = sa.getNextStartedActivity()) sb.append(" started=").append(i);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            sb.append(" frag=").append(f.getClass().getSimpleName());
            for (Fragment c : f.getChildFragmentManager().getFragments()) sb.append("/").append(c.getClass().getSimpleName());
        }
        sb.append(" texts=").append(AppRunner.visibleTexts(a));
        System.out.println(sb);
    }

    @Test
    public void probeForceUpgrade() {
        AppRunner.signIn("teacher");
        UserManager.getInstance().setLastForceUpgradeCheckTime("lastForceUpgradeTime", System.currentTimeMillis() - 13 * 3600_000L);
        AppRunner.server().store.first("appVersions", "deviceType", "android").addProperty("recommendedVersion", 2000);
        MainActivity a = AppRunner.launch();
        AppRunner.waitFor(() -> UserManager.getInstance().getRecommendedVersion() == 2000, 5000);
        System.out.println("PROBE recommended=" + UserManager.getInstance().getRecommendedVersion());
        dump(a, "fu1");
        MainActivity b = AppRunner.launch();
        dump(b, "fu2");
        System.out.println("PROBE requests " + AppRunner.server().requests());
        AppRunner.server().store.first("appVersions", "deviceType", "android").addProperty("recommendedVersion", 1086);
    }

    @Test
    public void probeDrawer() {
        for (String role : new String[]{"parent", "school"}) {
            AppRunner.signIn(role);
            MainActivity a = AppRunner.launch();
            AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
            NavigationView nv = a.findViewById(R.id.navigation_view_main_activity);
            Menu m = nv.getMenu();
            StringBuilder vis = new StringBuilder();
            for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) vis.append(m.getItem(i).getTitle()).append(", ");
            System.out.println("PROBE " + role + " visible: " + vis);
            int[] ids = {R.id.action_show_profile, R.id.action_notification_issue, R.id.action_show_fees_paid_details,
                    R.id.action_show_payment_history, R.id.action_call_us, R.id.action_rate_us, R.id.action_join_groups,
                    R.id.action_enable_payment, R.id.action_message, R.id.action_help};
            for (int id : ids) {
                MainActivity b = AppRunner.launch();
                AppRunner.waitFor(() -> AppRunner.nav(b).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
                dump(b, role + " before");
                NavigationView n = b.findViewById(R.id.navigation_view_main_activity);
                MenuItem it = n.getMenu().findItem(id);
                try {
                    n.getMenu().performIdentifierAction(id, 0);
                    AppRunner.settle();
                    dump(b, role + " " + it.getTitle());
                } catch (Throwable t) {
                    System.out.println("PROBE " + role + " " + it.getTitle() + " THREW " + t);
                    t.printStackTrace(System.out);
                }
            }
        }
    }
}
