/*
 * Collects the school details step of a school admin registration: a postal code, one or more
 * boards and mediums, one annual fee band, one student count band and a terms checkbox. The
 * fragment's arguments supply the values from earlier steps (first and last name, school name,
 * email, password). The submit button runs validateInputs, which rebuilds the four selection
 * strings as fields, and only then submit, which reads those fields, so submit depends on
 * validation running first. submit merges stored phone data, the arguments and the on-screen
 * choices into one JSON command sent through ServiceRequestManager. UIResponseHandler then stores
 * the new account, may push a CleverTap profile and opens the product tour, or shows a pincode
 * error returned by the server.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.activities.PreLoginActivity;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.constants.SchoolAnnualFeesEnum;
import com.lanrodor.commons.constants.SchoolBoardsEnum;
import com.lanrodor.commons.constants.SchoolMediumsEnum;
import com.lanrodor.commons.constants.SchoolStudentsRangeEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.RadioGroup;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lifecycle sets state in order: onAttach stores the host activity, onCreate reads the
 * arguments, and onCreateView inflates the layout and wires the views that every later method
 * uses.
 */
public class RegSchoolDetailsSchoolFragment extends Fragment implements View.OnClickListener {

    private View v;
    /**
     * Stays null when the context is not an Activity; setCustomActionBar and the success handler
     * cast it to PreLoginActivity, so the host must be of that type.
     */
    private AppCompatActivity activity = null;
    private TextInputEditText pincode;
    private TextView errorPincode;
    private TextView errorBoard;
    private TextView errorMedium;
    private TextView errorAnnualFees;
    private TextView errorStudentsRange;
    /**
     * Each selection string is empty when nothing is chosen; the generate methods rebuild them
     * during validation, submit sends them, and the success handler also stores the mediums.
     */
    private String selectedBoardsStr = "";
    private String selectedMediumsStr = "";
    private String selectedAnnualFeesStr = "";
    private String selectedStudentRangeStr = "";

    private RadioGroup annualFeesRadioGroup;
    private RadioGroup studentsRangeRadioGroup;
    private CheckBox icse;
    private CheckBox igcse;
    private CheckBox cbse;
    private CheckBox ib;
    private CheckBox stateBoard;
    private CheckBox otherBoard;
    private CheckBox english;
    private CheckBox hindi;
    private CheckBox semiEnglish;
    private CheckBox otherMedium;
    private CheckBox tearmsCheckBox;

    private RadioButton no;
    private RadioButton yes;
    private RadioButton rb1AnnualFees;
    private RadioButton rb2AnnualFees;
    private RadioButton rb3AnnualFees;
    private RadioButton rb4AnnualFees;

    private RadioButton rb1StudentsRange;
    private RadioButton rb2StudentsRange;
    private RadioButton rb3StudentsRange;

