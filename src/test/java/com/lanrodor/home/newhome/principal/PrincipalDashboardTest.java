package com.lanrodor.home.newhome.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Principal home: the dashboard's attendance card draws the school's shares and opens the class-wise details. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalDashboardTest {
    @Test
    public void attendanceCardShowsTodaysSharesAndClassWiseDetails() {
        AppRunner.signIn("principal");
        SyncHelper.getSchoolPins();   // as the OTP screen does at login: the school's attendance switch
        assertTrue(AppRunner.waitFor(() -> UserManager.getInstance().getBooleanValue("isAttendanceFlagFetched"), 5000));
        AppSession.INSTANCE.clear();
        MainActivity a = AppRunner.launch();

        // Today: 5 of 8 students present, 1 absent, 2 unmarked (seed "classAttendance").
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("63%"), 5000));
        List<String> texts = AppRunner.visibleTexts(a);
        assertTrue(texts.contains("Attendance"));
        assertTrue(texts.contains("13%"));
        assertTrue(texts.contains("24%"));

        a.findViewById(R.id.tvViewDetails).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(a).getCurrentDestination().getId()
                == R.id.attendanceStatsDetailsFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("5 A ( 4 students )"), 5000));
        List<String> details = AppRunner.visibleTexts(a);
        assertTrue(details.contains("Total Students: 8"));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.classes_rv)).getAdapter().getItemCount());
        // 5 A: 3 of 4 present today, 1 absent.
        int row = details.indexOf("5 A ( 4 students )");
        assertEquals(List.of("75%", "25%", "0%"), details.subList(row + 1, row + 4));
    }
}
