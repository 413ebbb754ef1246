package com.lanrodor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Share into the app: text shared from another app goes to a group the teacher picks, then opens that group's chat. */
@RunWith(RobolectricTestRunner.class)
public class ShareIntoAppTest {
    /** Class 5 A's history on the server is as seeded for the other tests of this JVM. */
    @After
    public void removeSharedMessage() {
        AppRunner.server().store.remove("groupMessages", m -> "Sports day on Monday".equals(String.valueOf(m.get("description")).replace("\"", "")));
    }

    private static ShareActivity shareText(String text) {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        // The teacher's groups, synced at the start.
        assertTrue(AppRunner.waitFor(() -> GroupMaster.getGroupEntityById("503") != null, 5000));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                .setClassName("com.pelvovik.teno", ShareActivity.class.getName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, send).setup().get();
        AppRunner.settle();
        return share;
    }

    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTextsOf(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + AppRunner.visibleTextsOf(list));
    }

    @Test
    public void sharedTextOpensTheChosenGroupChat() {
        ShareActivity share = shareText("Sports day on Monday");
        RecyclerView groups = share.findViewById(R.id.rv_recycleview);
        List<String> names = AppRunner.visibleTextsOf(groups);
        assertTrue(names.toString(), names.contains("Class 5 A"));
        row(groups, "Class 5 A").findViewById(R.id.rl_base).performClick();
        share.findViewById(R.id.button_share).performClick();

        Intent toChat = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toChat.getComponent().getClassName());
        assertEquals(new ArrayList<>(List.of("503")), toChat.getStringArrayListExtra("groupList"));
        assertTrue(share.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toChat).setup().get();
        AppRunner.settle();
        // The group's chat window (the admin's or the member's, as the group's owners say).
        assertEquals(R.id.nav_graph_group_chat, AppRunner.nav(main).getCurrentDestination().getParent().getId());
        List<String> chat = AppRunner.visibleTexts(main);
        assertTrue(chat.toString(), chat.containsAll(List.of("Class 5 A", "Sports day on Monday")));
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.where("groupMessages",
                m -> "503".equals(m.get("groupId").getAsString())
                        && "Sports day on Monday".equals(m.get("description").getAsString())).isEmpty(), 5000));
    }

    /** Text shared from another app straight to the app's start, with no group picked: the role's home opens. */
    @Test
    public void textSharedStraightToTheStartOpensTheHome() {
        AppRunner.signIn("teacher");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Sports day on Monday")
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        AppRunner.settle();
        assertEquals(R.id.newHomeFragmentForTeachers, AppRunner.nav(main).getCurrentDestination().getId());
    }

    /** Share with no group picked: nothing is sent and the user is asked to pick one. */
    @Test
    public void shareWithoutGroupAsksForOne() {
        ShareActivity share = shareText("Sports day on Monday");
        share.findViewById(R.id.button_share).performClick();
        AppRunner.assertToast("Please select a group");
        for (Intent i = shadowOf(share).getNextStartedActivity(); i != null; i = shadowOf(share).getNextStartedActivity()) {
            assertEquals(null, i.getComponent());
        }
    }
}
