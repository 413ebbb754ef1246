package com.lanrodor.home.newhome.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Admin home: the school's segments, and creating one group from the create-group card. */
@RunWith(RobolectricTestRunner.class)
public class AdminHomeTest {
    private static MainActivity adminHome() {
        AppRunner.signIn("school");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Create Group"), 5000));
        return a;
    }

    /** Taps the create-group card and picks "single group"; returns the group dialog. */
    private static Dialog singleGroupDialog(MainActivity a) {
        a.findViewById(R.id.cl_base).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.single_group)).setChecked(true);
        choice.findViewById(R.id.okButton).performClick();
        assertFalse(choice.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static JsonObject group(String name) {
        return AppRunner.server().store.first("chatGroups", "groupName", name);
    }

    @Test
    public void adminCreatesAPrivateGroupAndSeesTheGroupList() {
        MainActivity a = adminHome();
        Dialog dialog = singleGroupDialog(a);
        ((EditText) dialog.findViewById(R.id.editTextGroupName)).setText("Science Club");
        ((Switch) dialog.findViewById(R.id.public_or_private)).setChecked(true);
        String key = ((TextView) dialog.findViewById(R.id.below_key_to_join_this_group)).getText().toString();
        dialog.findViewById(R.id.okButton).performClick();

        assertTrue(AppRunner.waitFor(() -> group("Science Club") != null, 5000));
        JsonObject g = group("Science Club");
        assertEquals("Group Key : " + g.get("groupPin").getAsString(), key);
        assertTrue(g.get("isPinProtected").getAsBoolean());
        assertEquals(204, g.get("createdBy").getAsInt());
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getParent().getId()
                == R.id.nav_graph_group_list, 5000));
    }

    @Test
    public void emptyGroupNameIsRefusedWithoutACall() {
        MainActivity a = adminHome();
        Dialog dialog = singleGroupDialog(a);
        int groups = AppRunner.server().store.all("chatGroups").size();
        dialog.findViewById(R.id.okButton).performClick();

        TextView error = dialog.findViewById(R.id.textViewErrorGroupName);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(a.getString(R.string.errorBlankGroupName), error.getText().toString());
        assertTrue(dialog.isShowing());
        AppRunner.settle();
        assertEquals(groups, AppRunner.server().store.all("chatGroups").size());
    }
}
