/*
 * Drives the join-groups list under Robolectric and checks the result twice: in the fake server's
 * store and in the list row's own item. tapGroup finds a row by its JSONObject item's groupName
 * and clicks it, then returns that row's index. The tests then answer the PIN dialog and read the
 * same index back after the server call. subscriptions filters the server's groupSubscriptions
 * records by user and group id. An empty result means the user never joined that group.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Joining a school group: the group PIN, the children a parent joins for, and a PIN left empty. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeGroupsTest {

    /**
     * Rows are compared by exact groupName, so when two rows share a name the earliest one is
     * clicked. performItemClick needs a row view, so one is built from the adapter, and the
     * position also serves as the item id.
     */
    private static int tapGroup(MainActivity activity, String name) {
        ListView list = activity.findViewById(R.id.listviewsubscribegroup);
        for (int i = 0; i < list.getCount(); i++) {
            if (((JSONObject) list.getItemAtPosition(i)).optString("groupName").equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppRunner.settle();
                return i;
            }
        }
        // Failing with an AssertionError here stops the test at the missing row instead of letting
        // it click index -1.
        throw new AssertionError("no group " + name);
    }

    /**
     * Both ids are compared as strings, so a record that stores groupId as the number 504 still
     * matches "504".
     */
    private static List<JsonObject> subscriptions(String userId, String groupId) {
        return AppRunner.server().store.where("groupSubscriptions", o -> o.get("userId").getAsString().equals(userId)
                && o.get("groupId").getAsString().equals(groupId));
    }

    @Test
    public void parentJoinsClassGroupWithItsPinForOneChild() {
        AppRunner.signIn("parent");
        MainActivity activity = AppRunner.launch();
        // The join-groups tab is selected only after navigation has reached the home fragment,
        // because the bottom bar used here is the one that fragment shows.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.newHomeFragment, 3000);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation_view_home_fragment))
                .setSelectedItemId(R.id.action_join_groups);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Class 2 B"), 3000);

        int row = tapGroup(activity, "Class 2 B");
        // The latest dialog after the tap is the PIN prompt. After proceeding, the latest dialog
        // becomes the child picker, so each lookup must follow its own settle.
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edittextenterthepin)).setText("2201");
        pin.findViewById(R.id.buttonproceed).performClick();
        AppRunner.settle();
        Dialog children = ShadowDialog.getLatestDialog();
        CheckBox arjun = children.findViewById(R.id.checkBox2);
        assertEquals("Arjun Patil", arjun.getText().toString());
        arjun.setChecked(true);
        children.findViewById(R.id.buttonCreateTeacher).performClick();
        // The subscription is written asynchronously, so the store is polled for up to 3000 ms
        // before index 0 is read.
        AppRunner.waitFor(() -> !subscriptions("201", "504").isEmpty(), 3000);
        AppRunner.settle();

        // childList holds a JSON array as a string, and "[302]" shows that only the one checked
        // child's id was sent.
        assertEquals("[302]", subscriptions("201", "504").get(0).get("childList").getAsString());
        ListView list = activity.findViewById(R.id.listviewsubscribegroup);
        assertTrue(((JSONObject) list.getItemAtPosition(row)).optBoolean("isSubscribed"));
    }

    @Test
    public void teacherLeavingThePinEmptyIsToldAndNotJoined() {
        MainActivity activity = ChatScreens.groupList("teacher");
        shadowOf(activity).clickMenuItem(R.id.action_subscribe_groups);
        AppRunner.waitFor(() -> AppRunner.visibleTexts(activity).contains("Class 2 B"), 3000);

        int row = tapGroup(activity, "Class 2 B");
        Dialog pin = ShadowDialog.getLatestDialog();
        // No PIN is typed before proceeding. The wait on the logged subscribe-groups-v1 command
        // shows that the empty PIN still reaches the server before the toast is checked.
        pin.findViewById(R.id.buttonproceed).performClick();
        AppRunner.waitFor(() -> AppRunner.server().requests().contains("COMMAND subscribe-groups-v1"), 3000);
        AppRunner.settle();

        AppRunner.assertToast("Please enter valid pin to subscribe");
        // Neither the store nor the row may show a join: there is no record for user 203 and group
        // 504, and the row's isSubscribed stays false.
        assertTrue(subscriptions("203", "504").isEmpty());
        assertFalse(((JSONObject) ((ListView) activity.findViewById(R.id.listviewsubscribegroup))
                .getItemAtPosition(row)).optBoolean("isSubscribed"));
    }
}
