/*
 * Shows a pre-login screen whose login button logs an analytics event and moves to the mobile
 * verification screen through the navigation graph. The host activity is stored on attach, screen
 * analytics start on start, and they stop on stop using that activity.
 */
package com.lanrodor.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

public class PreLoginRegisterFragment extends Fragment implements View.OnClickListener {

    private View view;
    private Button buttonlogin = null;

    AppCompatActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = null;
        if (context instanceof AppCompatActivity){
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("PreLoginRegister");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // findViews reads from view, so it must run after inflation; setViews needs the button
        // from findViews to attach this fragment as its click listener.
        view = inflater
                .inflate(R.layout.fragment_pre_login_register, container, false);
        findViews();
        setViews();

        return view;
    }

    private void findViews() {
        buttonlogin = (Button) view
                .findViewById(R.id.button_login_pre_login_register_fragment);
    }

    private void setViews() {
        buttonlogin.setOnClickListener(this);
    }

    public void login(){
        // The press is recorded before navigating; NavController throws when the current
        // destination has no such action.
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.mainLogin.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(),AnalyticsEvents.EventAction.buttonPressed.getValue());
        NavController navController = NavHostFragment.findNavController(this);
        navController.navigate(R.id.action_preLoginRegisterFragment_to_mobileVerificationFragment);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is routed here; clicks from any other view fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.button_login_pre_login_register_fragment:
                login();
                break;
        }
    }
}
