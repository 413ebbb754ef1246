/*
 * Shows the result of a practice round: earned stars, correct, incorrect and unattempted counts,
 * and time spent. newInstance packs the five values into the arguments, onCreate reads them back,
 * and onCreateView binds them to the views. onResume stretches the dialog to full screen and shows
 * a bottom-sheet prompt. Back returns to the level selection screen; play again dismisses and
 * notifies the target fragment through onActivityResult.
 */
package com.lanrodor.mathgame;

import static com.lanrodor.mathgame.MathGameConstants.CORRECT_ANSWERS;
import static com.lanrodor.mathgame.MathGameConstants.INCORRECT_ANSWERS;
import static com.lanrodor.mathgame.MathGameConstants.NOT_ATTEMPTED_ANSWERS;
import static com.lanrodor.mathgame.MathGameConstants.STARS;
import static com.lanrodor.mathgame.MathGameConstants.TIME_SPENT;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.prime.PrimeApps;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;

public class PracticeModeScoreDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;
    private TextView correct;
    private TextView incorrect;
    private TextView notAttempted;
    private TextView timeTaken;
    private ImageButton back;
    private ImageButton playAgain;
    /**
     * These counts default to 0 when the fragment has no arguments.
     */
    private int correctAnswers;
    private int inCorrectAnswers;
    private int notAttemptedAnswers;
    private long timeSpent;
    private int starsCount;

    /**
     * Values are stored in the arguments bundle rather than only in fields, so onCreate can read
     * them again when the framework recreates the fragment.
     */
    public static PracticeModeScoreDialogFragment newInstance(int correctAnswers, int incorrectAnswers, int notAttemptedAnswers, int starsCount, long timeSpent) {
        Bundle args = new Bundle();
        args.putInt(CORRECT_ANSWERS, correctAnswers);
        args.putInt(INCORRECT_ANSWERS, incorrectAnswers);
        args.putInt(NOT_ATTEMPTED_ANSWERS, notAttemptedAnswers);
        args.putInt(STARS, starsCount);
        args.putLong(TIME_SPENT, timeSpent);
        PracticeModeScoreDialogFragment fragment = new PracticeModeScoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every count and the time stay 0, which shows no highlighted stars and
        // zero totals.
        if (getArguments() != null) {
            correctAnswers = getArguments().getInt(CORRECT_ANSWERS);
            inCorrectAnswers = getArguments().getInt(INCORRECT_ANSWERS);
            notAttemptedAnswers = getArguments().getInt(NOT_ATTEMPTED_ANSWERS);
            starsCount = getArguments().getInt(STARS);
            timeSpent = getArguments().getLong(TIME_SPENT);
        }
    }

    private void findViews() {
        star1 = view.findViewById(R.id.star_1_practice_mode_game_score_dialog_fragment);
        star2 = view.findViewById(R.id.star_2_practice_mode_game_score_dialog_fragment);
        star3 = view.findViewById(R.id.star_3_practice_mode_game_score_dialog_fragment);
        star4 = view.findViewById(R.id.star_4_practice_mode_game_score_dialog_fragment);
        star5 = view.findViewById(R.id.star_5_practice_mode_game_score_dialog_fragment);
        correct = view.findViewById(R.id.correct_text_practice_mode_game_score_dialog_fragment);
        incorrect = view.findViewById(R.id.incorrect_text_practice_mode_game_score_dialog_fragment);
        notAttempted = view.findViewById(R.id.not_attempted_text_practice_mode_game_score_dialog_fragment);
        timeTaken = view.findViewById(R.id.points_text_practice_mode_game_score_dialog_fragment);
        back = view.findViewById(R.id.back_image_button_practice_mode_game_score_dialog_fragment);
        playAgain = view.findViewById(R.id.play_again_image_button_practice_mode_game_score_dialog_fragment);
    }

    /**
     * Example: starsCount 3 enters at case 3 and colours stars 3, 2 and 1; 0, negative values or
     * anything above 5 reach default and leave every star with its layout image.
     */
    private void setViews() {
        // Falls through so that every star up to the earned count is highlighted
        switch (starsCount) {
            case 5:
                star5.setImageResource(R.drawable.ic_star_practice_orange);
            case 4:
                star4.setImageResource(R.drawable.ic_star_practice_orange);
            case 3:
                star3.setImageResource(R.drawable.ic_star_practice_orange);
            case 2:
                star2.setImageResource(R.drawable.ic_star_practice_orange);
            case 1:
                star1.setImageResource(R.drawable.ic_star_practice_orange);
                break;
            default:
                break;
        }
        correct.setText("Correct " + correctAnswers);
        incorrect.setText("Incorrect " + inCorrectAnswers);
        notAttempted.setText("Not attempted " + notAttemptedAnswers);
        timeTaken.setText(Helper.getSecondsInHoursMinutesSecondsString(timeSpent));
        back.setOnClickListener(this);
        playAgain.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_practice_mode_game_score, container, false);
        findViews();
        setViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window size is set here because the dialog window exists once the dialog is shown;
        // it is reapplied on every resume, and the bottom-sheet prompt is likewise shown again on
        // each resume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        Helper.showPrimeBottomSheetDialog(getActivity(), PrimeApps.MATH_GYM.value, getString(R.string.prime_header), getString(R.string.sub_header_for_math_gym));
    }

    private void tagCleverTapEvents(String eventName, HashMap<String, Object> properties) {
        AnalyticsWrapper.trackAnalyticsEvent(eventName, properties);
    }

    /**
     * Dismisses first, then pops the back stack down to the LevelSelectionFragment entry.
     */
    private void goBack() {
        tagCleverTapEvents(CleverTapEvents.tap_back_practice_mathgym.getValue(), null);
        dismiss();
        Helper.clearBackStackTillFragment((AppCompatActivity) getActivity(), LevelSelectionFragment.class.getName());
    }

    /**
     * Sends RESULT_CANCELED with no data and the stored request code to the target fragment; the
     * caller must have set a target, since getTargetFragment returns null otherwise.
     */
    private void playAgain() {
        tagCleverTapEvents(CleverTapEvents.tap_playagain_practice_mathgym.getValue(), null);
        dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
    }

    @Override
    public void onClick(View v) {
        // Each case wraps its call in a block and breaks after it, so one tap triggers exactly one
        // action.
        int id = v.getId();
        switch (id) {
            case R.id.back_image_button_practice_mode_game_score_dialog_fragment: {
                goBack();
            }
            break;
            case R.id.play_again_image_button_practice_mode_game_score_dialog_fragment: {
                playAgain();
            }
            break;
        }
    }
}
