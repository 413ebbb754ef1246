package com.lanrodor.main;

import static org.robolectric.Shadows.shadowOf;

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
        MainActivity a = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(a, "Class 5 A");
        AppRunner.settle();
        System.out.println("PROBE menu " + shadowOf(a).getOptionsMenu());
        shadowOf(a).clickMenuItem(R.id.group_info);
        AppRunner.waitFor(() -> false, 3000);
        System.out.println("PROBE dest " + AppRunner.nav(a).getCurrentDestination().getLabel() + " texts " + AppRunner.visibleTexts(a));
        ChatProbeUtil.dump(a.findViewById(R.id.content_frame), "");
    }
}
