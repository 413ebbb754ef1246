package com.lanrodor.worksheets.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity;
import com.lanrodor.worksheets.main.activity.WorksheetsWelcomeActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A student's practice worksheets, from the app's worksheet link through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StudentWorksheetsTest {

    /** Welcome, get started, and the Worksheets tab shows a worksheet of the student's class and the subjects. */
    @Test
    public void welcomeThenBrowse() {
        MainActivity main = TeacherWorksheetsTest.openLink("student", "/worksheet");
        WorksheetsWelcomeActivity welcome = TeacherWorksheetsTest.next(main, WorksheetsWelcomeActivity.class);
        welcome.findViewById(R.id.buttonWorksheetsWekcomeGetStarted).performClick();
        assertEquals("true", UserManager.getInstance().getWorksheetStatus());

        WorksheetsMainActivity home = TeacherWorksheetsTest.next(welcome, WorksheetsMainActivity.class);
        assertEquals(R.id.worksheetsFragment, AppRunner.nav(home).getCurrentDestination().getId());
        RecyclerView subjects = home.findViewById(R.id.recyclerViewWorksheetsBrowseBySubjects);
        TeacherWorksheetsTest.waitForRows(subjects, 1);
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Plants"));
        assertTrue(texts.toString(), texts.contains("Science"));
    }
}
