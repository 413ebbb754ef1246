/*
 * Shows a one-button welcome screen for worksheets; the button opens the worksheet preference
 * screen in explore mode. Building the view also records in UserManager that this screen has been
 * shown, so the flag is set as soon as the layout is created, not when the button is pressed.
 */
package com.lanrodor.questionbank.worksheetprofile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.worksheets.common.WorksheetModule;
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity;

public class WorksheetGetStartedFragment extends Fragment implements View.OnClickListener {
    private View v;
    private Button getStartedBtn;
    private AppCompatActivity activity;

    public static WorksheetGetStartedFragment newInstance() {
        return new WorksheetGetStartedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.worksheet_get_started_fragment, container, false);
        findViews();
        setViews();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host only when the context is an Activity. The cast assumes it is an
        // AppCompatActivity, and goToNextScreen passes this field on when starting the next
        // screen.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    /**
     * Must run before setViews, which uses the button found here.
     */
    public void findViews() {
        getStartedBtn = v.findViewById(R.id.btn_get_started);
    }

    public void setViews() {
        getStartedBtn.setOnClickListener(this);
        UserManager.getInstance().setWorksheetGetStartedShown(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_started) {
            goToNextScreen();
        }
    }

    public void goToNextScreen() {
        WorksheetPreferenceActivity.Companion.startWorksheet(this.activity, false, WorksheetModule.EXPLORE);
    }
}
