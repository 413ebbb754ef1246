/*
 * A single Robolectric test of rating the app as the parent. It picks two stars in the drawer's
 * pop-up, which brings up RateUsBottomSheetFragment. Submitting with no reason selected shows a
 * toast and adds nothing to the server's ratings. After a reason is picked, one rating is stored,
 * with the star count, the reason's text and id, and the parent's mobile number.
 */
package com.lanrodor.rateus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Rate us: two stars in the drawer's pop-up open the reasons; a reason is needed, then the rating is sent. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    @Test
    public void parentRatesTwoStarsWithAReason() {
        AppRunner.signIn("parent");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        // Waits for launch routing to leave the blank fragment; the result is not asserted, since
        // the drawer is used next.
        AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() != R.id.mainBlankFragment, 3000);
        ((NavigationView) a.findViewById(R.id.navigation_view_main_activity)).getMenu().performIdentifierAction(R.id.action_rate_us, 0);
        AppRunner.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((RatingBar) popup.findViewById(R.id.ratingBar_popup)).setRating(2);
        // Lets the rating change reach its listener, which shows the reasons sheet.
        AppRunner.settle();

        // The sheet is found by type among the activity's fragments; orElseThrow fails the test if
        // it was never shown.
        Fragment sheet = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RateUsBottomSheetFragment).findFirst().orElseThrow();
        Dialog dialog = ((DialogFragment) sheet).getDialog();
        // The count is taken first so the checks hold whatever ratings the store already had.
        int before = AppRunner.server().store.all("ratings").size();
        dialog.findViewById(R.id.submit).performClick();
        AppRunner.settle();
        AppRunner.assertToast("Select Feedback");
        assertEquals(before, AppRunner.server().store.all("ratings").size());

        ListView options = dialog.findViewById(R.id.rating_options_list);
        // Picks the second row (position 1), which the assertions below expect to send
        // descriptionId 2, "Groups not syncing".
        options.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.submit).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("ratings").size() == before + 1, 5000));
        // The new rating is appended, so it sits at the old size as its index.
        JsonObject rating = AppRunner.server().store.all("ratings").get(before).getAsJsonObject();
        assertEquals(2, rating.get("star").getAsInt());
        assertEquals("Groups not syncing", rating.get("description").getAsString());
        assertEquals(2, rating.get("descriptionId").getAsInt());
        assertEquals(AppRunner.mobileOf("parent"), rating.get("mobileNumber").getAsString());
    }
}
