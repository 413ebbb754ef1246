/*
 * Collects a teacher's first and last name during registration, prefilled from UserManager. The
 * next button validates both names, saves them with a cleared date of birth to UserManager, and
 * moves to the multi-select class screen; no network request is made here. The "not my school"
 * link navigates up.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

/**
 * Acts as its own click listener for both tappable views.
 */
public class TeacherDetailsFragment extends Fragment implements View.OnClickListener
{
    ////////////////////////////////////////
    // Member Variables
    ////////////////////////////////////////
    
    private View                view           = null;
    private AppCompatActivity   activity       = null;
    private TextView            schoolNameTV, notMySchoolTV= null;
    private TextView            nameTV, lastNameTV           = null;
    private final TextView      pincodeTV      = null;
    private TextView            nameErrorTV    = null;
    private TextView            lastNameErrorTV = null;
    private TextView termsAndConditions = null;
    private Button              nextButton     = null;
    private ImageView           schoolLogo     = null;
    private final UserManager   um             = UserManager.getInstance();
    
    ////////////////////////////////////////
    // Override / Overloads
    ////////////////////////////////////////
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; a plain Activity would pass the instanceof test
        // and then fail the cast.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_teacher_details, container, false);
        // findViews must run first, because setViews uses the views it stores.
        findViews();
        setViews();
        return view;
    }
    
    
    
    
    ////////////////////////////////////////
    // Member Functions
    ////////////////////////////////////////
    
    ////
    //// Initialization
    ////
    
    public void findViews()
    {
        schoolNameTV = (TextView) view.findViewById(R.id.schoolNameTV);
        notMySchoolTV = (TextView) view.findViewById(R.id.notMySchool);
        nextButton = (Button) view.findViewById(R.id.teacherDetailsNextButton);
        schoolLogo = (ImageView) view.findViewById(R.id.schoolLogo);
        nameTV = (EditText) view.findViewById(R.id.nameTxt);
        lastNameTV = (EditText) view.findViewById(R.id.lastNameTxt);
        nameErrorTV = (TextView) view.findViewById(R.id.nameErrorTV);
        lastNameErrorTV = (TextView) view.findViewById(R.id.lastNameErrorTV);
        termsAndConditions = (TextView) view.findViewById(R.id.tv_tnc_teacher_details_fragment);
    }
    
    public void setViews()
    {
        // Only these two views get the click listener, and onClick handles exactly these two ids.
        notMySchoolTV.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        nameTV.setText(um.getFirstName());
        schoolNameTV.setText(um.getSchoolName());
        lastNameTV.setText(um.getLastName());
        Helper.setSchoolLogoWithNoDefaultImage(activity, schoolLogo);
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditions.setText(Html.fromHtml("I agree to ExampleApp's <a href='https://exampleapp.example/privacy'> Privacy Policy </a> and <a href='https://exampleapp.example/termsOfUse'> Terms of Use.</a>"));
    }
    
    
    ////
    //// Other Utility Functions
    ////
    
    private boolean validateFields() {
        // Both checks run first, so both error labels update in a single tap.
        boolean isNameValid = isNameValid();
        boolean isLastNameValid = isLastNameValid();
        
        if (isNameValid) {
            nameErrorTV.setVisibility(View.INVISIBLE);
        } else {
            nameErrorTV.setVisibility(View.VISIBLE);
        }
        
        if (isLastNameValid) {
            lastNameErrorTV.setVisibility(View.INVISIBLE);
        } else {
            lastNameErrorTV.setVisibility(View.VISIBLE);
        }

        return (isNameValid && isLastNameValid);
    }
    
    private boolean isNameValid() {
        return TenoValidations.validateFullName(nameTV.getText().toString().trim()).isValid;
    }
    
    private boolean isLastNameValid() {
        return TenoValidations.validateLastName(lastNameTV.getText().toString().trim()).isValid;
    }
    
    
    ////
    //// Listeners
    ////
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.teacherDetailsNextButton : {
                if(validateFields()) {
                    // The trimmed names are saved locally so that later registration steps can use
                    // them.
                    um.setFirstName(nameTV.getText().toString().trim());
                    um.setLastName(lastNameTV.getText().toString().trim());
                    // The date of birth is set to null because this form does not collect one.
                    um.setDOB(null);
                    Helper.hideKeyboardWindow(view);
                    NavHostFragment.findNavController(this).navigate(R.id.action_teacherDetailsFragment_to_regClassSelectionMultiSelectFragment);
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_next_teacher_details_onboarding.getValue(),null);
                }
                break;
            }
                
            case R.id.notMySchool : {
                // Navigating up returns to the previous destination, where a different school can
                // be chosen.
                NavHostFragment.findNavController(this).navigateUp(); break;
            }
        }
    }
}
