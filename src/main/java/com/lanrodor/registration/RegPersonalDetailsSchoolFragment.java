/*
 * Shows the school-side registration step that collects a full name, school name, email and
 * password, then moves to the school details step. Views are looked up once the layout is
 * inflated, the name field is prefilled from UserManager, and the Next button validates all four
 * fields locally before asking the server whether the email is already registered. The answer
 * comes back through the inner UIResponseHandler, which reaches the fragment's views directly. On
 * success it splits the name and passes all values as arguments to the next fragment; if the
 * server reports a duplicate email, a message appears under the email field.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoValidations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegPersonalDetailsSchoolFragment extends Fragment implements View.OnClickListener {

    private TextInputEditText userName, schoolName, emailId, password;
    private TextView userNameError, schoolNameError, emailIdError, passwordError, showHidePassword, termsAndConditions;
    private Button nextButton;
    /**
     * Set in onAttach and used for navigation and as the owner of the request handler; it stays
     * null when the host context is not an Activity.
     */
    private AppCompatActivity activity;
    /**
     * The inflated root, kept so findViews can look up children and onClick can hide the keyboard
     * for this window.
     */
    private View v;
    private ImageView editRole;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    /**
     * The order matters: v must be assigned before findViews reads it, and findViews must run
     * before setViews, which uses every field it fills.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_reg_personal_details_school, container, false);
        findViews();
        setViews();
        return v;
    }

    public void setViews() {
        showHidePassword.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        editRole.setOnClickListener(this);
        // Without LinkMovementMethod the anchors produced by Html.fromHtml on the next line would
        // show as links but not respond to taps.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditions.setText(Html.fromHtml("I agree to Brightly's <a href='https://brightly.example/privacy'> Privacy Policy </a> and <a href='https://brightly.example/termsOfUse'> Terms of Use.</a>"));
        checkAndFillDetails();
    }

    public void findViews() {

        userName = v.findViewById(R.id.userNameTextInput);
        userNameError = v.findViewById(R.id.invalidUserName);

        schoolName = v.findViewById(R.id.schoolNameTextInput);
        schoolNameError = v.findViewById(R.id.invalidSchoolName);

        emailId = v.findViewById(R.id.emailAddressTextInput);
        emailIdError = v.findViewById(R.id.invalidEmailAddress);

        password = v.findViewById(R.id.passwordTextInput);
        passwordError = v.findViewById(R.id.invalidPassword);

        showHidePassword = v.findViewById(R.id.showHidePassword);
        editRole = v.findViewById(R.id.editRoleIcon);
        termsAndConditions = v.findViewById(R.id.tv_tnc_reg_personal_details_school_fragment);
        nextButton = v.findViewById(R.id.nextButton);
    }

    /**
     * Joins the stored first and last names with a space, e.g. "Ana" and "Ruiz" give "Ana Ruiz";
     * if both are null the field is set to an empty string. Any failure is reported through
     * ErrorReportProvider instead of stopping the screen from building.
     */
    public void checkAndFillDetails() {

        try {
            UserManager instance = UserManager.getInstance();
            String firstName = instance.getFirstName();
            String lastName = instance.getLastName();
            String fullName = "";
            if (firstName != null)
                fullName += firstName;
            if (lastName != null)
                fullName += " " + lastName;
            userName.setText(fullName);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * The payload is a JSON object turned into a string and sent as the single "command" form
     * parameter. The tag "duplicate-email-check" is what UIResponseHandler matches on to route the
     * reply.
     */
    public void verifyEmail() {
        JSONObject data = new JSONObject();
        try {
            data.put("command", "duplicate-email-check");
            data.put("email", emailId.getText().toString().trim());
            Map<String, String> params = new HashMap<>();
            params.put("command", data.toString());
            ServiceRequestManager request = new ServiceRequestManager("duplicate-email-check", TenoUrls.TENO_JAVA_SERVICE,
                    params, new UIResponseHandler(activity));
            request.execute();
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Runs only after the server accepts the email. Splitting on the first space with a limit of 2
     * keeps the remaining words together, e.g. "Ana Maria Ruiz" gives firstName "Ana" and lastName
     * "Maria Ruiz", while a single word leaves lastName empty.
     */
    public void goToSchoolDetails() {

        try {
            String name = userName.getText().toString().trim();
            String[] nameParts = name.split(" ", 2);

            String firstName = "";
            String lastName = "";
            if (nameParts.length > 0)
                firstName = nameParts[0];
            if (nameParts.length > 1)
                lastName = nameParts[1];

            String school = schoolName.getText().toString().trim();
            String email = emailId.getText().toString().trim();
            String pwd = password.getText().toString().trim();

            Bundle arguments = new Bundle();
            arguments.putString("firstName", firstName);
            arguments.putString("lastName", lastName);
            arguments.putString("schoolName", school);
            arguments.putString("email", email);
            arguments.putString("password", pwd);

            // Passes all five values as a Bundle so the school details step can finish the
            // registration with them.
            Helper.showFragment(activity, this, FragmentEnum.REG_SCHOOL_DETAILS_SCHOOL, true, arguments);

        } catch (Exception e) {

        }
    }

    /**
     * All error labels are hidden first so messages from an earlier attempt disappear. Every field
     * is then checked with no early return, so each invalid field shows its own message in one
     * pass. The result is true only if all four checks pass.
     */
    public boolean validateInputs() {

        Boolean isValid = true;

        userNameError.setVisibility(View.INVISIBLE);
        schoolNameError.setVisibility(View.INVISIBLE);
        emailIdError.setVisibility(View.INVISIBLE);
        passwordError.setVisibility(View.INVISIBLE);


        TenoValidations validations = TenoValidations.validateFullName(userName.getText().toString());
        if (!validations.isValid) {
            isValid = false;
            userNameError.setVisibility(View.VISIBLE);
            userNameError.setText(validations.errorMessage);
        }

        validations = TenoValidations.validateSchoolName(schoolName.getText().toString().trim());
        if (!validations.isValid) {
            isValid = false;
            schoolNameError.setText(validations.errorMessage);
            schoolNameError.setVisibility(View.VISIBLE);
        }

        validations = TenoValidations.validateEmail(emailId.getText().toString());
        if (!validations.isValid) {
            isValid = false;
            emailIdError.setVisibility(View.VISIBLE);
            emailIdError.setText(validations.errorMessage);
        }

        validations = TenoValidations.validatePassword(password.getText().toString());
        if (!validations.isValid) {
            isValid = false;
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(validations.errorMessage);
        }

        return isValid;
    }

    /**
     * The label text itself holds the current state. "show" reveals the plain text and switches
     * the label to "hide", and the reverse applies; any other label text does nothing.
     */
    public void showHidePassword() {
        String action = showHidePassword.getText().toString();
        if (action.equalsIgnoreCase("show")) {
            showHidePassword.setText("hide");
            // A null transformation method shows the characters as typed.
            password.setTransformationMethod(null);
            // Puts the cursor back at the end of the text after the display mode changes.
            password.setSelection(password.getText().length());
        } else if (action.equalsIgnoreCase("hide")) {
            showHidePassword.setText("show");
            password.setTransformationMethod(new PasswordTransformationMethod());
            password.setSelection(password.getText().length());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.nextButton:
                // The keyboard is hidden before validation so the error labels that may appear are
                // not covered.
                Helper.hideKeyboardWindow(v);
                if (validateInputs()) {
                    // Navigation is not triggered here; it happens only when the email check
                    // succeeds on the server.
                    verifyEmail();
                }
                break;

            case R.id.showHidePassword:
                showHidePassword();
                break;

            case R.id.editRoleIcon:
                // Goes back, as the back key does, to change the role chosen before this screen.
                activity.onBackPressed();
                break;
        }
    }

    /**
     * An inner class, so it can update this fragment's error views and call goToSchoolDetails once
     * the request finishes.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag,
                                           String response) {
            super.serviceSuccessResponse(responseTag, response);

            try {
                // Parsing comes first, so a reply that is not valid JSON throws before navigation
                // and is only reported.
                JSONObject serverResponse = new JSONObject(response);
                if (responseTag.equalsIgnoreCase("duplicate-email-check")) {

                    goToSchoolDetails();
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag,
                                         Map<String, String> params, String response) {
            super.serviceErrorResponse(responseTag, params, response);

            try {
                if (responseTag.equalsIgnoreCase("duplicate-email-check")) {
                    JSONObject error = new JSONObject(response);
                    // optInt returns 0 when "errorCode" is missing, so an error body without a
                    // code never matches the duplicate check and changes nothing here.
                    int errorCode = error.optInt("errorCode");
                    // 149: the email address is already registered
                    if (errorCode == ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS) {
                        emailIdError.setText(getString(R.string.email_already_registered));
                        emailIdError.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        /**
         * Adds nothing to the base class handling, so a network failure leaves this screen as it
         * is, with no navigation and no field error.
         */
        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }

    }
}
