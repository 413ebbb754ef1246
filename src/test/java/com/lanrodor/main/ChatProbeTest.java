package com.lanrodor.main;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatProbeTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        MainActivity a = ChatScreens.groupList("parent");
        System.out.println("PROBE list " + AppRunner.visibleTexts(a));
        ChatScreens.tapRow(a, "Parents' Room");
        AppRunner.waitFor(() -> false, 3000);
        System.out.println("PROBE dest " + AppRunner.nav(a).getCurrentDestination().getLabel() + " texts " + AppRunner.visibleTexts(a));
        android.widget.EditText et = a.findViewById(R.id.enter_message);
        System.out.println("PROBE et " + et);
        if (et != null) {
            et.setText("Who is bringing snacks?");
            a.findViewById(R.id.send_button).performClick();
            AppRunner.waitFor(() -> false, 3000);
            System.out.println("PROBE after " + AppRunner.visibleTexts(a));
            System.out.println("PROBE msgs " + AppRunner.server().store.where("groupMessages", "groupId", "505"));
        }
    }
}
