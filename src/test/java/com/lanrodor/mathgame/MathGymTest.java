package com.lanrodor.mathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Math Gym for a student, from the app's Math Gym link through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MathGymTest {

    static HomeActivity openMathGym(String role) {
        MainActivity main = TeacherWorksheetsTest.openLink(role, "/prime/mathgym");
        return TeacherWorksheetsTest.next(main, HomeActivity.class);
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Addition, easy level: after the countdown, ten sums answered on the keypad and five skipped; the score is posted. */
    @Test
    public void practiceRoundPostsScore() {
        HomeActivity home = openMathGym("student");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_math_game_home_fragment);
        assertTrue("tiles " + tiles.getChildCount(), AppRunner.waitFor(() -> tiles.getAdapter().getItemCount() == 4
                && tiles.getChildCount() > 0, 3000));
        assertEquals("ADDITION", AppRunner.visibleTextsOf(tiles.getChildAt(0)).get(0));
        tiles.getChildAt(0).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof LevelSelectionFragment);
        home.findViewById(R.id.easy_hexagon_view_level_selection_fragment).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof CountDownFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shown(home) instanceof CalculationFragment);

        GridView keys = home.findViewById(R.id.grid_view_calculation_fragment);
        TextView question = home.findViewById(R.id.question_text_calculation_fragment);
        for (int i = 0; i < 15; i++) {
            if (i < 10) {
                String[] sum = question.getText().toString().split("\\+");
                String result = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1]));
                for (char digit : result.toCharArray()) {
                    int key = digit == '0' ? 9 : digit - '1';
                    keys.performItemClick(null, key, key);
                }
            } else {
                home.findViewById(R.id.next_button_calculation_fragment).performClick();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        AppRunner.settle();

        DialogFragment score = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(CalculationFragment.class.getName());
        List<String> texts = AppRunner.visibleTextsOf(score.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Correct 10", "Incorrect 0", "Not attempted 5")));
        List<JsonObject> posted = AppRunner.server().store.where("mg_scores",
                o -> o.get("userId").getAsInt() == 202 && o.get("kind").getAsString().equals("PRACTICE"));
        assertEquals(1, posted.size());
        assertEquals("ADD", posted.get(0).get("gameMode").getAsString());
        assertEquals("EASY", posted.get(0).get("gameLevel").getAsString());
    }

    /** My profile: the level reached by the best Alien Attack score, and the leaderboard of best scores. */
    @Test
    public void profileAndLeaderboard() {
        HomeActivity home = openMathGym("student");
        home.findViewById(R.id.profile_button_math_game_home_fragment).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof MathGameProfileFragment);
        RecyclerView board = home.findViewById(R.id.leaderboard_recycler_view_math_game_profile_fragment);
        assertTrue(AppRunner.waitFor(() -> board.getAdapter().getItemCount() == 2 && board.getChildCount() > 0, 5000));
        TextView level = home.findViewById(R.id.current_level_text_math_game_profile_fragment);
        assertEquals("LEVEL 3", level.getText().toString());
        List<String> texts = AppRunner.visibleTextsOf(board);
        assertEquals(List.of("Zoya Khan", "420 points", "Kabir Shah", "160 points"), texts);
    }

    /**
     * Alien Attack: the game image opens the splash; with additions and subtractions picked, Start shows the game's
     * view sized to the screen. (The game loop draws on a SurfaceView surface, which Robolectric never creates, so
     * the play itself and its game-over score post are not reached here.)
     */
    @Test
    public void alienAttackStartsGame() {
        HomeActivity home = openMathGym("student");
        home.findViewById(R.id.game_launch_image_math_game_home_fragment).performClick();
        AlienAttackHomeActivity game = TeacherWorksheetsTest.next(home, AlienAttackHomeActivity.class);
        game.findViewById(R.id.add_sub_image_splash_screen_fragment).performClick();
        game.findViewById(R.id.start_game_button_splash_screen_fragment).performClick();
        AppRunner.settle();
        assertEquals("ADDSUB", game.getData().gameMode);
        Fragment shown = game.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(shown instanceof AlienAttackGameFragment);
        ViewGroup root = (ViewGroup) shown.getView();
        assertTrue(AppRunner.waitFor(() -> root.getChildCount() == 1 && root.getChildAt(0) instanceof GameView, 3000));
        assertEquals(root.getWidth(), root.getChildAt(0).getWidth());
    }
}
