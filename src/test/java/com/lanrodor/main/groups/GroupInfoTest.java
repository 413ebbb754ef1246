package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Group info from the class group's menu: the group's members (synced from the server); a tap opens a chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoTest {

    @Test
    public void teacherSeesClassGroupMembersAndOpensChatWithAParent() {
        MainActivity activity = ChatScreens.groupList("teacher");
        ChatScreens.tapRow(activity, "Class 5 A");
        shadowOf(activity).clickMenuItem(R.id.group_info);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Asha Patil"), 3000);

        List<String> texts = AppRunner.visibleTexts(activity);
        assertEquals(R.id.groupInfoFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertTrue(texts.toString(), texts.contains("Asha Patil") && texts.contains("Parent of Riya Patil")
                && texts.contains("Rahul Deshmukh"));
        assertFalse("the teacher herself is not listed", texts.contains("Meera Iyer"));

        ChatScreens.tapRow(activity, "Asha Patil");
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.teacherOneToOne, 3000);
        assertEquals(R.id.teacherOneToOne, AppRunner.nav(activity).getCurrentDestination().getId());
    }
}
