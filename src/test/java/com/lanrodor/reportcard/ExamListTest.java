package com.lanrodor.reportcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A teacher opens report cards (app link /marks): the admin's tests, then the teacher's own, one row per test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ExamListTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    @Test
    public void teacherSeesAdminAndOwnTests() {
        AppRunner.signIn("teacher");
        MainActivity a = AppRunner.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/marks"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 5000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Half Yearly"), 3000));

        ((TabLayout) a.findViewById(R.id.examSelectionTabLayout)).getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Unit Test 1"), 3000));
        assertEquals(1, Collections.frequency(AppRunner.visibleTexts(a), "Unit Test 1"));
    }
}
