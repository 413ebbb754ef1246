/*
 * Signs in as a teacher, reaches class selection by clicking the home's Class Attendance tile, and
 * submits a day's attendance sheet. Each test checks the toast or inline error and what the fake
 * server stored. The class spinner holds three entries: submitting at the default position shows
 * the class error, position 1 opens 5-A and position 2 opens 2-B. One test stores a competing 2-B
 * sheet for today after the class opens and expects the server error toast.
 */
package com.lanrodor.classattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A teacher opens class attendance (the Class Attendance tile of the home), picks a class and submits the day's attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class MarkAttendanceTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /** The teacher's home, where the Class Attendance tile of "Your Class" opens the class selection. */
    private static MainActivity classSelection() {
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Class Attendance"), 5000));
        ArrayList<View> found = new ArrayList<>();
        // Collects every view under the window whose text matches the label; the first match is
        // used.
        a.getWindow().getDecorView().findViewsWithText(found, "Class Attendance", View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (cell.getId() != R.id.parent_view) cell = (View) cell.getParent();
        cell.performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classSelectionFragment, 5000));
        Spinner classes = a.findViewById(R.id.spinnerClassSelection);
        // Ready only when the spinner has its adapter with all three entries, so a selection by
        // position is not made on an empty spinner.
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3, 3000));
        return a;
    }

    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Searches only the rows currently laid out as children and compares each row's
            // student name view as text; returns null when none matches.
            if (name.contentEquals(((TextView) row.findViewById(R.id.studentName)).getText())) return row;
        }
        return null;
    }

    /** Opens the class at the spinner's position and waits until its sheet lists the named student. */
    private static RecyclerView openClass(MainActivity a, int position, String student) {
        ((Spinner) a.findViewById(R.id.spinnerClassSelection)).setSelection(position);
        // Lets the selection's callbacks run before the submit click reads it.
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.markAttendanceFragment, 3000));
        RecyclerView students = a.findViewById(R.id.markAttendanceRecyclerView);
        assertTrue(AppRunner.waitFor(() -> rowOf(students, student) != null, 3000));
        return students;
    }

    @Test
    public void teacherMarksStudentAbsentAndSubmits() {
        MainActivity a = classSelection();
        RecyclerView students = openClass(a, 1, "Mira Shah");

        // Tapping one row's status toggles that student from the default present to absent, as the
        // stored result below shows.
        rowOf(students, "Dev Joshi").findViewById(R.id.studentAttendanceStatus).performClick();
        a.findViewById(R.id.markAttendanceSaveButton).performClick();
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.attendance_submit_success)
                .equals(ShadowToast.getTextOfLatestToast()), 3000));

        // Exactly one sheet for 5-A must be stored.
        List<JsonObject> saved = AppRunner.server().store.where("attendanceSheets", "className", "5-A");
        assertEquals(1, saved.size());
        Map<String, Boolean> present = new HashMap<>();
        // Builds a map from uuid to presence out of the stored sheet's students array.
        for (JsonElement e : saved.get(0).getAsJsonArray("students")) {
            present.put(e.getAsJsonObject().get("uuid").getAsString(), e.getAsJsonObject().get("isPresence").getAsBoolean());
        }
        // Map.equals ignores order, so the check is for exactly these three students: st-311, the
        // tapped row, absent and the other two present.
        assertEquals(Map.of("st-301", true, "st-311", false, "st-312", true), present);
        // The sheet is stored under the signed-in teacher's id, 203.
        assertEquals("203", saved.get(0).get("teacherId").getAsString());
    }

    @Test
    public void savingAfterAnotherTeacherSubmittedShowsError() {
        MainActivity a = classSelection();
        RecyclerView students = openClass(a, 2, "Arjun Patil");
        // Another teacher of 2-B submits today's attendance first, so the server refuses this submission.
        JsonObject sheet = new JsonObject();
        sheet.addProperty("className", "2-B");
        sheet.addProperty("schoolId", 101);
        // Today's local midnight in epoch milliseconds: toEpochSecond gives seconds, so a midnight
        // of N seconds is stored as N * 1000.
        sheet.addProperty("attendanceDay", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000);
        sheet.add("students", new JsonArray());
        // Stored after the class screen is open and before the save, so only the save meets the
        // existing sheet.
        AppRunner.server().store.add("attendanceSheets", sheet);

        a.findViewById(R.id.markAttendanceSaveButton).performClick();
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.msg_server_error)
                .equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void submittingWithoutClassShowsError() {
        MainActivity a = classSelection();
        a.findViewById(R.id.btnSubmitClass).performClick();
        AppRunner.settle();
        // Submitting with no class chosen shows the inline error and stays on class selection.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvClassErrorMessage).getVisibility());
        assertTrue(AppRunner.visibleTexts(a).contains(a.getString(R.string.str_error_select_class)));
        assertEquals(R.id.classSelectionFragment, here(a));
    }
}
