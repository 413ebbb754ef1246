/*
 * Exercises the report-card screens end to end against the test server, reached through the marks
 * app link. examList signs in a role and delivers the link to the running activity, and teacherTab
 * goes on to the teacher's own tests on the second tab. inRow finds a control inside the
 * RecyclerView row that shows a given text. addSubject adds a subject through the form, and
 * addTest puts a test straight into the store. Each test then moves through the screens by clicks
 * and checks the destination, the texts shown and the rcExams, rcMarks and rcExports records in
 * the store.
 */
package com.lanrodor.reportcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.CustomAlertDialog;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** Report cards (app link /marks): a teacher's tests, creating a test with its subjects, entering and sharing marks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class ExamListTest {
    /**
     * This reads the current destination once. Tests wrap it in waitFor whenever a screen change
     * may still be pending.
     */
    private static int here(MainActivity a) {
        return AppRunner.nav(a).getCurrentDestination().getId();
    }

    private static MainActivity examList(String role) {
        // The role is signed in before launch, so the link opens on that user's screens.
        AppRunner.signIn(role);
        MainActivity a = AppRunner.launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/marks"))
                .setClassName("com.pelvovik.teno", MainActivity.class.getName());
        // The link is handed to the launched activity as a new intent, not as its start intent.
        // The explicit class name keeps it on MainActivity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(a, link);
        return a;
    }

    /** The first shown view under root with the id whose row (a RecyclerView child) shows the text. */
    private static View inRow(View root, int listId, String text, int viewId) {
        // Only rows the RecyclerView has attached are searched, and which rows are attached
        // depends on the screen size the class is configured with. A missing list or text gives
        // null, and callers poll until the result is not null.
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is matched by any visible text inside it. The id is then looked up only within
            // that row, so same-id controls of other rows are never returned.
            if (AppRunner.visibleTextsOf(row).contains(text)) return row.findViewById(viewId);
        }
        return null;
    }

    private static MainActivity teacherTab() {
        MainActivity a = examList("teacher");
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 5000));
        ((TabLayout) a.findViewById(R.id.examSelectionTabLayout)).getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Unit Test 1"), 3000));
        return a;
    }

    private static void addSubject(MainActivity a, String subject, String max, String pass) {
        a.findViewById(R.id.enterMarksFragmentAddSubjectBtn).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addSubjectFragment, 3000));
        // The date is set by accepting the picker's positive button as the picker opens.
        a.findViewById(R.id.examDetailsDateValue).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This settles the work left by the date dialog before the text fields are filled.
        AppRunner.settle();
        ((EditText) a.findViewById(R.id.examDetailsSubjectValue)).setText(subject);
        ((EditText) a.findViewById(R.id.examDetailsMaxMarksValue)).setText(max);
        ((EditText) a.findViewById(R.id.examDetailsPassingMarksValue)).setText(pass);
        // Submit is pressed without waiting. Callers check whether the form closed or showed an
        // error.
        a.findViewById(R.id.examDetailsSubmit).performClick();
    }

    /** Adds to the server a test of class 5-A with the name, made as test 961 is (as from another device). */
    private static void addTest(String name) {
        // Test 961 is the template, so the copy keeps its class and its other fields. Because it
        // is a deep copy, the record for 961 stays as it was.
        JsonObject quiz = AppRunner.server().store.first("rcExams", "id", "961").deepCopy();
        // One fresh id from the store is used for both id and exam_id.
        // teacherCreatesTestAndAddsSubject shows a new test's first record with the two equal.
        String id = String.valueOf(AppRunner.server().store.nextId());
        quiz.addProperty("id", id);
        quiz.addProperty("exam_id", id);
        quiz.addProperty("exam_name", name);
        AppRunner.server().store.add("rcExams", quiz);
    }

    @Test
    public void teacherSeesAdminAndOwnTests() {
        MainActivity a = examList("teacher");
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 5000));
        // Tab 0 is shown first and lists the admin's tests.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Half Yearly"), 3000));

        ((TabLayout) a.findViewById(R.id.examSelectionTabLayout)).getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Unit Test 1"), 3000));
        // Exactly one row shows the teacher's test, so the list does not repeat it.
        assertEquals(1, Collections.frequency(AppRunner.visibleTexts(a), "Unit Test 1"));
    }

    /** Turned while the tests are listed: the tabs are made again by the system and show the class's tests. */
    @Test
    public void testListSurvivesTurning() {
        AppRunner.signIn("teacher");
        // This is called for its effect before the activity is built; the returned server is not
        // used here.
        AppRunner.server();
        // Notifications allowed, so the app leaves no permission alert behind for the next test.
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // The activity is built with the link as its start intent, through an ActivityController
        // so that recreate can be called later.
        org.robolectric.android.controller.ActivityController<MainActivity> shown = org.robolectric.Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/marks")).setClassName("com.pelvovik.teno", MainActivity.class.getName())).setup();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(shown.get()).contains("Half Yearly"), 5000));
        ((TabLayout) shown.get().findViewById(R.id.examSelectionTabLayout)).getTabAt(1).select();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(shown.get()).contains("Unit Test 1"), 3000));
        // recreate destroys and rebuilds the activity as a configuration change does. shown.get()
        // then returns the new instance, so the old reference is not reused.
        shown.recreate();
        AppRunner.settle();
        MainActivity a = shown.get();
        // The teacher's test must show again after the rebuild, and the first tab must still
        // switch back to the admin's.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Unit Test 1"), 3000));
        ((TabLayout) a.findViewById(R.id.examSelectionTabLayout)).getTabAt(0).select();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Half Yearly"), 3000));
    }

    @Test
    public void teacherCreatesTestAndAddsSubject() {
        MainActivity a = teacherTab();
        a.findViewById(R.id.teacherExamCreatBtn).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.createNewExamFragment, 3000));
        Spinner classes = a.findViewById(R.id.createNewExamSpinner);
        // The class spinner fills from the server, so the test waits until its adapter holds 3
        // entries. Index 1 then gives class 5-A, as the details screen shows.
        assertTrue(AppRunner.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3, 3000));
        ((EditText) a.findViewById(R.id.createNewExamValue)).setText("Unit Test 2");
        classes.setSelection(1);
        AppRunner.settle();
        a.findViewById(R.id.createNewExamSubmit).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        assertTrue(AppRunner.visibleTexts(a).containsAll(List.of("5-A", "Unit Test 2")));

        // The teacher renames the new test before adding its first subject.
        a.findViewById(R.id.examDetailsEditButton).performClick();
        // The rename dialog is the latest one opened. Saving it updates the shown name at once,
        // which is checked without waiting.
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.examDetailsEditedNameValue)).setText("Unit Test 2A");
        rename.findViewById(R.id.examDetailsEditSave).performClick();
        assertTrue(AppRunner.visibleTexts(a).contains("Unit Test 2A"));

        addSubject(a, "Hindi", "40", "15");
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Hindi"), 3000));
        // Each subject is one rcExams record carrying the test's name, so after one subject the
        // renamed test has exactly one record.
        List<JsonObject> saved = AppRunner.server().store.where("rcExams", "exam_name", "Unit Test 2A");
        assertEquals(1, saved.size());
        assertEquals("5-A", saved.get(0).get("class_name").getAsString());
        assertEquals("40", saved.get(0).get("maximum_marks").getAsString());
        assertEquals("203", saved.get(0).get("created_by").getAsString());
        // The test is stored for the school's class 5-A, and its first subject names the test.
        assertEquals("51", saved.get(0).get("class_id").getAsString());
        String examId = saved.get(0).get("exam_id").getAsString();
        assertEquals(saved.get(0).get("id").getAsString(), examId);

        // Editing the subject changes its marks and keeps it in its test.
        inRow(a.getWindow().getDecorView(), R.id.examDetailsSubjectRecyclerView, "Hindi", R.id.subjectDetailsEditButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addSubjectFragment, 3000));
        ((EditText) a.findViewById(R.id.examDetailsMaxMarksValue)).setText("45");
        a.findViewById(R.id.examDetailsSubmit).performClick();
        // The wait rereads the same stored object, so it passes only once the edit has updated
        // that record in place rather than adding another.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment
                && "45".equals(saved.get(0).get("maximum_marks").getAsString()), 3000));
        assertEquals(examId, saved.get(0).get("exam_id").getAsString());
        assertEquals("51", saved.get(0).get("class_id").getAsString());
    }

    @Test
    public void passingMarksAboveMaximumAreRefused() {
        MainActivity a = teacherTab();
        inRow(a.getWindow().getDecorView(), R.id.teacherExamRecyclerView, "Unit Test 1", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        // A passing mark of 25 above a maximum of 20 must fail the form's check.
        addSubject(a, "Drawing", "20", "25");
        AppRunner.settle();
        // The form stays open with an error on the passing-marks field, and no Drawing record
        // reaches the store.
        assertEquals(R.id.addSubjectFragment, here(a));
        assertNotNull(((TextInputLayout) a.findViewById(R.id.examDetailsPassingMarks)).getError());
        assertTrue(AppRunner.server().store.where("rcExams", "subject", "Drawing").isEmpty());
    }

    @Test
    public void teacherEntersSharesAndExportsMarks() {
        MainActivity a = teacherTab();
        inRow(a.getWindow().getDecorView(), R.id.teacherExamRecyclerView, "Unit Test 1", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        View root = a.getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.examDetailsSubjectRecyclerView, "Mathematics", R.id.enterMarksFragmentEnterMarksBtn) != null, 3000));
        inRow(root, R.id.examDetailsSubjectRecyclerView, "Mathematics", R.id.enterMarksFragmentEnterMarksBtn).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.enterMarksFragment, 3000));
        // The test waits for one student's row to appear, so the list is bound before marks are
        // typed into its fields.
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.enterMarksFragmentRecyclerView, "Mira Shah", R.id.examDetailsLayoutMarks) != null, 3000));
        ((EditText) inRow(root, R.id.enterMarksFragmentRecyclerView, "Riya Patil", R.id.examDetailsLayoutMarks)).setText("45");
        ((EditText) inRow(root, R.id.enterMarksFragmentRecyclerView, "Dev Joshi", R.id.examDetailsLayoutMarks)).setText("38");
        ((EditText) inRow(root, R.id.enterMarksFragmentRecyclerView, "Mira Shah", R.id.examDetailsLayoutMarks)).setText("AB");

        // One button steps through Preview, Share and Export. The first click shows Share. The
        // next click asks for confirmation, and once the marks are stored the label turns to
        // Export.
        TextView button = a.findViewById(R.id.enterMarksFragmentPreviewBtn);
        button.performClick();
        assertEquals("Share", button.getText().toString());
        button.performClick();
        // CustomAlertDialog keeps its open dialog in a companion field, and the yes view of that
        // dialog confirms the share.
        CustomAlertDialog.Companion.getDialog().findViewById(R.id.attAlertYesTextView).performClick();
        assertTrue(AppRunner.waitFor(() -> "Export".contentEquals(button.getText()), 3000));
        // The marks are stored under id 961 with one record per student, three in all, counting
        // the AB entry. Student st-301 is the one given 45.
        List<JsonObject> marks = AppRunner.server().store.where("rcMarks", "id", "961");
        assertEquals(3, marks.size());
        assertEquals("45", marks.stream().filter(m -> m.get("student_id").getAsString().equals("st-301")).findFirst().get()
                .get("marks").getAsString());

        button.performClick();
        android.app.Dialog export = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.visibleTextsOf(export.getWindow().getDecorView()).containsAll(
                List.of("Export marks", "The marks of this test will be sent to your e-mail address.")));
        assertEquals("Your e-mail address", String.valueOf(((TextInputLayout) export.findViewById(R.id.exportMarksEmail)).getHint()));
        assertNotNull(((android.widget.ImageButton) export.findViewById(R.id.exportMarksCloseButton)).getDrawable());
        ((EditText) export.findViewById(R.id.exportMarksEmailValue)).setText("meera.iyer@example.com");
        export.findViewById(R.id.exportMarksSave).performClick();
        // Success shows only as the email-sent toast, which is compared with the app's own string.
        assertTrue(AppRunner.waitFor(() -> a.getString(R.string.str_email_sent).equals(ShadowToast.getTextOfLatestToast()), 3000));
        // The export request is stored with the typed address as emailTo.
        assertEquals("meera.iyer@example.com", AppRunner.server().store.all("rcExports").get(0).getAsJsonObject().get("emailTo").getAsString());

        // The marks, now shared, opened again: Edit, Riya 47, Preview, Share updates them.
        a.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.examDetailsSubjectRecyclerView, "Mathematics", R.id.enterMarksFragmentEnterMarksBtn) != null, 3000));
        inRow(root, R.id.examDetailsSubjectRecyclerView, "Mathematics", R.id.enterMarksFragmentEnterMarksBtn).performClick();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.enterMarksFragmentRecyclerView, "Riya Patil", R.id.examDetailsLayoutMarks) != null, 3000));
        androidx.appcompat.widget.Toolbar bar = a.findViewById(R.id.toolbar_main_activity);
        // The edit item appears only after the shared marks load, so the toolbar menu is polled
        // for it. The cancel item showing afterwards proves edit mode is on.
        assertTrue(AppRunner.waitFor(() -> bar.getMenu().findItem(R.id.edit_item) != null, 3000));
        bar.getMenu().performIdentifierAction(R.id.edit_item, 0);
        assertTrue(bar.getMenu().findItem(R.id.cancel_edit_item).isVisible());
        AppRunner.settle();   // the rows are bound again, now editable
        // The preview button is looked up again after the rows rebind, instead of reusing the
        // earlier reference.
        TextView again = a.findViewById(R.id.enterMarksFragmentPreviewBtn);
        ((EditText) inRow(root, R.id.enterMarksFragmentRecyclerView, "Riya Patil", R.id.examDetailsLayoutMarks)).setText("47");
        again.performClick();
        assertEquals("Share", again.getText().toString());
        again.performClick();
        CustomAlertDialog.Companion.getDialog().findViewById(R.id.attAlertYesTextView).performClick();
        // This time the toast says the marks were updated, and st-301's stored mark changes from
        // 45 to 47.
        AppRunner.assertToast("Marks updated");
        assertEquals("47", AppRunner.server().store.where("rcMarks", "id", "961").stream().filter(m -> m.get("student_id").getAsString().equals("st-301")).findFirst().get()
                .get("marks").getAsString());
    }

    @Test
    public void parentOpensChildsReportCardAndSharesIt() throws ReflectiveOperationException {
        MainActivity a = examList("parent");
        // A parent lands first on a list of children, not on the test tabs.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.reportCardChildSelectionFragment, 5000));
        View root = a.getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.recyclerViewMarks, "Riya Patil", R.id.classSelectionClassName) != null, 3000));
        // Both of the parent's children are listed before one is chosen.
        assertNotNull(inRow(root, R.id.recyclerViewMarks, "Arjun Patil", R.id.classSelectionClassName));
        inRow(root, R.id.recyclerViewMarks, "Riya Patil", R.id.classSelectionClassName).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.adminExamRecyclerView, "Half Yearly", R.id.classSelectionLayout) != null, 3000));
        inRow(root, R.id.adminExamRecyclerView, "Half Yearly", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.reportCardFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).containsAll(List.of("Science", "41")), 3000));

        a.findViewById(R.id.buttonReportCardDownload).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.reportCardImageFragment, 3000));
        // The percentage is worked from the shown marks: 41 out of 50 is 82.00 %. The leading
        // space is part of the shown text.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains(" 82.00 %"), 3000));
        assertTrue(AppRunner.visibleTexts(a).containsAll(List.of("Riya Patil", "Asha Patil", "Half Yearly", "50", "41")));
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.action_download);
        AppRunner.assertToast(a.getString(R.string.str_participation_cert_downloaded));
        // The downloaded image is named from the class, the test name and the student, joined as
        // shown, and it must not be empty.
        assertTrue(new java.io.File(com.lanrodor.commons.util.Helper.getTenoImagesDirectoryPath(),
                "Cert-5-AHalf Yearly-Riya Patil.jpeg").length() > 0);
        // FileProvider keeps the paths of the first test of this JVM in a static cache; each Robolectric test has its own data folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.action_share);
        // Sharing starts an ACTION_SEND activity, and its stream extra must be set.
        Intent share = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A test of Meera's with no marks yet shows only that Riya's report card is not available.
        addTest("Class Quiz");
        // Two backs are needed: the first goes from the image to the report card, the second to
        // the test list.
        a.onBackPressed();
        a.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 3000));
        ((TabLayout) a.findViewById(R.id.examSelectionTabLayout)).getTabAt(1).select();
        // The added test sits on the second tab with the teacher-made tests.
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.teacherExamRecyclerView, "Class Quiz", R.id.classSelectionLayout) != null, 3000));
        inRow(root, R.id.teacherExamRecyclerView, "Class Quiz", R.id.classSelectionLayout).performClick();
        String none = a.getString(R.string.text_reporctcard_unavailable);
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.reportCardFragment && AppRunner.visibleTexts(a).contains(none), 3000));
        // Nothing else is shown but the test's name and the unavailable message.
        assertEquals(List.of("Class Quiz", none), AppRunner.visibleTexts(a));
    }

    @Test
    public void teacherOpensAdminTestForClassAndReadsSharedSubject() {
        MainActivity a = examList("teacher");
        View root = a.getWindow().getDecorView();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.adminExamRecyclerView, "Half Yearly", R.id.classSelectionLayout) != null, 5000));
        inRow(root, R.id.adminExamRecyclerView, "Half Yearly", R.id.classSelectionLayout).performClick();
        // An admin test goes through a class choice first, unlike a teacher's own test.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.rcClassSelectionFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.reportCardClassSelectionRecyclerView, "5-A", R.id.classSelectionLayout) != null, 3000));
        inRow(root, R.id.reportCardClassSelectionRecyclerView, "5-A", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.examDetailsSubjectRecyclerView, "Science", R.id.subjectDetailsEditButton) != null, 3000));
        // The rename button is gone for an admin test.
        assertEquals(View.GONE, a.findViewById(R.id.examDetailsEditButton).getVisibility());
        inRow(root, R.id.examDetailsSubjectRecyclerView, "Science", R.id.subjectDetailsEditButton).performClick();
        // On an admin test's subject, the same edit button opens the read-only details instead of
        // the subject form.
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.subjectDetails, 3000));
        // The details show maximum 50, passing 18 and the date as the subject's record holds them.
        assertTrue(AppRunner.visibleTexts(a).containsAll(List.of("Science", "50", "18", "10 Jan 2026")));
    }

    @Test
    public void teacherEditsThenDeletesSubject() {
        MainActivity a = teacherTab();
        View root = a.getWindow().getDecorView();
        inRow(root, R.id.teacherExamRecyclerView, "Unit Test 1", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.examDetailsSubjectRecyclerView, "English", R.id.subjectDetailsEditButton) != null, 3000));
        inRow(root, R.id.examDetailsSubjectRecyclerView, "English", R.id.subjectDetailsEditButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addSubjectFragment, 3000));
        assertEquals("English", ((EditText) a.findViewById(R.id.examDetailsSubjectValue)).getText().toString());
        ((EditText) a.findViewById(R.id.examDetailsMaxMarksValue)).setText("40");
        ((EditText) a.findViewById(R.id.examDetailsPassingMarksValue)).setText("14");
        a.findViewById(R.id.examDetailsSubmit).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        // Record 962 is the English subject of Unit Test 1, so the edited maximum and passing
        // marks land there.
        JsonObject english = AppRunner.server().store.first("rcExams", "id", "962");
        assertEquals("40", english.get("maximum_marks").getAsString());
        assertEquals("14", english.get("minimum_marks").getAsString());

        assertTrue(AppRunner.waitFor(() -> inRow(root, R.id.examDetailsSubjectRecyclerView, "English", R.id.subjectDetailsEditButton) != null, 3000));
        inRow(root, R.id.examDetailsSubjectRecyclerView, "English", R.id.subjectDetailsEditButton).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.addSubjectFragment, 3000));
        // Delete is a menu item of the subject form and needs the yes of the confirm dialog.
        org.robolectric.Shadows.shadowOf(a).clickMenuItem(R.id.delete_menu);
        CustomAlertDialog.Companion.getDialog().findViewById(R.id.attAlertYesTextView).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        // store.first gives null once the record is removed.
        assertEquals(null, AppRunner.server().store.first("rcExams", "id", "962"));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Mathematics"), 3000));
        // The other subject stays, while English no longer shows.
        assertTrue(!AppRunner.visibleTexts(a).contains("English"));
    }

    /** Back from a test, the teacher's tab asks for its tests again: one added meanwhile (on another device) shows. */
    @Test
    public void testAddedWhileAwayShowsOnReturn() {
        MainActivity a = teacherTab();
        inRow(a.getWindow().getDecorView(), R.id.teacherExamRecyclerView, "Unit Test 1", R.id.classSelectionLayout).performClick();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examDetailsFragment, 3000));
        // The test is added straight to the store while the details screen is open, so only a
        // fresh request on return can show it.
        addTest("Weekly Quiz");
        a.onBackPressed();
        assertTrue(AppRunner.waitFor(() -> here(a) == R.id.examSelectionFragment, 3000));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(a).contains("Weekly Quiz"), 3000));
    }
}
