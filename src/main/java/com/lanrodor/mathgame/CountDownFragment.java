/*
 * Shows the chosen level and operation names, waits one second, then counts 3, 2, 1 and replaces
 * itself with CalculationFragment. The action bar is hidden on resume and shown again when the
 * view is destroyed. Pausing cancels both the pending start and any running timer. Because
 * resuming posts the start again, an interrupted countdown begins over from 3.
 */
package com.lanrodor.mathgame;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.mathgame.entities.MathGameUserEntity;

public class CountDownFragment extends Fragment {

    private View view;
    private TextView level;
    private TextView operation;
    private TextView timer;
    private CountDownTimer countDownTimer;
    private long timeLeft;
    private MathGameUserEntity mathGameUserEntity;
    private String levelName;
    private String operationName;
    private static final String ARG_PARAM1 = "param1";
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a one-second delay from onResume and removed in onPause, so the countdown only
     * starts while the fragment stays resumed.
     */
    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            startCountDown();
        }
    };

    public static CountDownFragment newInstance() {
        CountDownFragment fragment = new CountDownFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    private void getDataSet() {
        if (getActivity() != null) {
            mathGameUserEntity = ((HomeActivity) getActivity()).getData();
            levelName = mathGameUserEntity.currentDifficultyLevel.toString();
            operationName = mathGameUserEntity.currentOperation.operationName.toUpperCase();
        }
    }
    private void findViews() {
        level = view.findViewById(R.id.level_name_text_count_down_fragment);
        operation = view.findViewById(R.id.operation_name_text_count_down_fragment);
        timer = view.findViewById(R.id.time_text_count_down_fragment);
    }
    private void setViews() {
        level.setText(levelName);
        operation.setText(operationName + " Operations");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_count_down, container, false);
        getDataSet();
        findViews();
        setViews();
        return view;
    }
    private void updateTime() {
        // The cast applies to timeLeft before the division, which truncates whole seconds; for
        // example, 2999 ms shows 2.
        int seconds = (int) timeLeft / 1000;
        timer.setText(String.valueOf(seconds));
    }
    private void showFragment(Fragment fragment) {
        Helper.showFragment((AppCompatActivity) getActivity(), this, fragment, true);
    }
    private void startCountDown() {
        // 3999 rather than 4000 makes the first tick, which arrives at about 3999 ms left, show 3
        // instead of 4.
        timeLeft = 3999;
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeft = millisUntilFinished;
                updateTime();
            }
            @Override
            public void onFinish() {
                // Reached only if the timer ran to the end without onPause cancelling it.
                showFragment(CalculationFragment.newInstance());
            }
        }.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(startRunnable, 1000);
        ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a timer that was started before the pause from switching fragments
        // later.
        handler.removeCallbacks(startRunnable);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((AppCompatActivity)getActivity()).getSupportActionBar().show();
    }
}
