/*
 * Walks the invite flow on the navigation graph. The flow opens the invite screen, picks an
 * audience radio button, moves to the list of ways to send, then clicks a row. Sharing through
 * another app starts a system chooser that wraps a send intent, and its text must hold the PIN for
 * the chosen audience. For the school admin, reaching the list also stores one instruction mail on
 * the stubbed server. The computer-upload row then opens a dialog destination naming the address
 * the mail went to.
 */
package com.lanrodor.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Invite people: pick whom to invite, then how; the invitation carries the school's PIN. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    /**
     * The id of the navigation controller's current destination, which the tests poll to follow
     * screen changes.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /** Picks the audience on the invite screen and goes on to the list of ways to send it. */
    private static RecyclerView pickAudience(MainActivity a, int audience) {
        // Next is checked as disabled before any audience is chosen, then the radio button is
        // checked directly and Next moves on.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.inviteRolesFragment, 3000));
        assertFalse(a.findViewById(R.id.btnNext).isEnabled());   // nothing picked yet
        ((RadioButton) a.findViewById(audience)).setChecked(true);
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.inviteAppsFragment, 3000));
        // Settling lets the list lay out its rows before it is returned, since row only searches
        // children that are already attached.
        AppRunner.settle();
        return a.findViewById(R.id.recyclerView);
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found. The error
     * lists every visible text in the list so the failure is readable.
     */
    private static View row(RecyclerView ways, String text) {
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (AppRunner.visibleTextsOf(ways.getChildAt(i)).contains(text)) return ways.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + AppRunner.visibleTextsOf(ways));
    }

    @Test
    public void teacherInvitesTeachersThroughAnotherApp() {
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.action_invite) != null, 5000));
        a.findViewById(R.id.action_invite).performClick();   // the home's bottom bar
        RecyclerView ways = pickAudience(a, R.id.btnTeachers);

        row(ways, "Invite via others").performClick();
        // The chooser is the next recorded start, and its EXTRA_INTENT holds the send intent that
        // carries the text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("T101"));   // the teachers' PIN
    }

    /** A teacher's invitation to parents carries the PIN parents join with, from the login's user details. */
    @Test
    public void teacherInvitesParentsThroughAnotherApp() {
        AppRunner.signIn("teacher");
        // Launching by link opens the invite screen directly without the bottom bar click.
        MainActivity a = AppRunner.launchLink("https://app.example/home/invite");
        row(pickAudience(a, R.id.btnParents), "Invite via others").performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is also the assertion message, so a failure shows what was actually sent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("S101"));
    }

    /** The admin invites parents from a computer: the instructions go to the admin's e-mail (once). */
    @Test
    public void adminInvitesParentsFromComputer() {
        AppRunner.signIn("school");
        MainActivity a = AppRunner.launchLink("https://app.example/home/invite");
        RecyclerView ways = pickAudience(a, R.id.btnParents);
        // The wait succeeds only when exactly one mail is stored, so a repeated send fails the
        // test.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("inviteInstructionMails").size() == 1, 3000));
        JsonObject mail = AppRunner.server().store.all("inviteInstructionMails").get(0).getAsJsonObject();
        assertEquals("rahul.deshmukh@example.com", mail.get("emailTo").getAsString());

        row(ways, "Excel- Upload from computer").performClick();
        AppRunner.settle();
        // After settling, the destination is read once without polling.
        assertEquals(R.id.uploadViaComputerDialogFragment, here(a));
        NavHostFragment host = (NavHostFragment) a.getSupportFragmentManager().getPrimaryNavigationFragment();
        // The dialog is taken as the second fragment in the nav host's child fragment manager. Its
        // own window is searched because dialog text is not part of the activity's decor view.
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().getFragments().get(1);
        assertTrue(AppRunner.visibleTextsOf(dialog.getDialog().getWindow().getDecorView())
                .contains("We have sent the instructions to rahul.deshmukh@example.com"));
    }
}
