package com.lanrodor.main;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChatProbeTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppRunner.signIn("parent");
        MainActivity a = AppRunner.launch();
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.newHomeFragment, 3000);
        BottomNavigationView bn = a.findViewById(R.id.bottom_navigation_view_home_fragment);
        bn.setSelectedItemId(R.id.action_join_groups);
        AppRunner.waitFor(() -> false, 3000);
        System.out.println("PROBE dest " + AppRunner.nav(a).getCurrentDestination().getLabel() + " texts " + AppRunner.visibleTexts(a));
        System.out.println("PROBE frags " + a.getSupportFragmentManager().getFragments());
        android.widget.ListView lv = a.findViewById(R.id.listviewsubscribegroup);
        System.out.println("PROBE lv " + lv + " " + (lv == null ? -1 : lv.getCount()));
        for (int i = 0; lv != null && i < lv.getCount(); i++) System.out.println("PROBE item " + lv.getItemAtPosition(i));
        AppRunner.waitFor(() -> false, 500);
        if (lv != null) {
            int pos = -1;
            for (int i = 0; i < lv.getCount(); i++) if (String.valueOf(lv.getItemAtPosition(i)).contains("Class 2 B")) pos = i;
            lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
            AppRunner.waitFor(() -> false, 1000);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            System.out.println("PROBE dialog " + d);
            ChatProbeUtil.dump(d.getWindow().getDecorView(), "");
            ((android.widget.EditText) d.findViewById(R.id.edittextenterthepin)).setText("2201");
            d.findViewById(R.id.buttonproceed).performClick();
            AppRunner.waitFor(() -> false, 1000);
            android.app.Dialog c = ShadowDialog.getLatestDialog();
            ChatProbeUtil.dump(c.getWindow().getDecorView(), "");
            ((android.widget.CheckBox) c.findViewById(R.id.checkBox2)).setChecked(true);
            c.findViewById(R.id.buttonCreateTeacher).performClick();
            AppRunner.waitFor(() -> false, 3000);
            System.out.println("PROBE subs " + AppRunner.server().store.all("groupSubscriptions"));
            System.out.println("PROBE texts " + AppRunner.visibleTexts(a));
            System.out.println("PROBE toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }
}
