/*
 * Drives a teacher through the English Grammar worksheet screens. Each screen test starts at
 * openGrammarHome, which opens the worksheets link, fills in the preference screen and returns the
 * grammar home. Helpers from TeacherWorksheetsTest wait for list rows, pick spinner values and
 * catch the next started activity, which the tests then drive by tapping views and dialogs.
 * Results are checked in the server store AppRunner exposes, such as saved worksheets, shares and
 * flags, and in the texts the screens show. The tests share that store, so worksheets and shares
 * one test creates can appear in another's lists; for that reason several checks use fixed
 * positions or minimum counts rather than exact lists.
 */
package com.lanrodor.global.worksheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.global.worksheets.edit.GlobalCreateOrEditWorksheetActivity;
import com.lanrodor.worksheets.edit.newflow.grammar.GlobalEditWorksheetActivity;
import com.lanrodor.worksheets.edit.newflow.grammar.addquestions.GlobalAddQuestionsActivity;
import com.lanrodor.global.worksheets.questionbank.GlobalQuestionListActivity;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;

/** A teacher's English Grammar worksheets, from the worksheets link through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class GrammarWorksheetsTest {

    /** Choosing English Grammar opens the grammar home: its topics with counts, then a topic's Easy worksheets. */
    @Test
    public void grammarTopicsThenLevelList() {
        // Every screen test reaches the home through the full preference flow: sign-in, three
        // spinner picks and submit.
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        // At least two topic rows must be laid out before their texts are read.
        TeacherWorksheetsTest.waitForRows(topics, 2);
        // Each topic row yields three texts: name, worksheet count and shared count. So index 0 is
        // the first row's name, and indexes 3 to 5 are the whole second row.
        List<String> texts = AppRunner.visibleTextsOf(topics);
        // (Other tests of this class add Nouns worksheets and shares; Tenses stays as seeded.)
        assertEquals(List.of("Tenses", "1 Worksheets", "0 Shared"), texts.subList(3, 6));
        assertEquals("Nouns", texts.get(0));

        // openNounsEasy taps the first topic row, which the line above shows is Nouns.
        RecyclerView easy = openNounsEasy(home);
        texts = AppRunner.visibleTextsOf(easy);
        assertTrue(texts.toString(), texts.containsAll(List.of("1. Nouns 1", "2. Nouns 2", "1 groups")));
        // "3. Nouns 3" must be absent, so this list does not show every Nouns worksheet.
        assertTrue(texts.toString(), !texts.contains("3. Nouns 3"));
    }

    /** Search "noun": the suggestion Nouns; the search key shows the topic, which opens the Nouns worksheets. */
    @Test
    public void searchKeyShowsTopicThenItsWorksheets() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        // Tapping the search label opens the search view, which is then found by type anywhere
        // under the window's decor view.
        home.findViewById(R.id.tv_search_topic).performClick();
        AppRunner.settle();
        androidx.appcompat.widget.SearchView search = TeacherWorksheetsTest.find(home.getWindow().getDecorView(), androidx.appcompat.widget.SearchView.class);
        // A query set without submitting shows only suggestions. Submitting the same query next
        // switches the list to results under a Topics heading.
        search.setQuery("noun", false);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTextsOf(home.findViewById(R.id.rv_search)).contains("Nouns"), 5000));
        search.setQuery("noun", true);
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTextsOf(home.findViewById(R.id.rv_search)).containsAll(List.of("Topics", "Nouns")), 5000));
        // Child 1 is the Nouns row below the Topics heading at child 0. Tapping it swaps in the
        // topic-wise list, so the wait checks that list for null before reading its texts.
        com.lanrodor.main.ChatScreens.tap(((RecyclerView) home.findViewById(R.id.rv_search)).getChildAt(1), "Nouns");
        assertTrue(AppRunner.waitFor(() -> home.findViewById(R.id.rv_topic_wise_worksheet_list) != null
                && AppRunner.visibleTextsOf(home.findViewById(R.id.rv_topic_wise_worksheet_list)).contains("1. Nouns 1"), 5000));
    }

    /** Create from the grammar bank: add five Nouns questions, name and save; the server keeps it and My worksheets lists it. */
    @Test
    public void createFromBankThenMyWorksheets() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        openNounsEasy(home);
        // The create button on the Nouns Easy list opens the question bank.
        home.findViewById(R.id.btn_create_new_worksheet).performClick();
        GlobalQuestionListActivity bank = TeacherWorksheetsTest.next(home, GlobalQuestionListActivity.class);
        RecyclerView questions = bank.findViewById(R.id.rvQuestionsList);
        // Waiting for six rows ensures that the first five positions exist before the loop taps
        // them.
        TeacherWorksheetsTest.waitForRows(questions, 6);
        for (int i = 0; i < 5; i++) {
            // Scrolling first lays out the position, because findViewHolderForAdapterPosition
            // returns null for a row that is not laid out.
            questions.scrollToPosition(i);
            AppRunner.settle();
            questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAddQuestion).performClick();
        }
        // The preview bar opens the create screen with the five picked questions.
        bank.findViewById(R.id.constraintLayoutQuestionListPreview).performClick();
        GlobalCreateOrEditWorksheetActivity edit = TeacherWorksheetsTest.next(bank, GlobalCreateOrEditWorksheetActivity.class);
        // Save asks for a name in a dialog. Saving the name shows a second dialog, whose Got it
        // button must be tapped to finish.
        edit.findViewById(R.id.buttonEditWorksheetDetailsSave).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.textInputEditTextDialogEditWorksheetNameEnterName)).setText("Nouns practice");
        name.findViewById(R.id.buttonDialogEditWorksheetNameSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.materialTextViewDialogWorksheetSavedGotIt).performClick();
        AppRunner.settle();

        // The saved worksheet is found by the name typed into the dialog, and its owner, topic,
        // question count and level are checked.
        JsonObject saved = AppRunner.server().store.first("gw_worksheets", "worksheet-name", "Nouns practice");
        assertEquals("203", saved.get("user-id").getAsString());
        assertEquals("Nouns", saved.get("topic").getAsString());
        assertEquals(5, saved.getAsJsonArray("question-ids").size());
        assertEquals("1", saved.get("worksheet-level").getAsString());   // its questions are Easy ones, so it is an Easy worksheet
        // The home is already in the task: CLEAR_TOP hands it the intent, which opens My worksheets.
        android.content.Intent back = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity();
        // The edit screen starts the home again instead of only finishing; the check confirms that
        // this intent targets the home.
        assertEquals(GlobalWorksheetsHomeActivity.class.getName(), back.getComponent().getClassName());
        // The intent is handed to the existing home by calling onNewIntent, as the platform does
        // for CLEAR_TOP. The method is protected, so it is called reflectively.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, back));
        AppRunner.settle();
        RecyclerView created = home.findViewById(R.id.rv_bookmarked_worksheets);
        // created is looked up once, so if My worksheets was not shown it stays null and the wait
        // fails after 5000 ms.
        assertTrue(AppRunner.waitFor(() -> created != null && created.getChildCount() > 0, 5000));
        assertTrue(AppRunner.visibleTextsOf(created).toString(), AppRunner.visibleTextsOf(created).contains("Nouns practice"));
    }

    /** A grammar worksheet's detail lists its questions; reporting gq-1 "Wrong answer" is stored. */
    @Test
    public void worksheetDetailShowsQuestions() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        RecyclerView easy = openNounsEasy(home);
        com.lanrodor.main.ChatScreens.tap(easy, "1. Nouns 1");
        GlobalWorksheetDetailActivity detail = TeacherWorksheetsTest.next(home, GlobalWorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.rv_global_worksheet_details);
        // The worksheet shows five question rows; only the first row's report link is used.
        TeacherWorksheetsTest.waitForRows(questions, 5);
        questions.getChildAt(0).findViewById(R.id.tv_report_an_issue).performClick();
        AppRunner.settle();
        Dialog report = ShadowDialog.getLatestDialog();
        // Checking Wrong answer sets the reason before submitting. Only the question id and the
        // reporting user are asserted afterwards.
        report.findViewById(R.id.checkBoxDialogReportAnIssueCheckBoxWrongAnswer).performClick();
        report.findViewById(R.id.buttonDialogReportAnIssueCheckbox).performClick();
        // The flag is posted asynchronously, so the store is polled by question id gq-1, the
        // question of the first row.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("ws_flags", "questionId", "gq-1") != null, 5000));
        assertEquals("203", AppRunner.server().store.first("ws_flags", "questionId", "gq-1").get("userId").getAsString());
    }

    /** A bank question whose JSON names no type or state goes through a parcel (as between screens) and comes back as it was. */
    @Test
    public void questionWithoutTypeOrStateParcels() {
        // The JSON holds only an id and level "1", with no type or state. The third argument to
        // getFromJSON is passed as true.
        com.lanrodor.global.questionbank.entity.GlobalQuestionEntity question = com.lanrodor.xmpp.utils.JSONParser.getFromJSON(
                "{\"question-id\": \"gq-new\", \"question-level\": \"1\"}", com.lanrodor.global.questionbank.entity.GlobalQuestionEntity.class, true);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        question.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading; otherwise createFromParcel
        // would start after the written data.
        parcel.setDataPosition(0);
        com.lanrodor.global.questionbank.entity.GlobalQuestionEntity back = com.lanrodor.global.questionbank.entity.GlobalQuestionEntity.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("gq-new", back.questionId);
        // A missing type comes back as null, and level "1" comes back as EASY.
        assertEquals(null, back.questionType);
        assertEquals(com.lanrodor.global.questionbank.common.GlobalQuestionLevel.EASY, back.questionLevel);
    }

    /** Edit "Nouns 1" from its detail: add a sixth bank question and save it under a new name (a new worksheet). */
    @Test
    public void editAddQuestionSaveAsNew() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        com.lanrodor.main.ChatScreens.tap(openNounsEasy(home), "1. Nouns 1");
        GlobalWorksheetDetailActivity detail = TeacherWorksheetsTest.next(home, GlobalWorksheetDetailActivity.class);
        TeacherWorksheetsTest.waitForRows(detail.findViewById(R.id.rv_global_worksheet_details), 5);
        // The edit action is an options menu item, so it is clicked through the activity's shadow
        // rather than through a view.
        org.robolectric.Shadows.shadowOf(detail).clickMenuItem(R.id.action_edit_worksheet);

        GlobalEditWorksheetActivity edit = TeacherWorksheetsTest.next(detail, GlobalEditWorksheetActivity.class);
        TeacherWorksheetsTest.waitForRows(edit.findViewById(R.id.recyclerViewGlobalEditWorksheet), 5);
        edit.findViewById(R.id.buttonGlobalEditWorksheetAddQuestions).performClick();
        GlobalAddQuestionsActivity add = TeacherWorksheetsTest.next(edit, GlobalAddQuestionsActivity.class);
        RecyclerView bank = add.findViewById(R.id.recyclerGlobalAddQuestions);
        // At least six bank rows are needed, since position 5, the sixth row, is the one added.
        // That brings the worksheet to the six rows awaited in the preview.
        TeacherWorksheetsTest.waitForRows(bank, 6);
        bank.scrollToPosition(5);
        AppRunner.settle();
        bank.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tvAddQuestion).performClick();
        add.findViewById(R.id.constraintLayoutGlobalAddQuestionPreview).performClick();

        GlobalEditWorksheetActivity preview = TeacherWorksheetsTest.next(add, GlobalEditWorksheetActivity.class);
        // The preview opens the same edit activity class, now listing six questions.
        TeacherWorksheetsTest.waitForRows(preview.findViewById(R.id.recyclerViewGlobalEditWorksheet), 6);
        // Saving under a new name creates a separate worksheet record.
        preview.findViewById(R.id.buttonGlobalEditWorksheetSave).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.textInputEditTextDialogEditWorksheetNameEnterName)).setText("Nouns 1 extended");
        name.findViewById(R.id.buttonDialogEditWorksheetNameSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.materialTextViewDialogWorksheetSavedGotIt).performClick();
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("gw_worksheets", "worksheet-name", "Nouns 1 extended") != null, 5000));
        JsonObject saved = AppRunner.server().store.first("gw_worksheets", "worksheet-name", "Nouns 1 extended");
        assertEquals(6, saved.getAsJsonArray("question-ids").size());
        // The original gw-1 still holds five question ids, so saving as new left it unchanged.
        assertEquals(5, AppRunner.server().store.first("gw_worksheets", "worksheet-id", "gw-1").getAsJsonArray("question-ids").size());
    }

    /** Share "Nouns 1" through the diary with Class 5 A; then Shared → report: the group, Riya's marks, her analysis. */
    @Test
    public void shareThroughDiaryThenGroupMarksAnalysis() {
        AppRunner.signIn("teacher");
        AppRunner.launch();
        // The app is launched first, and the wait polls until at least one group is stored locally
        // before the diary's group list is opened.
        assertTrue(AppRunner.waitFor(() -> com.lanrodor.commons.database.dao.GroupMaster.getGroupsCountInDB() > 0, 5000));
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        com.lanrodor.main.ChatScreens.tap(openNounsEasy(home), "1. Nouns 1");
        GlobalWorksheetDetailActivity detail = TeacherWorksheetsTest.next(home, GlobalWorksheetDetailActivity.class);
        TeacherWorksheetsTest.waitForRows(detail.findViewById(R.id.rv_global_worksheet_details), 5);
        // Share starts DiaryActivity, where the group and submission date are filled in as for any
        // diary entry.
        detail.findViewById(R.id.buttonWorksheetDetailsShare).performClick();

        com.lanrodor.diary.DiaryActivity diary = TeacherWorksheetsTest.next(detail, com.lanrodor.diary.DiaryActivity.class);
        diary.findViewById(R.id.add_groups_text_diary_add_event_fragment).performClick();
        AppRunner.settle();
        androidx.fragment.app.DialogFragment groups = (androidx.fragment.app.DialogFragment) diary.getSupportFragmentManager()
                .findFragmentByTag(com.lanrodor.diary.AddGroupsDiaryDialogFragment.class.getName());
        com.lanrodor.main.ChatScreens.tap(groups.getView().findViewById(R.id.recycler_view_list_for_calendar_dialog_fragment), "Class 5 A");
        groups.getView().findViewById(R.id.button_list_for_calendar_dialog_fragment_ok).performClick();
        diary.findViewById(R.id.submission_date_edit_diary_add_event_fragment).performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        org.robolectric.Shadows.shadowOf(diary).clickMenuItem(R.id.send);
        // The share record for gw-1 appears only after the send. Its user id 203 and group id 503
        // are checked next.
        assertTrue(AppRunner.waitFor(() -> AppRunner.server().store.first("gw_shares", "worksheet-id", "gw-1") != null, 5000));
        assertEquals("203", AppRunner.server().store.first("gw_shares", "worksheet-id", "gw-1").get("user-id").getAsString());
        assertEquals("503", AppRunner.server().store.first("gw_shares", "worksheet-id", "gw-1").get("group-id").getAsString());

        // The diary hands the existing home its My worksheets intent; the teacher swipes to Shared.
        android.content.Intent[] back = {null};
        // Each poll drains all activities started so far and keeps the one aimed at the home,
        // because other intents can be started before it.
        assertTrue(AppRunner.waitFor(() -> {   // started once the app has the server's reply
            for (android.content.Intent i; (i = org.robolectric.Shadows.shadowOf(diary).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && GlobalWorksheetsHomeActivity.class.getName().equals(i.getComponent().getClassName())) back[0] = i;
            }
            return back[0] != null;
        }, 5000));
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, back[0]));
        AppRunner.settle();
        ((androidx.viewpager.widget.ViewPager) home.findViewById(R.id.view_pager_my_worksheets_fragment)).setCurrentItem(1);
        AppRunner.settle();
        RecyclerView shared = home.findViewById(R.id.rv_shared_worksheets);
        assertTrue(AppRunner.waitFor(() -> shared.getChildCount() > 0, 5000));
        shared.getChildAt(0).findViewById(R.id.ll_base_layout).performClick();

        com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity report =
                TeacherWorksheetsTest.next(home, com.lanrodor.global.worksheets.home.GlobalWorksheetAnalysisActivity.class);
        // The analysis screen uses one list for the groups and, after a group is tapped, for that
        // group's marks.
        RecyclerView groupList = report.findViewById(R.id.const_recyclerView);
        assertTrue(AppRunner.waitFor(() -> groupList.getChildCount() > 0, 5000));
        assertTrue(AppRunner.visibleTextsOf(groupList).toString(), AppRunner.visibleTextsOf(groupList).contains("Class 5 A"));
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTextsOf(groupList).contains("Share with groups"), 3000));
        // The trailing row must start DiaryActivity, which is checked through the report's next
        // started activity.
        groupList.getChildAt(1).findViewById(R.id.ll_base_layout).performClick();   // the trailing row shares it on through the diary
        assertEquals(com.lanrodor.diary.DiaryActivity.class.getName(), org.robolectric.Shadows.shadowOf(report).getNextStartedActivity().getComponent().getClassName());
        // Child 0 is the Class 5 A row asserted above; tapping it replaces the group rows with
        // member marks.
        groupList.getChildAt(0).findViewById(R.id.constraintLayoutRowSharedWithGroups).performClick();
        AppRunner.settle();
        RecyclerView marks = report.findViewById(R.id.const_recyclerView);
        // Riya's score, and the member who has not solved it.
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTextsOf(marks).containsAll(List.of("Riya Patil", "Nisha Rao", "Not solved")), 5000));
        // The first marks row opens that member's analysis, whose texts include the topic Nouns.
        marks.getChildAt(0).findViewById(R.id.constraintLayoutRowWorksheetMarksDetails).performClick();
        AppRunner.settle();
        List<String> texts = AppRunner.visibleTexts(report);
        assertTrue(texts.toString(), texts.contains("Nouns"));
    }

    /**
     * Returns the Easy list of the first topic; callers rely on Nouns being that topic. The wait
     * needs at least two adapter items and two laid-out children, since callers tap or read the
     * children directly.
     */
    static RecyclerView openNounsEasy(GlobalWorksheetsHomeActivity home) {
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        topics.getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView easy = home.findViewById(R.id.rv_topic_wise_worksheet_list);
        // Nouns 1 and 2, and the Easy worksheets other tests of this class make.
        assertTrue(AppRunner.waitFor(() -> easy.getAdapter() != null && easy.getAdapter().getItemCount() >= 2 && easy.getChildCount() >= 2, 10000));
        return easy;
    }

    /**
     * Opens the worksheets link as the teacher, taps Get started to reach the preference screen,
     * then picks CBSE, Class 5 and English Grammar.
     */
    static GlobalWorksheetsHomeActivity openGrammarHome() {
        MainActivity main = TeacherWorksheetsTest.openLink("teacher", "/home/worksheets");
        main.findViewById(R.id.btn_get_started).performClick();
        WorksheetPreferenceActivity pref = TeacherWorksheetsTest.next(main, WorksheetPreferenceActivity.class);
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_board), "CBSE");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_class), "Class 5");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_subject), "English Grammar");
        pref.findViewById(R.id.btn_submit).performClick();

        // Returns the grammar home that submit starts, built through TeacherWorksheetsTest.next.
        return TeacherWorksheetsTest.next(pref, GlobalWorksheetsHomeActivity.class);
    }
}
