package com.lanrodor.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.google.gson.JsonObject;
import com.lanrodor.diary.utils.AlarmReceiver;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;

/** The diary: opened from the home's Diary tile, its entries (seeded: teacher 203 to Class 5 A) and their details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class DiaryTest {
    /** The diary screen openDiary last started, to recreate it as a rotation does. */
    private static ActivityController<DiaryActivity> opened;

    /** Signs the role in, taps the home's tile with the text and opens the diary screen it starts. */
    static DiaryActivity openDiary(String role, String tile) {
        AppRunner.signIn(role);
        AppSession.INSTANCE.clear();
        MainActivity home = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(home).contains(tile), 5000));
        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, tile, View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        cell.performClick();
        Intent[] started = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 3000));
        assertEquals(DiaryActivity.class.getName(), started[0].getComponent().getClassName());
        opened = Robolectric.buildActivity(DiaryActivity.class, started[0]).setup();
        DiaryActivity diary = opened.get();
        AppRunner.settle();
        return diary;
    }

    /** The row of the diary list whose texts hold the text (null when none). */
    static View row(Activity a, String text) {
        RecyclerView list = a.findViewById(R.id.recycler_view_diary_fragment);
        if (list == null) return null;   // the list screen is not back yet
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTextsOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void parentReadsDiaryEntry() {
        DiaryActivity a = openDiary("parent", "Diary");
        // The title reads on the bar the activity paints.
        androidx.appcompat.widget.Toolbar bar = a.findViewById(R.id.action_bar);
        ArrayList<View> title = new ArrayList<>();
        bar.findViewsWithText(title, bar.getTitle(), View.FIND_VIEWS_WITH_TEXT);
        Object painted = org.robolectric.util.ReflectionHelpers.getField(bar.getParent(), "mBackground");
        assertNotEquals(((ColorDrawable) painted).getColor(), ((TextView) title.get(0)).getCurrentTextColor());
        // The seeded homework and classwork of Class 5 A, and the upcoming online test of the child's class.
        assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Fractions") != null && row(a, "Science : Plants") != null, 8000));
        // The list opens at today; the upcoming test sits above it.
        RecyclerView list = a.findViewById(R.id.recycler_view_diary_fragment);
        assertTrue(AppRunner.waitFor(() -> {
            list.scrollToPosition(0);
            return row(a, "Maths Challenge") != null;
        }, 5000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the oldest entries
        assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Fractions") != null, 3000));
        row(a, "Maths : Fractions").findViewById(R.id.child_layout_diary_fragment).performClick();
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(a).contains("Solve exercise 3.2"));
        assertTrue(AppRunner.visibleTexts(a).contains("Mark as done"));
    }

    /** A teacher opens the add screen of a type from the diary's + button and picks the group Class 5 A. */
    static DiaryAddEventFragment addScreen(DiaryActivity a, int typeOption) {
        a.findViewById(R.id.floating_button_diary_fragment).performClick();
        AppRunner.settle();
        a.findViewById(typeOption).findViewById(R.id.lable_text_included).performClick();
        AppRunner.settle();
        DiaryAddEventFragment add = (DiaryAddEventFragment) a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        a.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        DialogFragment groups = (DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag(AddGroupsDiaryDialogFragment.class.getName());
        RecyclerView list = groups.getView().findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.visibleTextsOf(list.getChildAt(i)).contains("Class 5 A")) list.getChildAt(i).performClick();
        }
        groups.getView().findViewById(R.id.button_list_for_calendar_dialog_fragment_ok).performClick();
        AppRunner.settle();
        return add;
    }

    /** Sends the entry on the add screen and returns it as the server stored it. */
    private static JsonObject send(DiaryActivity a) {
        int before = AppRunner.server().store.all("diaryEvents").size();
        shadowOf(a).clickMenuItem(R.id.send);
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("diaryEvents").size() == before + 1, 5000));
        return AppRunner.server().store.all("diaryEvents").get(before).getAsJsonObject();
    }

    /** Taps the entry with the text in the shown picker (subject or topic list) once the server's list is in. */
    private static void pick(DiaryActivity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        assertTrue("no " + text, AppRunner.waitFor(() -> {
            View shown = a.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            RecyclerView list = shown == null ? null : shown.findViewById(R.id.recycler_view);
            found.clear();
            if (list != null) list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        }, 5000));
        View v = found.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppRunner.settle();
    }

    @Test
    public void teacherAddsHomeworkForAClass() {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        assertTrue(AppRunner.waitFor(() -> row(a, "Science : Plants") != null, 8000));   // the teacher's own entry
        addScreen(a, R.id.homework_included);
        assertEquals("ICSE", ((TextView) a.findViewById(R.id.board_edit_diary_add_event_fragment)).getText().toString());
        // Subject and topic from the pickers (the board's curriculum for the teacher's class); the title follows them.
        a.findViewById(R.id.subject_edit_diary_add_event_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Standard 5"), 5000));
        pick(a, "EVS");
        a.findViewById(R.id.topic_edit_diary_add_event_fragment).performClick();
        pick(a, "Air");
        assertEquals("EVS : Air", ((TextView) a.findViewById(R.id.title_edit_diary_add_event_fragment)).getText().toString());
        ((TextView) a.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Note where air is around you");
        a.findViewById(R.id.submission_date_edit_diary_add_event_fragment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DATE, 3);
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        JsonObject sent = send(a);
        assertEquals("EVS : Air", sent.getAsJsonObject("diary").get("title").getAsString());
        assertEquals("Air", sent.getAsJsonObject("diary").getAsJsonObject("contentJson").get("topic").getAsString());
        assertEquals(1, sent.getAsJsonObject("diary").get("diaryType").getAsInt());
        assertEquals(503, sent.getAsJsonArray("receivers").get(0).getAsJsonObject().get("groupId").getAsInt());
        Calendar stored = Calendar.getInstance();
        stored.setTimeInMillis(sent.getAsJsonObject("diary").get("dueDateMillis").getAsLong());
        assertEquals(due.get(Calendar.DAY_OF_YEAR), stored.get(Calendar.DAY_OF_YEAR));
        // Back on the diary, the new entry is listed.
        assertTrue(AppRunner.waitFor(() -> row(a, "EVS : Air") != null, 5000));
    }

    /** Turned while the add screen's group list is open: the list, whose groups were not kept, closes instead of crashing. */
    @Test
    public void groupListOpenWhenTurned() {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        a.findViewById(R.id.floating_button_diary_fragment).performClick();
        AppRunner.settle();
        a.findViewById(R.id.homework_included).findViewById(R.id.lable_text_included).performClick();
        AppRunner.settle();
        a.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        opened.recreate();
        AppRunner.settle();
        DiaryActivity turned = opened.get();
        assertEquals(null, turned.getSupportFragmentManager().findFragmentByTag(AddGroupsDiaryDialogFragment.class.getName()));
    }

    @Test
    public void homeworkWithoutTitleIsRefused() {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        addScreen(a, R.id.homework_included);
        ((TextView) a.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Learn the first poem");
        int before = AppRunner.server().store.all("diaryEvents").size();
        shadowOf(a).clickMenuItem(R.id.send);
        AppRunner.settle();
        AppRunner.assertToast("Please enter a title");
        assertEquals(before, AppRunner.server().store.all("diaryEvents").size());
    }

    @Test
    public void teacherDeletesOwnEntry() {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        assertTrue(AppRunner.waitFor(() -> row(a, "EVS : Water") != null, 5000));
        row(a, "EVS : Water").performClick();
        AppRunner.settle();
        // A classwork without a due date shows no "Submission date" heading.
        assertEquals(View.GONE, a.findViewById(R.id.due_date_static_text_diary_view_event_fragment).getVisibility());
        Button delete = a.findViewById(R.id.delete_message_button_diary_view_event_fragment);
        assertEquals("DELETE", delete.getText().toString());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject entry = AppRunner.server().store.all("diaryEvents").get(2).getAsJsonObject().getAsJsonObject("diary");
        assertTrue(AppRunner.waitFor(() -> entry.get("isDeleted").getAsBoolean(), 5000));
        assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Fractions") != null && row(a, "EVS : Water") == null, 5000));
    }

    /** A parent's homework due later gets a reminder the evening before; when it fires, a notification shows. */
    @Test
    public void homeworkReminderNotifiesTheParent() {
        DiaryActivity a = openDiary("parent", "Diary");
        assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Fractions") != null, 5000));
        ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(alarm.operation).getSavedIntent();
            if (i.getComponent() != null && AlarmReceiver.class.getName().equals(i.getComponent().getClassName())
                    && i.getIntExtra("type", 0) == com.lanrodor.diary.enums.EventType.HOME_WORK.value) reminder = alarm;
        }
        assertNotNull(reminder);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reminder.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(2099, at.get(Calendar.YEAR));   // the day before the due date (1 Jan 2100)

        a.sendBroadcast(shadowOf(reminder.operation).getSavedIntent());
        NotificationManager nm = a.getSystemService(NotificationManager.class);
        assertTrue(AppRunner.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 3000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Homework submisions", n.extras.getString(Notification.EXTRA_TITLE));
    }

    /** A second homework whose reminder day has the same year + month + day sum as the seeded one's still gets its own reminder. */
    @Test
    public void eachHomeworkKeepsItsReminder() {
        JsonObject copy = AppRunner.server().store.all("diaryEvents").get(0).getAsJsonObject().deepCopy();
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(copy.getAsJsonObject("diary").get("dueDateMillis").getAsLong());
        due.add(Calendar.YEAR, 1);
        due.add(Calendar.DATE, -1);   // reminder a year later, a day earlier: the same sum
        copy.getAsJsonObject("diary").addProperty("uuid", "diary-hw-2");
        copy.getAsJsonObject("diary").addProperty("id", 7101);
        copy.getAsJsonObject("diary").addProperty("title", "Maths : Decimals");
        copy.getAsJsonObject("diary").addProperty("dueDateMillis", due.getTimeInMillis());
        copy.getAsJsonObject("diary").getAsJsonObject("contentJson").addProperty("dueDate", String.valueOf(due.getTimeInMillis()));
        AppRunner.server().store.add("diaryEvents", copy);
        try {
            DiaryActivity a = openDiary("parent", "Diary");
            assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Fractions") != null, 5000));
            ShadowAlarmManager alarms = shadowOf(a.getSystemService(AlarmManager.class));
            due.add(Calendar.DATE, -1);
            java.util.Set<Integer> years = new java.util.HashSet<>();   // the years the homework reminders fire in
            boolean both = AppRunner.waitFor(() -> {
                years.clear();
                for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                    if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0) != com.lanrodor.diary.enums.EventType.HOME_WORK.value) continue;
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(alarm.getTriggerAtMs());
                    years.add(at.get(Calendar.YEAR));
                }
                return years.contains(due.get(Calendar.YEAR)) && years.contains(due.get(Calendar.YEAR) - 1);
            }, 5000);
            assertTrue(years.toString(), both);
        } finally {
            AppRunner.server().store.remove("diaryEvents", e -> "diary-hw-2".equals(e.getAsJsonObject("diary").get("uuid").getAsString()));
        }
    }

    /** The add screen of a fee reminder "Term fee", a file picked for it (the picker's answer). */
    private static DiaryAddEventFragment feeReminderWithFile(DiaryActivity a) throws Exception {
        DiaryAddEventFragment add = addScreen(a, R.id.fee_reminder_included);
        ((TextView) a.findViewById(R.id.title_edit_diary_add_event_fragment)).setText("Term fee");
        ((TextView) a.findViewById(R.id.message_edit_diary_add_event_fragment)).setText("Please pay the term fee");
        java.io.File sheet = new java.io.File(a.getCacheDir(), "fee-notice.pdf");
        java.nio.file.Files.write(sheet.toPath(), "fee notice".getBytes());
        add.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(sheet)));
        AppRunner.settle();
        return add;
    }

    /** A teacher picks a file, removes it with the thumbnail's cancel icon and sends: the entry goes without the file. */
    @Test
    public void cancelledAttachmentIsNotSent() throws Exception {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        DiaryAddEventFragment add = feeReminderWithFile(a);
        View cancel = add.getView().findViewById(R.id.cancel);
        assertEquals(View.VISIBLE, ((View) cancel.getParent()).getVisibility());
        cancel.performClick();
        JsonObject sent = send(a);
        assertEquals("Term fee", sent.getAsJsonObject("diary").get("title").getAsString());
        assertEquals(0, sent.getAsJsonArray("attachments").size());
    }

    /** The server refuses the attachment's upload URL (the teacher was moved to another school): the teacher is told, nothing is sent. */
    @Test
    public void refusedAttachmentUploadIsReported() throws Exception {
        DiaryActivity a = openDiary("teacher", "Class Diary");
        feeReminderWithFile(a);
        int before = AppRunner.server().store.all("diaryEvents").size();
        JsonObject teacher = AppRunner.server().store.first("users", "userId", "203");
        teacher.addProperty("schoolId", "102");
        try {
            shadowOf(a).clickMenuItem(R.id.send);
            AppRunner.assertToast("There was a problem uploading the attachment");
        } finally {
            teacher.addProperty("schoolId", "101");
        }
        assertEquals(before, AppRunner.server().store.all("diaryEvents").size());
    }

    /** The diary store keeps an entry that is inserted again under the same uuid, and answers -1 for the second. */
    @Test
    public void diaryStoreIgnoresASecondInsertOfAnEntry() {
        com.lanrodor.commons.database.dao.DiaryDAO dao = com.lanrodor.commons.database.TenoAppDatabase.buildDatabase().diaryDAO();
        com.lanrodor.diary.entities.data.DiaryObject entry = new com.lanrodor.diary.entities.data.DiaryObject();
        entry.uuid = "diary-store-1";
        entry.title = "Maths : Fractions";
        assertNotEquals(-1L, dao.insertEvent(entry));
        entry.title = "Maths : Decimals";
        assertEquals(-1L, dao.insertEvent(entry));
        assertEquals("Maths : Fractions", dao.getAllDiaryEvents(1L).blockingGet().get(0).title);
    }

    /** A parent downloads the attachment of an entry (seeded sheet of the school's store) to the device. */
    @Test
    public void parentDownloadsAttachment() throws Exception {
        DiaryActivity a = openDiary("parent", "Diary");
        RecyclerView list = a.findViewById(R.id.recycler_view_diary_fragment);
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 8, 8000));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);   // the oldest entry
        assertTrue(AppRunner.waitFor(() -> row(a, "Maths : Practice sheet") != null, 3000));
        row(a, "Maths : Practice sheet").performClick();
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(a).contains("Practise with the attached sheet"));

        a.findViewById(R.id.downloadBtnLayout).performClick();
        java.io.File file = new java.io.File(com.lanrodor.commons.util.Helper.getTenoImagesDirectoryPath(), "diary-att-1.txt");
        assertTrue(AppRunner.waitFor(file::exists, 5000));
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.downloadBtnLayout).getVisibility() != View.VISIBLE, 3000));
        assertEquals("1) 1/2 + 1/4  2) 3/4 - 1/8", new String(java.nio.file.Files.readAllBytes(file.toPath())));
    }
}
