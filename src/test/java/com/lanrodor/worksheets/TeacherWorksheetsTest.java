/*
 * Walks worksheet screens as a teacher, and in single tests as a school admin or a parent.
 * openLink signs a role in and opens a link path; openHome goes from get-started through the
 * preference screen to WorksheetsHomeActivity; next turns each recorded start intent into a real
 * activity, because Robolectric records starts without performing them. choose picks spinner
 * entries by visible label, waitForRows waits for a RecyclerView to reach an item count, and
 * pickQuestions builds a selection in a topic's question bank. Results are checked on screen and
 * in the server store's collections, where other tests of the class may add entries. Three tests
 * use entities directly: a parcel round trip and the worksheet codec's dates.
 */
package com.lanrodor.worksheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.testing.AppRunner;
import com.google.gson.JsonObject;
import com.lanrodor.worksheets.edit.CreateOrEditWorksheetActivity;
import com.lanrodor.worksheets.home.WorksheetsHomeActivity;
import com.lanrodor.worksheets.questionbank.QuestionListActivity;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;
import com.pelvovik.teno.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A teacher's curriculum worksheets, from the worksheets link through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherWorksheetsTest {

    /** Signs the role in and opens the app's link (a path of https://app.example) as the system hands it on. */
    public static MainActivity openLink(String role, String path) {
        // Sign-in must come first so the link opens with that role's session.
        AppRunner.signIn(role);
        return AppRunner.launchLink("https://app.example" + path);
    }

    /** Starts the activity the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the next intent the activity started; a start of another class fails the
        // assertion, and no start at all fails with a NullPointerException. setup drives the new
        // activity through creation to resumed, and settle lets its first loads finish.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(expected, intent).setup().get();
        AppRunner.settle();
        return started;
    }

    public static void choose(Spinner spinner, String label) {
        // More than one entry is required, so an adapter holding a single row still counts as not
        // loaded. Entries are matched by the text of the row view the adapter builds, not by
        // position, so the order of server data does not matter.
        assertTrue("no choices in spinner", AppRunner.waitFor(() -> spinner.getAdapter() != null
                && spinner.getAdapter().getCount() > 1, 5000));
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            if (AppRunner.visibleTextsOf(row).contains(label)) {
                // As a tap in the drop-down: the listener hears of it at the next layout pass.
                spinner.setSelection(i, false);
                // Moving the main looper on by 100 ms lets the posted layout pass run, so the
                // selection listener fires before settle drains the remaining work.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                AppRunner.settle();
                return;
            }
        }
        // No entry shows the label, so the test fails naming what was missing.
        throw new AssertionError("no " + label + " in spinner");
    }

    /** From the worksheets link as a teacher: get started, then pick CBSE / Class 5 / Maths. */
    static WorksheetsHomeActivity openTeacherHome() {
        // Class 5 Maths is the default pair, and its topics Fractions and Decimals are what most
        // tests open.
        return openTeacherHome("Class 5", "Maths");
    }

    static WorksheetsHomeActivity openTeacherHome(String standard, String subject) {
        return openHome("teacher", standard, subject);
    }

    /**
     * The link must land on the get-started fragment first; the board is always CBSE, while the
     * class and subject labels are passed in.
     */
    static WorksheetsHomeActivity openHome(String role, String standard, String subject) {
        MainActivity main = openLink(role, "/home/worksheets");
        assertEquals(R.id.worksheetGetStartedFragment, AppRunner.nav(main).getCurrentDestination().getId());
        main.findViewById(R.id.btn_get_started).performClick();

        WorksheetPreferenceActivity pref = next(main, WorksheetPreferenceActivity.class);
        choose(pref.findViewById(R.id.sp_select_board), "CBSE");
        choose(pref.findViewById(R.id.sp_select_class), standard);
        choose(pref.findViewById(R.id.sp_select_subject), subject);
        pref.findViewById(R.id.btn_submit).performClick();
        return next(pref, WorksheetsHomeActivity.class);
    }

    public static void waitForRows(RecyclerView list, int rows) {
        // Needs the exact item count and at least one laid-out child, for up to ten seconds. On
        // failure the message lists up to the last eight server requests; Math.max keeps subList
        // valid when fewer than eight were made.
        boolean shown = AppRunner.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == rows && list.getChildCount() > 0, 10000);
        List<String> requests = AppRunner.server().requests();
        assertTrue(list + " rows; last requests " + requests.subList(Math.max(0, requests.size() - 8), requests.size()), shown);
    }

    /** Get started, pick board/class/subject, and the home lists the subject's topics with their counts; "Change" reopens the choice, and a new one is saved. */
    @Test
    public void getStartedPickPreferenceSeeTopics() {
        // The chosen subject is kept in UserManager. The home must then list two topics with their
        // worksheet and share counts under the header built from board, class and subject.
        WorksheetsHomeActivity home = openTeacherHome();
        assertEquals("Maths", UserManager.getInstance().getWorksheetPreferenceSubject().subjectName);
        waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.containsAll(List.of("CBSE - Std: 5 - Maths", "Fractions", "2 Worksheets",
                "1 Shared", "Decimals")));

        // Change reopens the preference screen with the saved subject preselected; the selected
        // item is a SubjectEntity, so its subjectName is compared. Choosing "Class 8" is stored as
        // standardName "8".
        home.findViewById(R.id.tv_change_board_std_info).performClick();
        WorksheetPreferenceActivity pref = next(home, WorksheetPreferenceActivity.class);
        Spinner subject = pref.findViewById(R.id.sp_select_subject);
        assertTrue(AppRunner.waitFor(() -> subject.getSelectedItem() != null
                && "Maths".equals(((com.lanrodor.questionbank.entity.SubjectEntity) subject.getSelectedItem()).subjectName), 5000));
        choose(pref.findViewById(R.id.sp_select_class), "Class 8");
        choose(subject, "Science");
        pref.findViewById(R.id.btn_submit).performClick();
        assertEquals("Science", UserManager.getInstance().getWorksheetPreferenceSubject().subjectName);
        assertEquals("8", UserManager.getInstance().getWorksheetPreferenceStandard().standardName);
    }

    /** A topic's worksheets with their share counts, then one worksheet's detail with its questions. */
    @Test
    public void topicWorksheetsThenDetail() {
        // Row 0 is the first topic; its worksheets load into rv_list on the same home activity,
        // and "1 groups" is the share count text expected on one of them.
        WorksheetsHomeActivity home = openTeacherHome();
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(0).performClick();
        AppRunner.settle();

        RecyclerView sheets = home.findViewById(R.id.rv_list);
        waitForRows(sheets, 2);
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("1 groups"));
        sheets.getChildAt(0).performClick();

        WorksheetDetailActivity detail = next(home, WorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewWorkSheetDetails);
        waitForRows(questions, 2);
        texts = AppRunner.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("Class: 5 - Maths"));
        assertTrue(texts.toString(), texts.contains("CBSE  2  Questions 02 Nov 2026"));
        // Each question row's page gets the question and its options once it has loaded.
        WebView page = questions.getChildAt(0).findViewById(R.id.webViewRwoWorksheetQuestionView);
        // Each question row's WebView loads a bundled asset page. Robolectric does not load pages,
        // so onPageFinished is called by hand to make the row send its script.
        assertEquals("file:///android_asset/teacher-worksheet.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        // The question reaches the page as escaped JSON inside an updateQuestionDetails call,
        // where each slash is written as \/.
        assertTrue(script, script.startsWith("updateQuestionDetails(") && script.contains("What is 1\\/4 + 1\\/4?"));
    }

    /** Opens the Decimals topic, taps Create worksheet and adds the first `count` questions of the bank. */
    static QuestionListActivity pickQuestions(WorksheetsHomeActivity home, int count) {
        // Row 1 is the Decimals topic. Only one worksheet row is awaited before Create worksheet
        // is tapped. The bank must show five questions; each position is scrolled to first because
        // findViewHolderForAdapterPosition gives null for rows not laid out, and a count above
        // five fails there.
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(1).performClick();
        AppRunner.settle();
        RecyclerView sheets = home.findViewById(R.id.rv_list);
        assertTrue(AppRunner.waitFor(() -> sheets.getChildCount() > 0, 5000));
        home.findViewById(R.id.btn_create_worksheet).performClick();

        QuestionListActivity bank = next(home, QuestionListActivity.class);
        RecyclerView questions = bank.findViewById(R.id.rvQuestionsList);
        waitForRows(questions, 5);
        for (int i = 0; i < count; i++) {
            questions.scrollToPosition(i);
            AppRunner.settle();
            questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAddQuestion).performClick();
        }
        return bank;
    }

    /** Question bank of a topic: add five questions, name the worksheet and save it; the server keeps it. */
    @Test
    public void pickQuestionsNameAndSaveWorksheet() {
        QuestionListActivity bank = pickQuestions(openTeacherHome(), 5);
        // The counter shows two digits, so five added questions read "05 Questions".
        assertEquals("05 Questions", ((TextView) bank.findViewById(R.id.materialTextViewQuestionListQuestions)).getText().toString());
        bank.findViewById(R.id.constraintLayoutQuestionListPreview).performClick();

        // Preview opens the editor. Save asks for a name in a dialog, and a saved dialog then has
        // to be dismissed before the store is checked.
        CreateOrEditWorksheetActivity edit = next(bank, CreateOrEditWorksheetActivity.class);
        edit.findViewById(R.id.buttonEditWorksheetDetailsSave).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.textInputEditTextDialogEditWorksheetNameEnterName)).setText("Decimals practice A");
        nameDialog.findViewById(R.id.buttonDialogEditWorksheetNameSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.materialTextViewDialogWorksheetSavedGotIt).performClick();
        AppRunner.settle();

        JsonObject saved = AppRunner.server().store.first("ws_worksheets", "worksheetName", "Decimals practice A");
        // The stored worksheet must carry the signed-in teacher's id "203", the topic and all five
        // questions.
        assertEquals("203", saved.get("userId").getAsString());
        assertEquals("Decimals", saved.get("topic").getAsString());
        assertEquals(5, saved.getAsJsonArray("questions").size());
        // Three easy, a medium and a hard question: a medium worksheet.
        assertEquals("INTERMIDIATE", saved.get("worksheetLevel").getAsString());
        // After saving, the editor starts the home with openTabId set to the My worksheets item;
        // -1 is the default, so a missing extra fails the check.
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(WorksheetsHomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(R.id.action_my_worksheets, back.getIntExtra("openTabId", -1));
    }

    /** A worksheet needs five questions: saving two only says so, and nothing reaches the server. */
    @Test
    public void saveWithTooFewQuestionsIsRefused() {
        QuestionListActivity bank = pickQuestions(openTeacherHome(), 2);
        bank.findViewById(R.id.constraintLayoutQuestionListPreview).performClick();
        CreateOrEditWorksheetActivity edit = next(bank, CreateOrEditWorksheetActivity.class);
        // The count is taken before save so the check after it shows that nothing new was stored,
        // whatever other tests added.
        int before = AppRunner.server().store.all("ws_worksheets").size();
        edit.findViewById(R.id.buttonEditWorksheetDetailsSave).performClick();
        AppRunner.settle();
        AppRunner.assertToast("You need to have atleast 5 questions to save a worksheet");
        assertEquals(before, AppRunner.server().store.all("ws_worksheets").size());
    }

    /** A topic with no worksheets yet (Class 8 Science, Light): Create worksheet opens its question bank. */
    @Test
    public void createWorksheetOnTopicWithoutWorksheets() {
        // In Class 8 Science, row 1 is Light with no worksheets; Create worksheet must still open
        // a bank holding its single question, with the topic name on screen.
        WorksheetsHomeActivity home = openTeacherHome("Class 8", "Science");
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        assertTrue(AppRunner.visibleTextsOf(topics.getChildAt(1)).toString(), AppRunner.visibleTextsOf(topics.getChildAt(1)).containsAll(List.of("Light", "0 Worksheets")));
        topics.getChildAt(1).performClick();
        AppRunner.settle();
        home.findViewById(R.id.btn_create_worksheet).performClick();

        QuestionListActivity bank = next(home, QuestionListActivity.class);
        waitForRows(bank.findViewById(R.id.rvQuestionsList), 1);
        assertTrue(AppRunner.visibleTexts(bank).toString(), AppRunner.visibleTexts(bank).contains("Light"));
    }

    /** A bank question sent without an image (no "questionImage") still shows its row, and its page gets the question. */
    @Test
    public void bankQuestionWithoutImage() {
        // The key is removed from the store before the app is opened, so the bank is built from a
        // record without questionImage. The row must still appear, and its page must receive the
        // question text once onPageFinished is called by hand.
        AppRunner.server().store.first("ws_questions", "questionId", "q-202").remove("questionImage");
        WorksheetsHomeActivity home = openTeacherHome("Class 8", "Science");
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(1).performClick();
        AppRunner.settle();
        home.findViewById(R.id.btn_create_worksheet).performClick();

        QuestionListActivity bank = next(home, QuestionListActivity.class);
        RecyclerView questions = bank.findViewById(R.id.rvQuestionsList);
        waitForRows(questions, 1);
        WebView page = questions.getChildAt(0).findViewById(R.id.webViewItemQuestionView);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("What does a plane mirror do to light?"));
    }

    /** Submitting the preference without a subject shows the subject error and stays on the screen. */
    @Test
    public void preferenceWithoutSubjectShowsError() {
        // Board and class are chosen but not subject. Submit must show only the subject error,
        // keep the activity open and store no subject preference.
        MainActivity main = openLink("teacher", "/home/worksheets");
        main.findViewById(R.id.btn_get_started).performClick();
        WorksheetPreferenceActivity pref = next(main, WorksheetPreferenceActivity.class);
        choose(pref.findViewById(R.id.sp_select_board), "CBSE");
        choose(pref.findViewById(R.id.sp_select_class), "Class 5");
        pref.findViewById(R.id.btn_submit).performClick();
        assertEquals(View.VISIBLE, pref.findViewById(R.id.tv_subject_error_message).getVisibility());
        assertEquals(View.GONE, pref.findViewById(R.id.tv_board_error_message).getVisibility());
        assertTrue(!pref.isFinishing());
        assertEquals(null, UserManager.getInstance().getWorksheetPreferenceSubject());
    }

    /** The preference screen, restored by the system in a new process (which never ran the get started tap), opens as it was left. */
    @Test
    public void preferenceRestoredInNewProcess() throws Exception {
        // The first build saves its state into the bundle and is destroyed. The static
        // worksheetModule field is then set to null through reflection, as in a new process where
        // get started never ran, and the rebuilt activity is restored from the bundle.
        MainActivity main = openLink("teacher", "/home/worksheets");
        main.findViewById(R.id.btn_get_started).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        android.os.Bundle saved = new android.os.Bundle();
        Robolectric.buildActivity(WorksheetPreferenceActivity.class, intent).setup().saveInstanceState(saved).destroy();
        java.lang.reflect.Field module = WorksheetPreferenceActivity.class.getDeclaredField("worksheetModule");
        module.setAccessible(true);
        module.set(null, null);

        WorksheetPreferenceActivity pref = Robolectric.buildActivity(WorksheetPreferenceActivity.class, intent).setup(saved).get();
        AppRunner.settle();
        // The restored screen must still have its title and a working board spinner, which choose
        // checks by waiting for its entries.
        assertEquals("Worksheet", pref.getSupportActionBar().getTitle().toString());
        choose(pref.findViewById(R.id.sp_select_board), "CBSE");
    }

    /** My worksheets: the Created tab lists the worksheets the teacher authored, and only those. */
    @Test
    public void myWorksheetsListsOwnWorksheets() {
        // The Created tab must list the teacher's own worksheet and not another author's; its item
        // count must equal the store entries with userId "203".
        WorksheetsHomeActivity home = openTeacherHome();
        home.bottomNavigationView.setSelectedItemId(R.id.action_my_worksheets);
        AppRunner.settle();
        RecyclerView created = home.findViewById(R.id.rv_bookmarked_worksheets);
        assertTrue(AppRunner.waitFor(() -> created.getAdapter() != null && created.getChildCount() > 0, 5000));
        List<String> texts = AppRunner.visibleTextsOf(created);
        assertTrue(texts.toString(), texts.contains("Decimals for 5A"));
        assertTrue(texts.toString(), !texts.contains("Fractions warm-up"));
        // Each worksheet once, also after a detail was opened and closed (the home stopped and started again).
        int mine = AppRunner.server().store.where("ws_worksheets", "userId", "203").size();
        assertEquals(mine, created.getAdapter().getItemCount());
        com.lanrodor.main.ChatScreens.tap(created, "Decimals for 5A");
        // Tapping a worksheet only records the detail start; the pause, stop, restart, start and
        // resume calls that follow play out the home going away and coming back without building
        // the detail.
        assertEquals(WorksheetDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnRestart(home);
        instrumentation.callActivityOnStart(home);
        instrumentation.callActivityOnResume(home);
        // After the restart the list is reloaded, so the count is polled and then checked again
        // after settle; each worksheet must still appear once, with no rows added again.
        assertTrue(AppRunner.waitFor(() -> created.getAdapter().getItemCount() == mine && created.getChildCount() > 0, 3000));
        AppRunner.settle();
        assertEquals(mine, created.getAdapter().getItemCount());
        assertEquals(1, java.util.Collections.frequency(AppRunner.visibleTextsOf(created), "Decimals for 5A"));

        ((ViewPager) home.findViewById(R.id.view_pager_my_worksheets_fragment)).setCurrentItem(1);
        AppRunner.settle();
        RecyclerView shared = home.findViewById(R.id.rv_shared_worksheets);
        assertTrue(AppRunner.waitFor(() -> shared.getAdapter() != null && shared.getChildCount() > 0, 5000));
        // Other tests of this class may share more worksheets; the seeded share comes first.
        assertEquals(List.of("Decimal places", "Class: 5 - Maths", "Decimals", "CBSE    Easy    07 Nov 2026"),
                AppRunner.visibleTextsOf(shared.getChildAt(0)));
    }

    /** A school admin with no worksheets: My worksheets' Created and Shared tabs show their empty state and Explore. */
    @Test
    public void myWorksheetsEmptyForSchoolAdmin() {
        // The school role has no worksheets, so both tabs must show their empty-state view and an
        // Explore button. isShown needs the view and all its ancestors to be visible.
        WorksheetsHomeActivity home = openHome("school", "Class 5", "Maths");
        home.bottomNavigationView.setSelectedItemId(R.id.action_my_worksheets);
        AppRunner.settle();
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.ll_no_data_bookmarked_worksheets_fragment).isShown(), 5000));
        assertTrue(home.findViewById(R.id.button_explore_worksheets_bookmarked_worksheets_fragment).isShown());
        ((ViewPager) home.findViewById(R.id.view_pager_my_worksheets_fragment)).setCurrentItem(1);
        AppRunner.settle();
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.ll_no_data_shared_worksheets_fragment).isShown(), 5000));
        assertTrue(home.findViewById(R.id.button_explore_worksheets_shared_worksheets_fragment).isShown());
    }

    /** Reporting a question of a worksheet: the server keeps the report once; a second report is refused. */
    @Test
    public void reportQuestionOnceOnly() {
        // Opens the second worksheet of the first topic. The same report is sent twice: the first
        // must show the text_error_issue toast, the second the already-reported toast.
        WorksheetsHomeActivity home = openTeacherHome();
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView sheets = home.findViewById(R.id.rv_list);
        waitForRows(sheets, 2);
        sheets.getChildAt(1).performClick();
        WorksheetDetailActivity detail = next(home, WorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewWorkSheetDetails);
        waitForRows(questions, 1);

        for (String toast : new String[]{detail.getString(R.string.text_error_issue), "This issue is already reported."}) {
            questions.getChildAt(0).findViewById(R.id.tv_report_an_issue).performClick();
            AppRunner.settle();
            Dialog report = ShadowDialog.getLatestDialog();
            report.findViewById(R.id.checkBoxDialogReportAnIssueCheckBoxWrongAnswer).performClick();
            report.findViewById(R.id.buttonDialogReportAnIssueCheckbox).performClick();
            assertTrue(toast, AppRunner.waitFor(() -> ShadowToast.showedToast(toast), 5000));
        }
        // Only one flag may exist for the question, holding the teacher's id and a reason that
        // includes the ticked wrong-answer choice.
        List<JsonObject> flags = AppRunner.server().store.where("ws_flags", "questionId", "q-102");
        assertEquals(1, flags.size());
        assertEquals("203", flags.get(0).get("userId").getAsString());
        assertTrue(flags.get(0).get("reason").getAsString().contains("Wrong answer"));
    }

    /** A question with three options can be reported as well: Plants' worksheet, report, and the server keeps it. */
    @Test
    public void reportQuestionWithThreeOptions() {
        // Removing the option at index 3 from the stored question before the app loads it gives a
        // question with one option fewer, which the report dialog must still handle.
        AppRunner.server().store.first("ws_questions", "questionId", "q-201").getAsJsonArray("answerOptions").remove(3);
        WorksheetsHomeActivity home = openTeacherHome("Class 8", "Science");
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView sheets = home.findViewById(R.id.rv_list);
        assertTrue(AppRunner.waitFor(() -> sheets.getChildCount() > 0, 5000));
        sheets.getChildAt(0).performClick();
        WorksheetDetailActivity detail = next(home, WorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewWorkSheetDetails);
        waitForRows(questions, 1);
        questions.getChildAt(0).findViewById(R.id.tv_report_an_issue).performClick();
        AppRunner.settle();
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.checkBoxDialogReportAnIssueCheckBoxWrongAnswer).performClick();
        report.findViewById(R.id.buttonDialogReportAnIssueCheckbox).performClick();
        // Only storage is checked: the flag for the question must show up in the store within five
        // seconds.
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.where("ws_flags", "questionId", "q-201").isEmpty(), 5000));
    }

    /** A question whose JSON names no type or state goes through a parcel (as between screens) and comes back as it was. */
    @Test
    public void questionWithoutTypeOrStateParcels() {
        // The JSON names only an id and a level, so questionType is left null and questionLevel is
        // parsed from "EASY".
        com.lanrodor.questionbank.entity.QuestionEntity question = new com.lanrodor.questionbank.entity.QuestionEntity()
                .toEntity("{\"questionId\": \"q-new\", \"questionLevel\": \"EASY\"}");
        android.os.Parcel parcel = android.os.Parcel.obtain();
        question.writeToParcel(parcel, 0);
        // The parcel is rewound to position 0 before reading, or createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0);
        com.lanrodor.questionbank.entity.QuestionEntity back = com.lanrodor.questionbank.entity.QuestionEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("q-new", back.questionId);
        assertEquals(null, back.questionType);
        assertEquals(com.lanrodor.questionbank.common.QuestionLevel.EASY, back.questionLevel);
    }

    /** A worksheet's dates, written by its codec on a device east of UTC, are labelled UTC and read back as the same instants. */
    @Test
    public void worksheetDatesKeepTheirInstantOffUtc() {
        // The device zone is switched to one east of UTC and put back in the finally block, so
        // later tests keep the default zone even if an assertion fails.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            com.lanrodor.worksheets.entity.Worksheet sheet = new com.lanrodor.worksheets.entity.Worksheet();
            sheet.createDate = new java.util.Date(1_700_000_000_123L);
            com.lanrodor.worksheets.entity.Worksheet.WorkSheetCodec codec = new com.lanrodor.worksheets.entity.Worksheet.WorkSheetCodec();
            // The written date must be UTC text ending in Z and keep the .123 milliseconds of the
            // epoch value, and reading the JSON back must give an equal Date.
            String json = codec.toJson(sheet);
            assertTrue(json, json.contains("\"createDate\":\"2023-11-14T22:13:20.123Z\""));
            assertEquals(sheet.createDate, codec.fromJson(json).createDate);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** Closing the name dialog of a new worksheet leaves its screen usable: the progress overlay goes. */
    @Test
    public void closingNameDialogHidesProgress() {
        // Closing the name dialog with its close icon must leave the progress overlay gone right
        // after the click, with no settle in between.
        QuestionListActivity bank = pickQuestions(openTeacherHome(), 5);
        bank.findViewById(R.id.constraintLayoutQuestionListPreview).performClick();
        CreateOrEditWorksheetActivity edit = next(bank, CreateOrEditWorksheetActivity.class);
        edit.findViewById(R.id.buttonEditWorksheetDetailsSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imageViewDialogEditWorksheetNameClose).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.progress_frame).getVisibility());
    }

    /** Shared tab → report: the groups it went to, a group's marks, then one child's answer analysis. */
    @Test
    public void sharedWorksheetGroupsMarksAnalysis() {
        // The teacher's home syncs her groups at start, as the app does on an empty group table.
        AppRunner.signIn("teacher");
        // Launching the main activity first lets the home sync groups; the shared tab's report
        // needs them in the local table, polled through GroupMaster's count.
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> com.lanrodor.commons.database.dao.GroupMaster.getGroupsCountInDB() > 0, 5000));

        WorksheetsHomeActivity home = openTeacherHome();
        home.bottomNavigationView.setSelectedItemId(R.id.action_my_worksheets);
        AppRunner.settle();
        ((ViewPager) home.findViewById(R.id.view_pager_my_worksheets_fragment)).setCurrentItem(1);
        AppRunner.settle();
        RecyclerView shared = home.findViewById(R.id.rv_shared_worksheets);
        assertTrue(AppRunner.waitFor(() -> shared.getAdapter() != null && shared.getChildCount() > 0, 5000));
        // The first shared worksheet opens WorksheetAnalysisActivity, whose groups list has the
        // group the worksheet went to and a trailing share row.
        shared.getChildAt(0).findViewById(R.id.ll_base_layout).performClick();

        com.lanrodor.worksheets.home.WorksheetAnalysisActivity report = next(home, com.lanrodor.worksheets.home.WorksheetAnalysisActivity.class);
        RecyclerView groups = report.findViewById(R.id.rv_shared_with_groups);
        waitForRows(groups, 2); // the group, then the "share with more groups" row
        List<String> texts = AppRunner.visibleTextsOf(groups);
        assertTrue(texts.toString(), texts.contains("Class 5 A") && texts.contains("Share with groups"));
        groups.getChildAt(1).findViewById(R.id.ll_base).performClick();   // the trailing row shares it on through the diary
        assertEquals(com.lanrodor.diary.DiaryActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // Tapping the group row loads the group's marks into the same activity, so no new activity
        // is started here.
        groups.getChildAt(0).findViewById(R.id.constraintLayoutRowSharedWithGroups).performClick();
        AppRunner.settle();

        RecyclerView marks = report.findViewById(R.id.recyclerViewWorksheetMarksDetail);
        assertTrue(AppRunner.waitFor(() -> marks.getAdapter() != null && marks.getChildCount() > 0, 5000));
        texts = AppRunner.visibleTextsOf(marks);
        // Every member of the class is listed: Riya with her attempt, Nisha who has not solved it.
        assertTrue(texts.toString(), texts.containsAll(List.of("Riya Patil", "Nisha Rao", "Not solved")));
        // The first member row opens the answer analysis inside the report activity, whose text is
        // then read from the whole screen.
        marks.getChildAt(0).findViewById(R.id.constraintLayoutRowWorksheetMarksDetails).performClick();
        AppRunner.settle();
        texts = AppRunner.visibleTexts(report);
        assertTrue(texts.toString(), texts.contains("Decimals"));
    }

    /** Edit one's own worksheet: open it from My worksheets, add three bank questions, save; the server keeps the five. */
    @Test
    public void editWorksheetAddQuestionsAndSave() {
        // Opens the teacher's own worksheet from the Created tab, then the detail's edit menu
        // item. The editor must show the two questions, each with a pictured delete button
        // described as "Delete".
        WorksheetsHomeActivity home = openTeacherHome();
        home.bottomNavigationView.setSelectedItemId(R.id.action_my_worksheets);
        AppRunner.settle();
        RecyclerView created = home.findViewById(R.id.rv_bookmarked_worksheets);
        assertTrue(AppRunner.waitFor(() -> created.getAdapter() != null && created.getChildCount() > 0, 5000));
        com.lanrodor.main.ChatScreens.tap(created, "Decimals for 5A");
        WorksheetDetailActivity detail = next(home, WorksheetDetailActivity.class);
        waitForRows(detail.findViewById(R.id.recyclerViewWorkSheetDetails), 2);
        shadowOf(detail).clickMenuItem(R.id.action_edit_worksheet);

        com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity edit = next(detail, com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity.class);
        waitForRows(edit.findViewById(R.id.recyclerViewEditWorksheet), 2);
        android.widget.ImageButton delete = ((RecyclerView) edit.findViewById(R.id.recyclerViewEditWorksheet)).getChildAt(0).findViewById(R.id.image_button_delete);
        assertTrue(delete.getDrawable() != null && "Delete".contentEquals(delete.getContentDescription()));
        edit.findViewById(R.id.buttonEditWorksheetAddQuestions).performClick();
        com.lanrodor.worksheets.edit.newflow.addquestions.AddQuestionsActivity add =
                next(edit, com.lanrodor.worksheets.edit.newflow.addquestions.AddQuestionsActivity.class);
        RecyclerView bank = add.findViewById(R.id.recyclerViewAddQuestions);
        waitForRows(bank, 5);
        // Bank positions 2 to 4 are added; with the worksheet's two questions that makes five, so
        // the counter reads "05 Questions".
        for (int i = 2; i < 5; i++) {
            bank.scrollToPosition(i);
            AppRunner.settle();
            bank.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAddQuestion).performClick();
        }
        assertEquals("05 Questions", ((TextView) add.findViewById(R.id.materialTextViewAddQuestions)).getText().toString());
        add.findViewById(R.id.constraintLayoutAddQuestionsPreview).performClick();

        // Preview starts a new editor holding all five questions, and its save is followed by the
        // saved dialog.
        com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity preview = next(add, com.lanrodor.worksheets.edit.newflow.EditWorksheetActivity.class);
        waitForRows(preview.findViewById(R.id.recyclerViewEditWorksheet), 5);
        preview.findViewById(R.id.buttonEditWorksheetSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.materialTextViewDialogWorksheetSavedGotIt).performClick();
        AppRunner.settle();
        JsonObject saved = AppRunner.server().store.first("ws_worksheets", "worksheetId", "ws-31");
        // The array is compared as JSON text, so both the question ids and their order must match.
        assertEquals("[\"q-103\",\"q-104\",\"q-105\",\"q-106\",\"q-107\"]", saved.get("questions").toString());
    }

    /** Search from the topics: typing "deci" suggests the topic and titles; picking the topic lists its worksheets. */
    @Test
    public void suggestiveSearchOpensTopicWorksheets() {
        WorksheetsHomeActivity home = openTeacherHome();
        waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        // Tapping the search label shows a SearchView, which is found by its type. setQuery with
        // submit set to false only types the text, so suggestions appear without a search being
        // run.
        home.findViewById(R.id.tv_search_topic).performClick();
        AppRunner.settle();
        androidx.appcompat.widget.SearchView search = find(home.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class);
        search.setQuery("deci", false);
        RecyclerView suggestions = home.findViewById(R.id.rv_search);
        // Three suggestions are expected for "deci": the topic and two worksheet titles.
        assertTrue(AppRunner.waitFor(() -> suggestions.getChildCount() >= 3, 5000));
        assertTrue(AppRunner.visibleTextsOf(suggestions).containsAll(List.of("Decimals", "Decimal places", "Decimals for 5A")));

        com.lanrodor.main.ChatScreens.tap(suggestions, "Decimals");
        RecyclerView results = home.findViewById(R.id.rv_search);
        // After the tap the list under rv_search is either a new view or the old one with an
        // adapter, so it is looked up again before use.
        assertTrue(AppRunner.waitFor(() -> results != suggestions || results.getAdapter() != null, 3000));
        RecyclerView shown = home.findViewById(R.id.rv_search);
        // The result list has three rows: a header, the topic and a separator. The separator has
        // no text, so the visible texts are just the header and the topic.
        waitForRows(shown, 3); // header, the topic, separator
        assertEquals(List.of("Topics", "Decimals"), AppRunner.visibleTextsOf(shown));
        com.lanrodor.main.ChatScreens.tap(shown.getChildAt(1), "Decimals");
        // Picking the topic lists its worksheets numbered in order, as the texts below show.
        RecyclerView sheets = home.findViewById(R.id.rv_list);
        assertTrue(AppRunner.waitFor(() -> sheets.getChildCount() >= 2, 5000));
        List<String> texts = AppRunner.visibleTextsOf(sheets);
        assertTrue(texts.toString(), texts.containsAll(List.of("1. Decimal places", "2. Decimals for 5A")));
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View v, Class<T> type) {
        // Searches depth-first, starting with the view itself, and returns the first view of the
        // type, or null if there is none.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Share from the detail: the diary opens with the worksheet, the teacher picks Class 5 A and sends; the server keeps the share. */
    @Test
    public void shareWorksheetThroughDiary() {
        // Groups are synced by launching the main activity first, as in the shared-worksheet test,
        // so the diary can offer Class 5 A.
        AppRunner.signIn("teacher");
        AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> com.lanrodor.commons.database.dao.GroupMaster.getGroupsCountInDB() > 0, 5000));
        WorksheetsHomeActivity home = openTeacherHome();
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        waitForRows(topics, 2);
        topics.getChildAt(1).performClick();
        AppRunner.settle();
        RecyclerView sheets = home.findViewById(R.id.rv_list);
        assertTrue(AppRunner.waitFor(() -> sheets.getChildCount() >= 2, 5000));
        // The second worksheet of Decimals is ws-31. Its Share button starts DiaryActivity with
        // the worksheet.
        com.lanrodor.main.ChatScreens.tap(sheets, "2. Decimals for 5A");
        WorksheetDetailActivity detail = next(home, WorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.recyclerViewWorkSheetDetails);
        assertTrue(AppRunner.waitFor(() -> questions.getChildCount() > 0, 5000));
        detail.findViewById(R.id.buttonWorksheetDetailsShare).performClick();

        com.lanrodor.diary.DiaryActivity diary = next(detail, com.lanrodor.diary.DiaryActivity.class);
        diary.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        // The group dialog is found in the diary's fragment manager under a tag equal to its class
        // name.
        androidx.fragment.app.DialogFragment groups = (androidx.fragment.app.DialogFragment) diary.getSupportFragmentManager()
                .findFragmentByTag(com.lanrodor.diary.AddGroupsDiaryDialogFragment.class.getName());
        RecyclerView list = groups.getView().findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment);
        com.lanrodor.main.ChatScreens.tap(list, "Class 5 A");
        groups.getView().findViewById(R.id.button_list_for_calendar_dialog_fragment_ok).performClick();
        AppRunner.settle();
        // The homework needs a submission date: three days on.
        diary.findViewById(R.id.submission_date_edit_diary_add_event_fragment).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months count from zero, which is what updateDate expects, so the values pass
        // straight through.
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.add(java.util.Calendar.DATE, 3);
        picker.updateDate(due.get(java.util.Calendar.YEAR), due.get(java.util.Calendar.MONTH), due.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        // The entry count is taken before send, so the check after it sees only the entry this
        // send adds.
        int entries = AppRunner.server().store.all("diaryEvents").size();
        shadowOf(diary).clickMenuItem(R.id.send);
        assertTrue(AppRunner.waitFor(() -> !AppRunner.server().store.where("ws_shares", "worksheetId", "ws-31").isEmpty(), 5000));
        // Once shared, the diary posts its homework entry for the group.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.all("diaryEvents").size() == entries + 1, 5000));
        JsonObject share = AppRunner.server().store.first("ws_shares", "worksheetId", "ws-31");
        // The share must record group id "503" and the teacher's id "203".
        assertEquals("503", share.get("groupId").getAsString());
        assertEquals("203", share.get("userId").getAsString());

        // Riya's parent (Class 5 A) gets it as homework, due on the date the teacher picked.
        com.lanrodor.worksheets.main.activity.WorksheetsMainActivity practice = com.lanrodor.worksheets.main.StudentWorksheetsTest.openPractice("parent");
        ((com.google.android.material.bottomnavigation.BottomNavigationView) practice.findViewById(R.id.bottomNavigationViewWorksheetsMain))
                .setSelectedItemId(R.id.homeworkFragment);
        AppRunner.settle();
        RecyclerView homework = practice.findViewById(R.id.recyclerViewHomeworkAll);
        waitForRows(homework, 3);
        // The homework list is a PagingDataAdapter, so the first item is read from its snapshot
        // instead of from a view.
        com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto first = (com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto)
                ((androidx.paging.PagingDataAdapter<?, ?>) homework.getAdapter()).snapshot().get(0);
        assertEquals("ws-31", first.getMWorksheetId());
        // The due date is kept as ISO yyyy-MM-dd text and must equal today plus three days, the
        // date picked in the diary.
        assertEquals(java.time.LocalDate.now().plusDays(3).toString(), first.getMDueDate());
    }
}
