package com.lanrodor.home;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temporary probe (RUN-HOME): what each home requests and shows. */
@RunWith(RobolectricTestRunner.class)
public class HomeProbeTest {
    private void probe(String role) {
        AppRunner.signIn(role);
        com.lanrodor.AppSession.INSTANCE.clear();
        int before = AppRunner.server().requests().size();
        MainActivity a = AppRunner.launch();
        AppRunner.waitFor(() -> false, 4000);
        System.out.println("PROBE " + role + " dest=" + AppRunner.nav(a).getCurrentDestination().getLabel());
        System.out.println("PROBE " + role + " requests=" + AppRunner.server().requests().subList(before, AppRunner.server().requests().size()));
        android.view.View rv = a.findViewById(R.id.recycler_view_home_fragment);
        if (rv != null) System.out.println("PROBE rv count=" + ((androidx.recyclerview.widget.RecyclerView) rv).getAdapter().getItemCount() + " children=" + ((android.view.ViewGroup) rv).getChildCount() + " h=" + rv.getHeight() + " shown=" + rv.isShown());
        System.out.println("PROBE " + role + " texts=" + AppRunner.visibleTexts(a));
    }
    //@Test public void parent() { probe("parent"); }
    //@Test public void teacher() { probe("teacher"); }
    //@Test public void admin() { probe("school"); }
    @Test public void principal() { probe("principal"); }
}
