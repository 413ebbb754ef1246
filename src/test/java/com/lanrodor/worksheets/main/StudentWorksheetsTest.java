/*
 * Drives a student's and a parent's worksheet flows through the real activities under Robolectric,
 * clicking views and then checking both the visible texts and the records in AppRunner's server
 * store. openPractice is the common entry: it opens the worksheet link, passes the welcome screen,
 * picks a child for a parent, and hands back the worksheets main activity. The other tests then
 * move through the tabs, fragments, dialogs and the WebView page, waiting on navigation
 * destinations and row counts between steps. The store persists across tests in this class, so
 * some tests edit records and set them back in finally, while one added attempt stays and shifts
 * later app-wide counts.
 */
package com.lanrodor.worksheets.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lanrodor.main.ChatScreens;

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

import java.lang.reflect.Method;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** A student's practice worksheets, from the home's "Solve" button or the app's worksheet link, through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class StudentWorksheetsTest {

    /** Home's Practice Worksheets "Solve" → welcome, get started, and the Worksheets tab shows a worksheet of the student's class and the subjects. */
    @Test
    public void welcomeThenBrowse() {
        // Signs in as the student role before launch, so the home screen shows the practice card;
        // in these tests the student's user id is "202".
        AppRunner.signIn("student");
        MainActivity main = AppRunner.launch();
        // waitFor polls the condition for up to 5000 ms, so the click below happens only once the
        // button exists and its parent card has been laid out with a nonzero height.
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.btn_solve_now) != null
                && ((View) main.findViewById(R.id.btn_solve_now).getParent()).getHeight() > 0, 5000));   // the card is not collapsed
        main.findViewById(R.id.btn_solve_now).performClick();
        // next is given the activity that did the starting and the class it expects, and returns
        // the welcome activity that the Solve click opened.
        WorksheetsWelcomeActivity welcome = TeacherWorksheetsTest.next(main, WorksheetsWelcomeActivity.class);
        welcome.findViewById(R.id.buttonWorksheetsWekcomeGetStarted).performClick();
        // Get started stores the worksheet status as the string "true", not a boolean, so the
        // comparison is against that exact text.
        assertEquals("true", UserManager.getInstance().getWorksheetStatus());

        WorksheetsMainActivity home = TeacherWorksheetsTest.next(welcome, WorksheetsMainActivity.class);
        // The main worksheets activity opens on its worksheets fragment, checked through the
        // navigation controller's current destination.
        assertEquals(R.id.worksheetsFragment, AppRunner.nav(home).getCurrentDestination().getId());
        RecyclerView subjects = home.findViewById(R.id.recyclerViewWorksheetsBrowseBySubjects);
        // Waits for at least one subject row before the texts are gathered, so "Plants" and
        // "Science" come from loaded data rather than from an empty list.
        TeacherWorksheetsTest.waitForRows(subjects, 1);
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("Plants"));
        assertTrue(texts.toString(), texts.contains("Science"));
    }

    /** Opens the practice screens from the worksheet link: a student straight away, a parent after picking Riya. */
    public static WorksheetsMainActivity openPractice(String role) {
        // openLink signs in as the given role and follows the worksheet launch path, which leads
        // to the welcome screen rather than the home card.
        MainActivity main = TeacherWorksheetsTest.openLink(role, "/worksheetsapplaunch");
        WorksheetsWelcomeActivity welcome = TeacherWorksheetsTest.next(main, WorksheetsWelcomeActivity.class);
        welcome.findViewById(R.id.buttonWorksheetsWekcomeGetStarted).performClick();
        // Settles after Get started so that, for a parent, the child picker dialog is already
        // showing when ShadowDialog is asked for it.
        AppRunner.settle();
        // Only the "parent" role gets the child picker; a student goes straight on to the main
        // worksheets screen.
        if ("parent".equals(role)) {
            Dialog pick = ShadowDialog.getLatestDialog();
            RecyclerView children = pick.findViewById(R.id.recyclerViewDialogCustomSelectChild);
            TeacherWorksheetsTest.waitForRows(children, 2);
            ChatScreens.tap(children, "Riya Patil");
            pick.findViewById(R.id.materialTextViewDialogCustomSelectChildSubmit).performClick();
            AppRunner.settle();
            // The chosen child's id, "301", is stored in UserManager, and the parent's later lists
            // and analyses are for that child.
            assertEquals("301", UserManager.getInstance().getChildId());
        }
        // The main activity is looked up from the welcome activity, because it is the one that
        // started it, for either role.
        return TeacherWorksheetsTest.next(welcome, WorksheetsMainActivity.class);
    }

    /** Attempt the recommended worksheet: pick an option on the page, submit, see the result and the answers. */
    @Test
    public void attemptRecommendedThenResultAndAnswers() throws Exception {
        WorksheetsMainActivity home = openPractice("student");
        View card = home.findViewById(R.id.cardViewWorksheetRecommended);
        // The recommended card starts out hidden and becomes visible only once a recommendation is
        // loaded; clicking it earlier would miss its content.
        assertTrue(AppRunner.waitFor(() -> card.getVisibility() == View.VISIBLE, 5000));
        ((android.view.ViewGroup) card).getChildAt(0).performClick();
        AppRunner.settle();
        // Tapping the card opens the questions fragment directly, with no level or list screen in
        // between.
        assertEquals(R.id.questionsFragment, AppRunner.nav(home).getCurrentDestination().getId());

        // The page loads, gets the question, and the student taps "Leaves" (option 1) on it.
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.webViewBlank) != null, 5000));
        WebView page = home.findViewById(R.id.webViewBlank);
        assertEquals("file:///android_asset/worksheet.html", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads no page, so onPageFinished is called by hand with the
        // recorded URL, and that lets the screen push the question into the page as JavaScript.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(AppRunner.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript())
                .contains("Where does a plant make its food?"), 5000));
        // Report the question first: "Wrong answer"; the server keeps the report once.
        home.findViewById(R.id.materialTextViewItemAnswersReportAnIssue).performClick();
        AppRunner.settle();
        // The report dialog is the latest one shown, and its third radio button is the choice that
        // the server stores as "Wrong answer".
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.radioButtonReportAnIssueThree).performClick();
        report.findViewById(R.id.buttonDialogReportAnIssue).performClick();
        assertTrue(AppRunner.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("Thank you, the issue is reported."), 5000));
        // The server keeps the flag against the question id "q-201", with the student's id "202"
        // as its userId.
        JsonObject flag = AppRunner.server().store.first("ws_flags", "questionId", "q-201");
        assertEquals("202", flag.get("userId").getAsString());
        assertEquals("Wrong answer", flag.get("reason").getAsString());

        // The page's JavaScript interface is registered under "javascript_obj", and the shadow
        // returns that registered object so the test can call it the way the page would.
        Object bridge = shadowOf(page).getJavascriptInterface("javascript_obj");
        Method tap = bridge.getClass().getMethod("onOptionSelected", int.class, String.class, boolean.class);
        // setAccessible lets invoke reach onOptionSelected even when the bridge's class is not
        // public; getMethod alone only finds the method.
        tap.setAccessible(true);
        tap.invoke(bridge, 1, "Leaves", true);
        AppRunner.settle();

        home.findViewById(R.id.materialTextViewQuestionNextAndSubmit).performClick();
        AppRunner.settle();
        Dialog submit = ShadowDialog.getLatestDialog();
        // On the last question the next button opens a confirm dialog whose action reads "Submit",
        // which shows this is the final question.
        assertEquals("Submit", ((android.widget.TextView) submit.findViewById(R.id.materialTextViewDialogForQuestionsExitOrSubmit)).getText().toString());
        submit.findViewById(R.id.materialTextViewDialogForQuestionsExitOrSubmit).performClick();
        // Submitting goes through the server, so the result fragment is waited for rather than
        // checked right away.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.resultFragment, 5000));
        AppRunner.settle();
        List<String> texts = AppRunner.visibleTexts(home);
        // The message goes by raw marks (8 or more: "Great Job!!"), so one right answer of one reads "Keep trying".
        assertTrue(texts.toString(), texts.containsAll(List.of("How plants make food", "Keep trying", "Score 1/1")));

        // The saved attempt is found by the student's id "202"; its worksheetId "ws-21" and
        // assessmentScore 1 match the single correct answer.
        JsonObject kept = AppRunner.server().store.first("ws_assessments", "submitterId", "202");
        assertEquals("ws-21", kept.get("worksheetId").getAsString());
        assertEquals(1, kept.get("assessmentScore").getAsInt());

        home.findViewById(R.id.materialTextViewResultViewAnswers).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.answersFragment, 5000));
        AppRunner.settle();
        texts = AppRunner.visibleTexts(home);
        // The answers screen shows the marks as "1/1": one question, answered correctly.
        assertTrue(texts.toString(), texts.contains("1/1"));
    }

    /** A question with three options: the page gets those three and no fourth. */
    @Test
    public void threeOptionQuestion() {
        // Edits the shared store in place: the fourth option of "q-201" is removed, so the
        // question offers three.
        com.google.gson.JsonArray options = AppRunner.server().store.first("ws_questions", "questionId", "q-201").getAsJsonArray("answerOptions");
        com.google.gson.JsonElement flower = options.remove(3);
        // The card recommends a worksheet the student has not solved, so another case's attempt is set aside.
        List<JsonObject> solved = AppRunner.server().store.where("ws_assessments", "submitterId", "202");
        // Every attempt by "202" is relabelled "-" so the worksheet counts as unsolved and the
        // recommended card is shown for it again.
        solved.forEach(a -> a.addProperty("submitterId", "-"));
        // The store is shared with later tests, so the finally block undoes both edits even when
        // an assertion fails.
        try {
            WorksheetsMainActivity home = openPractice("student");
            View card = home.findViewById(R.id.cardViewWorksheetRecommended);
            assertTrue(AppRunner.waitFor(() -> card.getVisibility() == View.VISIBLE, 5000));
            ((android.view.ViewGroup) card).getChildAt(0).performClick();
            assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.webViewBlank) != null, 5000));
            WebView page = home.findViewById(R.id.webViewBlank);
            shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
            // "Stem" is one of the remaining options; waiting for it shows that the question's
            // options have reached the page.
            assertTrue(AppRunner.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("Stem"), 5000));
            assertTrue(shadowOf(page).getLastEvaluatedJavascript(), !shadowOf(page).getLastEvaluatedJavascript().contains("option4"));
        } finally {
            // The option came out of index 3 of a four-option list, so add, which appends, puts it
            // back in the same place.
            options.add(flower);
            solved.forEach(a -> a.addProperty("submitterId", "202"));
        }
    }

    /** A parent's homework for Riya lists what her class group got; Solved shows her attempt and its analysis. */
    @Test
    public void parentHomeworkThenSolvedAnalysis() {
        // A user of another school (Sunrise, 207) solved it too: counted across the app, not in Riya's school.
        JsonObject other = AppRunner.server().store.first("ws_assessments", "attemptId", "as-1").deepCopy();
        // deepCopy keeps "as-1" itself unchanged; the copy gets its own attemptId and submitter
        // "207", and it stays in the store after this test.
        other.addProperty("attemptId", "as-other-school");
        other.addProperty("submitterId", "207");
        AppRunner.server().store.add("ws_assessments", other);
        // Opens the practice screens as a parent, so the lists below belong to the child picked in
        // openPractice.
        WorksheetsMainActivity home = openPractice("parent");
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationViewWorksheetsMain);
        // Selecting the item on the bottom navigation view switches to the homework fragment, just
        // as a tap on the tab would.
        tabs.setSelectedItemId(R.id.homeworkFragment);
        AppRunner.settle();
        RecyclerView homework = home.findViewById(R.id.recyclerViewHomeworkAll);
        TeacherWorksheetsTest.waitForRows(homework, 2);
        List<String> texts = AppRunner.visibleTextsOf(homework.getChildAt(0));
        // assertEquals compares the whole list in order, so the row's texts must match exactly,
        // including the trailing space in "CBSE Class 5 ".
        assertEquals(List.of("Maths", "Decimals", "CBSE Class 5 ", "Easy", "Decimal places", "Assigned by: Meera Iyer"), texts);
        // Counts every recorded request whose path contains "/worksheets/assigned"; a limit of two
        // shows the homework list is not fetched over and over while it loads.
        long asked = AppRunner.server().requests().stream().filter(r -> r.contains("/worksheets/assigned")).count();
        assertTrue("homework pages asked: " + asked, asked <= 2);

        tabs.setSelectedItemId(R.id.solvedFragment);
        AppRunner.settle();
        RecyclerView solved = home.findViewById(R.id.recyclerViewSolvedAll);
        TeacherWorksheetsTest.waitForRows(solved, 1);
        ChatScreens.tap(solved, "View analysis");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.analysisFragment, 5000));
        AppRunner.settle();
        texts = AppRunner.visibleTexts(home);
        // The analysis shows the solve count twice: 1 within the child's school, and 2 across the
        // app, since the copied attempt from school 207 is counted there too.
        assertTrue(texts.toString(), texts.containsAll(List.of("Decimals", "Solved by: Riya Patil", "Score: 0/1",
                "This worksheet was solved: 1 Time", "This worksheet was solved: 2 Times")));
    }

    /** Search: "pla" suggests the topic and a worksheet; the topic's result opens its worksheets; so does the search key. */
    @Test
    public void searchTopicThenItsWorksheets() {
        WorksheetsMainActivity home = openPractice("student");
        home.findViewById(R.id.materialTextViewWorksheetsSearchForAWorksheet).performClick();
        // The search fragment is reached from the text view on the main screen; 3000 ms is the
        // limit for the navigation.
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.searchForWorksheetFragment, 3000));
        ((android.widget.EditText) home.findViewById(R.id.ediTextSearchForWorksheet)).setText("pla");
        RecyclerView suggestions = home.findViewById(R.id.recyclerViewSearchForWorksheet);
        TeacherWorksheetsTest.waitForRows(suggestions, 2);
        // With "pla" typed, the suggestions list the topic first and then the worksheet, and
        // assertEquals also checks that nothing else is listed.
        assertEquals(List.of("Plants", "How plants make food"), AppRunner.visibleTextsOf(suggestions));

        ChatScreens.tap(suggestions, "Plants");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.searchSuggestResultFragment, 3000));
        RecyclerView topics = home.findViewById(R.id.recyclerViewSearchSuggestResultTopic);
        TeacherWorksheetsTest.waitForRows(topics, 1);
        ChatScreens.tap(topics, "Plants");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.topicWorksheetsFragment, 3000));
        AppRunner.settle();
        List<String> texts = AppRunner.visibleTexts(home);
        assertTrue(texts.toString(), texts.contains("1. Worksheet How plants make food"));

        // The search key with "s" and no pick: Subjects and Topics; each row opens its own section's screen, once.
        home.onBackPressed();
        // Two presses of back go from the topic's worksheets to the suggestion results and then to
        // the search field.
        home.onBackPressed();
        AppRunner.settle();
        android.widget.EditText box = home.findViewById(R.id.ediTextSearchForWorksheet);
        box.setText("s");
        // onEditorAction with IME_ACTION_SEARCH plays the keyboard's search key, so the results
        // screen opens without a suggestion being picked.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.searchSuggestResultFragment, 3000));
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.recyclerViewSearchSuggestResultTopic), 1);
        RecyclerView subjects = home.findViewById(R.id.recyclerViewSearchSuggestResultSubject);
        TeacherWorksheetsTest.waitForRows(subjects, 1);
        ChatScreens.tap(subjects, "Science");
        AppRunner.settle();
        // A subject row opens the subject's worksheets screen, which is a different destination
        // from a topic's.
        assertEquals(R.id.subjectWorksheetsFragment, AppRunner.nav(home).getCurrentDestination().getId());
        home.onBackPressed();
        AppRunner.settle();
        // The topic list is looked up again after going back, and its rows are awaited afresh
        // before tapping.
        RecyclerView plants = home.findViewById(R.id.recyclerViewSearchSuggestResultTopic);
        TeacherWorksheetsTest.waitForRows(plants, 1);
        ChatScreens.tap(plants, "Plants");
        AppRunner.settle();
        assertEquals(R.id.topicWorksheetsFragment, AppRunner.nav(home).getCurrentDestination().getId());
    }

    /** Practice → English Grammar: its topics, listed. */
    private static RecyclerView grammarTopics(WorksheetsMainActivity home) {
        RecyclerView languages = home.findViewById(R.id.recyclerViewWorksheetsLanguages);
        TeacherWorksheetsTest.waitForRows(languages, 1);
        ChatScreens.tap(languages, "English Grammar");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.subjectWorksheetsFragment, 3000));
        RecyclerView topics = home.findViewById(R.id.recyclerViewSubjectWorksheets);
        // Waits for at least two topic rows before handing the list back, so callers can tap a
        // topic by its text or read the first row.
        TeacherWorksheetsTest.waitForRows(topics, 2);
        return topics;
    }

    /** English Grammar practice: language → Tenses (Hard has none) → Easy "Tenses 1"; report a question once; answer the first question, end the test, submit. */
    @Test
    public void grammarWorksheetAttempt() {
        WorksheetsMainActivity home = openPractice("student");
        RecyclerView topics = grammarTopics(home);
        // While the level's worksheets are on their way (the stand-in held back), the page shows its progress, not "No worksheets yet".
        synchronized (AppRunner.server().store) {
            ChatScreens.tap(topics, "Tenses");
            // The checks sit inside the synchronized block so they run before the lock on the
            // store is released; after that the level's list can arrive.
            assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.progressBarEasyLanguageLevel) != null, 3000));
            assertTrue(home.findViewById(R.id.progressBarEasyLanguageLevel).isShown());
            assertFalse(home.findViewById(R.id.materialTextViewEasyLanguageLevelMessage).isShown());
        }
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.languageLevelsFragment, 3000));
        RecyclerView easy = home.findViewById(R.id.recyclerViewEasyLanguageLevel);
        assertTrue(AppRunner.waitFor(() -> easy.getChildCount() >= 1, 5000));
        androidx.viewpager2.widget.ViewPager2 levels = home.findViewById(R.id.viewPagerTwoLanguageLevels);
        // Page 2 of the levels pager is the Hard level; false switches pages without a smooth
        // scroll, so the page changes at once.
        levels.setCurrentItem(2, false);
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.materialTextViewHardLanguageLevelMessage) != null, 3000));
        android.widget.TextView none = home.findViewById(R.id.materialTextViewHardLanguageLevelMessage);
        assertTrue(AppRunner.waitFor(() -> none.isShown() && "No worksheets yet".contentEquals(none.getText()), 3000));
        // Back to page 0, the Easy level, whose list was loaded above, before the worksheet is
        // tapped.
        levels.setCurrentItem(0, false);
        AppRunner.settle();
        // The last question offers "walked" as well: picking it on the first question answers the first question alone.
        AppRunner.server().store.first("gw_questions", "question-id", "gq-11").getAsJsonArray("answer-options").get(3).getAsJsonObject()
                .addProperty("answer-text", "walked");
        // The first question's "walked" comes with a space after it, which its button leaves off: picking it still answers.
        AppRunner.server().store.first("gw_questions", "question-id", "gq-7").getAsJsonArray("answer-options").get(0).getAsJsonObject()
                .addProperty("answer-text", "walked ");
        ChatScreens.tap(easy, "1. Worksheet Tenses 1");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.questionsFragment, 3000));

        // The first option's text has to read "walked" with no trailing space, even though the
        // stored answer text ends in a space.
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.radioButtonBlankLanguageOptionOne) != null
                && "walked".contentEquals(((android.widget.TextView) home.findViewById(R.id.radioButtonBlankLanguageOptionOne)).getText()), 5000));
        assertEquals("Yesterday I ___ to school.", ((android.widget.TextView) home.findViewById(R.id.materialTextviewItemAnswersQuestion)).getText().toString());
        // "Other" with a comment: stored the first time; the second time the server refuses it.
        for (String toast : new String[]{home.getString(R.string.text_error_issue), home.getString(R.string.text_error_already_reported_issue)}) {
            // The loop runs twice with the same "Other" report and comment: first it expects the
            // thank-you toast, then the already-reported toast.
            home.findViewById(R.id.materialTextViewItemAnswersReportAnIssue).performClick();
            AppRunner.settle();
            Dialog report = ShadowDialog.getLatestDialog();
            report.findViewById(R.id.radioButtonReportAnIssueFour).performClick();
            ((android.widget.EditText) report.findViewById(R.id.editTextDialogReportAnIssue)).setText("Two answers are nouns");
            report.findViewById(R.id.buttonDialogReportAnIssue).performClick();
            assertTrue(toast, AppRunner.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(toast), 5000));
        }
        List<JsonObject> flags = AppRunner.server().store.where("ws_flags", "comment", "Two answers are nouns");
        // Exactly one flag with this comment is kept, which shows the second report did not add
        // another.
        assertEquals(1, flags.size());
        assertEquals("202", flags.get(0).get("userId").getAsString());
        home.findViewById(R.id.radioButtonBlankLanguageOptionOne).performClick();
        AppRunner.settle();
        home.findViewById(R.id.materialTextViewQuestionsEndTest).performClick();
        AppRunner.settle();
        Dialog submit = ShadowDialog.getLatestDialog();
        // Only the first of five questions is answered, so 5 − 1 = 4 questions are counted as
        // unanswered in the dialog.
        assertEquals("4 questions not answered. Submit anyway?",
                ((android.widget.TextView) submit.findViewById(R.id.materialTextViewDialogForQuestionsMessage)).getText().toString());
        submit.findViewById(R.id.materialTextViewDialogForQuestionsExitOrSubmit).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.resultFragment, 5000));
        // The grammar attempt is stored in its own collection, whose field names use hyphens,
        // unlike those of "ws_assessments".
        JsonObject kept = AppRunner.server().store.first("gw_assessments", "submitter-id", "202");
        assertEquals("gw-4", kept.get("worksheet-id").getAsString());
        assertEquals(1, kept.get("assessment-score").getAsInt());
        // question-attempt-count is 1: only the one answered question was counted as attempted.
        assertEquals(1, kept.get("question-attempt-count").getAsInt());

        AppRunner.settle();
        assertEquals("You solved: Tenses", ((android.widget.TextView) home.findViewById(R.id.materialTextViewResultTopic)).getText().toString());
        home.findViewById(R.id.materialTextViewResultViewAnswers).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.answersFragment, 5000));
        android.widget.TextView marks = home.findViewById(R.id.materialTextViewAnswersMarks);
        assertTrue(AppRunner.waitFor(() -> marks.getText().toString().startsWith("1"), 5000));
        // The marks text may show whole numbers or numbers with ".0", so the regex accepts "1/5"
        // as well as "1.0/5.0".
        assertTrue(marks.getText().toString(), marks.getText().toString().matches("1(\\.0)?/5(\\.0)?"));
    }

    /** The Languages tabs: Riya's class got "Nouns 2" as homework; her solved "Nouns 1" opens its analysis. */
    @Test
    public void parentGrammarHomeworkThenSolvedAnalysis() {
        WorksheetsMainActivity home = openPractice("parent");
        // English Grammar's topics: of the three Nouns worksheets, Riya's parent solved one.
        RecyclerView topics = grammarTopics(home);
        List<String> nouns = AppRunner.visibleTextsOf(topics.getChildAt(0));
        // The label resource is filled with "3" and "1": three Nouns worksheets, one of them
        // solved.
        assertTrue(nouns.toString(), nouns.containsAll(List.of("Nouns", home.getString(R.string.text_label_worksheets_solved, "3", "1"))));
        // Goes back from the subject's topics to the main screen, where the bottom tabs are.
        home.onBackPressed();
        AppRunner.settle();
        BottomNavigationView tabs = home.findViewById(R.id.bottomNavigationViewWorksheetsMain);
        tabs.setSelectedItemId(R.id.homeworkFragment);
        AppRunner.settle();
        ((androidx.viewpager2.widget.ViewPager2) home.findViewById(R.id.viewPagerTwoHomework)).setCurrentItem(1, false);
        AppRunner.settle();
        // Page 1 of the homework pager is its languages tab, which holds the grammar homework.
        RecyclerView homework = home.findViewById(R.id.recyclerViewHomeworkLanguages);
        TeacherWorksheetsTest.waitForRows(homework, 1);
        List<String> texts = AppRunner.visibleTextsOf(homework);
        assertTrue(texts.toString(), texts.containsAll(List.of("Nouns 2", "Assigned by: Meera Iyer")));

        tabs.setSelectedItemId(R.id.solvedFragment);
        AppRunner.settle();
        ((androidx.viewpager2.widget.ViewPager2) home.findViewById(R.id.viewPagerTwoSolved)).setCurrentItem(1, false);
        AppRunner.settle();
        // As with homework, page 1 of the solved pager lists the grammar attempts.
        RecyclerView solved = home.findViewById(R.id.recyclerViewSolvedLanguages);
        TeacherWorksheetsTest.waitForRows(solved, 1);
        ChatScreens.tap(solved, "View analysis");
        assertTrue(AppRunner.waitFor(() -> AppRunner.nav(home).getCurrentDestination().getId() == R.id.analysisFragment, 5000));
        AppRunner.settle();
        // Only the school-independent parts are checked here: title, solver, score and highest
        // score.
        texts = AppRunner.visibleTexts(home);
        // (How often it was solved across the app depends on the other tests of this class.)
        assertTrue(texts.toString(), texts.containsAll(List.of("Nouns", "Solved by: Riya Patil", "Score: 4/5", "Highest score: 4/5")));
    }
}
