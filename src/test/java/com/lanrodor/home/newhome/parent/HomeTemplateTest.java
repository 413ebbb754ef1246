package com.lanrodor.home.newhome.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.home.TermsAndConditionDialogFragment;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Parent/student home: the segment template from the server, its disk cache and version check; the terms popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplateTest {
    /** A fresh start of the app process, signed in as the role. */
    private static MainActivity start() {
        AppSession.INSTANCE.clear();
        return AppRunner.launch();
    }

    private static long templateCalls() {
        return AppRunner.server().requests().stream().filter(r -> r.equals("GET /infra/teno/home-page/template")).count();
    }

    @Test
    public void parentHomeShowsVisibleSegmentsInTemplateOrder() throws Exception {
        AppRunner.signIn("parent");
        MainActivity a = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("More in School"), 5000));

        List<String> texts = AppRunner.visibleTexts(a);
        assertTrue(texts.indexOf("Messages from school") < texts.indexOf("Your School"));
        assertTrue(texts.indexOf("Timetable") < texts.indexOf("More in School"));
        assertTrue(texts.contains("Report Card"));
        assertFalse(texts.contains("Pay School Fees"));   // isVisible false in the template
        // The template is kept on disk with the server's version.
        JsonObject t = AppRunner.server().store.first("homeTemplates", "key", "3");
        assertEquals(t.get("version").getAsInt(), ConfigSettings.getInstance().getNewHomeVersion());
        String cached = new String(Files.readAllBytes(new File(a.getFilesDir(), "TenoNewJson.txt").toPath()));
        assertTrue(cached.contains("more_in_school"));
    }

    @Test
    public void cachedTemplateIsKeptUntilTheServerHasANewerOne() {
        AppRunner.signIn("student");
        MainActivity first = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(first).contains("Timetable"), 5000));

        // Same version on the server: the cached template is shown and only the version is asked for.
        long before = templateCalls();
        MainActivity second = start();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(second).contains("Timetable"), 5000));
        AppRunner.settle();
        assertEquals(before + 1, templateCalls());

        // A newer template hides "Your School": the home fetches it and drops the segment.
        assertEquals(200, AppRunner.post("/__stub/home/template?key=4&identifier=your_school&visible=false"));
        try {
            MainActivity third = start();
            assertTrue(AppRunner.waitFor(() -> !AppRunner.visibleTexts(third).contains("Timetable"), 5000));
            assertEquals(before + 3, templateCalls());
            assertEquals(AppRunner.server().store.first("homeTemplates", "key", "4").get("version").getAsInt(),
                    ConfigSettings.getInstance().getNewHomeVersion());
        } finally {
            // The server outlives this test: give the student's template its segment back for the others.
            AppRunner.post("/__stub/home/template?key=4&identifier=your_school&visible=true");
        }
    }

    @Test
    public void olderAcceptedTermsShowThePopupAndOkStoresTheNewVersion() {
        AppRunner.signIn("parent");
        UserManager.getInstance().setTNCVersion("0.9");
        MainActivity a = start();
        String tag = TermsAndConditionDialogFragment.class.getName();
        assertTrue(AppRunner.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        DialogFragment popup = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertFalse(popup.isCancelable());

        popup.getView().findViewById(R.id.button_ok_terms_and_conditions_dialog_fragment).performClick();
        assertTrue(AppRunner.waitFor(() -> "1.0".equals(UserManager.getInstance().getTNCVersion()), 5000));
        assertEquals("1.0", AppRunner.server().store.first("users", "userId", "201").get("tncVersion").getAsString());
    }
}
