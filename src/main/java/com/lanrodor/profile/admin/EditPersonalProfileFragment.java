/*
 * Lets the signed-in user edit their first name, last name and email, starting from values
 * pre-filled from UserManager, and sends the changes to the service. Tapping save hides old
 * errors, then trims the four fields into the *Value fields and flags which ones differ from
 * UserManager. It then validates the fields in order and posts only the changed name and email
 * fields. Tapping the mobile field opens the mobile verification destination, and the mobile
 * number is never part of the request. The inner response handler writes the captured values to
 * UserManager and leaves the screen on success, or shows an email-taken message on error code 128.
 */
package com.lanrodor.profile.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.commons.util.TenoValidations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as a click listener only for the mobile field, so onClick deals with that
 * single view id.
 */
public class EditPersonalProfileFragment extends Fragment implements
        View.OnClickListener {

    /**
     * Root view inflated in onCreateView; findViews reads every child view from it, so it must be
     * set first.
     */
    private View v;
    private TextInputEditText firstName, lastName, mobileNumber, emailId;
    /**
     * Trimmed field text captured by checkForChangedDetails; phone and email validation, the email
     * in the request and the success handler all read these, so they hold the fields as they were
     * when save was tapped.
     */
    private String firstNameValue, lastNameValue, mobileNumberValue, emailIdValue;
    private TextView invalidFirstNameErrortext, invalidLastNameErrortext,
            invalidMobileNumberErrortext, invalidEmailIdErrortext, invalidNameErrortext;
    /**
     * Host activity set in onAttach, or null when the context is not an Activity; used to stop
     * analytics, hide the keyboard, build the response handler and go back.
     */
    private AppCompatActivity activity = null;
    /**
     * Set when a trimmed field differs from UserManager ignoring case; the name and email flags
     * pick the request keys and decide whether leaving waits for the response.
     */
    private boolean isFirstNameUpdated, isLastNameUpdated, isEmailIdUpdated, isMobileNumberUpdated;

    public EditPersonalProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with an empty argument bundle; this class reads no arguments.
     */
    public static EditPersonalProfileFragment newInstance() {
        Bundle args = new Bundle();
        EditPersonalProfileFragment fragment = new EditPersonalProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is not called and the save menu is never
        // added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context
                : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_edit_personal_profile, container, false);
        // findViews must run before setViews, which writes into the views it looks up.
        findViews();
        setViews();
        return v;
    }

    public void findViews() {
        firstName = v.findViewById(R.id.first_name_edit_edit_profile_fragment);
        lastName = v.findViewById(R.id.last_name_edit_edit_profile_fragment);
        mobileNumber = v.findViewById(R.id.mobile_number_edit_edit_profile_fragment);
        emailId = v.findViewById(R.id.email_edit_edit_profile_fragment);
        invalidFirstNameErrortext = v.findViewById(R.id.invalid_first_name_text_edit_profile_fragment);
        invalidLastNameErrortext = v.findViewById(R.id.invalid_last_name_text_edit_profile_fragment);
        invalidMobileNumberErrortext = v.findViewById(R.id.invalidmobile);
        invalidEmailIdErrortext = v.findViewById(R.id.invalidemail);
        // Bound to the same view id as the first-name error text, so both fields refer to one
        // TextView.
        invalidNameErrortext = v.findViewById(R.id.invalid_first_name_text_edit_profile_fragment);
    }

    public void setViews() {
        firstName.setText(UserManager.getInstance().getFirstName());
        lastName.setText(UserManager.getInstance().getLastName());
        mobileNumber.setText(UserManager.getInstance().getMobileNumber());
        emailId.setText(UserManager.getInstance().getEmail());
        // A tap on the mobile field goes to onClick, which navigates to the verification
        // destination.
        mobileNumber.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart(EditPersonalProfileFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refilled on every resume, after the field's saved state is put back, so coming back from
        // the verification flow shows the number now stored in UserManager.
        mobileNumber.setText(UserManager.getInstance().getMobileNumber());
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
        // Hides any keyboard an edited field left open once the screen stops.
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    public void checkForChangedDetails() {
        // Values are trimmed, so a field whose only change is surrounding whitespace counts as
        // unchanged.
        firstNameValue = firstName.getText().toString().trim();
        lastNameValue = lastName.getText().toString().trim();
        mobileNumberValue = mobileNumber.getText().toString().trim();
        emailIdValue = emailId.getText().toString().trim();
        // Comparison ignores case: changing "john" to "John" sets no flag, so a case-only edit is
        // not sent in the request.
        if (!firstNameValue.equalsIgnoreCase(UserManager.getInstance().getFirstName())) {
            isFirstNameUpdated = true;

        }
        if (!lastNameValue.equalsIgnoreCase(UserManager.getInstance().getLastName())) {
            isLastNameUpdated = true;
        }
        if (!mobileNumberValue
                .equalsIgnoreCase(UserManager.getInstance().getMobileNumber())) {
            isMobileNumberUpdated = true;
        }
        if (!emailIdValue.equalsIgnoreCase(UserManager.getInstance().getEmail())) {
            isEmailIdUpdated = true;
        }
    }

    /**
     * Clears the four field errors before a new save attempt; validateInputs then shows at most
     * one.
     */
    private void hideAllErrors() {
        invalidFirstNameErrortext.setVisibility(View.GONE);
        invalidLastNameErrortext.setVisibility(View.GONE);
        invalidMobileNumberErrortext.setVisibility(View.GONE);
        invalidEmailIdErrortext.setVisibility(View.GONE);
    }

    /**
     * Stops at the first failing field in the order first name, last name, mobile, email, focusing
     * it and showing its message. Mobile and email are checked from mobileNumberValue and
     * emailIdValue, so checkForChangedDetails must run before this method.
     */
    public boolean validateInputs() {
        if (!TenoValidations.validateFirstName(firstName.getText().toString().trim()).isValid) {
            firstName.requestFocus();
            invalidFirstNameErrortext.setVisibility(View.VISIBLE);
            // First name shows this fixed text, while the other three fields show the validator's
            // errorMessage.
            invalidFirstNameErrortext.setText("First name can't be blank");
            return false;
        } else {
            invalidFirstNameErrortext.setVisibility(View.GONE);
        }

        TenoValidations tenoValidations = TenoValidations.validateLastName(lastName.getText().toString().trim());
        if (!tenoValidations.isValid) {
            lastName.requestFocus();
            invalidLastNameErrortext.setVisibility(View.VISIBLE);
            invalidLastNameErrortext.setText(tenoValidations.errorMessage);
            return false;
        } else {
            invalidLastNameErrortext.setVisibility(View.GONE);
        }

        TenoValidations phoneValidation = TenoValidations.validatePhone(mobileNumberValue);
        if (!phoneValidation.isValid) {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText(phoneValidation.errorMessage);
            return false;
        } else {
            invalidMobileNumberErrortext.setVisibility(View.GONE);

        }

        TenoValidations emailValidation = TenoValidations.validateEmail(emailIdValue);
        if (!emailValidation.isValid) {
            emailId.requestFocus();
            invalidEmailIdErrortext.setVisibility(View.VISIBLE);
            invalidEmailIdErrortext.setText(emailValidation.errorMessage);
            return false;
        } else {
            invalidEmailIdErrortext.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Builds the request from the flags. For example, with only the email changed, userDetails
     * holds just the email key, and userId and the command name are added around it. First and
     * last name are read again from the fields, and the mobile number is never included.
     */
    public void saveProfile() {
        String firstName = this.firstName.getText().toString().trim();
        String lastName = this.lastName.getText().toString().trim();
        try {
            JSONObject userDetailsJsonObject = new JSONObject();

            if (isFirstNameUpdated) {
                userDetailsJsonObject.put("firstName", firstName);
            }


            if (isLastNameUpdated) {
                userDetailsJsonObject.put("lastName", lastName);
            }
            if (isEmailIdUpdated) {
                userDetailsJsonObject.put("email", emailIdValue);
            }

            JSONObject updateUserDetailsJson = new JSONObject();
            updateUserDetailsJson.put("userId",
                    UserManager.getInstance().getUserId());
            updateUserDetailsJson.put("userDetails",
                    userDetailsJsonObject);
            updateUserDetailsJson.put("command",
                    "update-user-details");

            Map<String, String> params = new HashMap<String, String>();
            // The whole request JSON goes as one string under a single parameter, also named
            // command.
            params.put("command", updateUserDetailsJson.toString());
            // The tag given here is what the response handler compares to pick its success and
            // error branches.
            ServiceRequestManager customerServiceRequestManager = new ServiceRequestManager(
                    "update-user-details", TenoUrls.TENO_JAVA_SERVICE,
                    params, new UIResponseHandler(activity));
            customerServiceRequestManager.execute();
        } catch (Exception e) {
            // A failure while building or starting the request is only printed. No response
            // follows, and the caller does not go back because a flag was set, so the screen stays
            // open.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true on every path, so every menu item counts as handled, including
        // when validation fails.
        if (item.getItemId() == R.id.save) {
            try {
                hideAllErrors();
                // Must run before validateInputs, which reads the values captured in this step.
                checkForChangedDetails();
                if (!validateInputs()) {
                    return true;
                }
                if (isFirstNameUpdated || isLastNameUpdated || isEmailIdUpdated) {
                    saveProfile();
                }
                // Leaving is immediate only when no name or email change was found; otherwise the
                // success response goes back. A mobile-only change sends no request and
                // leaves at once.
                if (!isFirstNameUpdated && !isLastNameUpdated && !isEmailIdUpdated) {
                    activity.onBackPressed();
                }
            } catch (Exception e) {
                // Any runtime failure in the save path is reported through the error mail rather
                // than crashing the screen.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }

        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the mobile field registers this listener, so the default branch does nothing.
        switch (v.getId()) {
            case R.id.mobile_number_edit_edit_profile_fragment:
                Bundle bundle1 = new Bundle();
                // Marks the navigation as coming from this screen for the verification
                // destination.
                bundle1.putBoolean("isFromEditProfile", true);
                NavHostFragment.findNavController(this).navigate(R.id.
                        action_editPersonalProfileFragment_to_nav_graph_verify_mobile, bundle1);
                break;

            default:
                break;
        }

    }

    /**
     * Handles the reply to the request from saveProfile. It reads the fragment's captured values
     * and error view, so it relies on the fragment still holding them when the reply arrives.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag,
                                           String customerSignupDetailsJson) {
            super.serviceSuccessResponse(responseTag, customerSignupDetailsJson);

            // All four captured values are stored, including unchanged ones and the mobile number,
            // which was not part of the request.
            if (responseTag.equalsIgnoreCase("update-user-details")) {
                UserManager.getInstance().setFirstName(firstNameValue);
                UserManager.getInstance().setLastName(lastNameValue);
                UserManager.getInstance().setMobileNumber(mobileNumberValue);
                UserManager.getInstance().setEmail(emailIdValue);
            }
            // The toast and going back run for any successful tag, not only update-user-details.
            Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);
            activity.onBackPressed();
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params,
                                         String serviceResponse) {
            // Runs before the body is parsed, so it is called even when parsing fails.
            afterServiceResponse();

            try {
                // A body that is not JSON, or that lacks an integer errorCode, throws
                // JSONException and ends in the error mail with no message shown to the user.
                JSONObject errorResultJson = new JSONObject(serviceResponse);
                // Errors for any other tag are parsed but otherwise ignored.
                if (responseTag.equals("update-user-details")) {
                    // 128: the e-mail address is already registered
                    if (errorResultJson
                            .getInt("errorCode") == 128) {
                        Helper.showToast("Email Already Exists", Toast.LENGTH_SHORT, Gravity.CENTER);
                        invalidEmailIdErrortext.setText("Email already exists");
                        invalidEmailIdErrortext.setVisibility(View.VISIBLE);
                    } else {
                        // Every other error code falls back to the base handler.
                        super.serviceErrorResponse(responseTag, params, serviceResponse);
                    }
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String serviceTag, VolleyError volleyError) {
            super.networkErrorResponse(serviceTag, volleyError);

        }
    }
}
