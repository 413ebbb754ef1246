package com.lanrodor.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A parent opens the timetable (app link /timetable), picks the class and reads its week (seeded for class 5-A). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class TimetableViewTest {
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    private static MainActivity classPicker() {
        AppRunner.signIn("parent");
        MainActivity a = AppRunner.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/timetable"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableClassSelectionFragment, 5000));
        Spinner classes = a.findViewById(R.id.spinnerSelectClass);
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3, 3000));
        return a;
    }

    @Test
    public void parentReadsClassTimetable() {
        MainActivity a = classPicker();
        ((Spinner) a.findViewById(R.id.spinnerSelectClass)).setSelection(1);
        AppRunner.settle();
        a.findViewById(R.id.btnSubmitClass).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.timetableListFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Mathematics"), 3000));
        assertTrue(AppRunner.visibleTexts(a).contains("Science"));
        assertTrue(AppRunner.visibleTexts(a).contains("5-A"));
    }

    @Test
    public void noClassPickedShowsError() {
        MainActivity a = classPicker();
        a.findViewById(R.id.btnSubmitClass).performClick();
        AppRunner.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_class_error_message).getVisibility());
        assertTrue(AppRunner.visibleTexts(a).contains(a.getString(R.string.str_error_select_class)));
        assertEquals(R.id.timetableClassSelectionFragment, here(a));
    }
}
