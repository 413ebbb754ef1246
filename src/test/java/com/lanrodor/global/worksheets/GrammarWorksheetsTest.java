package com.lanrodor.global.worksheets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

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

/** A teacher's English Grammar worksheets, from the worksheets link through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class GrammarWorksheetsTest {

    /** Choosing English Grammar opens the grammar home: its topics with counts, then a topic's Easy worksheets. */
    @Test
    public void grammarTopicsThenLevelList() {
        MainActivity main = TeacherWorksheetsTest.openLink("teacher", "/home/worksheets");
        main.findViewById(R.id.btn_get_started).performClick();
        WorksheetPreferenceActivity pref = TeacherWorksheetsTest.next(main, WorksheetPreferenceActivity.class);
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_board), "CBSE");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_class), "Class 5");
        TeacherWorksheetsTest.choose(pref.findViewById(R.id.sp_select_subject), "English Grammar");
        pref.findViewById(R.id.btn_submit).performClick();

        GlobalWorksheetsHomeActivity home = TeacherWorksheetsTest.next(pref, GlobalWorksheetsHomeActivity.class);
        RecyclerView topics = home.findViewById(R.id.rv_topicswise_worksheet_list);
        TeacherWorksheetsTest.waitForRows(topics, 2);
        List<String> texts = AppRunner.visibleTextsOf(topics);
        assertEquals(List.of("Nouns", "3 Worksheets", "1 Shared", "Tenses", "1 Worksheets", "0 Shared"), texts);

        topics.getChildAt(0).performClick();
        AppRunner.settle();
        RecyclerView easy = home.findViewById(R.id.rv_topic_wise_worksheet_list);
        TeacherWorksheetsTest.waitForRows(easy, 2);
        texts = AppRunner.visibleTextsOf(easy);
        assertTrue(texts.toString(), texts.containsAll(List.of("1. Nouns 1", "2. Nouns 2", "1 groups")));
        assertTrue(texts.toString(), !texts.contains("3. Nouns 3"));
    }
}
