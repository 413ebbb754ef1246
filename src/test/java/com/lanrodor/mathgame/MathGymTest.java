/*
 * Robolectric tests follow a student from the home's Math Gym tile into the Math Gym activity.
 * They go through its fragments in content_frame: mode tiles, level choice, countdown and the
 * calculation round, and also the profile with its leaderboard and the Alien Attack game. Timed
 * screens are moved along by idling the main looper for fixed durations, so the question counts
 * depend on those durations. Posted scores are read from the server store's mg_scores, filtered by
 * user 202 and a kind, PRACTICE or GAME. For Alien Attack, ShadowDisplaySurface gives the game's
 * SurfaceView a surface and a canvas, and the test fires surfaceCreated itself.
 */
package com.lanrodor.mathgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanrodor.AppSession;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.testing.AppRunner;
import com.lanrodor.worksheets.TeacherWorksheetsTest;
import com.pelvovik.teno.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Math Gym for a student, from its tile on the home through the real screens. */
@RunWith(RobolectricTestRunner.class)
public class MathGymTest {

    /** Signs the role in, starts the app and taps Math Gym in the home's "Your School" grid. */
    static HomeActivity openMathGym(String role) {
        AppRunner.signIn(role);
        AppSession.INSTANCE.clear();
        MainActivity main = AppRunner.launch();
        assertTrue(AppRunner.waitFor(() -> AppRunner.visibleTexts(main).contains("Math Gym"), 5000));
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText collects every view whose text matches; the first match is a label
        // inside the grid cell.
        main.getWindow().getDecorView().findViewsWithText(found, "Math Gym", View.FIND_VIEWS_WITH_TEXT);
        View cell = found.get(0);
        while (cell.getId() != R.id.parent_view_your_school_segment) cell = (View) cell.getParent();
        cell.performClick();
        // The tap starts a HomeActivity, which TeacherWorksheetsTest.next returns so the test can
        // drive it.
        return TeacherWorksheetsTest.next(main, HomeActivity.class);
    }

