/*
 * Drives the timetable screens end to end under Robolectric on a 360x760 dp screen. Each test
 * signs a role in, launches MainActivity and hands it a timetable app link as a new intent, so
 * navigation lands on the class picker. classPicker and week are the shared setup steps. cell
 * finds a day's period cells in the view tree, pickTime works the time picker dialog, and
 * savedCell reads back what the server store holds for class id "51". Loading and navigation are
 * awaited with AppRunner.waitFor polling, and the screen reached is judged by comparing the
 * NavController destination id from here with fragment ids.
 */
package com.lanrodor.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrodor.timetable.util.TimetableDaysEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A parent opens the timetable (app link /timetable), picks the class and reads its week (seeded for class 5-A). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TimetableViewTest {
    /**
     * Returns the id of the destination MainActivity's NavController is on, which is the value
     * every test compares with fragment ids to know which screen is showing.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    /**
     * Parent is the default role, used by the reading and validation tests.
     */
    private static MainActivity classPicker() {
        return classPicker("parent");
    }

    /**
     * Sign-in comes before launch, and the link is then given to the already running activity
     * through callActivityOnNewIntent, as the system does for a link while the app is open,
     * instead of starting a second activity.
     */
    private static MainActivity classPicker(String role) {
        AppRunner.signIn(role);
        MainActivity a = AppRunner.launch();
        // setClassName pins the view intent to MainActivity in the app's package, so it targets
        // this activity and not whatever else could handle the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/timetable"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        // Handling the link is not immediate, so the picker destination is polled for up to five
        // seconds before the spinner is looked up.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableClassSelectionFragment, 5000));
        Spinner classes = a.findViewById(R.id.spinnerSelectClass);
        // Three spinner entries are required because the tests select positions 1 and 2, and the
        // no-selection test submits with the spinner left at its starting position.
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3, 3000));
        return a;
    }

    @Test
    public void parentReadsClassTimetable() {
        MainActivity a = classPicker();
        ((Spinner) a.findViewById(R.id.spinnerSelectClass)).setSelection(1);
        // settle lets the selection reach the spinner's listener before submit is tapped; clicking
        // straight after setSelection could submit the old choice.
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableListFragment, 3000));
        // The list destination can appear before its data, so the first subject is polled for;
        // once it shows, the second subject and the class label are expected to be present without
        // further waiting.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Mathematics"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Science"));
        assertTrue(AppRunner.visibleTexts(a).contains("5-A"));
    }

    @Test
    public void noClassPickedShowsError() {
        // The spinner is left where it started, so submitting must show the error view with its
        // string and leave the picker as the current destination.
        MainActivity a = classPicker();
        a.findViewById(R.id.btnSubmitClass).performClick();
        AppRunner.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_class_error_message).getVisibility());
        assertTrue(AppRunner.visibleTexts(a).contains(a.getString(R.string.str_error_select_class)));
        assertEquals(R.id.timetableClassSelectionFragment, here(a));
    }

    /** Teacher or parent: class 5-A's week (seeded) on screen. */
    private static MainActivity week(String role) {
        // Same steps as parentReadsClassTimetable, but for any role, so teacher tests start from a
        // loaded 5-A week.
        MainActivity a = classPicker(role);
        ((Spinner) a.findViewById(R.id.spinnerSelectClass)).setSelection(1);
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableListFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Mathematics"), 3000));
        return a;
    }

    /** The cell of the day at the row (the day's cells are tagged with the day). */
    private static View cell(View v, TimetableDaysEnum day, int row) {
        // Cells are collected in depth-first order, so row counts the matching cells of that day
        // from the top of the layout. A row past the end gives null instead of throwing, which
        // lets refusedSaveIsToldAndNotShown poll until the first cell exists.
        java.util.List<View> cells = new java.util.ArrayList<>();
        collectCells(v, day, cells);
        return row < cells.size() ? cells.get(row) : null;
    }

    private static void collectCells(View v, TimetableDaysEnum day, java.util.List<View> out) {
        // A cell must match both the layout id and the day tag, because every day's cells share
        // the same id. The tag is compared with ==, which works because enum constants are single
        // instances.
        if (v.getId() == R.id.linearLayoutSubject && v.getTag() == day) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCells(((ViewGroup) v).getChildAt(i), day, out);
        }
    }

    /** An image button shows a picture and says what it does. */
    private static void assertPictured(View button) {
        // Casting to ImageView means a button of any other kind fails the test with
        // ClassCastException instead of an assertion message.
        assertNotNull(((android.widget.ImageView) button).getDrawable());
        assertNotNull(button.getContentDescription());
    }

    private static void pickTime(MainActivity a, int viewId, int hour, int minute) {
        a.findViewById(viewId).performClick();
        // The click is expected to open a TimePickerDialog as the latest dialog. updateTime takes
        // a 24-hour hour, and the positive button confirms as a user would; for example 11 and 0
        // end up stored as "11:00 AM".
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    private static JsonObject savedCell(String day, int row) {
        // Reads the first stored timetable for class id "51", then the given day's array under its
        // capitalised name (such as "Tuesday") and the cell at that index, so row here matches the
        // cell row used on screen.
        JsonObject t = AppRunner.server().store.first("timetables", "classId", "51");
        return t.getAsJsonObject("timeTableJsonArray").getAsJsonArray(day).get(row).getAsJsonObject();
    }

    @Test
    public void teacherAddsPeriodWithMeetingLink() {
        // Adds Tuesday's second period with a subject, times, a meeting link and a description.
        // Each side screen must return to the add form carrying its value before save, and save
        // must both show the subject in the list and write every field to the server store.
        MainActivity a = week("teacher");
        View root = a.getWindow().getDecorView();
        cell(root, TimetableDaysEnum.TUESDAY, 1).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        assertPictured(a.findViewById(R.id.appCompatImageButtonClassTimeTableClose));
        ((EditText) a.findViewById(R.id.add_subject)).setText("Art");
        pickTime(a, R.id.periodStartTime, 11, 0);
        pickTime(a, R.id.periodEndTime, 11, 40);
        // Each side screen is checked for an image back or close button with a content description
        // before it is used.
        a.findViewById(R.id.materialTextViewClassTimeTableAddVideoConferencing).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addVideoConferencingFragment, 3000));
        assertPictured(a.findViewById(R.id.btnBackArrow));
        ((EditText) a.findViewById(R.id.editTextMeetingLink)).setText("https://meet.example/5a-art");
        a.findViewById(R.id.btnAddMeetingLink).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("https://meet.example/5a-art"));
        a.findViewById(R.id.addDescription).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addDescriptionFragment, 3000));
        assertPictured(a.findViewById(R.id.btnDescriptionBackArrow));
        ((EditText) a.findViewById(R.id.editTextAddDescription)).setText("Bring crayons");
        a.findViewById(R.id.btnAddDescriptionDone).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Bring crayons"));
        assertEquals("Bring crayons", ((android.widget.TextView) a.findViewById(R.id.tvDescription)).getText().toString());
        a.findViewById(R.id.materialButtonClassTimeTableSave).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableListFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Art"), 3000));
        // The store is written after the screen returns, so the subject is polled for; once it is
        // there the other fields are read directly. The picked 11:00 is expected as "11:00 AM".
        assertTrue(AppRunner.waitFor(() -> "Art".equals(savedCell("Tuesday", 1).get("subjectName").getAsString()), 3000));
        assertEquals("11:00 AM", savedCell("Tuesday", 1).get("startTime").getAsString());
        assertEquals("https://meet.example/5a-art", savedCell("Tuesday", 1).get("meetingLink").getAsString());
        assertEquals("Bring crayons", savedCell("Tuesday", 1).get("description").getAsString());
    }

    @Test
    public void overlappingPeriodIsRefused() {
        MainActivity a = week("teacher");
        // Adding a period first creates a third row, so Tuesday row 2 exists to be tapped.
        a.findViewById(R.id.btnAddMorePeriod).performClick();
        AppRunner.settle();
        cell(a.getWindow().getDecorView(), TimetableDaysEnum.TUESDAY, 2).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        ((EditText) a.findViewById(R.id.add_subject)).setText("Music");
        // 9:20 to 10:00 has to collide with an existing Tuesday period; save must then show the
        // time_slot_taken toast and keep the add form open.
        pickTime(a, R.id.periodStartTime, 9, 20);
        pickTime(a, R.id.periodEndTime, 10, 0);
        a.findViewById(R.id.materialButtonClassTimeTableSave).performClick();
        AppRunner.settle();
        AppRunner.assertToast(a.getString(R.string.time_slot_taken));
        assertEquals(R.id.addTimetableFragment, here(a));
    }

    /** Another teacher saves 2-B's first week while this one has it open: the server refuses this add (409). */
    @Test
    public void refusedSaveIsToldAndNotShown() {
        // Position 2 is class 2-B, which starts with no stored week, so Monday's first cell is
        // polled for as a sign that the empty grid is shown.
        MainActivity a = classPicker("teacher");
        ((Spinner) a.findViewById(R.id.spinnerSelectClass)).setSelection(2);
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> cell(a.getWindow().getDecorView(), TimetableDaysEnum.MONDAY, 0) != null, 3000));
        // deepCopy keeps the class-51 record unchanged while the copy gets its own id "872" and
        // class id "21", so the server now holds a week for this class that the open screen does
        // not know about.
        JsonObject other = AppRunner.server().store.first("timetables", "classId", "51").deepCopy();
        other.addProperty("id", "872");
        other.addProperty("classId", "21");
        AppRunner.server().store.add("timetables", other);
        cell(a.getWindow().getDecorView(), TimetableDaysEnum.MONDAY, 0).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        ((EditText) a.findViewById(R.id.add_subject)).setText("Drawing");
        pickTime(a, R.id.periodStartTime, 9, 0);
        pickTime(a, R.id.periodEndTime, 9, 40);
        a.findViewById(R.id.materialButtonClassTimeTableSave).performClick();
        // After the refused save, "Mathematics" comes from the copied week, so seeing it shows
        // that the list reloaded the server's week, and "Drawing" must not be in it.
        AppRunner.assertToast("Something went wrong");
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Mathematics"), 3000));
        assertTrue(!AppRunner.visibleTexts(a).contains("Drawing"));
    }

    @Test
    public void parentJoinsAndCopiesMeetingLink() {
        // For a parent, tapping a period opens a detail sheet dialog instead of the add form; the
        // sheet must name the subject and offer join and copy actions.
        MainActivity a = week("parent");
        cell(a.getWindow().getDecorView(), TimetableDaysEnum.MONDAY, 0).performClick();
        AppRunner.settle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTextsOf(sheet.getWindow().getDecorView()).contains("Mathematics"));
        sheet.findViewById(R.id.btnJoinNow).performClick();
        // Join starts a chooser, taken here from the application's shadow; the view intent it
        // wraps travels as EXTRA_INTENT and must carry the period's meeting link as its data.
        Intent chooser = org.robolectric.Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
        Intent join = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("https://meet.example/5a-maths"), join.getData());
        sheet.findViewById(R.id.btnCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://meet.example/5a-maths", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void teacherDeletesPeriod() {
        // Monday row 1 holds English. Its sheet must show pictured close, edit and more buttons;
        // More opens a second dialog where delete is picked and then confirmed.
        MainActivity a = week("teacher");
        cell(a.getWindow().getDecorView(), TimetableDaysEnum.MONDAY, 1).performClick();
        AppRunner.settle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTextsOf(sheet.getWindow().getDecorView()).contains("English"));
        for (int id : new int[] {R.id.bottomSheetCloseBtn, R.id.bottomSheetEditBtn, R.id.bottomSheetMoreBtn}) assertPictured(sheet.findViewById(id));
        sheet.findViewById(R.id.bottomSheetMoreBtn).performClick();
        AppRunner.settle();
        android.app.Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.materialTextViewDeleteSubject).performClick();
        AppRunner.settle();
        more.findViewById(R.id.mtvDeleteLecture).performClick();
        // Deleting clears the cell's subject to an empty string instead of removing it, so row 0
        // keeps its index and still reads Mathematics.
        assertTrue(AppRunner.waitFor(() -> savedCell("Monday", 1).get("subjectName").getAsString().isEmpty(), 3000));
        assertEquals("Mathematics", savedCell("Monday", 0).get("subjectName").getAsString());
        AppRunner.settle();
        assertTrue(!AppRunner.visibleTexts(a).contains("English"));
    }

    @Test
    public void teacherPicksRepeatDayAndTime() {
        // Adds a third row, opens Monday row 2 and goes to the repeat-days screen; picking a day
        // must open the time screen with a toast naming that day, and Done returns to the day
        // list.
        MainActivity a = week("teacher");
        a.findViewById(R.id.btnAddMorePeriod).performClick();
        AppRunner.settle();
        cell(a.getWindow().getDecorView(), TimetableDaysEnum.MONDAY, 2).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addTimetableFragment, 3000));
        a.findViewById(R.id.materialTextViewClassTimeTableRepeatPeriod).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.repeatPeriodDaysFragment, 3000));
        androidx.recyclerview.widget.RecyclerView days = a.findViewById(R.id.recyclerViewRepeatPeriodDays);
        // getChildCount counts only laid-out rows, so all seven days must fit on the 360x760 dp
        // screen set by the class's Config qualifiers.
        assertTrue(AppRunner.waitFor(() -> days.getChildCount() == 7, 3000));
        View wednesday = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            // Wednesday is found by its text, not by position; if no row matches, the click below
            // fails with a NullPointerException.
            if (AppRunner.visibleTextsOf(days.getChildAt(i)).contains("Wednesday")) wednesday = days.getChildAt(i);
        }
        wednesday.performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.repeatPeriodTimeFragment, 3000));
        AppRunner.assertToast("Wednesday");
        a.findViewById(R.id.materialButtonRepeatPeriodTimeDone).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.repeatPeriodDaysFragment, 3000));
    }
}
