/*
 * Lets a teacher edit first name, last name and email, prefilled from UserManager. Tapping or
 * focusing the mobile field instead opens the verify-mobile navigation flow. On save, errors are
 * cleared, changes are detected against UserManager and required fields are checked. Then either
 * an edit-user-profile request is sent or, with nothing changed, the screen closes. On success the
 * handler writes the sent values back to UserManager, takes the standard-division mapping from the
 * response, shows a toast and goes back.
 */
package com.lanrodor.profile.teacher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditTeacherProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private TextInputLayout firstNameLayout, lastNameLayout, mobileNumberLayout;
    private TextInputEditText firstName, lastName, mobileNumber, email;
    private Button save;

    /**
     * Trimmed field text captured on save. saveProfileDetails sends these values, and the success
     * handler later writes them to UserManager, so they must still hold what was sent.
     */
    private String firstNameValue;
    private String lastNameValue;
    private String mobileNumberValue;
    private String emailValue;

    private View v;

    private AppCompatActivity activity;
    private boolean isValidInput = true;

    /**
     * These flags are only ever set to true in the shown code, never back to false, so once a save
     * detects a change they stay set for the life of this fragment instance.
     */
    private boolean isFirstNameUpdated;
    private boolean isLastNameUpdated;
    private boolean isMobileNumberUpdated;
    private boolean isEmailIdUpdated;

    public EditTeacherProfileFragment() {
        // Required empty public constructor
    }

    public static EditTeacherProfileFragment newInstance() {
        Bundle args = new Bundle();
        EditTeacherProfileFragment fragment = new EditTeacherProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to AppCompatActivity, so any Activity host must be one. This reference
        // is later used for the request handler and for onBackPressed.
        if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        } else {
            activity = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The views must be found before setViews fills and wires them.
        v = inflater.inflate(R.layout.fragment_edit_teacher_profile, container, false);

        findViews();
        setViews();
        return v;
    }

    private void findViews() {
        firstNameLayout = v.findViewById(R.id.til_first_name_edit_teacher_profile_fragment);
        firstName = v.findViewById(R.id.et_first_name_edit_teacher_profile_fragment);

        lastNameLayout = v.findViewById(R.id.til_last_name_edit_teacher_profile_fragment);
        lastName = v.findViewById(R.id.et_last_name_edit_teacher_profile_fragment);

        mobileNumberLayout = v.findViewById(R.id.til_mobile_no_edit_teacher_profile_fragment);
        mobileNumber = v.findViewById(R.id.et_mobile_no_edit_teacher_profile_fragment);

        email = v.findViewById(R.id.et_email_edit_teacher_profile_fragment);

        save = v.findViewById(R.id.btn_save_edit_teacher_profile_teacher);
    }

    private void setViews() {
        UserManager instance = UserManager.getInstance();
        firstName.setText(instance.getFirstName());
        lastName.setText(instance.getLastName());
        mobileNumber.setText(instance.getMobileNumber());
        email.setText(instance.getEmail());

        // The mobile field gets both listeners: focus triggers onFocusChange and a tap on an
        // already-focused field reaches onClick, and both navigate to verify-mobile.
        mobileNumber.setOnClickListener(this);
        mobileNumber.setOnFocusChangeListener(this);
        save.setOnClickListener(this);
    }

    private void hideAllErrors() {
        firstNameLayout.setError(null);
        lastNameLayout.setError(null);
        mobileNumberLayout.setError(null);
    }

    /**
     * Comparison is trimmed and case-insensitive, so typing "anna" over a stored "Anna" counts as
     * unchanged, and a null stored value always counts as changed. The first name is checked on
     * its own. The rest is an else-if chain: mobile is checked only if the last name is unchanged,
     * and email only if both are unchanged. Since any single flag triggers a save, this still
     * sends all fields.
     */
    private void checkForChangedDetails() {
        this.firstNameValue = firstName.getText().toString().trim();
        this.lastNameValue = lastName.getText().toString().trim();
        this.mobileNumberValue = mobileNumber.getText().toString().trim();
        this.emailValue = email.getText().toString().trim();

        if(!this.firstNameValue.equalsIgnoreCase(UserManager.getInstance().getFirstName())) {
            this.isFirstNameUpdated = true;
        }

        if(!this.lastNameValue.equalsIgnoreCase(UserManager.getInstance().getLastName())) {
            this.isLastNameUpdated = true;
        } else if(!this.mobileNumberValue.equalsIgnoreCase(UserManager.getInstance().getMobileNumber())) {
            this.isMobileNumberUpdated = true;
        } else if(!this.emailValue.equalsIgnoreCase(UserManager.getInstance().getEmail())) {
            this.isEmailIdUpdated = true;
        }
    }

    /**
     * Re-reads all four fields and flags each empty required one with its own error, so several
     * errors can show at once. Email is optional. Returns false if any check failed.
     */
    private boolean isValidInput() {
        this.isValidInput = true;
        this.firstNameValue = firstName.getText().toString().trim();
        this.lastNameValue = lastName.getText().toString().trim();
        this.mobileNumberValue = mobileNumber.getText().toString().trim();
        this.emailValue = email.getText().toString().trim();

        if (this.firstNameValue == null || this.firstNameValue.isEmpty()) {
            firstNameLayout.setError("First name cannot be empty");
            this.isValidInput = false;
        }

        if (this.lastNameValue == null || this.lastNameValue.isEmpty()) {
            lastNameLayout.setError("Last name cannot be empty");
            this.isValidInput = false;
        }

        if (this.mobileNumberValue == null || this.mobileNumberValue.isEmpty()) {
            mobileNumberLayout.setError("Mobile number cannot be empty");
            this.isValidInput = false;
        }

        return this.isValidInput;
    }

    /**
     * The request is a userDetails object plus the command, serialized as a string into the
     * "command" parameter. The stored mapping string must parse as a JSON array; if it does not,
     * the JSONException is logged and no request is sent. The "edit-user-profile" tag is what the
     * success handler matches on.
     */
    private void saveProfileDetails() {
        try {
            JSONObject userDetails = new JSONObject();
            userDetails.put("firstName", firstNameValue);
            userDetails.put("lastName", lastNameValue);
            userDetails.put("countryCode",  UserManager.getInstance().getCountryCode());
            userDetails.put("phone", mobileNumberValue);
            userDetails.put("email", emailValue.isEmpty() ? "" : emailValue);
            userDetails.put("standardDivisionMapping", new JSONArray(UserManager.getInstance().getStandardDivisionMapping()));

            JSONObject input = new JSONObject();
            input.put("userDetails", userDetails);
            input.put("command", "edit-user-profile");

            Map<String, String> parameters = new HashMap<>();
            parameters.put("command", input.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, parameters, new UIResponseHandler(activity));
            serviceRequestManager.execute();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_mobile_no_edit_teacher_profile_fragment:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromEditProfile", true);
                NavHostFragment.findNavController(this).navigate(R.id.action_editTeacherProfileFragment_to_nav_graph_verify_mobile, bundle);
                break;

            case R.id.btn_save_edit_teacher_profile_teacher:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_personal_details_profile.getValue(), null);
                // Old errors are cleared first so only the current failures show. Change detection
                // runs before validation, and neither depends on the other's result.
                hideAllErrors();
                checkForChangedDetails();
                if(isValidInput()) {
                    if(this.isFirstNameUpdated || this.isLastNameUpdated || this.isMobileNumberUpdated || this.isEmailIdUpdated) {
                        saveProfileDetails();
                    } else {
                        // With no detected change the screen closes without contacting the
                        // service.
                        activity.onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if(v.getId() == R.id.et_mobile_no_edit_teacher_profile_fragment) {
            // Only gaining focus navigates; losing focus does nothing.
            if(hasFocus) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromEditProfile", true);
                NavHostFragment.findNavController(this).navigate(R.id.action_editTeacherProfileFragment_to_nav_graph_verify_mobile, bundle);
            }
        }
    }

    /**
     * Response callbacks for the profile request, bound to the same activity the fragment later
     * closes.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);

            if (responseTag.equalsIgnoreCase("edit-user-profile")) {
                try {
                    // The local values are stored before the response is parsed. So if parsing
                    // fails, they remain updated and the toast and back navigation still happen.
                    UserManager.getInstance().setFirstName(firstNameValue);
                    UserManager.getInstance().setLastName(lastNameValue);
                    UserManager.getInstance().setMobileNumber(mobileNumberValue);
                    UserManager.getInstance().setEmail(emailValue);

                    JSONObject jsonResponse = new JSONObject(response);
                    // userDetails is read as text and parsed again, then its
                    // standardDivisionMapping text replaces the stored mapping.
                    String userDetails = jsonResponse.getString("userDetails");
                    JSONObject userDetailsJson = new JSONObject(userDetails);
                    String standardAndDivisionMapping = userDetailsJson.getString("standardDivisionMapping");

                    UserManager.getInstance().setStandardDivisionMapping(standardAndDivisionMapping);
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }

                Helper.showToast("Profile Updated", Toast.LENGTH_SHORT, Gravity.CENTER);
                activity.onBackPressed();
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> parameters, String errorResponse) {
            super.serviceErrorResponse(responseTag, parameters, errorResponse);
        }

        @Override
        public void networkErrorResponse(String tag, VolleyError volleyError) {
            super.networkErrorResponse(tag, volleyError);
        }
    }
}
