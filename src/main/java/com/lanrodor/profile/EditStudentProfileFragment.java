/*
 * Lets a student edit their stored profile. On creation it reads the saved values from `um` and
 * turns the stored standard mapping into a class object. After the view is built it fills the text
 * inputs and attaches one watcher per field; each watcher records a temporary value and a changed
 * flag whenever the trimmed text differs from the loaded value. Board, standard and mobile fields
 * open other navigation destinations, and board and class picks return through the "result" entry
 * of this fragment's saved state. Saving validates, builds a `ProfileEntity` and asks the view
 * model to update it. The view model's answer arrives in `onChanged`, which writes the values back
 * to `um` and leaves the screen.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.ClassSelectionListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.registration.ClassDivisionMappedObject;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditStudentProfileFragment extends Fragment
        implements ClassSelectionListener, View.OnClickListener, Observer<ProfileEntity> {

    /**
     * Source of the values loaded in `setDefaultValues` and `setMobilNumber`, and target of the
     * writes made in `onChanged` once an update result arrives.
     */
    private final UserManager um = UserManager.getInstance();
    /**
     * Built from the stored standard mapping or replaced by `onClassSelected`. While it is null
     * the mandatory check fails with the invalid-class error, and `getProfileEntity` reads its
     * `classId`.
     */
    private ClassDivisionMappedObject selectedClassDivObj = null;

    private TextInputLayout firstNameLayout, lastNameLayout, boardLayout, standardLayout, mobileNumberLayout, pinCodeLayout, emailIdLayout, rollNoLayout, enrollmentIdLayout;
    private Button save;

    /**
     * Values as loaded at creation. The watchers compare the field text against these to decide
     * whether a field has changed.
     */
    private String firstNameValue, lastNameValue, boardValue, standardValue, pinCodeValue, emailIdValue, rollNoValue, enrollmentIdValue;
    /**
     * Refreshed from `um` on every `onResume`, because the mobile number is edited in a separate
     * destination rather than in this form.
     */
    private String countryCodeValue, mobileNumberValue, displayMobileNumber;

    /**
     * Each temp value is non-null only while the field's trimmed text differs from its loaded
     * value, so readers use the pattern "temp if not null, else loaded value".
     */
    private String tempFirstNameValue, tempLastNameValue, tempBoardValue, tempStandardValue, tempMobileNumberValue, tempPinCodeValue, tempEmailIdValue, tempCountryCodeValue, tempRollNoValue, tempEnrollmentIdValue;
    /**
     * Passed by the board result observer to `onActivityResult`, so that method can tell the board
     * pick apart from other calls.
     */
    private final int REQUEST_CODE_SELECT_BOARD = 5500;

    /**
     * Set together with the temp values by the watchers; `hasAnythingChanged` ORs all nine of
     * them.
     */
    private boolean hasFirstNameChanged = false,
            hasLastNameChanged = false,
            hasBoardChanged = false,
            hasStandardChanged = false,
            hasMobileNoChanged = false,
            hasPincodeChanged = false,
            hasEmailIdChanged = false,
            hasRollNoChanged = false,
            hasEnrollmentIdChanged = false;
    private AppCompatActivity activity;
    private View view;

    private ProfileViewModel viewModel;

    public EditStudentProfileFragment() {
        super();
    }

    /**
     * @return A new instance of fragment EditStudentProfileFragment.
     */
    public static EditStudentProfileFragment newInstance() {
        Bundle args = new Bundle();
        EditStudentProfileFragment fragment = new EditStudentProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context only when it is an Activity; any other context leaves the field null.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    /**
     * Loads the baseline values from `um`, trimming most of them and turning a null into "" so the
     * watchers' `equalsIgnoreCase` calls on these baselines have a non-null receiver. Runs from
     * `onCreate`, before any view exists.
     */
    private void setDefaultValues() {
        firstNameValue = um.getFirstName().trim();
        lastNameValue = um.getLastName() == null ? "" : um.getLastName().trim();
        pinCodeValue = um.getPincode() == null ? "" : um.getPincode().trim();
        emailIdValue = um.getEmail() == null ? "" : um.getEmail().trim();
        rollNoValue = um.getRollNo() == null ? "" : um.getRollNo().trim();
        enrollmentIdValue = um.getEnrollmentDetails() == null ? "" : um.getEnrollmentDetails();

        // The mapping is a JSON array, and only its first object is read. For example,
        // [{"standardId":"7","standardName":"VII","board":"B"}] gives `standardId` "7",
        // `boardValue` "B", and null division id and name.
        String std = um.getStandardDivisionMapping();
        if (std != null && !std.isEmpty()) {
            JSONArray stdArray;
            try {
                stdArray = new JSONArray(std);
                JSONObject stdObj = stdArray.optJSONObject(0);
                if (stdObj != null) {
                    if (stdObj.has("standardId")) {
                        String standardId = stdObj.optString("standardId");
                        String divisionId = stdObj.has("divisionId") ? stdObj.optString("divisionId") : null;
                        String standardName = stdObj.has("standardName") ? stdObj.optString("standardName") : null;
                        String divisionName = stdObj.has("divisionName") ? stdObj.optString("divisionName") : null;
                        // Without a "board" key `boardValue` stays null. `setBoard` then treats
                        // any board text as a change.
                        if (stdObj.has("board")) {
                            boardValue = stdObj.optString("board");
                        }
                        selectedClassDivObj = new ClassDivisionMappedObject(standardName, divisionName, standardId, divisionId, "", true, false, 0, false);
                        // The standard field shows the object's `className`, and the standard
                        // watcher compares later text against this value.
                        standardValue = selectedClassDivObj.className;
                    }
                }
            } catch (Exception e) {
                // A malformed mapping is only logged. Board and standard then keep whatever they
                // held before, and with no class object the mandatory check fails until the user
                // picks a class.
                ErrorReportProvider.logError(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baselines must be loaded here, before `onCreateView` runs `setViews`, or the fields and
        // the watchers' comparison values would be null.
        setDefaultValues();
        setHasOptionsMenu(false);
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // The fragment observes its own update result. It uses the fragment lifecycle, so the
        // observer stays in place while the view is recreated.
        viewModel.getUpdatedProfileDetails().observe(this, this);
    }

    private void findViews() {
        firstNameLayout = view.findViewById(R.id.first_name_til_edit_student_profile_fragment);
        lastNameLayout = view.findViewById(R.id.last_name_til_edit_student_profile_fragment);
        boardLayout = view.findViewById(R.id.board_til_edit_student_profile_fragment);
        standardLayout = view.findViewById(R.id.standard_til_edit_student_profile_fragment);
        mobileNumberLayout = view.findViewById(R.id.mobile_number_til_edit_student_profile_fragment);
        pinCodeLayout = view.findViewById(R.id.pin_code_til_edit_student_profile_fragment);
        emailIdLayout = view.findViewById(R.id.email_til_edit_student_profile_fragment);
        rollNoLayout = view.findViewById(R.id.roll_no_til_edit_student_profile_fragment);
        enrollmentIdLayout = view.findViewById(R.id.enrollment_no_til_edit_student_profile_fragment);
        save = view.findViewById(R.id.save_button_edit_student_profile_fragment);
    }

    /**
     * Each field's text is set before its watcher is attached, so filling in the loaded values
     * does not count as a change.
     */
    private void setViews() {
        // First name
        firstNameLayout.getEditText().setText(firstNameValue);
        firstNameLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(firstNameLayout.getEditText()));

        // Last name
        lastNameLayout.getEditText().setText(lastNameValue);
        lastNameLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(lastNameLayout.getEditText()));

        // board
        boardLayout.getEditText().setText(boardValue);
        boardLayout.getEditText().setOnClickListener(this);
        // Board and standard are not focusable, so a tap reaches `onClick` and opens a picker
        // instead of the keyboard.
        boardLayout.getEditText().setFocusable(false);
        boardLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(boardLayout.getEditText()));

        // standard
        standardLayout.getEditText().setText(standardValue);
        standardLayout.getEditText().setOnClickListener(this);
        standardLayout.getEditText().setFocusable(false);
        standardLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(standardLayout.getEditText()));

        // mobile number
        mobileNumberLayout.getEditText().setFocusable(false);
        mobileNumberLayout.getEditText().setOnClickListener(this);
        mobileNumberLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(mobileNumberLayout.getEditText()));

        // pin code
        pinCodeLayout.getEditText().setText(pinCodeValue);
        pinCodeLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(pinCodeLayout.getEditText()));

        // email Id
        emailIdLayout.getEditText().setText(emailIdValue);
        emailIdLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(emailIdLayout.getEditText()));

        // Roll No
        rollNoLayout.getEditText().setText(rollNoValue);
        rollNoLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(rollNoLayout.getEditText()));

        // enrollment Id
        enrollmentIdLayout.getEditText().setText(enrollmentIdValue);
        enrollmentIdLayout.getEditText().addTextChangedListener(new StudentProfileTextWatcher(enrollmentIdLayout.getEditText()));

        // Save Button
        save.setOnClickListener(this);
    }

    /**
     * Clears errors before each validation pass so that only the current failures are shown.
     */
    private void hideAllErrorTexts() {
        firstNameLayout.setError(null);
        lastNameLayout.setError(null);
        mobileNumberLayout.setError(null);
        emailIdLayout.setError(null);
        standardLayout.setError(null);
        rollNoLayout.setError(null);
        enrollmentIdLayout.setError(null);
        pinCodeLayout.setError(null);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The order matters: views must be found before `setViews` uses them, and errors are
        // cleared last.
        view = inflater.inflate(R.layout.fragment_edit_student_profile, container, false);
        findViews();
        setViews();
        hideAllErrorTexts();
        return view;
    }

    /**
     * Rebuilds the shown number from `um`, using "91" when no country code is stored. For example,
     * code "91" and number "12345" give "91 - 12345", and the mobile watcher compares against that
     * text.
     */
    private void setMobilNumber() {
        this.countryCodeValue = um.getCountryCode() == null ? "91" : um.getCountryCode().trim();
        this.mobileNumberValue = um.getMobileNumber().trim();
        this.displayMobileNumber = String.format("%s - %s", this.countryCodeValue, this.mobileNumberValue);
        this.mobileNumberLayout.getEditText().setText(this.displayMobileNumber);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (selectedClassDivObj != null) {
            // Restores the picked class name after returning from class selection. Setting the
            // text fires the standard watcher, which compares the name with the loaded standard.
            standardLayout.getEditText().setText(selectedClassDivObj.className);
        }
        // Re-reads the number each time the screen resumes, so a number changed in the
        // verify-mobile flow shows up here.
        setMobilNumber();
    }

    private void showBoardSelection() {
        // Preselects the board currently typed, if it is not empty, and otherwise the loaded
        // board.
        String selectedBoard = TextUtility.isEmpty(tempBoardValue) ? boardValue : tempBoardValue;
        // Open the board list dialog
        Bundle bundle = new Bundle();
        bundle.putString("type", "boards");
        bundle.putString("selectedValue", selectedBoard);
        NavHostFragment.findNavController(this).navigate(R.id.action_editStudentProfileFragment_to_listDialogFragment, bundle);
        // The observer is added after navigating, so the picker's result is caught once this entry
        // is current again.
        this.addOnResultLiveDataObserver(REQUEST_CODE_SELECT_BOARD);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Listens for the "result" key on this fragment's own back stack entry. It expects an Intent
     * whose extras carry "result_code", and forwards it to `onActivityResult` with the given
     * request code.
     */
    private void addOnResultLiveDataObserver(int requestCode) {
        final NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.editStudentProfileFragment);
        MutableLiveData liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        // Tied to the view lifecycle, so the observer goes away when the view is destroyed.
        liveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent intent) {
                int resultCode = intent.getExtras().getInt("result_code");
                onActivityResult(requestCode, resultCode, intent);
                // Remove the result and the observer so the same result is not delivered again
                navBackStackEntry.getSavedStateHandle().remove("result");
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * Sends the current class object with position -1 and flags marking the call as coming from
     * profile editing and not from forced standard selection.
     */
    private void showStandardSelection() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("classDivMapObj", selectedClassDivObj);
        bundle.putInt("selectedPos", -1);
        bundle.putBoolean("isFromEditProfile", true);
        bundle.putBoolean("isFromForceStandardSelection", false);

        NavHostFragment.findNavController(this).navigate(R.id.action_editStudentProfileFragment_to_regClassSelectionFragment, bundle);
        this.addOnSelectedStandardObserver();

    }

    /**
     * Uses the same "result" key as the board picker but expects a Bundle holding "result_code",
     * "selectedPos" and "classDivMapObj".
     */
    private void addOnSelectedStandardObserver() {
        final NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.editStudentProfileFragment);
        MutableLiveData liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        liveData.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle bundle) {
                // Only RESULT_OK replaces the class. Any other code just clears the stored result.
                if (bundle.getInt("result_code") == Activity.RESULT_OK) {
                    int selectedPos = bundle.getInt("selectedPos");
                    ClassDivisionMappedObject selectedObj = bundle.getParcelable("classDivMapObj");
                    onClassSelected(selectedPos, selectedObj);
                }
                // Remove the result and the observer so the same result is not delivered again
                navBackStackEntry.getSavedStateHandle().remove("result");
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * No result observer is added here, because `onResume` picks up the new number from `um` when
     * this screen returns.
     */
    private void goToEditMobile() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromEditProfile", true);
        NavHostFragment.findNavController(this).navigate(R.id.action_editStudentProfileFragment_to_nav_graph_verify_mobile, bundle);
    }

    private void tagCleverTapEvent(CleverTapEvents event) {
        AnalyticsWrapper.trackAnalyticsEvent(event.name(), null);
    }

    /**
     * Checks first name, last name, board, class, mobile and pin code, each against its temp value
     * or else its loaded value. Every check runs even after one fails, so all the errors show at
     * once.
     */
    private boolean areMandatoryFieldsValidAndCaptured() {
        boolean isValidationSuccessful = true;

        hideAllErrorTexts();

        // Validate first name
        TenoValidations validations = TenoValidations.validateFirstName(tempFirstNameValue != null ? tempFirstNameValue : firstNameValue);
        // The new check is computed before this AND, so the `&&` short-circuit never skips a
        // validation call.
        isValidationSuccessful = isValidationSuccessful && validations.isValid;
        if (!validations.isValid) {
            firstNameLayout.setError(validations.errorMessage);
        }

        // Validate last name
        validations = TenoValidations.validateLastName(tempLastNameValue != null ? tempLastNameValue : lastNameValue);
        isValidationSuccessful = isValidationSuccessful && validations.isValid;
        if (!validations.isValid) {
            lastNameLayout.setError(validations.errorMessage);
        }

        // Validate board
        validations = TenoValidations.validateBoard(tempBoardValue != null ? tempBoardValue : boardValue);
        isValidationSuccessful = isValidationSuccessful && validations.isValid;
        if (!validations.isValid) {
            boardLayout.setError(validations.errorMessage);
        }

        // Validate standard
        if (selectedClassDivObj == null) {
            isValidationSuccessful = false;
            standardLayout.setError(getString(R.string.error_invalid_class));
        }

        // validate mobile number
        validations = TenoValidations.validatePhone(um.getMobileNumber());
        isValidationSuccessful = isValidationSuccessful && validations.isValid;
        if (!validations.isValid) {
            mobileNumberLayout.setError(validations.errorMessage);
        }

        // validate pin code
        validations = TenoValidations.validatePincode(tempPinCodeValue != null ? tempPinCodeValue : pinCodeValue);
        isValidationSuccessful = isValidationSuccessful && validations.isValid;
        if (!validations.isValid) {
            pinCodeLayout.setError(validations.errorMessage);
        }

        return isValidationSuccessful;
    }

    /**
     * Change is judged only by the watcher flags. A class picked with the same name as the loaded
     * one, compared case-insensitively, therefore counts as unchanged.
     */
    private boolean hasAnythingChanged() {
        return (hasFirstNameChanged || hasLastNameChanged || hasBoardChanged
                || hasStandardChanged || hasMobileNoChanged || hasPincodeChanged || hasEmailIdChanged
                || hasRollNoChanged || hasEnrollmentIdChanged);
    }

    /**
     * Runs only after the mandatory checks pass and something changed, so clearing the errors
     * again loses nothing. Email, roll number and enrollment id are validated only if they
     * changed.
     */
    private boolean areNonMandatoryFieldsValid() {
        boolean isValidationSuccessful = true;
        TenoValidations validations;

        hideAllErrorTexts();

        // Validate email Id
        if (hasEmailIdChanged) {
            validations = TenoValidations.validateEmail(tempEmailIdValue);
            isValidationSuccessful = isValidationSuccessful && validations.isValid;
            if (!validations.isValid) {
                emailIdLayout.setError(validations.errorMessage);
            }
        }

        // Validate Roll no
        if (hasRollNoChanged) {
            validations = TenoValidations.validateString(tempRollNoValue);
            isValidationSuccessful = isValidationSuccessful && validations.isValid;
            if (!validations.isValid) {
                rollNoLayout.requestFocus();
                rollNoLayout.setError(validations.errorMessage);
            }
        }

        // If roll number and enrollment id both fail, the enrollment layout requests focus last
        // and so ends up holding it.
        if (hasEnrollmentIdChanged) {
            validations = TenoValidations.validateString(tempEnrollmentIdValue);
            isValidationSuccessful = isValidationSuccessful && validations.isValid;
            if (!validations.isValid) {
                enrollmentIdLayout.requestFocus();
                enrollmentIdLayout.setError(validations.errorMessage);
            }
        }

        return isValidationSuccessful;
    }

    /**
     * Combines each field's edited or loaded value. Country code and mobile come from `um`, and
     * the class id comes from the class object, which the mandatory check has already required to
     * be non-null.
     */
    private ProfileEntity getProfileEntity() {
        // `Integer.parseInt` needs the stored user id to be decimal integer text; other text
        // throws `NumberFormatException`.
        int userId = Integer.parseInt(um.getUserId());
        String firstName = tempFirstNameValue != null ? tempFirstNameValue : firstNameValue;
        String lastName = tempLastNameValue != null ? tempLastNameValue : lastNameValue;
        String board = tempBoardValue != null ? tempBoardValue : boardValue;
        String standard = tempStandardValue != null ? tempStandardValue : standardValue;
        String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode().trim();
        String mobileNumber = um.getMobileNumber().trim();
        String pincode = tempPinCodeValue != null ? tempPinCodeValue : pinCodeValue;
        String emailId = tempEmailIdValue != null ? tempEmailIdValue : emailIdValue;
        String rollNo = tempRollNoValue != null ? tempRollNoValue : rollNoValue;
        String enrollmentId = tempEnrollmentIdValue != null ? tempEnrollmentIdValue : enrollmentIdValue;

        return new ProfileEntity(userId, firstName, lastName, board, selectedClassDivObj.classId, standard, countryCode, mobileNumber, pincode, emailId, rollNo, enrollmentId);
    }

    /**
     * Mandatory fields are checked first. If they pass and nothing changed, the screen closes
     * without a request. Otherwise the optional fields are checked, and the update result later
     * arrives in `onChanged`.
     */
    public void saveProfile() {
        if (areMandatoryFieldsValidAndCaptured()) {
            if (hasAnythingChanged()) {
                if (areNonMandatoryFieldsValid()) {
                    ProfileEntity profileEntity = getProfileEntity();
                    viewModel.updateProfile(um.getAccessToken(), um.getUserId(), profileEntity);
                }
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any action, including navigation away.
        Helper.hideKeyboardWindow(this.view);
        // The board, standard and mobile cases match the EditText ids inside the layouts, since
        // those EditTexts are what received this listener.
        switch (view.getId()) {
            case R.id.save_button_edit_student_profile_fragment:
                tagCleverTapEvent(CleverTapEvents.tap_save_personal_details_profile);
                saveProfile();
                break;
            case R.id.mobile_no_edit_text_edit_student_profile_fragment:
                goToEditMobile();
                break;
            case R.id.standard_edit_text_edit_student_profile_fragment:
                showStandardSelection();
                break;
            case R.id.board_edit_text_edit_student_profile_fragment:
                showBoardSelection();
                break;
            default:
                break;
        }
    }

    /**
     * Only swaps the object. The standard text is updated in `onResume` once this screen shows
     * again.
     */
    @Override
    public void onClassSelected(int position, ClassDivisionMappedObject classDivisionMappedObject) {
        selectedClassDivObj = classDivisionMappedObject;
    }

    /**
     * Called by the board result observer. Setting the text fires the board watcher, which records
     * the change against the loaded board.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_BOARD && resultCode == Activity.RESULT_OK) {
            String selectedBoardName = data.getStringExtra("data");
            boardLayout.getEditText().setText(selectedBoardName);
        }
    }

    /**
     * A non-null entity means the update succeeded, and its values are copied into `um`. Both
     * branches then leave the screen.
     */
    @Override
    public void onChanged(ProfileEntity profileEntity) {
        if (profileEntity != null) {
            try {
                // Update user preference now that the profile is successfully set
                um.setFirstName(profileEntity.getFirstName());
                um.setLastName(profileEntity.getLastName());

                um.setCountryCode(profileEntity.getCountryCode());
                um.setMobileNumber(profileEntity.getPhoneNumber());

                um.setEmail(profileEntity.getEmailId());
                um.setRollNo(profileEntity.getRollNo());

                um.setPincode(profileEntity.getPincode());

                // The enrollment id is written through two setters, `setEnrollmentDetails` and
                // `setEnrollmentId`; `setDefaultValues` reads `getEnrollmentDetails` back.
                um.setEnrollmentDetails(profileEntity.getEnrollmentId());
                um.setEnrollmentId(profileEntity.getEnrollmentId());

                // Rebuilds the mapping as a one-object array with `standardId`, `standardName` and
                // `board`, the same shape `setDefaultValues` parses. No division keys are written,
                // so the next load reads a null division.
                JSONArray standardJsonArray = new JSONArray();
                JSONObject standardJson = new JSONObject();
                standardJson.put("standardId", profileEntity.getStandardId());
                standardJson.put("standardName", profileEntity.getStandardName());
                standardJson.put("board", profileEntity.getBoard());
                standardJsonArray.put(standardJson);

                // Save standard details in sharedPrefs
                um.setStandardDivisionMapping(standardJsonArray.toString());
                // Clears the stored recommended video after a successful profile update.
                um.setRecommendedVideo(null);

                Helper.showToast("Profile has been updated", Toast.LENGTH_LONG, Gravity.CENTER);
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        } else {
            Helper.showToast("Something went wrong.Please try again later.", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        getActivity().onBackPressed();
    }

    /**
     * One instance per field, each bound to its EditText. `afterTextChanged` picks the matching
     * setter by that EditText's id.
     */
    private class StudentProfileTextWatcher implements TextWatcher {

        private final View view;

        public StudentProfileTextWatcher(View view) {
            this.view = view;
        }

        /**
         * Uses case-sensitive `equals`, unlike the other fields. With a loaded "Sam", typing "sam"
         * counts as a first-name change, while the same case change in the last name would not.
         */
        private void setFirstName(String value) {
            if (!firstNameValue.equals(value)) {
                tempFirstNameValue = value;
                hasFirstNameChanged = true;
            } else {
                tempFirstNameValue = null;
                hasFirstNameChanged = false;
            }
        }

        private void setLastName(String value) {
            if (!lastNameValue.equalsIgnoreCase(value)) {
                tempLastNameValue = value;
                hasLastNameChanged = true;
            } else {
                tempLastNameValue = null;
                hasLastNameChanged = false;
            }
        }

        private void setBoard(String value) {
            // A null loaded board makes any text, even empty text, count as a change.
            if (boardValue == null || !boardValue.equalsIgnoreCase(value)) {
                tempBoardValue = value;
                hasBoardChanged = true;
            } else {
                tempBoardValue = null;
                hasBoardChanged = false;
            }
        }

        private void setStandard(String value) {
            if (standardValue == null || !standardValue.equalsIgnoreCase(value)) {
                tempStandardValue = value;
                hasStandardChanged = true;
            } else {
                tempStandardValue = null;
                hasStandardChanged = false;
            }
        }

        private void setMobileNumber(String value) {
            // Compares against the "code - number" display text, so the fill from `setMobilNumber`
            // does not count as a change.
            if (TextUtility.isEmpty(displayMobileNumber) || !displayMobileNumber.equalsIgnoreCase(value)) {
                tempMobileNumberValue = value;
                hasMobileNoChanged = true;
            } else {
                tempMobileNumberValue = null;
                hasMobileNoChanged = false;
            }
        }

        private void setPincode(String value) {
            if (!pinCodeValue.equalsIgnoreCase(value)) {
                tempPinCodeValue = value;
                hasPincodeChanged = true;
            } else {
                tempPinCodeValue = null;
                hasPincodeChanged = false;
            }
        }

        private void setEmailId(String value) {
            if (!emailIdValue.equalsIgnoreCase(value)) {
                tempEmailIdValue = value;
                hasEmailIdChanged = true;
            } else {
                tempEmailIdValue = null;
                hasEmailIdChanged = false;
            }
        }

        private void setRollNo(String value) {
            if (!rollNoValue.equalsIgnoreCase(value)) {
                tempRollNoValue = value;
                hasRollNoChanged = true;
            } else {
                tempRollNoValue = null;
                hasRollNoChanged = false;
            }
        }

        private void setEnrollmentId(String value) {
            if (!enrollmentIdValue.equalsIgnoreCase(value)) {
                tempEnrollmentIdValue = value;
                hasEnrollmentIdChanged = true;
            } else {
                tempEnrollmentIdValue = null;
                hasEnrollmentIdChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Text is trimmed before comparing. For example, "Sam " against a loaded "Sam" counts as
         * unchanged and clears the temp value.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String value = s.toString();
            switch (view.getId()) {
                case R.id.first_name_edit_text_edit_student_profile_fragment:
                    this.setFirstName(value.trim());
                    break;
                case R.id.last_name_edit_text_edit_student_profile_fragment:
                    this.setLastName(value.trim());
                    break;
                case R.id.board_edit_text_edit_student_profile_fragment:
                    this.setBoard(value.trim());
                    break;
                case R.id.standard_edit_text_edit_student_profile_fragment:
                    this.setStandard(value.trim());
                    break;
                case R.id.mobile_no_edit_text_edit_student_profile_fragment:
                    this.setMobileNumber(value.trim());
                    break;
                case R.id.pincode_edit_text_edit_student_profile_fragment:
                    this.setPincode(value.trim());
                    break;
                case R.id.email_edit_text_edit_student_profile_fragment:
                    this.setEmailId(value.trim());
                    break;
                case R.id.roll_no_edit_text_edit_student_profile_fragment:
                    this.setRollNo(value.trim());
                    break;
                case R.id.enrollment_no_edit_text_edit_student_profile_fragment:
                    this.setEnrollmentId(value.trim());
                    break;
                default:
                    break;
            }
        }
    }
}