    static Fragment shown(HomeActivity home) {
        // Only the fragment currently in content_frame is returned; dialogs added by tag are not.
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Addition, easy level: after the countdown, ten sums answered on the keypad and five skipped; the score is posted. */
    @Test
    public void practiceRoundPostsScore() {
        HomeActivity home = openMathGym("student");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_math_game_home_fragment);
        // The wait needs both four adapter items and laid-out children; the failure message
        // reports the child count.
        assertTrue("tiles " + tiles.getChildCount(), AppRunner.waitFor(() -> tiles.getAdapter().getItemCount() == 4
                && tiles.getChildCount() > 0, 3000));
        assertEquals("ADDITION", AppRunner.visibleTextsOf(tiles.getChildAt(0)).get(0));
        tiles.getChildAt(0).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof LevelSelectionFragment);
        home.findViewById(R.id.easy_hexagon_view_level_selection_fragment).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof CountDownFragment);
        // Six seconds of main-looper time let the countdown finish and swap in the calculation
        // fragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(shown(home) instanceof CalculationFragment);

        GridView keys = home.findViewById(R.id.grid_view_calculation_fragment);
        TextView question = home.findViewById(R.id.question_text_calculation_fragment);
        for (int i = 0; i < 15; i++) {
            // The first ten questions are answered and the last five skipped, which gives the 10
            // correct and 5 not attempted counts checked below.
            if (i < 10) {
                // The question text is split on a plus sign, escaped because split takes a regex;
                // for example "12+7" gives 19.
                String[] sum = question.getText().toString().split("\\+");
                String result = String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1]));
                for (char digit : result.toCharArray()) {
                    // The keypad holds 1 to 9 at positions 0 to 8 and 0 at position 9, so "19"
                    // taps keys 0 then 8, and "10" taps 0 then 9.
                    int key = digit == '0' ? 9 : digit - '1';
                    keys.performItemClick(null, key, key);
                }
            } else {
                home.findViewById(R.id.next_button_calculation_fragment).performClick();
            }
            // 400 ms of looper time lets each answer be graded and the next question shown before
            // the text is read again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        AppRunner.settle();

        // The score dialog is added with the CalculationFragment class name as its tag.
        DialogFragment score = (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(CalculationFragment.class.getName());
        List<String> texts = AppRunner.visibleTextsOf(score.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(List.of("Correct 10", "Incorrect 0", "Not attempted 5")));
        // Exactly one PRACTICE score for user 202, so a doubled post fails the test.
        List<JsonObject> posted = AppRunner.server().store.where("mg_scores",
                o -> o.get("userId").getAsInt() == 202 && o.get("kind").getAsString().equals("PRACTICE"));
        assertEquals(1, posted.size());
        assertEquals("ADD", posted.get(0).get("gameMode").getAsString());
        assertEquals("EASY", posted.get(0).get("gameLevel").getAsString());
    }

    /** Next tapped at once after each graded sum: every answer moves the round on by one question, so after 14 it is not over. */
    @Test
    public void nextTappedRightAfterAnAnswerSkipsNoQuestion() {
        HomeActivity home = openMathGym("student");
        RecyclerView tiles = home.findViewById(R.id.recycler_view_math_game_home_fragment);
        assertTrue(AppRunner.waitFor(() -> tiles.getAdapter().getItemCount() == 4 && tiles.getChildCount() > 0, 3000));
        tiles.getChildAt(0).performClick();
        AppRunner.settle();
        home.findViewById(R.id.easy_hexagon_view_level_selection_fragment).performClick();
        AppRunner.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        GridView keys = home.findViewById(R.id.grid_view_calculation_fragment);
        TextView question = home.findViewById(R.id.question_text_calculation_fragment);
        // Each sum is answered and Next is tapped straight away, 14 times. If Next also skipped a
        // question, those taps would use up more than the 15 questions of the round.
        for (int i = 0; i < 14; i++) {
            String[] sum = question.getText().toString().split("\\+");
            for (char digit : String.valueOf(Integer.parseInt(sum[0]) + Integer.parseInt(sum[1])).toCharArray()) {
                int key = digit == '0' ? 9 : digit - '1';
                keys.performItemClick(null, key, key);
            }
            home.findViewById(R.id.next_button_calculation_fragment).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        AppRunner.settle();

        // The fragment under that tag is still the round and not the score dialog, so the round
        // has not ended.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(CalculationFragment.class.getName()) instanceof CalculationFragment);
    }

    /** My profile: the level reached by the best Alien Attack score, and the leaderboard of best scores. */
    @Test
    public void profileAndLeaderboard() {
        HomeActivity home = openMathGym("student");
        home.findViewById(R.id.profile_button_math_game_home_fragment).performClick();
        AppRunner.settle();
        assertTrue(shown(home) instanceof MathGameProfileFragment);
        RecyclerView board = home.findViewById(R.id.leaderboard_recycler_view_math_game_profile_fragment);
        // The leaderboard loads asynchronously, so the wait lasts until both entries are in the
        // adapter and laid out.
        assertTrue(AppRunner.waitFor(() -> board.getAdapter().getItemCount() == 2 && board.getChildCount() > 0, 5000));
        TextView level = home.findViewById(R.id.current_level_text_math_game_profile_fragment);
        // The level comes from the best Alien Attack score on the server.
        assertEquals("LEVEL 3", level.getText().toString());
        List<String> texts = AppRunner.visibleTextsOf(board);
        // The exact list checks both the entries and their order, with the higher score first.
        assertEquals(List.of("Zoya Khan", "420 points", "Kabir Shah", "160 points"), texts);
    }

    /**
     * The device's display for the game's SurfaceView: a valid surface and a bitmap to draw on. Robolectric's own
     * holder answers getSurface() and lockCanvas() with null and never reports the surface created.
     */
    @Implements(SurfaceView.class)
    public static class ShadowDisplaySurface extends ShadowSurfaceView {
        /**
         * A CopyOnWriteArrayList lets the test loop over callbacks while another thread may add
         * one, without ConcurrentModificationException.
         */
        final List<SurfaceHolder.Callback> callbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
        final Surface surface = new Surface(new SurfaceTexture(false));
        /**
         * Each lockCanvas returns this one 1080 by 1920 ARGB canvas, so every frame has a bitmap
         * to draw on.
         */
        final Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        /**
         * The proxy answers only addCallback, getSurface and lockCanvas; any other method returns
         * false if it returns boolean, and null otherwise.
         */
        final SurfaceHolder holder = (SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "addCallback": callbacks.add((SurfaceHolder.Callback) args[0]); return null;
                        case "getSurface": return surface;
                        case "lockCanvas": return canvas;
                        default: return m.getReturnType() == boolean.class ? false : null;
                    }
                });

        @Implementation
        protected SurfaceHolder getHolder() {
            // Every SurfaceView under this shadow hands out this proxy, so the game registers its
            // callbacks here.
            return holder;
        }
    }

    /**
     * Alien Attack with additions and subtractions, played to the end: the game image opens the splash, Start shows
     * the game, three ships land unanswered, the game is over, its score is posted and the score dialog shows.
     */
    @Test
    @Config(shadows = ShadowDisplaySurface.class)
    public void alienAttackGameOverPostsScore() {
        HomeActivity home = openMathGym("student");
        home.findViewById(R.id.game_launch_image_math_game_home_fragment).performClick();
        AlienAttackHomeActivity game = TeacherWorksheetsTest.next(home, AlienAttackHomeActivity.class);
        View splash = game.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        for (int mode : new int[]{R.id.add_sub_image_splash_screen_fragment, R.id.mul_div_image_splash_screen_fragment,
                R.id.all_operations_image_splash_screen_fragment}) {
            // Each mode image has its picture before any mode is tapped.
            assertNotNull(((ImageView) game.findViewById(mode)).getDrawable());   // each mode has its picture before a tap
        }
        // The splash's visible texts must be exactly these four, in this order.
        assertEquals(List.of("Addition & Subtraction", "Multiplication & Division", "All Operations", "Start"),
                AppRunner.visibleTextsOf(splash));
        game.findViewById(R.id.add_sub_image_splash_screen_fragment).performClick();
        TextView picked = game.findViewById(R.id.add_sub_text_splash_screen_fragment);
        // The cast requires the splash background to be a solid ColorDrawable; the picked mode's
        // text color must differ from it.
        assertNotEquals(((ColorDrawable) splash.getBackground()).getColor(), picked.getCurrentTextColor());   // readable
        game.findViewById(R.id.start_game_button_splash_screen_fragment).performClick();
        AppRunner.settle();
        ViewGroup root = (ViewGroup) game.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // The game screen's root holds one child, the SurfaceView whose shadow is extracted below.
        assertTrue(AppRunner.waitFor(() -> root.getChildCount() == 1, 3000));
        // The supplier runs the query again on each call, so the wait below sees new scores.
        java.util.function.Supplier<List<JsonObject>> games = () -> AppRunner.server().store.where("mg_scores",
                o -> o.get("userId").getAsInt() == 202 && o.get("kind").getAsString().equals("GAME"));
        // The count before the game starts makes index before point at the score this game posts.
        int before = games.get().size();
        // Shadow.extract returns a ShadowDisplaySurface only because the Config annotation
        // installs that shadow.
        ShadowDisplaySurface display = Shadow.extract(root.getChildAt(0));
        // The proxy holder never reports creation on its own, so each callback the game registered
        // is called here with it.
        for (SurfaceHolder.Callback c : display.callbacks) c.surfaceCreated(display.holder);   // the display is ready

        // A 60 second limit leaves time for three ships to land while the game runs in real time.
        assertTrue(AppRunner.waitFor(() -> games.get().size() == before + 1, 60000));   // the game runs in real time
        JsonObject posted = games.get().get(before);
        assertEquals("ADDSUB", posted.get("gameMode").getAsString());
        // A score of 0 is expected because no ship was answered.
        assertEquals(0, posted.get("score").getAsInt());
        // The score dialog is added with its own class name as the tag.
        assertTrue(AppRunner.waitFor(() -> game.getSupportFragmentManager()
                .findFragmentByTag(ScoreDialogFragment.class.getName()) != null, 3000));
        AppRunner.settle();
        assertEquals(List.of("Game over", "Press Back to go back to the game modes and play again."), AppRunner.visibleTextsOf(
                game.getSupportFragmentManager().findFragmentByTag(ScoreDialogFragment.class.getName()).getView()));
    }
}
