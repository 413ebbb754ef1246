package com.lanrodor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Admin profile: the personal tab shows the admin; the last name is edited and saved from the menu. */
@RunWith(RobolectricTestRunner.class)
public class AdminProfileTest {
    private static boolean at(MainActivity a, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == destination, 5000);
    }

    @Test
    public void adminEditsPersonalProfile() {
        MainActivity a = ParentProfileTest.openProfile("school");
        assertTrue(at(a, R.id.adminProfileFragment));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Deshmukh"), 5000));

        a.findViewById(R.id.edit_button_admin_personal_profile_fragment).performClick();
        assertTrue(at(a, R.id.editPersonalProfileFragment));
        ((EditText) a.findViewById(R.id.last_name_edit_edit_profile_fragment)).setText("Desai");
        Toolbar bar = a.findViewById(R.id.toolbar_main_activity);
        AppRunner.waitFor(() -> bar.getMenu().findItem(R.id.save) != null, 3000);
        bar.getMenu().performIdentifierAction(R.id.save, 0);

        assertTrue(at(a, R.id.adminProfileFragment));
        assertEquals("Desai", AppRunner.server().store.first("users", "userId", "204").get("lastName").getAsString());
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Desai"), 5000));
    }
}
