/*
 * Robolectric tests of the teacher profile of user 203: adding a board, then removing it; adding a
 * class to the existing ICSE board; and editing personal details after a refused empty last name.
 * The helper text searches the visible view tree for an exact label, and tap clicks that label or
 * its nearest clickable ancestor. StudentProfileTest.shown supplies the current screen's root for
 * them, and StudentProfileTest uses tap as well. Each test checks the teacherProfiles records in
 * the server store as well as the screen.
 */
package com.lanrodor.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.profile.teacher.TeacherProfileViewFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Teacher profile: a board is added with a class and its subjects (preview, save), shown, then removed. */
@RunWith(RobolectricTestRunner.class)
public class TeacherProfileTest {
    private static boolean at(MainActivity a, int destination) {
        return AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == destination, 5000);
    }

    /** The shown TextView with the text under the root, or null. */
    static TextView text(View v, String text) {
        // A view that is not VISIBLE ends the search of its whole subtree, so texts under hidden
        // parents are never found. The search is depth-first in child order, the first exact,
        // case-sensitive match wins, and the method returns null when nothing matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = text(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the text, or the nearest row around it that takes taps. */
    static void tap(View root, String label) {
        View v = text(root, label);
        // The failure message lists the texts that were visible, to show what the screen held
        // instead.
        if (v == null) throw new AssertionError("no " + label + " in " + AppRunner.visibleTextsOf(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        // Runs the work posted by the click so the next screen or state is in place before the
        // caller continues.
        AppRunner.settle();
    }

    private static List<JsonObject> boards() {
        // One record per board of user 203, in store order; the tests rely on that order for
        // get(0) and get(1).
        return AppRunner.server().store.where("teacherProfiles", "userId", "203");
    }

    @Test
    public void teacherAddsABoardThenRemovesIt() {
        MainActivity a = ParentProfileTest.openProfile("teacher");
        assertTrue(at(a, R.id.teacherProfileViewFragment));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Board : ICSE"), 5000));

        a.findViewById(R.id.cv_add_board).performClick();
        assertTrue(at(a, R.id.selectBoardStandardFragment));
        // ICSE is in the profile already: CBSE is the board offered, and chosen.
        assertTrue(AppRunner.waitFor(() -> text(StudentProfileTest.shown(a), "5") != null, 5000));
        assertTrue(text(StudentProfileTest.shown(a), "ICSE") == null);
        // Picks class 5 under CBSE before proceeding to the subjects preview.
        tap(StudentProfileTest.shown(a), "5");
        a.findViewById(R.id.btn_proceed).performClick();
        assertTrue(at(a, R.id.standardVsSubjectsPreviewFragment));

        tap(StudentProfileTest.shown(a), "Add Subjects");
        assertTrue(at(a, R.id.selectSubjectsDialogFragment));
        // The subject picker is a dialog, so its texts are searched in the latest dialog's window
        // and not in the activity's views.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> text(dialog, "Maths") != null, 5000));
        tap(dialog, "Maths");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(at(a, R.id.standardVsSubjectsPreviewFragment));
        // This wait's result is not asserted; it only gives the preview time to show Maths before
        // proceeding.
        AppRunner.waitFor(() -> text(StudentProfileTest.shown(a), "Maths") != null, 3000);
        // The profile view draws the stored profile as it opens, then draws again, with a new
        // adapter, when its own request for the profile is answered: the test waits for that.
        RecyclerView.Adapter<?>[] opened = new RecyclerView.Adapter<?>[1];
        // Registered recursively so the profile view created inside the nav host's child manager
        // is seen; it records the adapter of the first draw.
        a.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof TeacherProfileViewFragment)
                    opened[0] = ((RecyclerView) v.findViewById(R.id.rv_academic_details)).getAdapter();
            }
        }, true);
        a.findViewById(R.id.btn_proceed).performClick();

        assertTrue(at(a, R.id.teacherProfileViewFragment));
        // A different adapter than the captured one means the answer to the profile request has
        // been drawn, so the counts below are read after that redraw.
        assertTrue(AppRunner.waitFor(() -> opened[0] != null
                && ((RecyclerView) a.findViewById(R.id.rv_academic_details)).getAdapter() != opened[0]
                && AppRunner.visibleTexts(a).contains("Board : CBSE"), 5000));
        // The seeded ICSE board plus the new CBSE one; get(1) is the new board because records are
        // kept in store order.
        assertEquals(2, boards().size());
        assertEquals("Maths", boards().get(1).getAsJsonArray("std-and-subject-list").get(0).getAsJsonObject()
                .getAsJsonArray("subject-list").get(0).getAsString());

        // Two boards now: each can be removed; CBSE is, after the confirm.
        View row = (View) text(a.getWindow().getDecorView(), "Board : CBSE").getParent();
        // The row is the label's parent, so its delete icon belongs to the CBSE board and not to
        // ICSE.
        row.findViewById(R.id.tv_delete_board).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.waitFor(() -> !AppRunner.visibleTexts(a).contains("Board : CBSE"), 5000));
        // Only ICSE is left, as the first and only record.
        assertEquals(1, boards().size());
        assertEquals("ICSE", boards().get(0).getAsJsonObject("board-dto").get("code").getAsString());
    }

    /** Editing her ICSE board, the teacher adds class 8 with a subject of the board's syllabus. */
    @Test
    public void teacherAddsAClassWithASyllabusSubject() {
        MainActivity a = ParentProfileTest.openProfile("teacher");
        assertTrue(at(a, R.id.teacherProfileViewFragment));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Board : ICSE"), 5000));
        ((View) text(a.getWindow().getDecorView(), "Board : ICSE").getParent()).findViewById(R.id.edit_text_board_details_holder).performClick();
        assertTrue(at(a, R.id.selectBoardStandardFragment));
        assertTrue(AppRunner.waitFor(() -> text(StudentProfileTest.shown(a), "8") != null, 5000));
        tap(StudentProfileTest.shown(a), "8");
        a.findViewById(R.id.btn_proceed).performClick();
        assertTrue(at(a, R.id.standardVsSubjectsPreviewFragment));

        tap(StudentProfileTest.shown(a), "Add Subjects");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> text(dialog, "Science") != null, 5000));
        tap(dialog, "Science");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(at(a, R.id.standardVsSubjectsPreviewFragment));
        a.findViewById(R.id.btn_proceed).performClick();
        assertTrue(at(a, R.id.teacherProfileViewFragment));
        // The record's JSON is the failure message; the substring requires a class whose subject
        // list is exactly Science.
        assertTrue(boards().get(0).toString(), boards().get(0).toString().contains("\"subject-list\":[\"Science\"]"));
    }

    /** The teacher edits the personal details (last name, e-mail); an empty last name is refused first. */
    @Test
    public void teacherEditsPersonalDetails() {
        MainActivity a = ParentProfileTest.openProfile("teacher");
        assertTrue(at(a, R.id.teacherProfileViewFragment));
        a.findViewById(R.id.edit_text).performClick();
        assertTrue(at(a, R.id.editTeacherProfileFragment));
        TextView lastName = a.findViewById(R.id.et_last_name_edit_teacher_profile_fragment);
        assertEquals("Iyer", lastName.getText().toString());

        // An empty last name is refused on save, shown as the field layout's error, and the screen
        // stays on the edit form.
        lastName.setText("");
        a.findViewById(R.id.btn_save_edit_teacher_profile_teacher).performClick();
        AppRunner.settle();
        assertEquals("Last name cannot be empty",
                ((com.google.android.material.textfield.TextInputLayout) a.findViewById(R.id.til_last_name_edit_teacher_profile_fragment)).getError().toString());
        assertTrue(at(a, R.id.editTeacherProfileFragment));

        lastName.setText("Iyengar");
        ((TextView) a.findViewById(R.id.et_email_edit_teacher_profile_fragment)).setText("meera.i@example.com");
        a.findViewById(R.id.btn_save_edit_teacher_profile_teacher).performClick();
        assertTrue(at(a, R.id.teacherProfileViewFragment));
        // The saved values are read back from user 203 in the server store.
        JsonObject user = AppRunner.server().store.first("users", "userId", "203");
        assertEquals("Iyengar", user.get("lastName").getAsString());
        assertEquals("meera.i@example.com", user.get("email").getAsString());
    }
}
