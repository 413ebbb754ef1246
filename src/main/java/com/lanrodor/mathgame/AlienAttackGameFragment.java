/*
 * Hosts one round of the alien game inside a plain FrameLayout. The fragment waits for its first
 * layout pass, then builds a GameView sized to the frame, set to the mode stored in the host
 * activity's ScoreEntity. When the game ends, GameView calls onGameOver. The fragment then fills
 * that same ScoreEntity with the score, the level, the time played and the user's and child's
 * details, posts it, and opens the score dialog. The SoundPool lives as long as the view.
 */
package com.lanrodor.mathgame;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.entities.ScoreEntity;
import com.lanrodor.xmpp.utils.JSONParser;

/**
 * "Alien Attack" play screen: a full-size GameView for the mode chosen on the splash screen. On
 * game over the score is posted with MathGameApi.updateGameScores and the score dialog is shown.
 */
public class AlienAttackGameFragment extends Fragment implements GameView.GameViewInterface,
        MathGameApi.GameScoreUpdateCallback {

    /**
     * The frame is created in code and is the only parent of the GameView.
     */
    private FrameLayout root;
    private GameView gameView;
    private SoundPool soundPool;
    /**
     * This is the wall-clock moment the game view went on screen; submitScore measures play time
     * from it.
     */
    private long startTime;

    public static AlienAttackGameFragment newInstance() {
        Bundle args = new Bundle();
        AlienAttackGameFragment fragment = new AlienAttackGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        // The game needs its size up front, so the view is built once the frame is laid out.
        root.post(this::startGame);
        return root;
    }

    private void startGame() {
        // This runs from a posted callback, so the fragment may already be detached. A width of 0
        // means no layout has happened yet, and the game is not built.
        if (getActivity() == null || root.getWidth() == 0) {
            return;
        }
        ScoreEntity scoreEntity = ((AlienAttackHomeActivity) getActivity()).getData();
        Operations operations = Operations.getOperationByOperationName(scoreEntity.gameMode);
        // If the mode name matches no Operations entry, the game falls back to mixing all
        // operations.
        int type = operations != null ? operations.value : Operations.ALL.value;
        gameView = new GameView(getActivity(), root.getWidth(), root.getHeight(), type, this);
        // With one stream, each new hit sound cuts off the one still playing.
        soundPool = new SoundPool.Builder().setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        // No sound asset ships with the game, so the hit sound id stays 0 (plays nothing).
        gameView.setAudio(soundPool, 0);
        root.addView(gameView);
        startTime = System.currentTimeMillis();
    }

    /**
     * Called on the game thread; the score is handled on the main thread.
     */
    @Override
    public void onGameOver(final int score, final int level) {
        if (getActivity() == null) {
            return;
        }
        // onGameOver arrives on the game thread. Fragment transactions and dialogs must run on the
        // main thread, so the work is posted there.
        getActivity().runOnUiThread(() -> {
            // The check is repeated because the fragment can detach between posting the runnable
            // and running it.
            if (getActivity() == null) {
                return;
            }
            // The score is written and sent before the dialog opens, so the activity's ScoreEntity
            // already holds the final values.
            submitScore(score, level);
            DialogFragment dialogFragment = ScoreDialogFragment.newInstance();
            dialogFragment.show(getParentFragmentManager(), ScoreDialogFragment.class.getName());
        });
    }

    private void submitScore(int score, int level) {
        UserManager userManager = UserManager.getInstance();
        ScoreEntity scoreEntity = ((AlienAttackHomeActivity) getActivity()).getData();
        scoreEntity.score = score;
        scoreEntity.gameLevel = String.valueOf(level);
        // The stored user and school ids are strings; Integer.parseInt throws
        // NumberFormatException if either one is not numeric.
        scoreEntity.userId = Integer.parseInt(userManager.getUserId());
        scoreEntity.schoolId = Integer.parseInt(userManager.getSchoolId());
        scoreEntity.schoolName = userManager.getSchoolName();
        scoreEntity.userFirstName = userManager.getFirstName();
        scoreEntity.userLastName = userManager.getLastName();
        scoreEntity.role = userManager.getType().toUpperCase();
        // Whole seconds, truncated: a game that lasted 95,400 ms reports 95.
        scoreEntity.timeSpent = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // Only parent accounts play on behalf of a selected child, so only they attach that
        // child's id and name.
        if (userManager.getType().equals(RoleType.parent.value)) {
            ChildMasterEntity child = ChildMaster.getChildDetailsById(userManager.getSelectedChildId());
            scoreEntity.childId = Integer.parseInt(child.childId);
            scoreEntity.childFirstName = child.firstName;
            scoreEntity.childLastName = child.lastName;
        }
        ((AlienAttackHomeActivity) getActivity()).setData(scoreEntity);
        // The entity is serialised to JSON, and the result comes back through updatedScoreDetails.
        MathGameApi.updateGameScores(JSONParser.getToJSON(scoreEntity), this);
    }

    /**
     * The upload status is not used; the score dialog is already showing.
     */
    @Override
    public void updatedScoreDetails(boolean status) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing the pool frees its native audio resources. Nulling the field keeps a second
        // onDestroyView from releasing it twice.
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
