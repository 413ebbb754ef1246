package com.lanrodor.global.worksheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.global.worksheets.edit.GlobalCreateOrEditWorksheetActivity;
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
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        TeacherWorksheetsTest.waitForRows(topics, 2);
        List<String> texts = AppRunner.visibleTextsOf(topics);
        assertEquals(List.of("Nouns", "3 Worksheets", "1 Shared", "Tenses", "1 Worksheets", "0 Shared"), texts);

        RecyclerView easy = openNounsEasy(home);
        texts = AppRunner.visibleTextsOf(easy);
        assertTrue(texts.toString(), texts.containsAll(List.of("1. Nouns 1", "2. Nouns 2", "1 groups")));
        assertTrue(texts.toString(), !texts.contains("3. Nouns 3"));
    }

    /** Create from the grammar bank: add five Nouns questions, name and save; the server keeps it and My worksheets lists it. */
    @Test
    public void createFromBankThenMyWorksheets() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        openNounsEasy(home);
        home.findViewById(R.id.btn_create_new_worksheet).performClick();
        GlobalQuestionListActivity bank = TeacherWorksheetsTest.next(home, GlobalQuestionListActivity.class);
        RecyclerView questions = bank.findViewById(R.id.rvQuestionsList);
        TeacherWorksheetsTest.waitForRows(questions, 6);
        for (int i = 0; i < 5; i++) {
            questions.scrollToPosition(i);
            AppRunner.settle();
            questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvAddQuestion).performClick();
        }
        bank.findViewById(R.id.constraintLayoutQuestionListPreview).performClick();
        GlobalCreateOrEditWorksheetActivity edit = TeacherWorksheetsTest.next(bank, GlobalCreateOrEditWorksheetActivity.class);
        edit.findViewById(R.id.buttonEditWorksheetDetailsSave).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.textInputEditTextDialogEditWorksheetNameEnterName)).setText("Nouns practice");
        name.findViewById(R.id.buttonDialogEditWorksheetNameSave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.materialTextViewDialogWorksheetSavedGotIt).performClick();
        AppRunner.settle();

        JsonObject saved = AppRunner.server().store.first("gw_worksheets", "worksheet-name", "Nouns practice");
        assertEquals("203", saved.get("user-id").getAsString());
        assertEquals("Nouns", saved.get("topic").getAsString());
        assertEquals(5, saved.getAsJsonArray("question-ids").size());
        // The home is already in the task: CLEAR_TOP hands it the intent, which opens My worksheets.
        android.content.Intent back = org.robolectric.Shadows.shadowOf(edit).getNextStartedActivity();
        assertEquals(GlobalWorksheetsHomeActivity.class.getName(), back.getComponent().getClassName());
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, back));
        AppRunner.settle();
        RecyclerView created = home.findViewById(R.id.rv_bookmarked_worksheets);
        assertTrue(AppRunner.waitFor(() -> created != null && created.getChildCount() > 0, 5000));
        assertTrue(AppRunner.visibleTextsOf(created).toString(), AppRunner.visibleTextsOf(created).contains("Nouns practice"));
    }

    /** A grammar worksheet's detail lists its questions. */
    @Test
    public void worksheetDetailShowsQuestions() {
        GlobalWorksheetsHomeActivity home = openGrammarHome();
        TeacherWorksheetsTest.waitForRows(home.findViewById(R.id.rv_topicswise_worksheet_list), 2);
        RecyclerView easy = openNounsEasy(home);
        com.lanrodor.main.ChatScreens.tap(easy, "1. Nouns 1");
        GlobalWorksheetDetailActivity detail = TeacherWorksheetsTest.next(home, GlobalWorksheetDetailActivity.class);
        RecyclerView questions = detail.findViewById(R.id.rv_global_worksheet_details);
        TeacherWorksheetsTest.waitForRows(questions, 5);
    }

    static RecyclerView openNounsEasy(GlobalWorksheetsHomeActivity home) {
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        topics.getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView easy = home.findViewById(R.id.rv_topic_wise_worksheet_list);
        TeacherWorksheetsTest.waitForRows(easy, 2);
        return easy;
    }

    static GlobalWorksheetsHomeActivity openGrammarHome() {
        MainActivity main = TeacherWorksheetsTest.openLink("teacher", "/home/worksheets");
        main.findViewById(R.id.btn_get_started).performClick();
        WorksheetPreferenceActivity pref = TeacherWorksheetsTest.next(main, WorksheetPreferenceActivity.class);
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_board), "CBSE");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_class), "Class 5");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_subject), "English Grammar");
        pref.findViewById(R.id.btn_submit).performClick();

        return TeacherWorksheetsTest.next(pref, GlobalWorksheetsHomeActivity.class);
    }
}
