/*
 * Lets the user edit a parent profile's first name, last name, email and pincode, while the mobile
 * number is shown as "country code - number" and opens a verification flow when tapped. Stored
 * values from UserManager become the baseline in onCreate. A text watcher on each field compares
 * edits with that baseline and records a trimmed pending value and a changed flag. Save validates,
 * skips the request when no flag is set, and otherwise builds a ProfileEntity from
 * pending-or-baseline values for ProfileViewModel. The observed result updates UserManager, shows
 * a toast and closes the screen, whether or not the update succeeded.
 */
package com.lanrodor.profile.parent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.profile.ProfileEntity;
import com.lanrodor.profile.ProfileViewModel;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

public class EditParentProfileFragment extends Fragment implements View.OnClickListener, Observer<ProfileEntity> {
    private TextInputLayout firstName, lastName, mobileNumber, email, pincode;
    private Button save;
    String firstNameStr, lastNameStr, mobileNumberStr, emailStr, pincodeStr;
    /**
     * Baseline values read from UserManager; edits are compared against these, and each is sent
     * whenever its pending value is null.
     */
    private String firstNameValue, lastNameValue, pinCodeValue, emailIdValue, mobileNumberValue, countryCodeValue, displayMobileNumber;
    private UserManager userManager;
    /**
     * Pending edited values, already trimmed; null means the field matches its baseline, so the
     * baseline is sent instead.
     */
    private String tempFirstNameValue, tempLastNameValue, tempPinCodeValue, tempEmailIdValue, tempMobileNumberValue, tempCountryCodeValue;
    private ProfileViewModel viewModel;
    /**
     * One flag per field, set by the text watcher; hasAnythingChanged looks only at these to
     * decide whether Save sends a request.
     */
    private boolean hasFirstNameChanged = false;
    private boolean hasLastNameChanged = false;
    private boolean hasMobileNoChanged = false;
    private boolean hasPincodeChanged = false;
    private boolean hasEmailIdChanged = false;
    private AppCompatActivity activity;

