/*
 * Shows the signed-in user's name, role, mobile number and email in editable fields, and on Save
 * sends the changes to the service. The save path calls checkForChangedDetails, which compares
 * trimmed field text with the cached UserManager values and sets flags. It then calls
 * validateInputs, then saveProfile for name and email and saveRole for the role, as two separate
 * requests. The inner response handler copies the saved values back into UserManager and closes
 * the screen. The role field opens a picker dialog whose choice returns through onActivityResult,
 * and focusing the mobile field opens another screen.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPersonalProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private View rootView;
    private TextInputEditText userName, role, mobileNumber, emailId;
    private TextView invalidMobileNumberErrortext, invalidEmailIdErrortext, invalidNameErrortext;
    /**
     * Change flags are only ever set to true and never reset, so once set they stay set for this
     * fragment instance and affect later saves.
     */
    private boolean isUserNameUpdated, isMobileNumberUpdated, isEmailIdUpdated, isRoleUpdated, isRoleChangeCalled=false;
    /**
     * Trimmed snapshots taken by checkForChangedDetails. The response handler reads mobile and
     * email from here, not from the fields.
     */
    private String userNameValue, mobileNumberValue, roleValue, emailIdValue, name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the Save item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view.
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setCustomActionBar();
        findViews();
        setViews();
        return rootView;
    }

    /**
     * Casts the host to MainActivity, so any other host activity throws ClassCastException here.
     */
    public void setCustomActionBar() {
        ((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.EDIT_PERSONAL_PROFILE, "Personal details", null);
    }

    public void findViews() {
        userName = (TextInputEditText) rootView.findViewById(R.id.name_edit_edit_profile_fragment);
        role = (TextInputEditText) rootView.findViewById(R.id.role_edit_edit_profile_fragment);
        mobileNumber = (TextInputEditText) rootView.findViewById(R.id.mobile_number_edit_edit_profile_fragment);
        emailId = (TextInputEditText) rootView.findViewById(R.id.email_edit_edit_profile_fragment);
        invalidMobileNumberErrortext = (TextView) rootView.findViewById(R.id.invalidmobile);
        invalidEmailIdErrortext = (TextView) rootView.findViewById(R.id.invalidemail);
        invalidNameErrortext = (TextView) rootView.findViewById(R.id.invalidname);
    }

    public void setViews() {
        // A missing last name leaves a trailing space, e.g. "Ann ". checkForChangedDetails trims
        // this and compares it with "Ann", so it is not seen as a change.
        userName.setText(UserManager.getInstance().getFirstName() + " " + (UserManager.getInstance().getLastName() != null ? UserManager.getInstance().getLastName() : ""));
        mobileNumber.setText(UserManager.getInstance().getMobileNumber());
        role.setText(UserManager.getInstance().getRoleInSchool());
        emailId.setText(UserManager.getInstance().getEmail());
        // Click and focus both open the next step, because a tap on an unfocused field may only
        // give it focus without firing a click.
        mobileNumber.setOnClickListener(this);
        mobileNumber.setOnFocusChangeListener(this);
        role.setOnClickListener(this);
        role.setOnFocusChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart(EditPersonalProfileFragment.class.getName());
    }
    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);

    }

    /**
     * Must run before validateInputs, which reads mobileNumberValue and emailIdValue set here.
     * Comparisons ignore case, so changing only letter case counts as unchanged.
     */
    public void checkForChangedDetails() {

        userNameValue = userName.getText().toString().trim();
        mobileNumberValue = mobileNumber.getText().toString().trim();
        roleValue = role.getText().toString().trim();
        emailIdValue = emailId.getText().toString().trim();
        // An empty last name is treated like a missing one, so the cached name has no trailing
        // space.
        if(UserManager.getInstance().getLastName()!=null && !UserManager.getInstance().getLastName().isEmpty())
        {
            name=UserManager.getInstance().getFirstName() + " " + UserManager.getInstance().getLastName();
        }
        else
        {
            name=UserManager.getInstance().getFirstName();
        }

        if (!userNameValue.equalsIgnoreCase(name))
        {
            isUserNameUpdated = true;
        }
        // equalsIgnoreCase returns false for a null cached number, so a null stored value marks
        // the field as updated.
        if (!mobileNumberValue.equalsIgnoreCase(UserManager.getInstance().getMobileNumber())) {
            isMobileNumberUpdated = true;
        }
        if (!emailIdValue.equalsIgnoreCase(UserManager.getInstance().getEmail())) {
            isEmailIdUpdated = true;
        }

    }

    /**
     * Returns true only when name, mobile, email and role all pass. It stops at the first failing
     * field and shows that field's error text, hiding the errors of fields checked before it.
     */
    public boolean validateInputs() {
        boolean valid = false;
        // Splits at the first space into at most two parts, each checked on its own: "Ann Marie
        // Lee" gives "Ann" and "Marie Lee". An empty field gives one empty part and fails.
        String[] fullName = userName.getText().toString().trim().split(" ", 2);
        for (int i = 0; i < fullName.length; i++) {
            if (fullName[i].length() < 1) {
                userName.requestFocus();
                invalidNameErrortext.setVisibility(View.VISIBLE);
                invalidNameErrortext.setText("Enter a valid name");
                return valid;
            } else if (!Helper.validateLastName(fullName[i])) {
                userName.requestFocus();
                invalidNameErrortext.setVisibility(View.VISIBLE);
                invalidNameErrortext.setText("Enter a valid name");
                return valid;
            } else {

                invalidNameErrortext.setVisibility(View.GONE);
            }
        }
        // Mobile checks run in this order, and only the first failing one is shown; a value that
        // fails the character check never reaches the length checks.
        if ((Helper.containsIllegals(mobileNumberValue))) {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText("Mobile number can only contain numbers");
        } else if (mobileNumberValue.length() < 1) {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText("Mobile number can't be empty");
        } else if (mobileNumberValue.length() > Constants.MAX_VALID_MOBILE_LENGTH) {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText("Mobile number can't be more than 15 digits.");
        } else if (mobileNumberValue.length() < Constants.MIN_VALID_MOBILE_LENGTH) {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText("Mobile number can't be less than 7 digits.");
        } else if (mobileNumberValue.charAt(0) == '0') {
            mobileNumber.requestFocus();
            invalidMobileNumberErrortext.setVisibility(View.VISIBLE);
            invalidMobileNumberErrortext.setText("Mobile number cannot start with zero");
        } else {
            invalidMobileNumberErrortext.setVisibility(View.GONE);
            // Email is checked only after the mobile number passes.
            if (!Helper.isValidEmail(emailIdValue)) {
                emailId.requestFocus();
                invalidEmailIdErrortext.setVisibility(View.VISIBLE);
            } else {
                invalidEmailIdErrortext.setVisibility(View.GONE);
                // The role is tested untrimmed, so a role made of spaces still counts as present.
                if (!role.getText().toString().isEmpty()) {
                    valid = true;
                }
            }
        }
        return valid;
    }
    public void saveProfile() {
        // Uses the same split as validateInputs, so the saved first and last names match what was
        // checked.
        String[] fullName = userName.getText().toString().trim().split(" ", 2);

        try {
            JSONObject jsonObject = new JSONObject();

            // Only changed fields go into userDetails. The mobile number is never put here, even
            // when isMobileNumberUpdated is set.
            if (isUserNameUpdated) {
                jsonObject.put("firstName", fullName[0]);

                // Example: "Ann" alone sends lastName "", which clears a previous last name.
                if (fullName.length > 1)
                    jsonObject.put("lastName", fullName[1]);
                else
                    jsonObject.put("lastName", "");
            }
            if (isEmailIdUpdated) {
                jsonObject.put("email", emailIdValue);
            }

            JSONObject obj = new JSONObject();
            obj.put("userId", UserManager.getInstance().getUserId());
            // Wrapped as userId, userDetails and command, then sent as a string under form key
            // command, the same shape saveRole uses.
            obj.put("userDetails", jsonObject);
            obj.put("command", "update-user-details");
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", obj.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("update-user-details", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(getActivity()));
            serviceRequestManager.execute();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Compares the trimmed field text with the cached role, ignoring case. With no cached role,
     * any non-blank text counts as a change. It also sets isRoleUpdated, which
     * onOptionsItemSelected reads.
     */
    public boolean isRoleChanged() {
        if (UserManager.getInstance().getRoleInSchool() != null) {
            if (!UserManager.getInstance().getRoleInSchool().equalsIgnoreCase(role.getText().toString().trim())) {
                isRoleUpdated = true;
                return true;
            } else
                return false;
        } else if (!role.getText().toString().trim().isEmpty()) {
            isRoleUpdated = true;
            return true;
        }

        return false;
    }

    /**
     * Sends the role as designation under schoolDetails for the cached school id; the success
     * handler stores it as roleInSchool.
     */
    public void saveRole() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("designation", role.getText().toString().trim());
            JSONObject obj = new JSONObject();
            obj.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            obj.put("schoolDetails", jsonObject);
            obj.put("command", "update-school-details");
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", obj.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("update-school-details", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(getActivity()));
            serviceRequestManager.execute();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save:

                try {
                    // Refreshes the flags and snapshots before anything reads them.
                    checkForChangedDetails();
                    if (isUserNameUpdated || isMobileNumberUpdated || isEmailIdUpdated) {
                        // When name, email or mobile changed, the profile request is sent only if
                        // validation passes.
                        boolean valid = validateInputs();
                        if (valid) {
                            saveProfile();
                        }

                    }
                    if (isRoleChanged()) {
                        // Set before the request, so that when both requests go out, the
                        // user-details success leaves closing the screen to the role response.
                        isRoleChangeCalled = true;
                        // Validation covers all fields again, so an invalid name, mobile or email
                        // also blocks a role change.
                        boolean valid = validateInputs();
                        if (valid) {
                            saveRole();
                        }
                    }
                    // Goes back at once only when nothing was updated. Otherwise the success
                    // handler closes the screen. A mobile-only change also waits for the response.
                    if (!isUserNameUpdated && !isRoleUpdated && !isEmailIdUpdated && !isMobileNumberUpdated)
                        getActivity().onBackPressed();
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
                break;
            default:
                break;
        }
        return true;
    }



    /**
     * Opens the picker with the type and current value. Request code 100 is the one
     * onActivityResult matches to read the choice.
     */
    public void showDialog(String type, String selectedValue) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("selectedValue", selectedValue);
        DialogFragment dialogFragment = new ShowPopup();
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        dialogFragment.setTargetFragment(EditPersonalProfileFragment.this, 100);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(getActivity().getSupportFragmentManager(), ShowPopup.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.role_edit_edit_profile_fragment:
                showDialog("role", role.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.role_edit_edit_profile_fragment:
                if (hasFocus)
                    showDialog("role", role.getText().toString());
                break;
            case R.id.mobile_number_edit_edit_profile_fragment:
                if (hasFocus) {
                    Bundle data = new Bundle();
                    data.putBoolean("isFromEditProfile", true);
                    // The mobile number is edited on a separate screen; the flag tells that screen
                    // the call came from this profile screen.
                    Helper.showFragment(getActivity(), EditPersonalProfileFragment.this, FragmentEnum.ENTER_MOBILE_NUMBER, true, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked text arrives in extra "data" and only fills the field; it is
                    // saved on the next Save.
                    String selectedString = data.getExtras().getString("data");
                    role.setText(selectedString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the results of both the user-details and school-details requests and tells them
     * apart by tag.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {


        public UIResponseHandler(Activity activity) {
            super(activity);

        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            if (tag.equalsIgnoreCase("update-user-details")) {
                // Cached names are rebuilt from the field at response time, split the same way as
                // in saveProfile.
                String[] fullName = userName.getText().toString().trim().split(" ", 2);
                UserManager.getInstance().setFirstName(fullName[0]);
                if (fullName.length > 1)
                    UserManager.getInstance().setLastName(fullName[1]);
                else
                    UserManager.getInstance().setLastName("");
                // Mobile and email are copied from the snapshots even when they were not part of
                // the request.
                UserManager.getInstance().setMobileNumber(mobileNumberValue);
                UserManager.getInstance().setEmail(emailIdValue);
            } else if (tag.equalsIgnoreCase("update-school-details")) {
                UserManager.getInstance().setValue("roleInSchool", role.getText().toString().trim());
                Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);
                // The school-details request is sent only after isRoleChangeCalled is set, so this
                // is the single close when a role change went out.
                EditPersonalProfileFragment.this.getActivity().onBackPressed();
            }
            // When no role change was sent, the user-details success closes the screen here. A
            // school-details success always has isRoleChangeCalled true, so it does not close
            // twice.
            if (!isRoleChangeCalled)
            {
                Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);
                EditPersonalProfileFragment.this.getActivity().onBackPressed();
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
            // Called first because this override does not pass every error on to the superclass.
            afterServiceResponse();
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (tag.equals("update-user-details")) {

                    // Error code 128 on the user-details request shows an email-exists message
                    // under the email field. Other codes get the default handling, and errors on
                    // other tags get nothing beyond afterServiceResponse.
                    if (jsonObject.getInt("errorCode") == 128) {
                        Helper.showToast("Email Already Exists", Toast.LENGTH_SHORT, Gravity.CENTER);
                        invalidEmailIdErrortext.setText("Email already exists");
                        invalidEmailIdErrortext.setVisibility(View.VISIBLE);
                    } else {
                        super.serviceErrorResponse(tag, params, response);
                    }

                }
            } catch (JSONException e) {
                // A response that is not JSON, or that lacks errorCode, lands here and is reported
                // by error mail.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    }
}
