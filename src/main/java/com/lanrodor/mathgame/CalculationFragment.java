/*
 * Runs one practice round of 15 questions, each built by EquationEngine from the operation and
 * difficulty held in HomeActivity's shared data. Taps on the digit grid fill answerDigits and
 * rewrite the answer field. The field's text watcher grades once the typed length matches the
 * result's digit count, then moves on after 300 ms. The Next button skips a question instead.
 * After the last question the round is timed, posted to MathGameApi, scored in stars and saved as
 * level progress. A non-cancellable score dialog follows, and its result resets the counters for a
 * new round.
 */
package com.lanrodor.mathgame;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.views.CircleView;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.customviews.CalculationGridAdapter;
import com.lanrodor.mathgame.entities.MathGameUserEntity;
import com.lanrodor.mathgame.entities.OperationEntity;
import com.lanrodor.mathgame.entities.ScoreEntity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.utils.JSONParser;

public class CalculationFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnbackPresedTeno,TextWatcher,MathGameApi.PracticeModeScoreUpdateCallback,MathGameApi.GameScoreUpdateCallback{

    private View view;
    private MathGameUserEntity mathGameUserEntity;
    private TextView question;
    private EditText answer;
    private CircleView clear;
    private GridView gridView;
    private Button next;
    /**
     * Counts questions dealt so far, including the one on screen, because newQuestion increments
     * it before building the equation; it reaches 15 while the last question is showing.
     */
    private int equationCount = 0;
    private int correctAnswers = 0;
    private int incorrectAnswers = 0;
    private int notAttemptedAnswers = 0;
    private Equation equation;
    /**
     * Used both as the end-of-round limit in moveForward and as the denominator for the star
     * percentage.
     */
    private final int totalQuestions = 15;
    private int starsCount = 0;
    /**
     * Set from System.nanoTime in onResume and when a new round starts, so elapsedTime only covers
     * time since the latest of those.
     */
    private long startTime;
    private long elapsedTime;
    private long totalTimeSpent;
    private final int SCORE_DIALOG_REQUEST_CODE=10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True between grading an answer and the delayed moveForward, so a Next press in that 300 ms
     * window cannot count the same question twice.
     */
    private boolean gradingPending = false;