    public static EditParentProfileFragment newInstance() {
        return new EditParentProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        } else {
            activity = null;
        }
    }

    /**
     * Last name, pincode and email fall back to "" when absent so the watcher has a non-null
     * baseline to compare against; first name is taken as stored.
     */
    private void setDefaultValues() {
        firstNameValue = userManager.getFirstName();
        lastNameValue = (userManager.getLastName() == null) ? "" : userManager.getLastName().trim();
        pinCodeValue = (userManager.getPincode() == null) ? "" : userManager.getPincode().trim();
        emailIdValue = (userManager.getEmail() != null) ? userManager.getEmail().trim() : "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = UserManager.getInstance();
        setDefaultValues();
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // The fragment itself observes, so onChanged receives each update result while the
        // fragment is at least started.
        viewModel.getUpdatedProfileDetails().observe(this, this);
    }

    private void findViews(View view) {
        firstName = view.findViewById(R.id.first_name_til_edit_parent_profile_fragment);
        lastName = view.findViewById(R.id.last_name_til_edit_parent_profile_fragment);
        mobileNumber = view.findViewById(R.id.mobile_no_til_edit_parent_profile_fragment);
        email = view.findViewById(R.id.email_til_edit_parent_profile_fragment);
        pincode = view.findViewById(R.id.pincode_til_edit_parent_profile_fragment);
        save = view.findViewById(R.id.save_button_edit_parent_profile_fragment);
    }

    /**
     * Each field's text is set before its watcher is attached, so filling in the baseline does not
     * mark anything as changed; this relies on setDefaultValues having run in onCreate.
     */
    private void setViews() {
        firstName.getEditText().setText(firstNameValue);
        firstName.getEditText().addTextChangedListener(new ParentProfileTextWatcher(firstName.getEditText()));
        lastName.getEditText().setText(lastNameValue);
        lastName.getEditText().addTextChangedListener(new ParentProfileTextWatcher(lastName.getEditText()));
        email.getEditText().setText(emailIdValue);
        email.getEditText().addTextChangedListener(new ParentProfileTextWatcher(email.getEditText()));
        pincode.getEditText().setText(pinCodeValue);
        pincode.getEditText().addTextChangedListener(new ParentProfileTextWatcher(pincode.getEditText()));
        // Not focusable, so the number cannot be typed here; a tap goes to onClick, which
        // navigates to mobile verification.
        mobileNumber.getEditText().setFocusable(false);
        mobileNumber.getEditText().setOnClickListener(this);
        mobileNumber.getEditText().addTextChangedListener(new ParentProfileTextWatcher(mobileNumber.getEditText()));
        save.setOnClickListener(this);
        mobileNumber.setFocusable(false);
        mobileNumber.setOnClickListener(this);
    }

    private void hideAllErrors() {
        firstName.setError(null);
        lastName.setError(null);
        email.setError(null);
        pincode.setError(null);
        mobileNumber.setError(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_edit_parent_profile, container, false);
        findViews(view);
        setViews();
        hideAllErrors();
        return view;
    }

    /**
     * Example: country code "44" and number "12345" display as "44 - 12345"; a missing country
     * code falls back to "91". displayMobileNumber is assigned before setText because the watcher
     * attached in setViews fires on setText and compares against it, so unchanged text leaves
     * hasMobileNoChanged false.
     */
    private void setMobilNumber() {
        countryCodeValue = (userManager.getCountryCode() == null) ? "91" : userManager.getCountryCode().trim();
        mobileNumberValue = userManager.getMobileNumber().trim();
        displayMobileNumber = String.format("%s - %s", countryCodeValue, mobileNumberValue);
        mobileNumber.getEditText().setText(displayMobileNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so whatever UserManager holds after returning from the
        // verification flow is what gets displayed.
        setMobilNumber();
    }

    /**
     * One instance per edit text; the id of that view picks which field's pending value and flag
     * are updated.
     */
    private class ParentProfileTextWatcher implements TextWatcher {
        private final View view;

        public ParentProfileTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Case-sensitive comparison, so changing "anna" to "Anna" counts as a change.
         */
        private void setFirstName(String firstName) {
            if (!firstNameValue.equals(firstName)) {
                tempFirstNameValue = firstName;
                hasFirstNameChanged = true;
            } else {
                tempFirstNameValue = null;
                hasFirstNameChanged = false;
            }
        }

        /**
         * Case-insensitive, as for pincode and email: "smith" to "Smith" is not a change, the flag
         * stays false and the baseline spelling is what gets sent.
         */
        private void setLastName(String lastName) {
            if (!lastNameValue.equalsIgnoreCase(lastName)) {
                tempLastNameValue = lastName;
                hasLastNameChanged = true;
            } else {
                tempLastNameValue = null;
                hasLastNameChanged = false;
            }
        }

        private void setMobileNumber(String mobileNumber) {
            // With no display value yet, any text counts as a change.
            if (TextUtility.isEmpty(displayMobileNumber) || !displayMobileNumber.equalsIgnoreCase(mobileNumber)) {
                tempMobileNumberValue = mobileNumber;
                hasMobileNoChanged = true;
            } else {
                tempMobileNumberValue = null;
                hasMobileNoChanged = false;
            }
        }

        private void setPincode(String pincode) {
            if (!pinCodeValue.equalsIgnoreCase(pincode)) {
                tempPinCodeValue = pincode;
                hasPincodeChanged = true;
            } else {
                tempPinCodeValue = null;
                hasPincodeChanged = false;
            }
        }

        private void setEmailId(String emailId) {
            if (!emailIdValue.equalsIgnoreCase(emailId)) {
                tempEmailIdValue = emailId;
                hasEmailIdChanged = true;
            } else {
                tempEmailIdValue = null;
                hasEmailIdChanged = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Values are trimmed before comparison, so adding or removing surrounding spaces alone
            // never counts as a change.
            String valueToCheck = s.toString();
            switch (view.getId()) {
                case R.id.first_name_edit_text_edit_parent_profile_fragment:
                    setFirstName(valueToCheck.trim());
                    break;
                case R.id.last_name_edit_text_edit_parent_profile_fragment:
                    setLastName(valueToCheck.trim());
                    break;
                case R.id.mobile_no_edit_text_edit_parent_profile_fragment:
                    setMobileNumber(valueToCheck.trim());
                    break;
                case R.id.pincode_edit_text_edit_parent_profile_fragment:
                    setPincode(valueToCheck.trim());
                    break;
                case R.id.email_edit_text_edit_parent_profile_fragment:
                    setEmailId(valueToCheck.trim());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Checks every mandatory field instead of stopping at the first failure, so all errors show
     * together. The phone check uses the stored number, not the field, which holds the "code -
     * number" display text. Email is not checked here.
     */
    private boolean areMandatoryFieldsValidAndCaptured() {
        hideAllErrors();
        boolean isValid = true;
        String value2compare = (tempFirstNameValue != null) ? tempFirstNameValue : firstNameValue;
        TenoValidations validations = TenoValidations.validateFirstName(value2compare);
        if (!validations.isValid) {
            isValid = false;
            firstName.setError(validations.errorMessage);
        }
        value2compare = (tempLastNameValue != null) ? tempLastNameValue : lastNameValue;
        validations = TenoValidations.validateLastName(value2compare);
        if (!validations.isValid) {
            isValid = false;
            lastName.setError(validations.errorMessage);
        }
        validations = TenoValidations.validatePhone(userManager.getMobileNumber());
        if (!validations.isValid) {
            isValid = false;
            mobileNumber.setError(validations.errorMessage);
        }
        value2compare = (tempPinCodeValue != null) ? tempPinCodeValue : pinCodeValue;
        validations = TenoValidations.validatePincode(value2compare);
        if (!validations.isValid) {
            isValid = false;
            pincode.setError(validations.errorMessage);
        }
        return isValid;
    }

    private boolean hasAnythingChanged() {
        if (hasFirstNameChanged) {
            return true;
        }

        if (hasLastNameChanged) {
            return true;
        }

        if (hasMobileNoChanged) {
            return true;
        }

        if (hasPincodeChanged) {
            return true;
        }

        if (hasEmailIdChanged) {
            return true;
        }
        return false;
    }

    /**
     * Email is optional and validated only when edited, so an unchanged baseline email is sent as
     * it is. This runs only after the mandatory checks passed, so clearing errors removes nothing
     * they set.
     */
    private boolean areNonMandatoryFieldsValid() {
        hideAllErrors();
        if (hasEmailIdChanged) {
            TenoValidations validations = TenoValidations.validateEmail(tempEmailIdValue);
            if (!validations.isValid) {
                email.setError(validations.errorMessage);
                return false;
            }
        }

        return true;
    }

    private ProfileEntity getProfileEntity() {
        // A non-numeric user id throws NumberFormatException here; onClick catches and logs it,
        // and no request is sent.
        int userId = Integer.parseInt(userManager.getUserId());
        String firstName = (tempFirstNameValue != null) ? tempFirstNameValue : firstNameValue;
        String lastName = (tempLastNameValue != null) ? tempLastNameValue : lastNameValue;
        // Country code and phone come from UserManager, not the display field, with the same "91"
        // fallback that setMobilNumber uses.
        String countryCode = (userManager.getCountryCode() == null) ? "91" : userManager.getCountryCode().trim();
        String phoneNumber = userManager.getMobileNumber().trim();
        String emailId = (tempEmailIdValue != null) ? tempEmailIdValue : emailIdValue;
        String pincode = (tempPinCodeValue != null) ? tempPinCodeValue : pinCodeValue;
        return new ProfileEntity(userId, firstName, lastName, countryCode, phoneNumber, emailId, pincode);
    }

    private void tagCleverTapEvent(CleverTapEvents event) {
        AnalyticsWrapper.trackAnalyticsEvent(event.name(), null);
    }

    /**
     * Order: mandatory validation, then the change check, then email validation. With no changes
     * the screen just goes back without a request; with an invalid email nothing is sent and the
     * error stays on the field.
     */
    private void saveProfile() {
        if (areMandatoryFieldsValidAndCaptured()) {
            if (hasAnythingChanged()) {
                if (areNonMandatoryFieldsValid()) {
                    ProfileEntity entity = getProfileEntity();
                    viewModel.updateProfile(userManager.getAccessToken(), userManager.getUserId(), entity);
                }
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    private void goToEditMobile() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromEditProfile", true);
        NavHostFragment.findNavController(EditParentProfileFragment.this)
                .navigate(R.id.action_editParentProfileFragment_to_nav_graph_verify_mobile, bundle);
    }

    @Override
    public void onClick(View v) {
        // Any exception from navigation, validation or building the entity is logged instead of
        // propagating, and the screen stays as it is.
        try {
            int id = v.getId();
            switch (id) {
                case R.id.mobile_no_edit_text_edit_parent_profile_fragment:
                    Helper.hideKeyboardWindow(v);
                    goToEditMobile();
                    break;
                case R.id.save_button_edit_parent_profile_fragment:
                    tagCleverTapEvent(CleverTapEvents.tap_save_personal_details_profile);
                    saveProfile();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ErrorReportProvider.logError(ex);
        }
    }

    /**
     * A null entity is treated as a failed update. On success the returned values, not the typed
     * ones, are stored into UserManager. Both branches then call onBackPressed, so the user leaves
     * after one attempt either way.
     */
    @Override
    public void onChanged(ProfileEntity entity) {
        if (entity != null) {
            userManager.setFirstName(entity.getFirstName());
            userManager.setLastName(entity.getLastName());
            userManager.setCountryCode(entity.getCountryCode());
            userManager.setMobileNumber(entity.getPhoneNumber());
            userManager.setPincode(entity.getPincode());
            userManager.setEmail(entity.getEmailId());
            Helper.showToast("Profile has been updated", Toast.LENGTH_LONG, Gravity.CENTER);
        } else {
            Helper.showToast("Something went wrong.Please try again later.", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        getActivity().onBackPressed();
    }

}
