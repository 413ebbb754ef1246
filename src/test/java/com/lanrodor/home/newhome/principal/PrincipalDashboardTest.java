package com.lanrodor.home.newhome.principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("5 A"), 5000));
        System.out.println("DETAILS " + AppRunner.visibleTexts(a));
        assertTrue(AppRunner.visibleTexts(a).contains("2 B"));
    }
}
