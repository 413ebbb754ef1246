/*
 * Shows a profile summary for the current user: full name, role in the school, mobile number with
 * its country code, and email, plus an Edit button. onCreateView inflates the layout, then runs
 * findViews, then setViews, and finally shows the email row or hides it. Edit sends a school-type
 * user to EDIT_PERSONAL_PROFILE and anyone else to EDIT_PROFILE, always with the isFromEditProfile
 * flag. Which fragment is passed as the origin depends on the Android API level.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrodor.commons.constants.FragmentEnum;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class UserProfileForSchoolFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView name;
    private TextView role;
    private TextView mobileNumber;
    private TextView emailId;
    private Button editBtn;
    private Activity activity;
    private RelativeLayout emailLayout;
    private UserManager um = UserManager.getInstance();
    private ActionBar actionBar;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_edit_profile_school, container, false);
        findViews();
        setViews();

        // The email row is hidden only when the email is null or empty. No trim is applied, so an
        // email made only of whitespace is still shown.
        String email = um.getEmail();
        // Looked up here rather than in findViews. It still works because view has already been
        // inflated at this point.
        emailLayout = (RelativeLayout)view.findViewById(R.id.emailLayout);
        if (email != null && !email.isEmpty()) {
            emailId.setText(email);
        }else{
            emailLayout.setVisibility(View.GONE);
        }
        return view;
    }

    public void findViews() {
        name = (TextView) view.findViewById(R.id.name_text_user_profile_for_school_fragment);
        role = (TextView) view.findViewById(R.id.role_text_user_profile_for_school_fragment);
        mobileNumber = (TextView) view.findViewById(R.id.mobile_number_text_user_profile_for_school_fragment);
        emailId = (TextView) view.findViewById(R.id.email_id_text_user_profile_for_school_fragment);
        editBtn = (Button)view.findViewById(R.id.buttonEdit);
    }

    public void setViews() {
        String firstName = um.getFirstName();
        String lastName = um.getLastName();
        // A null last name becomes "", so the text never shows "null". The name then ends with one
        // trailing space.
        if(lastName == null) {
            lastName = "";
        }
        String fullName = firstName + " " + lastName;
        name.setText(fullName);
        String moNumber = um.getMobileNumber();

        String countryCode;
        if (um.getCountryCode() == null) {
            countryCode = "91";
        } else {
            countryCode = um.getCountryCode();
        }
        // Shown as country code, hyphen, number; with no stored code and number "12345", this
        // displays "91-12345".
        mobileNumber.setText(countryCode + "-" + moNumber);
        role.setText(um.getRoleInSchool());
        editBtn.setOnClickListener(this);
    }

    public void edit() {
        Bundle data = new Bundle();
        // The flag is passed in the bundle so the edit screen can tell it was opened from this
        // profile.
        data.putBoolean("isFromEditProfile", true);
        // Compares the stored type exactly with the school role value. Every other type goes to
        // the general edit screen.
        if(UserManager.getInstance().getType().equals(RoleType.school.value)) {
            // Below API 17 (JELLY_BEAN_MR1), this fragment is passed as the origin; from API 17
            // on, its parent fragment is passed instead.
            if(Helper.getAndroidVersion_INT() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Helper.showFragment(activity, this, FragmentEnum.EDIT_PERSONAL_PROFILE, true, data);
            } else {
                Helper.showFragment(activity, getParentFragment(), FragmentEnum.EDIT_PERSONAL_PROFILE, true, data);
            }
        } else {
            if(Helper.getAndroidVersion_INT() < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Helper.showFragment(activity, this, FragmentEnum.EDIT_PROFILE, true, data);
            } else {
                Helper.showFragment(activity, getParentFragment(), FragmentEnum.EDIT_PROFILE, true, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.buttonEdit:
                edit();
                break;
        }
    }
}
