/*
 * Robolectric tests that drive the teacher's attendance page and apply-leave form inside
 * MainActivity, then check the stub server's store and request log rather than only the screen.
 * attendancePage, applyLeaveForm and applyFor build on one another, so each test reaches its
 * screen by the same path. The GET count from leavesFetched serves as a load counter. A caller
 * reads it before an action that makes the page load its month, then monthLoaded waits for two
 * more fetches past that reading. pick, pickTime and tapDay act through the dialogs and calendar
 * cells a user would tap, so each screen's own listeners run.
 */
package com.lanrodor.selfattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

/** Teacher self attendance: apply for leave (leave types with balances, date range, remarks); regularise an unmarked day. */
@RunWith(RobolectricTestRunner.class)
public class ApplyLeaveTest {
    /** The teacher's home, whose attendance card loads today's shift, then the attendance page through its link, its month loaded. */
    private static MainActivity attendancePage() {
        AppRunner.signIn("teacher");
        // AppSession.INSTANCE is one object for the whole process, so it is cleared before launch
        // and the home screen does not start from session data set up earlier.
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();
        // The card shows its title once today's shift has come, which the page needs for its first month and Apply Leave.
        assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.dailyAttSegmentTitle) != null && a.findViewById(R.id.dailyAttSegmentTitle).isShown(), 5000));
        AppRunner.settle();
        // This is read before the deep link. monthLoaded then counts only the fetches the page
        // itself makes: with 4 before, it waits for 6.
        long leaves = leavesFetched();
        a.deepLink(new Intent().setData(Uri.parse("https://app.example/home/selfattendance")));
        // waitFor is given a 5000 ms limit here, and assertTrue fails the test if the destination
        // has not changed by then.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.selfAttendanceFragment, 5000));
        monthLoaded(leaves);
        return a;
    }

    /**
     * The attendance page, just shown, loads its month twice (holidays, then attendance, then leaves): once itself, and once for
     * the month change that setting the shift's first month makes. A day tapped before both have ended is redrawn, and its form
     * folded, when they end; so this waits for both, counted from the leaves fetched before the page was shown.
     */
    private static void monthLoaded(long leavesBefore) {
        // This uses >= rather than ==, so a further fetch that comes before the check still ends
        // the wait.
        assertTrue(AppRunner.waitFor(() -> leavesFetched() >= leavesBefore + 2, 5000));
        AppRunner.settle();
    }

    /** The teacher's attendance page, then the apply-leave form through its shown button. */
    private static MainActivity applyLeaveForm() {
        MainActivity a = attendancePage();
        // The button says what it does: not a blank pill.
        TextView apply = a.findViewById(R.id.floatingActionButtonSelfAttendanceApplyLeave);
        assertEquals(a.getString(R.string.self_attendance_apply_leave), apply.getText().toString());
        assertTrue(apply.isShown());
        apply.performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.applyLeaveFragment, 5000));
        Spinner types = a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType);
        // The adapter is expected to hold three entries. Position 0 is where the form starts, and
        // submitting with it gets the leave-type error; position 1 is Casual Leave.
        assertTrue(AppRunner.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3, 5000));
        return a;
    }

    private static void pick(MainActivity a, int field, LocalDate day) {
        // The click opens the field's date dialog. The cast that follows fails if the newest
        // dialog is something else.
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so month 3 of a LocalDate is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button passes the date to the form's own listener, so the field
        // and any derived totals update as they would after a real pick.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    @Test
    public void teacherAppliesForThreeDaysOfLeave() {
        MainActivity a = applyLeaveForm();
        // The balance of each leave type: its name and days entitled.
        View balances = a.findViewById(R.id.recyclerViewApplyLeaveDetailsRows);
        // containsAll ignores order and position, so this only checks that each name and count is
        // shown somewhere in the list.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTextsOf(balances).containsAll(List.of("Casual Leave", "8", "Sick Leave", "6")), 5000));
        Spinner types = a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType);
        assertEquals("Casual Leave", types.getAdapter().getItem(1));
        types.setSelection(1);
        AppRunner.settle();
        // Monday to Wednesday of next week: 3 days.
        LocalDate monday = LocalDate.now().plusWeeks(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        pick(a, R.id.editTextApplyLeaveApplicationFromDate, monday);
        pick(a, R.id.editTextApplyLeaveApplicationToDate, monday.plusDays(2));
        // This is a substring check, so any label around the number still passes.
        assertTrue(((TextView) a.findViewById(R.id.materialTextViewApplyLeaveApplicationTotalDays)).getText().toString().contains("3"));
        ((EditText) a.findViewById(R.id.editTextApplyLeaveApplicationRemarks)).setText("Family function");
        // The count is taken first, so the new record is read at index before, past any leaves
        // staff 203 already had.
        int before = AppRunner.server().store.where("teacherLeaves", "staffId", "203").size();
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("teacherLeaves", "staffId", "203").size() == before + 1, 5000));
        JsonObject leave = AppRunner.server().store.where("teacherLeaves", "staffId", "203").get(before);
        assertEquals(11, leave.get("school-leave-id").getAsInt());
        // This must agree with the three days the form showed for Monday to Wednesday.
        assertEquals(3, leave.get("number-of-days").getAsInt());
        assertEquals("Family function", leave.get("comment").getAsString());
    }

    /** Applies for a Casual Leave from the form and closes the success dialog: back on the attendance page, its month loaded. */
    private static void applyFor(MainActivity a, LocalDate from, LocalDate to) {
        ((Spinner) a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType)).setSelection(1);
        AppRunner.settle();
        pick(a, R.id.editTextApplyLeaveApplicationFromDate, from);
        pick(a, R.id.editTextApplyLeaveApplicationToDate, to);
        ((EditText) a.findViewById(R.id.editTextApplyLeaveApplicationRemarks)).setText("Travel");
        // The count is read before submitting, because the success dialog returns to the
        // attendance page, and its two month loads must be awaited from this reading.
        long fetched = leavesFetched();
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();
        // The newest dialog may still be a date picker, so the wait also requires the success
        // dialog's alertDialogButton to be present.
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogButton) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogButton).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.selfAttendanceFragment, 5000));
        monthLoaded(fetched);
    }

    private static long leavesFetched() {
        // Each entry of the request log is compared whole, method and path together, so requests
        // to other leave paths are not counted.
        return AppRunner.server().requests().stream().filter(r -> r.equals("GET /attendance/teacher/leaves/shift")).count();
    }

    private static CalendarDay calendarDay(LocalDate d) {
        // The month is shifted to zero-based to match the other calendar calls in this class.
        return CalendarDay.from(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /** Saturday to Wednesday of next month, then the Friday after alone, applied from that month's page. */
    @Test
    public void aSecondSingleDayLeaveIsMarkedOnTheCalendar() throws Exception {
        // This is the first Saturday on or after the 10th of next month. If the 10th is a Tuesday,
        // that is the 14th. The latest such Saturday is the 16th, and plus 6 is the 22nd, so both
        // leaves fall in that month.
        LocalDate saturday = LocalDate.now().plusMonths(1).withDayOfMonth(10).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        MainActivity a = applyLeaveForm();
        applyFor(a, saturday, saturday.plusDays(4));
        MaterialCalendarView calendar = a.findViewById(R.id.attendanceCalendarView);
        // After applyFor the page shows its starting month, so the calendar is moved to next month
        // before tapping.
        calendar.setCurrentDate(calendarDay(saturday));
        AppRunner.settle();
        // Saturday plus 2 is the Monday, a day inside the five-day range.
        tapDay(calendar, calendarDay(saturday.plusDays(2)));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(a.getString(R.string.att_leave_approval_pending)), 5000));
        // The message argument prints all visible texts if the label is missing.
        assertTrue(AppRunner.visibleTexts(a).toString(), AppRunner.visibleTexts(a).contains("Leave Applied: Casual Leave"));
        a.findViewById(R.id.floatingActionButtonSelfAttendanceApplyLeave).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.applyLeaveFragment, 5000));
        Spinner types = a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType);
        assertTrue(AppRunner.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3, 5000));
        // Saturday plus 6 is the Friday, one day after the first range ends.
        applyFor(a, saturday.plusDays(6), saturday.plusDays(6));

        // Back on the attendance page, next month shows both leaves.
        MaterialCalendarView back = a.findViewById(R.id.attendanceCalendarView);
        back.setCurrentDate(calendarDay(saturday));
        AppRunner.settle();
        for (LocalDate day : new LocalDate[]{saturday.plusDays(2), saturday.plusDays(6)}) {
            tapDay(back, calendarDay(day));
            // The message names the day whose pending label did not appear.
            assertTrue("leave of " + day, AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(a.getString(R.string.att_leave_approval_pending)), 5000));
        }
    }

    @Test
    public void submittingWithoutALeaveTypeIsRefused() {
        MainActivity a = applyLeaveForm();
        // This counts all stored leaves, not only staff 203's, since neither refused submit may
        // add any.
        int before = AppRunner.server().store.all("teacherLeaves").size();
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();
        AppRunner.settle();
        // The first submit uses the form as it opened, with nothing chosen.
        AppRunner.assertToast(a.getString(R.string.error_leave_type));
        assertEquals(before, AppRunner.server().store.all("teacherLeaves").size());

        // A leave type and remarks but no dates: refused, nothing stored.
        ((Spinner) a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType)).setSelection(1);
        AppRunner.settle();
        ((EditText) a.findViewById(R.id.editTextApplyLeaveApplicationRemarks)).setText("Wedding in the family");
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();
        AppRunner.settle();
        // With a type and remarks set but no dates, the refusal comes from the date check.
        AppRunner.assertToast(a.getString(R.string.error_invalid_date));
        assertEquals(before, AppRunner.server().store.all("teacherLeaves").size());
    }

    /** Taps the calendar's day cell of the date (the month page on screen). */
    private static void tapDay(View v, CalendarDay day) throws Exception {
        // The cell is matched by its simple class name. isShown skips cells of neighbouring month
        // pages that are laid out but not on screen.
        if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
            Method date = v.getClass().getMethod("getDate");
            // setAccessible lets getDate be called even when the declaring class is not public.
            date.setAccessible(true);
            if (day.equals(date.invoke(v))) {
                v.performClick();
                return;
            }
        }
        if (v instanceof ViewGroup) {
            // This is a depth-first walk. A return ends only the current branch, so the parent
            // loop goes on through the remaining siblings.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tapDay(((ViewGroup) v).getChildAt(i), day);
        }
    }

    private static void pickTime(MainActivity a, int field, int hour) {
        a.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 0, so 9 gives 09:00.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    @Test
    public void teacherRegularisesADayThatShowsNotMarked() throws Exception {
        MainActivity a = attendancePage();
        // The latest working day before today (Sunday is the shift's week-off); nothing is marked on it.
        LocalDate day = LocalDate.now().minusDays(1);
        while (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
        MaterialCalendarView calendar = a.findViewById(R.id.attendanceCalendarView);
        // The day is at most two days back, so it can be in the previous month only near a month's
        // start. One page back is then enough.
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) calendar.goToPrevious();
        AppRunner.settle();
        tapDay(calendar, CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
        View title = a.findViewById(R.id.materialTextViewSelfAttendanceRegularizationTitle);
        assertTrue(AppRunner.waitFor(title::isShown, 5000));
        // The form starts folded under its title; a tap unfolds it, a second folds it again.
        View submit = a.findViewById(R.id.buttonSelfAttendanceRegularizationSubmit);
        assertFalse(submit.isShown());
        title.performClick();
        AppRunner.settle();
        assertTrue(submit.isShown());
        title.performClick();
        AppRunner.settle();
        assertFalse(submit.isShown());
        // A third tap unfolds the form again before the times are picked.
        title.performClick();
        pickTime(a, R.id.materialTextViewSelfAttendanceRegularizationInTimeDatePicker, 9);
        pickTime(a, R.id.materialTextViewSelfAttendanceRegularizationOutTimeDatePicker, 17);

        // No remarks: refused before any call.
        int before = AppRunner.server().store.where("staffAttendance", "staffId", "203").size();
        a.findViewById(R.id.buttonSelfAttendanceRegularizationSubmit).performClick();
        // The toast is checked straight after the click with no wait, so the check is expected
        // before any request.
        AppRunner.assertToast(a.getString(R.string.att_comment_error));
        ((EditText) a.findViewById(R.id.appCompatEditTextSelfAttendanceRegularizationRemarks)).setText("Forgot to mark");
        a.findViewById(R.id.buttonSelfAttendanceRegularizationSubmit).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("staffAttendance", "staffId", "203").size() == before + 1, 5000));
        JsonObject rec = AppRunner.server().store.where("staffAttendance", "staffId", "203").get(before);
        // Only the first ten characters (yyyy-MM-dd) are compared, ignoring any time part the
        // server stores.
        assertEquals(day.toString(), rec.get("attendance-date").getAsString().substring(0, 10));
        assertTrue(rec.get("in-time").getAsString().contains("T09:00"));
        assertTrue(rec.get("out-time").getAsString().contains("T17:00"));
        assertEquals("Forgot to mark", rec.get("comment").getAsString());
        // A regularisation is stored as pending, not approved.
        assertEquals("APPROVAL_PENDING", rec.get("approval-status").getAsString());
    }

    @Test
    public void reapplyOnARejectedDayOpensItsRegularisationForm() throws Exception {
        LocalDate day = LocalDate.now().minusDays(8);   // a week before the day the test above regularises
        while (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.minusDays(1);
        JsonObject rejected = new JsonObject();
        // Each pair is a property name and its string value, added to the rejected record.
        for (String[] f : new String[][]{{"staffId", "203"}, {"approval-status", "REJECTED"}, {"attendance-status", "PRESENT"},
                {"attendance-date", day.toString()}, {"in-time", day + "T09:00:00.000"}, {"out-time", day + "T17:00:00.000"},
                {"attendance-type", "normal"}, {"approver-remark", "Not in school"}}) rejected.addProperty(f[0], f[1]);
        rejected.addProperty("id", AppRunner.server().store.nextId());
        // The record is stored before the page opens, so the page's first month load already
        // includes it.
        AppRunner.server().store.add("staffAttendance", rejected);
        MainActivity a = attendancePage();
        MaterialCalendarView calendar = a.findViewById(R.id.attendanceCalendarView);
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) calendar.goToPrevious();
        AppRunner.settle();
        tapDay(calendar, CalendarDay.from(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth()));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(a.getString(R.string.att_rejected_status)), 5000));
        View submit = a.findViewById(R.id.buttonSelfAttendanceRegularizationSubmit);
        // Even a rejected day's form starts folded. The reapply button, not the title, is what
        // unfolds it here.
        assertFalse(submit.isShown());
        a.findViewById(R.id.buttonSelfAttendanceReapplyAttendance).performClick();   // the day's form, unfolded
        AppRunner.settle();
        assertTrue(submit.isShown());
    }
}
