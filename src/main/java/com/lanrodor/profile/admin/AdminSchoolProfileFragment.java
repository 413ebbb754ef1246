/*
 * Displays the admin's school details (name, pincode, boards, medium, annual fees, number of
 * students) from UserManager and records in ConfigSettings whether all six are present. setViews
 * fills each row only when its value is non-null and raises a matching flag, then stores
 * alreadyHaveCompletedProfile as the conjunction of the six flags. The edit button navigates
 * through the parent fragment's NavController to the school-profile editor.
 */
package com.lanrodor.profile.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class AdminSchoolProfileFragment extends Fragment implements View.OnClickListener {

    private final UserManager um = UserManager.getInstance();
    private Button editButton;

    private TextView schoolName;
    private TextView pincode;
    private TextView boards;
    private TextView numberOfStudents;
    private TextView medium;
    private TextView annualFees;

    /**
     * One flag per displayed field, set true by setViews when the value is non-null; they start
     * false and nothing in this class sets them back to false.
     */
    private boolean isAnnualFeesSet;
    private boolean isNumberOfStudentsSet;
    private boolean isMediumSet;
    private boolean isBoardSet;
    private boolean isPincodeSet;
    private boolean isSchoolNameSet;
    private View view;
    private   AppCompatActivity activity;

    public static AdminSchoolProfileFragment newInstance() {
        Bundle bundle = new Bundle();
        AdminSchoolProfileFragment profileFragment = new AdminSchoolProfileFragment();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admin_school_profile, container, false);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        schoolName = (TextView) view.findViewById(R.id.school_name_text_admin_school_profile_fragment);
        pincode = (TextView) view.findViewById(R.id.pincode_text_admin_school_profile_fragment);
        boards = (TextView) view.findViewById(R.id.boards_text_admin_school_profile_fragment);
        medium = (TextView) view.findViewById(R.id.medium_text_admin_school_profile_fragment);
        annualFees = (TextView) view.findViewById(R.id.annual_fees_text_admin_school_profile_fragment);
        numberOfStudents = (TextView) view.findViewById(R.id.number_of_students_text_admin_school_profile_fragment);
        editButton = (Button) view.findViewById(R.id.edit_button_admin_school_profile_fragment);
    }

    /**
     * Populates each row from UserManager, records which were present, and stores the completion
     * flag.
     */
    public void setViews() {

        // Only null skips a field, leaving the layout's own text in place; an empty string still
        // counts as set.
        if (um.getSchoolName() != null) {
            schoolName.setText(um.getSchoolName());
            isSchoolNameSet = true;
        }

        if (um.getPincode() != null) {
            pincode.setText(um.getPincode());
            isPincodeSet = true;
        }


        if (um.getBoard() != null) {
            boards.setText(um.getBoard());
            isBoardSet = true;
        }

        if (um.getMedium() != null) {
            medium.setText(um.getMedium());
            isMediumSet = true;
        }

        if (um.getAnuualFees() != null) {
            annualFees.setText(um.getAnuualFees());
            isAnnualFeesSet = true;
        }

        if (um.getNumberOfStudents() != null) {
            numberOfStudents.setText(um.getNumberOfStudents());
            isNumberOfStudentsSet = true;
        }

        // Stores true only when all six values were non-null; e.g. five present and number of
        // students null stores false.
        ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", isMediumSet && isSchoolNameSet && isPincodeSet && isBoardSet && isAnnualFeesSet && isNumberOfStudentsSet);

        editButton.setOnClickListener(this);
    }

    /**
     * Navigation goes through the parent fragment's NavController, so the action id must be valid
     * from the parent's current destination.
     */
    public void edit() {
        NavController navController = NavHostFragment.findNavController(getParentFragment());
        navController.navigate(R.id.action_adminProfileFragment_to_editSchoolProfileFragment);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_button_admin_school_profile_fragment:
                edit();
                break;
        }

    }

}
