/*
 * Shows the school profile stored in UserManager as read-only text with the school logo, and its
 * edit button opens the edit screen. Each time the view is created, setViews fills the fields and
 * saves an "alreadyHaveCompletedProfile" flag in ConfigSettings. That flag is true only when every
 * field has a value.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class SchoolProfileFragment extends Fragment implements View.OnClickListener {

    private ImageView imageViewLogo;
    private Button editButton;
    private Activity activity;
    private Bundle bundle;
    private View view;
    private TextView schoolName, pincode, principalPhone, boards, annualFees, numberOfStudents, govtAid;
    private UserManager um = UserManager.getInstance();
    /**
     * These start false and setViews only ever sets them to true, so a later view creation on the
     * same instance keeps earlier true values.
     */
    private boolean isSchoolNameSet, isPincodeSet, isBoardSet, isAnnualFeesSet, isNumberOfStudentsSet, isGovtAidSet, isPrincipalPhoneSet;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_edit_profile_school_logo, container, false);
        // findViews must run before setViews and the logo call, because both use the views it
        // looks up.
        initializeVariables();
        setCustomActionBar();
        findViews();
        setViews();
        Helper.setSchoolLogo(activity, imageViewLogo);
        return view;
    }

    public void initializeVariables() {
        bundle = getArguments();
    }

    public void setCustomActionBar() {
        ((MainActivity)activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_PROFILE, getResources().getString(R.string.title_edit_profile), null);
    }

    public void findViews() {
        imageViewLogo = (ImageView)view.findViewById(R.id.logo);
        editButton = (Button)view.findViewById(R.id.buttonEdit);
        schoolName = (TextView)view.findViewById(R.id.school_name_text_school_profile_fragment);
        pincode = (TextView)view.findViewById(R.id.pincode_text_school_profile_fragment);
        principalPhone = (TextView)view.findViewById(R.id.principal_mobile_number_text_user_profile_for_school_fragment);
        boards = (TextView)view.findViewById(R.id.boards_text_school_profile_fragment);
        annualFees = (TextView)view.findViewById(R.id.annual_fees_text_school_profile_fragment);
        numberOfStudents = (TextView)view.findViewById(R.id.number_of_students_text_school_profile_fragment);
        govtAid = (TextView)view.findViewById(R.id.govt_aid_text_school_profile_fragment);
    }

    public void setViews() {
        // Only null counts as missing, so an empty string still marks the field as set.
        if(um.getSchoolName() != null){
            schoolName.setText(um.getSchoolName());
            isSchoolNameSet = true;
        }
        if(um.getPincode() != null){
            pincode.setText(um.getPincode());
            isPincodeSet = true;
        }
        if(um.getPrincipalPhone() != null){
            principalPhone.setText(um.getPrincipalPhone());
            isPrincipalPhoneSet = true;
        }
        if(um.getBoard() != null){
            boards.setText(um.getBoard());
            isBoardSet = true;
        }
        if(um.getAnuualFees() != null){
            annualFees.setText(um.getAnuualFees());
            isAnnualFeesSet = true;
        }
        if(um.getNumberOfStudents() != null){
            numberOfStudents.setText(um.getNumberOfStudents());
            isNumberOfStudentsSet = true;
        }
        // Both branches set the flag, so government aid always counts as set. Completeness depends
        // on the other six getters: for example, a null board leaves isBoardSet false and the
        // saved flag becomes false.
        if(um.isGovtAided()){
            govtAid.setText("Yes");
            isGovtAidSet = true;
        } else{
            govtAid.setText("No");
            isGovtAidSet = true;
        }

        // The profile counts as complete only when every field has a value
        if(isSchoolNameSet && isPincodeSet && isBoardSet && isAnnualFeesSet && isNumberOfStudentsSet && isGovtAidSet && isPrincipalPhoneSet){
            ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", true);
        } else{
            ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", false);
        }

        editButton.setOnClickListener(this);
    }

    public void edit() {
        // Below API level 17 this fragment is passed to showFragment; from 17 up its parent
        // fragment is passed instead.
        if(Helper.getAndroidVersion_INT() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Helper.showFragment(activity, this, FragmentEnum.EDIT_SCHOOL_PROFILE, true);
        } else{
            Helper.showFragment(activity, getParentFragment(), FragmentEnum.EDIT_SCHOOL_PROFILE, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the edit button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.buttonEdit:
                edit();
                break;
            default:
                break;
        }
    }
}