    public static CalculationFragment newInstance() {
        CalculationFragment fragment = new CalculationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void getDataSet() {
        if (getActivity() != null) {
            mathGameUserEntity = ((HomeActivity) getActivity()).getData();
        }
    }

    private void setCustomActionBar() {
        getActivity().setTitle(R.string.title_practice_mode);
    }

    private void findViews() {
        question = view.findViewById(R.id.question_text_calculation_fragment);
        answer = view.findViewById(R.id.answer_edit_text_calculation_fragment);
        clear = view.findViewById(R.id.clear_circle_view_calculation_fragment);
        gridView = view.findViewById(R.id.grid_view_calculation_fragment);
        next = view.findViewById(R.id.next_button_calculation_fragment);

    }

    private void setCustomAdapter() {
        CalculationGridAdapter calculationGridAdapter = new CalculationGridAdapter(getActivity());
        gridView.setAdapter(calculationGridAdapter);
    }

    /**
     * If EquationEngine throws, the error is only logged; the previous equation and question text
     * stay in place, but the count has already gone up.
     */
    private void newQuestion() {
        try {
            equationCount++;
            equation = new EquationEngine().getEquation(mathGameUserEntity.currentOperation.value, mathGameUserEntity.currentDifficultyLevel.value);
            question.setText(equation.toString());
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    private void setViews() {
        newQuestion();
        answer.addTextChangedListener(this);
        clear.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_calculation, container, false);
        getDataSet();
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        setViews();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        ((HomeActivity) getActivity()).registerOnBackPressedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the clock here means time spent before a pause is not counted in the round's
        // elapsed seconds.
        startTime = System.nanoTime();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops any pending delayed moveForward so it cannot run after the fragment has left its
        // activity.
        handler.removeCallbacksAndMessages(null);
        ((HomeActivity) getActivity()).removeOnBackPressedListener();
    }

    /**
     * The digits are reset before setText because setText fires onTextChanged, and grading is
     * skipped only while the first slot is "-1"; in the other order the old digits would be graded
     * against "0".
     */
    private void clearAnswer() {
        answerDigits = new String[]{"-1", "-1", "-1", "-1", "-1"};
        answer.setText("0");
        answer.setTextColor(getResources().getColor(com.payu.payuui.R.color.black));
    }

    /**
     * User and school ids go through Integer.parseInt, so a non-numeric id throws here. Parents
     * also send the selected child's details. The post's outcome arrives in updatedScoreDetails,
     * which does nothing with it.
     */
    private void submitResult() {
        UserManager userManager = UserManager.getInstance();
        ScoreEntity scoreEntity = new ScoreEntity();
        scoreEntity.gameLevel = mathGameUserEntity.currentDifficultyLevel.toString();
        scoreEntity.gameMode = mathGameUserEntity.currentOperation.toString();
        scoreEntity.userId = Integer.parseInt(userManager.getUserId());
        scoreEntity.schoolId = Integer.parseInt(userManager.getSchoolId());
        scoreEntity.schoolName = userManager.getSchoolName();
        scoreEntity.userFirstName = userManager.getFirstName();
        scoreEntity.userLastName = userManager.getLastName();
        scoreEntity.role = UserManager.getInstance().getType().toUpperCase();
        scoreEntity.timeSpent = (int) elapsedTime;
        if (userManager.getType().equals(RoleType.parent.value)) {

            ChildMasterEntity child=ChildMaster.getChildDetailsById(UserManager.getInstance().getSelectedChildId());
            scoreEntity.childId = Integer.parseInt(child.childId);
            scoreEntity.childFirstName = child.firstName;
            scoreEntity.childLastName = child.lastName;
        }
        String data = JSONParser.getToJSON(scoreEntity);
        MathGameApi.updatePracticeScores(data, this);

    }

    /**
     * Example: 12 of 15 correct is 80%, which gives 4 stars; 9 of 15 is exactly 60%, which gives
     * 3; 1 of 15 is about 6.7%, which gives 0; 2 of 15 is about 13.3%, which gives 1.
     */
    private void calculateStars() {
        float correctFraction = (float) correctAnswers / totalQuestions;
        float pecrentage = correctFraction * 100;
        if (pecrentage >= 90)
            starsCount = 5;
        else if (pecrentage >= 75)
            starsCount = 4;
        else if (pecrentage >= 60)
            starsCount = 3;
        else if (pecrentage >= 40)
            starsCount = 2;
        else if (pecrentage >= 10)
            starsCount = 1;
        else starsCount = 0;
    }

    /**
     * Adds this round's seconds to the level's stored time and overwrites its stars with this
     * round's count. Three or more stars unlocks the next level, keeping its progress if it is
     * already unlocked. HARD has no next level.
     */
    private void writeResultToMemory() {
        Operations operations = mathGameUserEntity.currentOperation;
        OperationEntity operationEntity = mathGameUserEntity.map.get(operations);
        LevelMetaData levelMetaData = operationEntity.operationsLevelDataMap.get(mathGameUserEntity.currentDifficultyLevel);
        // elapsedTime is whole seconds for this round only, so the stored total grows by one round
        // at a time.
        totalTimeSpent = elapsedTime + levelMetaData.getTimeSpent();
        levelMetaData.setTimeSpent(totalTimeSpent);
        levelMetaData.setNumberOfStars(starsCount);
        operationEntity.operationsLevelDataMap.put(mathGameUserEntity.currentDifficultyLevel, levelMetaData);
        mathGameUserEntity.map.put(operations, operationEntity);
        if (starsCount >= 3) {
            if (mathGameUserEntity.currentDifficultyLevel == DifficultyLevel.EASY) {

                LevelMetaData nextLevelMetaData = operationEntity.operationsLevelDataMap.get(DifficultyLevel.MEDIUM);
                if (nextLevelMetaData == null || nextLevelMetaData.isLocked())
                    operationEntity.operationsLevelDataMap.put(DifficultyLevel.MEDIUM, new LevelMetaData(false, 0, 0));
            } else if (mathGameUserEntity.currentDifficultyLevel == DifficultyLevel.MEDIUM) {

                LevelMetaData nextLevelMetaData = operationEntity.operationsLevelDataMap.get(DifficultyLevel.HARD);
                if (nextLevelMetaData == null || nextLevelMetaData.isLocked())
                    operationEntity.operationsLevelDataMap.put(DifficultyLevel.HARD, new LevelMetaData(false, 0, 0));
            }
            mathGameUserEntity.map.put(mathGameUserEntity.currentOperation, operationEntity);

        }
        ((HomeActivity) getActivity()).setData(mathGameUserEntity);

        // A parent's progress is stored under the selected child's id and is skipped when no child
        // is selected (-1). A student's is stored under their own user id. Other roles only update
        // the activity's copy.
        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.parent.value)) {
            int selectedChildId = UserManager.getInstance().getSelectedChildId();
            if (selectedChildId != -1) {
                String json = JSONParser.getToJSON(mathGameUserEntity);
                UserManager.getInstance().setUsersForMathGame(String.valueOf(selectedChildId), json);
            }
        } else if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.value)) {

            String json = JSONParser.getToJSON(mathGameUserEntity);
            UserManager.getInstance().setUsersForMathGame(UserManager.getInstance().getUserId(), json);

        }

    }

    private void showDialog() {
        // The dialog cannot be cancelled. It targets this fragment with SCORE_DIALOG_REQUEST_CODE,
        // so its result comes back through onActivityResult and starts a new round.
        DialogFragment dialogFragment = PracticeModeScoreDialogFragment.newInstance(correctAnswers, incorrectAnswers, notAttemptedAnswers, starsCount, elapsedTime);
        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        dialogFragment.setCancelable(false);
        dialogFragment.setTargetFragment(this, SCORE_DIALOG_REQUEST_CODE);
        dialogFragment.show(getFragmentManager(), CalculationFragment.class.getName());
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.complete_practice_mathgym.getValue(),null);
    }

    /**
     * A skip with at least one digit entered counts as incorrect, and a skip with none counts as
     * not attempted.
     */
    private void skipQuestion(){
        if (gradingPending) return;
        if(answerDigits[0].equals("-1")) {
            notAttemptedAnswers++;
        } else {
            incorrectAnswers++;
        }
        clearAnswer();
        moveForward();
    }


    /**
     * Five slots filled left to right, with "-1" marking an empty slot, so an answer holds at most
     * five digits.
     */
    private String[] answerDigits = new String[]{"-1", "-1", "-1", "-1", "-1"};

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_circle_view_calculation_fragment:
                clearAnswer();
                break;
            case R.id.next_button_calculation_fragment:
                skipQuestion();
                break;
            default:
                break;
        }
    }

    /**
     * Joins the filled slots behind a leading "0" and parses the result, which drops that zero;
     * for example, slots "4","2" give "042", then 42, then "42". With no digits it returns "0".
     */
    public String getAnswer() {
        String answer = "0";
        for (String digit : answerDigits) {
            if (digit.equals("-1"))
                break;
            answer = answer + digit;

        }
        finalAnswer = Integer.parseInt(answer);
        return String.valueOf(finalAnswer);

    }

    /**
     * Writes the tapped grid value into the first empty slot and refreshes the field, which
     * triggers grading. Once all five slots are full, further taps change nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < answerDigits.length; i++) {
            if (answerDigits[i].equals("-1")) {
                answerDigits[i] = ((CalculationGridAdapter) parent.getAdapter()).getValue(position);
                answer.setText(getAnswer());
                break;
            }
        }
    }
    /**
     * Holds the last value parsed by getAnswer.
     */
    private int finalAnswer;
    @Override
    public void doBack() {
        // Pops the back stack down to the level selection screen instead of stepping back one
        // fragment.
        Helper.clearBackStackTillFragment((AppCompatActivity) getActivity(), LevelSelectionFragment.class.getName());
    }


    @Override
    public void updatedScoreDetails(boolean isUpdated) {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.d("sbs", "sdf");
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Vibrates for 300 ms; it is called only for a wrong answer.
     */
    private void vibrateDevice() {
        // Get instance of Vibrator from current context
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            v.vibrate(300);
    }
    }

    /**
     * Deals the next question while fewer than 15 have been dealt. Otherwise it ends the round in
     * a fixed order: elapsed seconds first, because submitResult and the dialog read them, then
     * stars, because writeResultToMemory and the dialog read them.
     */
    private void moveForward() {
        if(equationCount!=totalQuestions && equationCount<totalQuestions) {
            newQuestion();
            clearAnswer();
        } else {
            // Converts nanoseconds to seconds by truncating integer division; for example, 47.9 s
            // becomes 47.
            elapsedTime = (System.nanoTime() - startTime) / 1000000000;
            submitResult();
            calculateStars();
            writeResultToMemory();
            showDialog();
        }
    }

    /**
     * Grades only when at least one digit was tapped and the text is as long as the expected
     * result. For example, with a result of 12, typing "1" waits and typing "12" is compared. The
     * clearAnswer reset to "0" is ignored because the first slot is empty by then.
     */
    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        int answerLength = s.toString().length();
        int resultLength = String.valueOf(equation.result).length();
        if(!answerDigits[0].equals("-1")) {
            if (answerLength == resultLength) {
                if (Integer.parseInt(s.toString()) == equation.result) {
                    correctAnswers++;
                    answer.setTextColor(getResources().getColor(R.color.verifiedStatusGreen));
                } else {
                    incorrectAnswers++;
                    answer.setTextColor(getResources().getColor(R.color.red));
                    vibrateDevice();
                }
                gradingPending = true;
                // The delay lets the green or red colour show before the next question replaces
                // it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gradingPending = false;
                        moveForward();
                    }
                }, 300);
            }
        }
    }

    /**
     * Restarts the clock and counters for a new round. The answer is cleared before newQuestion so
     * the count returns to 1 with an empty answer.
     */
    private void resetValues() {
        equationCount = 0;
        correctAnswers = 0;
        incorrectAnswers = 0;
        notAttemptedAnswers = 0;
        starsCount = 0;
        startTime = System.nanoTime();
        clearAnswer();
        newQuestion();
    }
    /**
     * Only the score dialog's request code starts a new round; the result code and data are not
     * read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCORE_DIALOG_REQUEST_CODE) {
            resetValues();
        }
    }

}
