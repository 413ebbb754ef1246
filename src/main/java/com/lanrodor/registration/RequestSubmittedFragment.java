/*
 * Shows a confirmation screen after a request is submitted, with one OK button that resets a
 * stored request flag and leaves the screen. onAttach keeps the host activity, and onCreateView
 * inflates the layout and wires the button. ok() then unwinds the activity's fragment back stack,
 * or navigates to role selection when that stack is empty.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class RequestSubmittedFragment extends Fragment implements View.OnClickListener {
    private AppCompatActivity activity = null;
    private View               view;
    private Button             okBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any Activity host is cast to AppCompatActivity, so the host must be one. A non-Activity
        // context leaves the field null, and ok() would then fail on it.
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_request_submitted, container, false);
        findViews();
        setViews();
        return this.view;
    }

    private void findViews() {
        this.okBtn = view.findViewById(R.id.button_ok_request_submitted_fragment);
    }

    private void setViews() {
        this.okBtn.setOnClickListener(this);
    }

    private void ok() {
        UserManager.getInstance().setBooleanValue("schoolPinRequested", false);
        // This is the activity's platform FragmentManager, not this fragment's androidx one, so
        // the count covers only fragments added through it.
        int count = activity.getFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, which empties that
            // stack.
            activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            UserManager.getInstance().setViaSchoolSelectRoute(false);
            NavController controller = NavHostFragment.findNavController(this);
            controller.navigate(R.id.roleSelectFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok_request_submitted_fragment:
                ok();
                break;
        }
    }
}
