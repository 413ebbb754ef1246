package com.lanrodor.selfattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** Teacher self attendance: apply for leave from the attendance page (leave types with balances, date range, remarks). */
@RunWith(RobolectricTestRunner.class)
public class ApplyLeaveTest {
    /** The teacher's attendance page (its link), then the apply-leave form through its button. */
    private static MainActivity applyLeaveForm() {
        AppRunner.signIn("teacher");
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launchLink("https://app.example/home/selfattendance");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.selfAttendanceFragment, 5000));
        a.findViewById(R.id.floatingActionButtonSelfAttendanceApplyLeave).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId() == R.id.applyLeaveFragment, 5000));
        Spinner types = a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType);
        assertTrue(AppRunner.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3, 5000));
        return a;
    }

    private static void pick(MainActivity a, int field, LocalDate day) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    @Test
    public void teacherAppliesForThreeDaysOfLeave() {
        MainActivity a = applyLeaveForm();
        Spinner types = a.findViewById(R.id.spinnerApplyLeaveApplicationSelectLeaveType);
        assertEquals("Casual Leave", types.getAdapter().getItem(1));
        types.setSelection(1);
        AppRunner.settle();
        // Monday to Wednesday of next week: 3 days.
        LocalDate monday = LocalDate.now().plusWeeks(1).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        pick(a, R.id.editTextApplyLeaveApplicationFromDate, monday);
        pick(a, R.id.editTextApplyLeaveApplicationToDate, monday.plusDays(2));
        assertTrue(((TextView) a.findViewById(R.id.materialTextViewApplyLeaveApplicationTotalDays)).getText().toString().contains("3"));
        ((EditText) a.findViewById(R.id.editTextApplyLeaveApplicationRemarks)).setText("Family function");
        int before = AppRunner.server().store.where("teacherLeaves", "staffId", "203").size();
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();

        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.where("teacherLeaves", "staffId", "203").size() == before + 1, 5000));
        JsonObject leave = AppRunner.server().store.where("teacherLeaves", "staffId", "203").get(before);
        assertEquals(11, leave.get("school-leave-id").getAsInt());
        assertEquals(3, leave.get("number-of-days").getAsInt());
        assertEquals("Family function", leave.get("comment").getAsString());
    }

    @Test
    public void submittingWithoutALeaveTypeIsRefused() {
        MainActivity a = applyLeaveForm();
        int before = AppRunner.server().store.all("teacherLeaves").size();
        a.findViewById(R.id.buttonApplyLeaveSubmit).performClick();
        AppRunner.settle();
        assertEquals(a.getString(R.string.error_leave_type), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppRunner.server().store.all("teacherLeaves").size());
    }
}
