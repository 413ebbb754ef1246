/*
 * Shows the delete-account entry screen with the current school's name and a button that navigates
 * to the mobile verification graph, passing isFromDeleteAccount as true. On each resume it checks
 * a UserManager flag and, while the flag is set, shows the confirmation dialog on the activity's
 * fragment manager, tagged with the dialog's class name. The dialog's cancel path clears that
 * flag, which stops it from reappearing on later resumes.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class DeleteAccountFragment extends Fragment implements View.OnClickListener {

    private AppCompatActivity activity = null;
    private View rootView = null;
    private TextView schoolName = null;
    private Button deleteAccount = null;

    public DeleteAccountFragment() {
        // Required empty public constructor
    }

    public static DeleteAccountFragment newInstance () {
        Bundle args = new Bundle();
        DeleteAccountFragment fragment = new DeleteAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    public void showDeleteDialog(){
        DeleteAccountDialogFragment deleteAccountDialogFragment = DeleteAccountDialogFragment.newInstance();
        // Not cancelable, so back presses and outside touches leave it open; only its own buttons
        // or the delete response close it.
        deleteAccountDialogFragment.setCancelable(false);
        // The class-name tag used here is the one onResume looks up, so a second dialog is not
        // stacked on top of a showing one.
        deleteAccountDialogFragment.show(activity.getSupportFragmentManager(), DeleteAccountDialogFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the dialog on resume while the flag stays true, unless it is already showing.
        if (UserManager.getInstance().hasCompletedDeleteAccountCycle()
                && activity.getSupportFragmentManager().findFragmentByTag(DeleteAccountDialogFragment.class.getName()) == null) {
            showDeleteDialog();
        }
    }

    private void findViews() {
        schoolName = rootView.findViewById(R.id.school_name_text_delete_account_fragment);
        deleteAccount = rootView.findViewById(R.id.delete_account_button_delete_account_fragment);
    }

    private void setViews() {
        // For a school named North High this reads: Delete your account from "North High".
        schoolName.setText("Delete your account from "+ '"' + UserManager.getInstance().getSchoolName() + '"');
        deleteAccount.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_delete_account, container, false);
        // Views are looked up first because setViews fills in the text and attaches the click
        // listener to them.
        findViews();
        setViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_account_button_delete_account_fragment:{
                deleteAccount();
                break;
            }
        }
    }

    public void deleteAccount(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromDeleteAccount",true);
        NavHostFragment.findNavController(this).navigate(R.id.action_deleteAccountFragment_to_nav_graph_verify_mobile,bundle);
    }
}
