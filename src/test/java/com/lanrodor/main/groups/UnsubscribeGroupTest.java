/*
 * Leaves a group from the teacher's group list and checks three things: the navigation state, the
 * visible rows and the server's subscription record. A long press on a row moves navigation to the
 * unSubscribeOrDeleteGroup destination. dialogView then finds the confirm dialog's window, because
 * its buttons live there and not in the activity's view tree. Confirming should return to
 * groupListFragment without the left group, while the other groups stay listed.
 */
package com.lanrodor.main.groups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.main.ChatScreens;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving a group from the group list: long press, confirm; the server drops the subscription and the row goes. */
@RunWith(RobolectricTestRunner.class)
public class UnsubscribeGroupTest {

    /**
     * Searches only the NavHostFragment's child fragments and takes the first DialogFragment whose
     * dialog exists. It returns that dialog window's decor view and fails the test if there is
     * none.
     */
    private static View dialogView(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment) {
                for (Fragment d : f.getChildFragmentManager().getFragments()) {
                    if (d instanceof DialogFragment && ((DialogFragment) d).getDialog() != null) {
                        return ((DialogFragment) d).getDialog().getWindow().getDecorView();
                    }
                }
            }
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void teacherLeavesAllTeachersGroup() {
        MainActivity activity = ChatScreens.groupList("teacher");
        View label = ChatScreens.find(activity.getWindow().getDecorView(), "All Teachers");
        ((View) label.getParent()).performLongClick();
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.unSubscribeOrDeleteGroup, 3000);
        AppRunner.settle();

        View dialog = dialogView(activity);
        assertTrue(AppRunner.visibleTexts(activity).size() > 0);
        dialog.findViewById(R.id.buttonYes).performClick();
        // Both conditions are awaited together, since returning to the list can happen before the
        // row has been removed.
        AppRunner.waitFor(() -> AppRunner.nav(activity).getCurrentDestination().getId() == R.id.groupListFragment
                && !AppRunner.visibleTexts(activity).contains("All Teachers"), 3000);

        assertEquals(R.id.groupListFragment, AppRunner.nav(activity).getCurrentDestination().getId());
        assertFalse(AppRunner.visibleTexts(activity).contains("All Teachers"));
        // A group that was not left must still be listed, which shows that only one row
        // disappeared.
        assertTrue(AppRunner.visibleTexts(activity).contains("Class 5 A"));
        // The server keeps the subscription record and sets isSubscribed to false instead of
        // deleting it. get(0) would fail if the record were gone.
        assertFalse(AppRunner.server().store.where("groupSubscriptions", o -> o.get("userId").getAsString().equals("203")
                && o.get("groupId").getAsString().equals("502")).get(0).get("isSubscribed").getAsBoolean());
    }
}