    private Button submitButton;
    /**
     * The fragment arguments; submit reads the names, school name, email and password from them,
     * and the success handler reads the password again.
     */
    private Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes any Activity host is an AppCompatActivity; any other Activity type
        // throws ClassCastException here.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation, so later changes to the arguments are not picked up.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_reg_school_details_school, container, false);
        // Order matters: the action bar needs the activity from onAttach, and setViews uses the
        // views that findViews looks up.
        setCustomActionBar();
        findViews();
        setViews();
        return v;
    }

    /**
     * Both casts throw if the host is not a PreLoginActivity, and fail on null if onAttach stored
     * no activity.
     */
    public void setCustomActionBar() {
        ((PreLoginActivity) activity).setActionBarHomeIcon(true);
        ((PreLoginActivity) activity)
                .setActionBarTitleAndSubtitle(getResources().getString(R.string.title_school_details),
                        null);

    }

    /**
     * Every id must exist in the inflated layout, or the matching field is null and the first call
     * on it throws.
     */
    public void findViews() {
        pincode = v.findViewById(R.id.pincodeTextInput);
        errorPincode = v.findViewById(R.id.invalidPincode);
        errorBoard = v.findViewById(R.id.errorBoard);
        errorMedium = v.findViewById(R.id.errorMedium);
        errorAnnualFees = v.findViewById(R.id.errorAnnualFees);
        errorStudentsRange = v.findViewById(R.id.errorStudentsRange);

        // These are the project's own RadioGroup type; the fee and student range methods read only
        // its checked button id.
        annualFeesRadioGroup = v.findViewById(R.id.annualFeesRadioGroup);
        studentsRangeRadioGroup = v.findViewById(R.id.studentsRangeRadioGroup);

        icse = v.findViewById(R.id.icse_checkBox);
        igcse = v.findViewById(R.id.igcse_checkBox);
        cbse = v.findViewById(R.id.cbse_checkBox);
        ib = v.findViewById(R.id.ib_checkBox);
        stateBoard = v.findViewById(R.id.state_board_checkBox);
        otherBoard = v.findViewById(R.id.other_checkBox);

        english = v.findViewById(R.id.english_checkBox);
        hindi = v.findViewById(R.id.hindi_checkBox);
        semiEnglish = v.findViewById(R.id.semi_English_checkBox);
        otherMedium = v.findViewById(R.id.other_medium_checkBox);

        rb1AnnualFees = v.findViewById(R.id.rb1AnnualFees);
        rb2AnnualFees = v.findViewById(R.id.rb2AnnualFees);
        rb3AnnualFees = v.findViewById(R.id.rb3AnnualFees);
        rb4AnnualFees = v.findViewById(R.id.rb4AnnualFees);

        rb1StudentsRange = v.findViewById(R.id.rb1StudentsRange);
        rb2StudentsRange = v.findViewById(R.id.rb2StudentsRange);
        rb3StudentsRange = v.findViewById(R.id.rb3StudentsRange);

        tearmsCheckBox = v.findViewById(R.id.tearmsCheckBox);
        submitButton = v.findViewById(R.id.submitButton);
    }

    /**
     * Labels come from each enum's display string, while generateSelectedBoards sends the enum's
     * value field, so the shown text and the sent value can differ.
     */
    public void setBoardsTexts() {
        icse.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.ICSE));
        igcse.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.IGCSE));
        cbse.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.CBSE));
        ib.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.IB));
        stateBoard.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.State_Board));
        otherBoard.setText(SchoolBoardsEnum.getDisplayString(SchoolBoardsEnum.Other));
    }

    public void setMediumsTexts() {
        english.setText(SchoolMediumsEnum.getDisplayString(SchoolMediumsEnum.English));
        hindi.setText(SchoolMediumsEnum.getDisplayString(SchoolMediumsEnum.Hindi));
        semiEnglish.setText(SchoolMediumsEnum.getDisplayString(SchoolMediumsEnum.Semi_English));
        otherMedium.setText(SchoolMediumsEnum.getDisplayString(SchoolMediumsEnum.Other));
    }

    public void setAnnualFeesTexts() {
        rb1AnnualFees.setText(
                SchoolAnnualFeesEnum.getDisplayString(SchoolAnnualFeesEnum.fees_0_5000));
        rb2AnnualFees.setText(SchoolAnnualFeesEnum.getDisplayString(
                SchoolAnnualFeesEnum.fees_5000_20000));
        rb3AnnualFees.setText(SchoolAnnualFeesEnum.getDisplayString(
                SchoolAnnualFeesEnum.fees_20000_50000));
        rb4AnnualFees.setText(SchoolAnnualFeesEnum.getDisplayString(
                SchoolAnnualFeesEnum.fees_50000_Above));
    }

    public void setStudentsRangeTexts() {
        rb1StudentsRange.setText(SchoolStudentsRangeEnum.getDisplayString(
                SchoolStudentsRangeEnum.range_Below_500));
        rb2StudentsRange.setText(SchoolStudentsRangeEnum.getDisplayString(
                SchoolStudentsRangeEnum.range_500_1000));
        rb3StudentsRange.setText(SchoolStudentsRangeEnum.getDisplayString(
                SchoolStudentsRangeEnum.range_1000_Above));
    }

    /**
     * Only the submit button is registered, which is why onClick checks that id alone.
     */
    public void setViews() {
        submitButton.setOnClickListener(this);

        setBoardsTexts();
        setMediumsTexts();
        setAnnualFeesTexts();
        setStudentsRangeTexts();
    }

    /**
     * Builds a comma-joined list in a fixed order (ICSE, IGCSE, CBSE, IB, State Board, Other),
     * whatever the order of ticking; with CBSE and IB ticked the result is the CBSE value, a
     * comma, then the IB value, and with none ticked it is empty. The reset to empty keeps a
     * second submit from appending to the first.
     */
    public void generateSelectedBoards() {
        selectedBoardsStr = "";
        if (icse.isChecked()) {
            // This local shadows the icse field; the check above read the field, and from here on
            // the name means the enum value.
            String icse = SchoolBoardsEnum.ICSE.value;
            // A comma is added only when a value already precedes, so the list has no leading or
            // trailing comma.
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + icse);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(icse);
            }
        }
        if (igcse.isChecked()) {
            String igcse = SchoolBoardsEnum.IGCSE.value;
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + igcse);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(igcse);
            }
        }
        if (cbse.isChecked()) {
            String cbse = SchoolBoardsEnum.CBSE.value;
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + cbse);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(cbse);
            }
        }
        if (ib.isChecked()) {
            String ib = SchoolBoardsEnum.IB.value;
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + ib);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(ib);
            }
        }
        if (stateBoard.isChecked()) {
            String stateBoard = SchoolBoardsEnum.State_Board.value;
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + stateBoard);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(stateBoard);
            }
        }
        if (otherBoard.isChecked()) {
            String otherBoard = SchoolBoardsEnum.Other.value;
            if (selectedBoardsStr.length() > 0) {
                selectedBoardsStr = selectedBoardsStr.concat("," + otherBoard);
            } else {
                selectedBoardsStr = selectedBoardsStr.concat(otherBoard);
            }
        }

    }

    /**
     * Same scheme as the boards, in the order English, Hindi, Semi English, Other; an empty result
     * means no medium is ticked.
     */
    public void generatedSelectedMediums() {
        selectedMediumsStr = "";
        if (english.isChecked()) {
            String english = SchoolMediumsEnum.English.value;
            if (selectedMediumsStr.length() > 0) {
                selectedMediumsStr = selectedMediumsStr.concat("," + english);
            } else {
                selectedMediumsStr = selectedMediumsStr.concat(english);
            }
        }
        if (hindi.isChecked()) {
            String hindi = SchoolMediumsEnum.Hindi.value;
            if (selectedMediumsStr.length() > 0) {
                selectedMediumsStr = selectedMediumsStr.concat("," + hindi);
            } else {
                selectedMediumsStr = selectedMediumsStr.concat(hindi);
            }
        }
        if (semiEnglish.isChecked()) {
            String semiEnglish = SchoolMediumsEnum.Semi_English.value;
            if (selectedMediumsStr.length() > 0) {
                selectedMediumsStr = selectedMediumsStr.concat("," + semiEnglish);
            } else {
                selectedMediumsStr = selectedMediumsStr.concat(semiEnglish);
            }
        }
        if (otherMedium.isChecked()) {
            String otherMedium = SchoolMediumsEnum.Other.value;
            if (selectedMediumsStr.length() > 0) {
                selectedMediumsStr = selectedMediumsStr.concat("," + otherMedium);
            } else {
                selectedMediumsStr = selectedMediumsStr.concat(otherMedium);
            }
        }
    }

    /**
     * Maps the checked button id to one fee band value; any id other than the four buttons leaves
     * the string empty, which validation reports as missing.
     */
    public void generateSelectdAnnualFees() {
        selectedAnnualFeesStr = "";
        if (annualFeesRadioGroup.getCheckedRadioButtonId() == R.id.rb1AnnualFees) {
            selectedAnnualFeesStr = SchoolAnnualFeesEnum.fees_0_5000.value;
        } else if (annualFeesRadioGroup.getCheckedRadioButtonId() == R.id.rb2AnnualFees) {
            selectedAnnualFeesStr = SchoolAnnualFeesEnum.fees_5000_20000.value;
        } else if (annualFeesRadioGroup.getCheckedRadioButtonId() == R.id.rb3AnnualFees) {
            selectedAnnualFeesStr = SchoolAnnualFeesEnum.fees_20000_50000.value;
        } else if (annualFeesRadioGroup.getCheckedRadioButtonId() == R.id.rb4AnnualFees) {
            selectedAnnualFeesStr = SchoolAnnualFeesEnum.fees_50000_Above.value;
        }
    }

    /**
     * Same mapping for the three student range buttons; no match leaves the string empty.
     */
    public void generateSelectedStudentsRange() {
        selectedStudentRangeStr = "";
        if (studentsRangeRadioGroup.getCheckedRadioButtonId() == R.id.rb1StudentsRange) {
            selectedStudentRangeStr = SchoolStudentsRangeEnum.range_Below_500.value;
        } else if (studentsRangeRadioGroup.getCheckedRadioButtonId() == R.id.rb2StudentsRange) {
            selectedStudentRangeStr = SchoolStudentsRangeEnum.range_500_1000.value;
        } else if (studentsRangeRadioGroup.getCheckedRadioButtonId() == R.id.rb3StudentsRange) {
            selectedStudentRangeStr = SchoolStudentsRangeEnum.range_1000_Above.value;
        }
    }

    /**
     * All error labels are hidden first, so only the current failures show; every check then runs
     * even after one fails, so the user sees all errors at once. As a side effect it fills the
     * four selection fields that submit sends.
     */
    public boolean validateInputs() {
        Boolean validation = true;

        errorPincode.setVisibility(View.INVISIBLE);
        errorBoard.setVisibility(View.INVISIBLE);
        errorMedium.setVisibility(View.INVISIBLE);
        errorAnnualFees.setVisibility(View.INVISIBLE);
        errorStudentsRange.setVisibility(View.INVISIBLE);

        TenoValidations results = null;
        // The raw text is validated here, while submit sends it trimmed.
        results = TenoValidations.validatePinCode(pincode.getText().toString());
        if (!results.isValid) {
            errorPincode.setVisibility(View.VISIBLE);
            // The shown message comes from the validation result, not from a fixed string.
            errorPincode.setText(results.errorMessage);
            validation = false;
        }

        generateSelectedBoards();
        if (selectedBoardsStr.isEmpty()) {
            errorBoard.setVisibility(View.VISIBLE);
            validation = false;
        }

        generatedSelectedMediums();
        if (selectedMediumsStr.isEmpty()) {
            errorMedium.setVisibility(View.VISIBLE);
            validation = false;
        }

        generateSelectdAnnualFees();
        if (selectedAnnualFeesStr.isEmpty()) {
            errorAnnualFees.setVisibility(View.VISIBLE);
            validation = false;
        }

        generateSelectedStudentsRange();
        if (selectedStudentRangeStr.isEmpty()) {
            errorStudentsRange.setVisibility(View.VISIBLE);
            validation = false;
        }

        // An unticked terms box gives a long toast and swaps the box's drawable to the red
        // variant; nothing in this class swaps it back.
        if (!tearmsCheckBox.isChecked()) {
            Toast.makeText(activity, getString(R.string.termsNotAccepetedError),
                    Toast.LENGTH_LONG).show();
            tearmsCheckBox.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.custom_checkbox_red), null, null, null);
            validation = false;
        }
        return validation;
    }

    /**
     * Reads the selection fields as validateInputs left them, so it must be called only after a
     * passing validation in the same click.
     */
    public void submit() {
        JSONObject jsonData = new JSONObject();
        try {

            UserManager userManager = UserManager.getInstance();
            jsonData.put("countryCode", userManager.getCountryCode());
            jsonData.put("phone", userManager.getMobileNumber());
            // The OTP is read from UserManager under the key enteredOtp rather than from this
            // screen.
            jsonData.put("enteredOtp", userManager.getValue("enteredOtp"));
            jsonData.put("type", RoleType.school.value);
            jsonData.put(RegistrationConstants.FIRST_NAME, bundle.getString(RegistrationConstants.FIRST_NAME));
            jsonData.put(RegistrationConstants.LAST_NAME, bundle.getString(RegistrationConstants.LAST_NAME));
            jsonData.put("schoolName", bundle.getString("schoolName"));
            jsonData.put("email", bundle.getString("email"));
            jsonData.put("password", bundle.getString("password"));
            jsonData.put(RegistrationConstants.POSTAL_CODE, pincode.getText().toString().trim());
            jsonData.put(RegistrationConstants.BOARD, selectedBoardsStr);
            jsonData.put("medium", selectedMediumsStr);

            jsonData.put(RegistrationConstants.ANNUAL_FEES, selectedAnnualFeesStr);
            jsonData.put("studentsRange", selectedStudentRangeStr);
            // Always true here, because submit is reached only after the terms checkbox check has
            // passed.
            jsonData.putOpt("isTncAccepted", true);
            jsonData.put("userDesignation", "School Admin");

            // The same command name is the request tag and is what both response callbacks compare
            // against, so all three must stay equal.
            jsonData.put("command", "register-user-v1");

            HashMap<String, String> params = new HashMap<String, String>();
            // The whole JSON payload travels as one string under the form parameter command.
            params.put("command", jsonData.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager(
                    "register-user-v1",
                    TenoUrls.TENO_JAVA_SERVICE,
                    params,
                    new UIResponseHandler(activity)
            );

            // The request runs asynchronously; its outcome arrives in UIResponseHandler, not here.
            serviceRequestManager.execute();
        } catch (JSONException e) {
            // Only a failing put can land here, and then no request is sent.
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The parameter v shadows the field; the id check uses the clicked view.
        if (v.getId() == R.id.submitButton) {
            // this.v is the fragment's root view, not the clicked button.
            Helper.hideKeyboardWindow(this.v);
            if (validateInputs()) {
                submit();
            }
        }
    }


    /**
     * Init the teno CleverTap values
     */
    public void initializeClevertap() {
        // The flag makes the profile push happen at most once; pushClevertapProfileUpdate sets it
        // after a logged-in user's profile is built.
        boolean isUserIdentified = UserManager.getInstance().getBooleanValue("isUserIdentifiedToUser");
        if (!isUserIdentified) {
            pushClevertapProfileUpdate();
        }
    }


    /**
     * Does nothing unless the user is logged in. Name joins first and last name with no separator,
     * and Email falls back to an empty string when null. Phone Number is a plus sign, the country
     * code and the number, for example country code 91 and number 9876543210 give +919876543210.
     * Postal code and student count are added only for the school role.
     */
    public void pushClevertapProfileUpdate() {
        String pushValue = "";
        try {
            UserManager userManager = UserManager.getInstance();
            if (userManager.isLoggin()) {
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI
                        .getDefaultInstance(FacebookSdk.getApplicationContext());
                HashMap<String, Object> profileUpdate = new HashMap<String, Object>();

                profileUpdate.put("Name",
                        userManager.getFirstName() + userManager.getLastName());
                profileUpdate.put("Identity", userManager.getMobileNumber());
                profileUpdate.put("Email",
                        (userManager.getEmail() != null) ? userManager.getEmail() : pushValue);
                profileUpdate.put("Email Id",
                        (userManager.getEmail() != null) ? userManager.getEmail() : pushValue);
                profileUpdate.put("Phone", userManager.getMobileNumber());
                profileUpdate.put("Phone Number",
                        "+" + userManager.getCountryCode() + userManager.getMobileNumber());
                profileUpdate.put("School Name",
                        userManager.getValue("schoolName"));
                profileUpdate.put("Role", userManager.getType());
                profileUpdate
                        .put("Role Id", RoleType.getRoleId(userManager.getType()));
                profileUpdate.put("Country Code", userManager.getCountryCode());
                if (RoleType.school.value.equalsIgnoreCase(userManager.getType())) {
                    profileUpdate.put("Postal Code", userManager.getPincode());
                    profileUpdate.put("Number of Students",
                            userManager.getNumberOfStudents());
                }

                // The flag is set before pushProfile, so a failing push still leaves it set and no
                // later push is tried.
                userManager.setBooleanValue("isUserIdentifiedToUser", true);
                clevertapDefaultInstance.pushProfile(profileUpdate);
            }
        } catch (Exception ex) {
            // Any failure, including from the CleverTap calls, is turned into a stack trace and
            // passed to ErrorReportProvider instead of being thrown.
            String stackTrace = Helper.getStackTrace(ex);
            ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * A non-static inner class, so it reads the fragment's bundle, selection fields and error
     * label directly.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(final String responseTag, String response) {
            // The base handler runs first; the registration steps below follow it.
            super.serviceSuccessResponse(responseTag, response);

            try {
                JSONObject jsonObj = new JSONObject(response);

                // The tag is compared ignoring case with the name given to ServiceRequestManager
                // in submit.
                if (responseTag.equalsIgnoreCase("register-user-v1")) {

                    UserManager userManager = UserManager.getInstance();
                    userManager.setPassWord(bundle.getString("password"));
                    userManager.setValue("medium", selectedMediumsStr);
                    // The response JSON is handed to UserManager after the password and medium are
                    // stored.
                    userManager.putData(jsonObj);
                    userManager.setBlockAll(true);
                    // Runs after putData, so the CleverTap profile reads the values the response
                    // just stored.
                    initializeClevertap();

                    // A missing isTncAccepted counts as false. Boolean.valueOf is true only for
                    // "true", in any case.
                    boolean isTnCAccepted = (jsonObj.has("isTncAccepted") && Boolean
                            .valueOf(jsonObj.getString("isTncAccepted"))) ?
                            true :
                            false;
                    // When the server reports acceptance, tncVersion must be present; if it is
                    // missing, getString throws and the catch below skips the navigation and later
                    // steps.
                    if (isTnCAccepted) {
                        //store TnC version
                        UserManager.getInstance().setTNCVersion(jsonObj.getString("tncVersion"));
                    }
                    Helper.tagOnRegisterEventForCleverTap(jsonObj.optString("type"));

                    ((PreLoginActivity) activity).clearBackStack();
                    // Navigation to the school product tour happens only after the account data is
                    // stored and the back stack is cleared.
                    Helper.showFragment(activity, RegSchoolDetailsSchoolFragment.this,
                            FragmentEnum.PRODUCT_TOUR_SCHOOL, false);

                    // Starts after navigation is requested, so it does not hold up the screen
                    // change.
                    SyncHelper.getSchoolPins();

                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.AdminRegistration.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue());

                }

            } catch (Exception e) {
                // Any failure above is logged and ends the handler, so steps after the failing one
                // do not run.
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params,
                String response) {

            // The base handler runs first; this override adds only the pincode case.
            super.serviceErrorResponse(responseTag, params, response);
            try {
                if (responseTag.equalsIgnoreCase("register-user-v1")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when errorCode is missing or not a number, so such responses
                    // fall through without a field error.
                    int errorCode = jsonObject.optInt("errorCode");
                    // the server reports a pincode-related rejection with this code
                    if (errorCode == ErrorReturnCodeConstant.INVALID_PIN_CODE) {
                        // The server's own message replaces the local validation text under the
                        // pincode field.
                        errorPincode.setText(jsonObject.getString("responseMessage"));
                        errorPincode.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception exe) {
                ErrorReportProvider.logError(exe);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            // Adds nothing to the base handling; the overridden method only calls super.
            super.networkErrorResponse(responseTag, error);
        }
    }

}
