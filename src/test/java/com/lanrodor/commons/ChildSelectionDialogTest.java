/*
 * Runs a parent's Math Gym app link into HomeActivity and checks the child selection dialog it
 * shows for a parent with two stored children. The dialog is found in HomeActivity's fragment
 * manager by its class-name tag. Picking the second row sets the selected child to 302, and
 * cancelling with no child chosen shows a toast. Recreating the activity leaves one dialog
 * fragment, and an empty children list still lets the dialog be cancelled. The last test empties
 * the store's children and puts them back in a finally block.
 */
package com.lanrodor.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.mathgame.HomeActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Choose child: a parent with two children opens a child's screen (Math Gym) and picks the child it is for. */
@RunWith(RobolectricTestRunner.class)
public class ChildSelectionDialogTest {
    private static ChildSelectionDialogFragment openFromMathGym() {
        // Opens the link as the parent, then takes the HomeActivity the main activity started.
        MainActivity main = TeacherWorksheetsTest.openLink("parent", "/prime/mathgym");
        HomeActivity home = TeacherWorksheetsTest.next(main, HomeActivity.class);
        ChildSelectionDialogFragment dialog = (ChildSelectionDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(ChildSelectionDialogFragment.class.getName());
        RecyclerView rows = dialog.getDialog().findViewById(R.id.recycler_view_child_selection_dialog_fragment);
        // Waits until the adapter holds both children and both rows are laid out, so getChildAt(1)
        // finds the second row.
        assertTrue(AppRunner.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.getChildCount() == 2, 5000));
        return dialog;
    }

    @Test
    public void parentPicksTheSecondChild() {
        ChildSelectionDialogFragment dialog = openFromMathGym();
        View window = dialog.getDialog().getWindow().getDecorView();
        List<String> texts = AppRunner.visibleTextsOf(window);
        assertTrue(texts.toString(), texts.contains("Arjun Patil"));

        RecyclerView rows = window.findViewById(R.id.recycler_view_child_selection_dialog_fragment);
        // The second laid-out row must show the expected child before it is tapped.
        TextView arjun = rows.getChildAt(1).findViewById(R.id.name_text_child_selection_fragment);
        assertEquals("Arjun Patil", arjun.getText().toString());
        arjun.performClick();
        // Tapping the name selects the child; submit then stores the choice and dismisses the
        // dialog.
        window.findViewById(R.id.submit_button_child_selection_dialog_fragment).performClick();
        AppRunner.settle();

        // 302 is the id of the second child, read back from UserManager's selection.
        assertEquals(302, (int) UserManager.getInstance().getSelectedChildId());
        assertFalse(dialog.isAdded());
    }

    /** Cancel before any child was ever chosen is refused: the dialog stays and asks for a child. */
    @Test
    public void cancelWithoutAChildIsRefused() {
        ChildSelectionDialogFragment dialog = openFromMathGym();
        dialog.getDialog().findViewById(R.id.cancel_button_child_selection_dialog_fragment).performClick();
        AppRunner.settle();
        AppRunner.assertToast("Please submit a child to continue");
        assertTrue(dialog.getDialog().isShowing());
    }

    /** Turned while the dialog is open: the home shows a new one, and the recreated one, without its listener, closes. */
    @Test
    public void turnedLeavesOneDialog() {
        MainActivity main = TeacherWorksheetsTest.openLink("parent", "/prime/mathgym");
        // Builds HomeActivity from the intent the main activity started, through a controller so
        // recreate can run a configuration change.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        AppRunner.settle();
        // recreate destroys and rebuilds the activity while the dialog fragment is open, as a
        // rotation would.
        home.recreate();
        AppRunner.settle();
        int dialogs = 0;
        // Counts only fragments of the dialog's class among the fragment manager's fragments.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ChildSelectionDialogFragment) dialogs++;
        }
        assertEquals(1, dialogs);
    }

    /** The server now lists none of the children (a child was chosen earlier): cancel closes the dialog, and submit stays off. */
    @Test
    public void noChildrenFetchedCanBeCancelled() {
        MainActivity main = TeacherWorksheetsTest.openLink("parent", "/prime/mathgym");
        // A chosen child and a count of two are stored before HomeActivity starts, so the home
        // opens with a child already chosen.
        UserManager.getInstance().setSelectedChildId(301);
        UserManager.getInstance().setChildCount(2);
        HomeActivity home = TeacherWorksheetsTest.next(main, HomeActivity.class);
        home.findViewById(R.id.profile_button_math_game_home_fragment).performClick();
        AppRunner.settle();
        // Keeps every stored child before removing them all, so the finally block can add them
        // back.
        List<JsonObject> children = AppRunner.server().store.where("children", c -> true);
        AppRunner.server().store.remove("children", c -> true);
        // Clears AppSession after the store is emptied; the finally block clears it again after
        // the children are restored.
        AppSession.INSTANCE.clear();
        try {
            home.findViewById(R.id.change_text_math_game_profile_fragment).performClick();
            AppRunner.settle();
            ChildSelectionDialogFragment dialog = (ChildSelectionDialogFragment) home.getSupportFragmentManager()
                    .findFragmentByTag(ChildSelectionDialogFragment.class.getName());
            View cancel = dialog.getDialog().findViewById(R.id.cancel_button_child_selection_dialog_fragment);
            // Cancel is clicked only after it becomes enabled within the wait.
            assertTrue(AppRunner.waitFor(cancel::isEnabled, 3000));
            cancel.performClick();
            AppRunner.settle();
            // With a child chosen earlier, cancel is accepted and the dialog is removed.
            assertFalse(dialog.isAdded());
            // Opened again, the (empty) stored list is shown: there is nothing to submit.
            home.findViewById(R.id.change_text_math_game_profile_fragment).performClick();
            AppRunner.settle();
            ChildSelectionDialogFragment again = (ChildSelectionDialogFragment) home.getSupportFragmentManager()
                    .findFragmentByTag(ChildSelectionDialogFragment.class.getName());
            assertFalse(again.getDialog().findViewById(R.id.submit_button_child_selection_dialog_fragment).isEnabled());
        } finally {
            // Puts back every removed child even when an assertion fails.
            for (JsonObject c : children) AppRunner.server().store.add("children", c);
            AppSession.INSTANCE.clear();
        }
    }
}
