package com.lanrodor.prime.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrodor.activities.MainActivity;
import com.lanrodor.prime.video.parent.VideoTutorialActivity;
import com.lanrodor.testing.AppRunner;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Learning videos (link /prime/video) for a student: subjects of the class, a subject's topics, a topic's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoBrowseTest {
    static <T extends Activity> T open(String path, Class<T> type) {
        MainActivity main = AppRunner.launchLink("https://app.example" + path);
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                T activity = Robolectric.buildActivity(type, started).setup().get();
                AppRunner.settle();
                return activity;
            }
        }
        throw new AssertionError("the app did not start " + type.getSimpleName());
    }

    private static android.view.View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (text.equals(((android.widget.TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void studentBrowsesSubjectTopicVideos() {
        AppRunner.signIn("student");
        VideoTutorialActivity videos = open("/prime/video", VideoTutorialActivity.class);
        RecyclerView subjects = videos.findViewById(R.id.rv_subject_list);
        assertTrue(AppRunner.waitFor(() -> subjects.getAdapter() != null && subjects.getChildCount() == 2, 3000));
        // The recommended video is the first one of the class not yet watched.
        assertTrue(AppRunner.visibleTexts(videos).contains("Reflection of light"));

        rowWithText(subjects, R.id.tv_subject_name, "Science").performClick();
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvTopic) != null
                && ((RecyclerView) videos.findViewById(R.id.rvTopic)).getChildCount() == 2, 3000));
        RecyclerView topics = videos.findViewById(R.id.rvTopic);
        android.view.View light = rowWithText(topics, R.id.tvTopicTitle, "Light");

        light.performClick();
        assertTrue(AppRunner.waitFor(() -> videos.findViewById(R.id.rvMyVideo) != null
                && ((RecyclerView) videos.findViewById(R.id.rvMyVideo)).getChildCount() == 2, 3000));
        RecyclerView list = videos.findViewById(R.id.rvMyVideo);
        rowWithText(list, R.id.tvTitle, "Reflection of light");
        rowWithText(list, R.id.tvTitle, "Refraction");
        assertTrue(AppRunner.server().requests().stream().anyMatch(x -> x.equals("GET /videos/myvideos")));
    }
}
