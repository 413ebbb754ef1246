/*
 * Covers a class's student list and attendance history as a teacher, and a child's monthly
 * attendance as a parent. Each test reaches class selection through a /classattendance app link
 * and then clicks through the fragments. It checks both the screens (destination, rows, toasts,
 * field errors) and the records the fake server keeps in attendanceStudents, attendanceSheets and
 * attendanceExports. Spinner position 1 selects class 5-A, whose seeded students include st-301,
 * st-311 and st-312. The history and parent tests first seed today's 5-A sheet with st-311 absent,
 * so they have one day of data.
 */
package com.lanrodor.classattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/** A class's students (add, update, delete), its attendance history export, and a child's month calendar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StudentRecordsTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /** Signs the role in, opens class attendance (app link /classattendance) and picks the class at the spinner position. */
    private static MainActivity pickClass(String role, int position) {
        AppRunner.signIn(role);
        MainActivity a = AppRunner.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/classattendance"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        // The activity is launched first, and the link is then delivered as a new intent to that
        // running instance, which has to bring up class selection.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classSelectionFragment, 5000));
        Spinner classes = a.findViewById(R.id.spinnerClassSelection);
        // Waits for the three spinner entries, so setSelection by position has something to
        // select.
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3, 3000));
        classes.setSelection(position);
        // Runs pending work so the selection is applied before the caller clicks submit or reads
        // the child spinner.
        AppRunner.settle();
        return a;
    }

    /** Teacher: class 5-A -> mark attendance -> edit details -> the class's student list. */
    private static MainActivity studentList() {
        MainActivity a = pickClass("teacher", 1);
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.markAttendanceFragment, 3000));
        a.findViewById(R.id.editDetailsButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classStudentsFragment, 3000));
        // The list loads from the server, so this waits for a known seeded row before tests look
        // rows up.
        assertTrue(AppRunner.waitFor(() -> nameIn(a, "Riya Patil") != null, 3000));
        return a;
    }

    /** The edit button of the student's row in the class's student list. */
    private static View nameIn(MainActivity a, String name) {
        RecyclerView list = a.findViewById(R.id.classStudentsRecyclerView);
        // The null check lets this run inside waitFor before the student list fragment exists; it
        // returns null then, and also when no row shows the name.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches on any visible text in the row and returns the row's edit button, not the
            // row, so callers click it directly.
            if (AppRunner.visibleTextsOf(row).contains(name)) return row.findViewById(R.id.btnEditStudentDetails);
        }
        return null;
    }

    private static void type(MainActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Today's attendance of class 5-A as a teacher submitted it: Dev Joshi absent. */
    private static void todaysSheet() {
        // Adds the sheet only when the store has no sheets yet, so calling it again never adds a
        // second one.
        if (AppRunner.server().store.all("attendanceSheets").size() > 0) return;
        JsonObject sheet = new JsonObject();
        sheet.addProperty("className", "5-A");
        sheet.addProperty("schoolId", 101);
        sheet.addProperty("attendanceDay", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() * 1000);
        // createdTime is the current clock, while attendanceDay is today's local midnight in
        // milliseconds.
        sheet.addProperty("createdTime", System.currentTimeMillis());
        sheet.addProperty("teacherId", "203");
        JsonArray students = new JsonArray();
        // Each pair is a student uuid and its presence as text, parsed to a boolean: st-301
        // present, st-311 absent.
        for (String[] s : new String[][]{{"st-301", "true"}, {"st-311", "false"}}) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", s[0]);
            o.addProperty("isPresence", Boolean.parseBoolean(s[1]));
            students.add(o);
        }
        sheet.add("students", students);
        AppRunner.server().store.add("attendanceSheets", sheet);
    }

    @Test
    public void teacherAddsStudent() {
        MainActivity a = studentList();
        a.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addUpdateStudentFragment, 3000));
        type(a, R.id.studentFirstName, "Neha");
        type(a, R.id.studentLastName, "Rao");
        type(a, R.id.studentEnrollmentId, "E320");
        type(a, R.id.studentParentNo, "9000000023");
        type(a, R.id.studentRollNo, "10");
        a.findViewById(R.id.btnUpdateStudentDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classStudentsFragment, 3000));
        AppRunner.assertToast(a.getString(R.string.err_add_student_success));
        assertTrue(AppRunner.waitFor(() -> nameIn(a, "Neha Rao") != null, 3000));
        // The new student is found in the store by the typed enrollment id and must carry the
        // class it was added from.
        JsonObject saved = AppRunner.server().store.first("attendanceStudents", "enrollmentId", "E320");
        assertEquals("5-A", saved.get("className").getAsString());
        assertEquals("9000000023", saved.get("phoneNumber").getAsString());
    }

    @Test
    public void nameWithDigitsIsRefused() {
        MainActivity a = studentList();
        a.findViewById(R.id.btnAddStudent).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addUpdateStudentFragment, 3000));
        type(a, R.id.studentFirstName, "Neha2");
        type(a, R.id.studentLastName, "Rao");
        type(a, R.id.studentEnrollmentId, "E321");
        a.findViewById(R.id.btnUpdateStudentDetails).performClick();
        AppRunner.settle();
        // A digit in the first name keeps the form open, puts the error on the first-name input
        // layout and stores nothing.
        assertEquals(R.id.addUpdateStudentFragment, here(a));
        assertEquals(a.getString(R.string.err_valid_student_fname),
                String.valueOf(((TextInputLayout) a.findViewById(R.id.studentFirstNameHint)).getError()));
        assertEquals(null, AppRunner.server().store.first("attendanceStudents", "enrollmentId", "E321"));
    }

    @Test
    public void teacherUpdatesStudentRollNumber() {
        MainActivity a = studentList();
        nameIn(a, "Dev Joshi").performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addUpdateStudentFragment, 3000));
        EditText enrollment = a.findViewById(R.id.studentEnrollmentId);
        // The form fills from the server after navigation, so this waits until the enrollment
        // field holds the chosen student's id before editing.
        assertTrue(AppRunner.waitFor(() -> "E311".contentEquals(enrollment.getText()), 3000));
        assertEquals("Joshi", ((EditText) a.findViewById(R.id.studentLastName)).getText().toString());
        type(a, R.id.studentRollNo, "18");
        a.findViewById(R.id.btnUpdateStudentDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classStudentsFragment, 3000));
        AppRunner.assertToast(a.getString(R.string.err_update_success));
        // Only the roll number was changed; the stored record for st-311 must now hold 18.
        assertEquals("18", AppRunner.server().store.first("attendanceStudents", "uuid", "st-311").get("rollNo").getAsString());
    }

    @Test
    public void teacherDeletesStudent() {
        MainActivity a = studentList();
        nameIn(a, "Mira Shah").performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addUpdateStudentFragment, 3000));
        EditText first = a.findViewById(R.id.studentFirstName);
        assertTrue(AppRunner.waitFor(() -> "Mira".contentEquals(first.getText()), 3000));
        a.findViewById(R.id.btnDeleteStudent).performClick();
        // The latest dialog shown is the delete confirmation, and its yes button confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.deleteStudentDialogYesButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classStudentsFragment, 3000));
        AppRunner.assertToast(a.getString(R.string.err_delete_success));
        // Deletion keeps the record in the store and sets its deleted flag, while the list drops
        // the row.
        assertTrue(AppRunner.server().store.first("attendanceStudents", "uuid", "st-312").get("deleted").getAsBoolean());
        // Waiting for another row first makes sure the list has reloaded before the absence check.
        assertTrue(AppRunner.waitFor(() -> nameIn(a, "Riya Patil") != null, 3000));
        assertEquals(null, nameIn(a, "Mira Shah"));
    }

    @Test
    public void teacherExportsClassHistory() {
        // Seeds one day of 5-A attendance, so the history has a row and the export counts one day.
        todaysSheet();
        MainActivity a = pickClass("teacher", 1);
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.markAttendanceFragment, 3000));
        a.findViewById(R.id.showHistoryButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.classAttendanceHistoryFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Dev Joshi"), 3000));
        a.findViewById(R.id.btnExportAttendance).performClick();
        // The export dialog is the latest dialog shown; the email typed into it is sent with the
        // export.
        Dialog export = ShadowDialog.getLatestDialog();
        ((EditText) export.findViewById(R.id.exportMarksEmailValue)).setText("meera.iyer@example.com");
        export.findViewById(R.id.exportMarksSave).performClick();
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.str_email_sent).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The first stored export records the typed email and the number of days, 1 from the
        // seeded sheet.
        JsonObject sent = AppRunner.server().store.all("attendanceExports").get(0).getAsJsonObject();
        assertEquals("meera.iyer@example.com", sent.get("emailId").getAsString());
        assertEquals(1, sent.get("days").getAsInt());
    }

    @Test
    public void parentSeesChildsMonth() {
        todaysSheet();
        MainActivity a = pickClass("parent", 1);
        Spinner children = a.findViewById(R.id.spinnerChildSelection);
        // More than one entry means the children have loaded into the child spinner.
        assertTrue(AppRunner.waitFor(() -> children.getAdapter() != null && children.getAdapter().getCount() > 1, 3000));
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            // Selects the entry whose text contains st-311; with no break, a later match would
            // win.
            if (String.valueOf(children.getAdapter().getItem(i)).contains("st-311")) children.setSelection(i);
        }
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.studentAttendanceHistory, 3000));
        // The monthly summary formatted with 0 and 1 matches st-311's record: absent on the single
        // seeded day.
        String monthly = a.getString(R.string.str_attendance_days_monthly, 0, 1);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(monthly), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Dev Joshi"));
        assertNotNull(a.findViewById(R.id.calendarDayRecyclerView));
        // No server error text may be on screen once the month has loaded.
        assertFalse(AppRunner.visibleTexts(a).contains(a.getString(R.string.msg_server_error)));
    }
}
