/*
 * Edits a school's profile: the school name, pincode, boards, medium, annual fees and number of
 * students. On creation it fetches the school's details from the service and caches them in
 * UserManager, and the form is filled from that cache. Medium, fees and student count are picked
 * from a list dialog reached by navigation, and the pick comes back as LiveData on this
 * destination's SavedStateHandle. Saving clears errors, compares the form with the cache,
 * validates, and sends only the changed fields. The inner response handler then refreshes the
 * cache and navigates back. The boolean flags and allBoards carry state between these steps.
 */
package com.lanrodor.profile.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoValidations;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EditSchoolProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private TextInputEditText schoolName, pincode, medium, annualFees, numberOfStudents;
    private TextView invalidSchoolName, invalidPincode, invalidBoard, invalidMedium, invalidAnnualFees, invalidNumberOfStudents;
    private RadioButton icse, igcse, cbse, ib, stateBoard, other;


    /**
     * The Clicked flags tie the next dialog result to one field. The Updated flags are set by
     * checkForValueChange and read by saveSchoolProfile and the save handler. The Set flags record
     * which cached values setViews found, for the profile-completion setting; in the shown code
     * they are only ever set to true.
     */
    private boolean isMediumClicked, isFeesClicked, isNumberOfStudentsClicked, isSchoolNameUpdated, isPinCodeUpdated, isMediumUpdated, isAnnualFeesUpdated, isNumberOfStudentsUpdated, isBoardUpdated, isSchoolNameSet,isPincodeSet,isBoardSet,isMediumSet,isAnnualFeesSet,isNumberOfStudentsSet;
    /**
     * The Value strings hold the latest cached or fetched values. allBoards is the comma-joined
     * list of checked boards that generateCheckedItemString builds, and it is the value that gets
     * compared and sent.
     */
    private String schoolNameValue, pincodeValue, boardValue, mediumValue, annualFeesValue, numberOfStudentsValue, allBoards = "";
    private View v;

    /**
     * The host set in onAttach, used to build response handlers and to navigate back.
     */
    private AppCompatActivity activity = null;

    /**
     * Builds a JSON command with the logged-in user id, the cached school id and the command name,
     * and sends it as one string under the "command" parameter. The tag "get-school-details" is
     * what serviceSuccessResponse matches to route the reply. If building the request throws, the
     * stack trace is printed and nothing is sent.
     */
    public void getAllDetailsForSchool()
    {

        try {
            JSONObject command = new JSONObject();
            command.put("loggedInUserId", UserManager.getInstance().getUserId());
            command.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            command.put("command", "get-school-details");

            final Map<String, String> params = new HashMap<>();
            params.put("command", command.toString());

            ServiceRequestManager serviceManager = new ServiceRequestManager("get-school-details",
                    TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity));
            serviceManager.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fetch starts before the view exists. When the response arrives,
        // serviceSuccessResponse calls setViews again to refill the form from the refreshed cache.
        getAllDetailsForSchool();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, cast to AppCompatActivity; otherwise the field stays
        // null.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_edit_school_profile, container, false);
        // findViews must run before setViews, because setViews writes into the views it looks up.
        findViews();
        setViews();

        return v;
    }


    public void findViews() {
        schoolName = v.findViewById(R.id.school_name_edit_edit_school_profile_fragment);
        pincode = v.findViewById(R.id.pincode_edit_edit_school_profile_fragment);
        medium = v.findViewById(R.id.medium_edit_edit_school_profile_fragment);
        annualFees = v.findViewById(R.id.fees_edit_edit_school_profile_fragment);
        numberOfStudents = v.findViewById(R.id.number_of_students_edit_edit_school_profile_fragment);
        invalidSchoolName = v.findViewById(R.id.invalid_school_name_text_edit_school_profile_fragment);
        invalidPincode = v.findViewById(R.id.invalid_pincode_text_edit_school_profile_fragment);
        invalidBoard = v.findViewById(R.id.invalid_board_text_edit_school_profile_fragment);
        invalidMedium = v.findViewById(R.id.invalid_medium_text_edit_school_profile_fragment);
        invalidAnnualFees = v.findViewById(R.id.invalid_fees_text_edit_school_profile_fragment);
        invalidNumberOfStudents = v.findViewById(R.id.invalid_number_of_students_text_edit_school_profile_fragment);
        icse = v.findViewById(R.id.icse_check_edit_school_profile_fragment);
        igcse = v.findViewById(R.id.igcse_check_edit_school_profile_fragment);
        cbse = v.findViewById(R.id.cbse_check_edit_school_profile_fragment);
        ib = v.findViewById(R.id.ib_check_edit_school_profile_fragment);
        stateBoard = v.findViewById(R.id.state_board_check_edit_school_profile_fragment);
        other = v.findViewById(R.id.other_check_edit_school_profile_fragment);
    }

    /**
     * Fills the form from UserManager. Each non-null cached value is put in its field and sets its
     * Set flag, while a null value leaves the field and the flag untouched.
     */
    public void setViews()
    {
        schoolNameValue = UserManager.getInstance().getSchoolName();
        if(schoolNameValue != null)
        {
            schoolName.setText(schoolNameValue);
            isSchoolNameSet = true;

        }
        pincodeValue = UserManager.getInstance().getPincode();
        if(pincodeValue != null)
        {
            pincode.setText(pincodeValue);
            isPincodeSet = true;

        }
        mediumValue = UserManager.getInstance().getMedium();
        if(mediumValue != null)
        {
            medium.setText(mediumValue);
            isMediumSet = true;

        }
        annualFeesValue = UserManager.getInstance().getAnuualFees();
        if(annualFeesValue != null)
        {
            annualFees.setText(annualFeesValue);
            isAnnualFeesSet = true;

        }
        numberOfStudentsValue = UserManager.getInstance().getNumberOfStudents();
        if(numberOfStudentsValue != null)
        {
            numberOfStudents.setText(numberOfStudentsValue);
            isNumberOfStudentsSet = true;

        }
        String board=UserManager.getInstance().getBoard();

        // The board string is split on commas with no trimming, and each token is matched to a
        // radio button ignoring case. For example, "ICSE,State Board" checks two buttons. In
        // "ICSE, CBSE" the token " CBSE" keeps its leading space and matches no button, and
        // unknown tokens are skipped.
        if(board !=null && !board.isEmpty() && !board.equalsIgnoreCase(""))
        {
            String[] boards = board.split(",");
            for(int i = 0;i<boards.length;i++)
            {
                if(boards[i].equalsIgnoreCase("ICSE"))
                    icse.setChecked(true);
                else if(boards[i].equalsIgnoreCase("IGCSE"))
                    igcse.setChecked(true);
                else if(boards[i].equalsIgnoreCase("CBSE"))
                    cbse.setChecked(true);
                else if(boards[i].equalsIgnoreCase("IB"))
                    ib.setChecked(true);
                else if(boards[i].equalsIgnoreCase("State Board"))
                    stateBoard.setChecked(true);
                else if(boards[i].equalsIgnoreCase("Other"))
                    other.setChecked(true);
            }
            isBoardSet = true;
        }
        // The profile counts as complete only when all six cached values were found. For example,
        // with no cached medium it is stored as false.
        if(!isSchoolNameSet || !isPincodeSet || !isBoardSet || !isMediumSet || !isAnnualFeesSet || !isNumberOfStudentsSet)
            ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", false);
        else
            ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", true);

        // Both click and focus open the picker. A listener set again on a later setViews call
        // replaces the earlier one.
        medium.setOnClickListener(this);
        medium.setOnFocusChangeListener(this);
        annualFees.setOnClickListener(this);
        annualFees.setOnFocusChangeListener(this);
        numberOfStudents.setOnClickListener(this);
        numberOfStudents.setOnFocusChangeListener(this);


    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart(EditSchoolProfileFragment.class.getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null clears the back-press listener registered with the host activity.
        Helper.googleAnalyticsStop(activity);
        ((BaseActivity) activity).registerOnBackPressedListener(null);

    }


    /**
     * Sets exactly one Clicked flag, the one for this dialog type, and clears the other two. It
     * then navigates to the list dialog with the type and the current text, and starts listening
     * for its result under request code 1000.
     */
    public void showDialog(String type,  String selectedValue) {

        isMediumClicked = "medium".equals(type);
        isFeesClicked = "annualFees".equals(type);
        isNumberOfStudentsClicked = "students".equals(type);
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("selectedValue", selectedValue);
        NavHostFragment.findNavController(this).navigate(R.id.action_editSchoolProfileFragment_to_listDialogFragment,args);
        addOnResultLiveDataObserver(1000);
    }

    /**
     * Observes the "result" key in this destination's SavedStateHandle. Existing observers are
     * removed first, so opening the dialog again does not stack observers. Each result is handed
     * once to onActivityResult, then the key is removed and the observer detaches itself, so a
     * later observe does not receive the same result again.
     */
    private void addOnResultLiveDataObserver(int requestCode) {

        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.editSchoolProfileFragment);
        final MutableLiveData<Intent> resultLiveData =
                navBackStackEntry.getSavedStateHandle().getLiveData("result");

        resultLiveData.removeObservers(getViewLifecycleOwner());
        resultLiveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent result) {
                // The dialog puts its result code in the extras under "result_code", and the
                // chosen value under "data", which onResultReceived reads.
                int resultCode = result.getExtras().getInt("result_code");
                onActivityResult(requestCode, resultCode, result);
                navBackStackEntry.getSavedStateHandle().remove("result");
                resultLiveData.removeObserver(this);

            }
        });
    }


    @Override
    public void onClick(View v) {

        // Branches on the view id to see which of the three picker fields was tapped. The current
        // text is passed as the preselected value.
        switch (v.getId()) {
            case R.id.medium_edit_edit_school_profile_fragment:
                isMediumClicked = true;
                String mediumSelected = medium.getText().toString();
                showDialog("medium", mediumSelected);
                break;

            case R.id.fees_edit_edit_school_profile_fragment:
                isFeesClicked = true;
                String annualFeesSelected = annualFees.getText().toString();
                showDialog("annualFees", annualFeesSelected);
                break;

            case R.id.number_of_students_edit_edit_school_profile_fragment:
                isNumberOfStudentsClicked = true;
                String noOfStudentsSelected = numberOfStudents.getText().toString();
                showDialog("students", noOfStudentsSelected);
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean gotFocus) {
        switch (v.getId()) {


            case R.id.medium_edit_edit_school_profile_fragment:
                if (gotFocus) {
                    isMediumClicked = true;
                    String mediumSelected = medium.getText().toString();
                    showDialog("medium", mediumSelected);
                }
                break;

            case R.id.fees_edit_edit_school_profile_fragment:
                if (gotFocus) {
                    isFeesClicked = true;
                    String annualFeesSelected = annualFees.getText().toString();
                    showDialog("annualFees", annualFeesSelected);
                }
                break;

            case R.id.number_of_students_edit_edit_school_profile_fragment:
                if (gotFocus) {
                    isNumberOfStudentsClicked = true;
                    String noOfStudentsSelected = numberOfStudents.getText().toString();
                    showDialog("students", noOfStudentsSelected);
                }
                break;

        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    /**
     * Request code 1000 is the list dialog; only RESULT_OK applies the pick, so a cancel leaves
     * the field as it was. For code 2000, RESULT_CANCELED backs out of this screen and RESULT_OK
     * does nothing. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        switch (requestCode) {

            case 1000:

                if (resultCode == Activity.RESULT_OK) {
                    onResultReceived(data);
                }

                break;

            case 2000:
                if (resultCode == Activity.RESULT_OK) {
                }
                else if (resultCode == Activity.RESULT_CANCELED) {
                    activity.onBackPressed();
                }
                break;


        }

    }

    /**
     * Reads the picked value from the "data" extra and writes it into the field whose Clicked flag
     * is set.
     */
    private void onResultReceived(Intent data) {

        String value = data.getExtras().getString("data");

        // Only one click flag is consumed per result, checked medium first, then fees, then
        // students. showDialog sets only the flag of the field it opens for, so a flag left by a
        // dialog closed without a pick does not take a later pick for another field.
        if (isMediumClicked) {
            isMediumClicked = false;
            medium.setText(value);
        }
        else if (isFeesClicked) {
            isFeesClicked = false;
            annualFees.setText(value);

        }
        else if (isNumberOfStudentsClicked) {
            isNumberOfStudentsClicked = false;
            numberOfStudents.setText(value);

        }

    }


    /**
     * Rebuilds allBoards from scratch in a fixed order: ICSE, IGCSE, CBSE, IB, State Board, OTHER.
     * Names are joined with a comma and no space. For example, ICSE and IB checked gives
     * "ICSE,IB", and nothing checked gives "". "OTHER" is uppercase, but setViews matches it
     * ignoring case.
     */
    public void generateCheckedItemString(){
        allBoards = "";
        if(icse.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"ICSE");
            } else {
                allBoards = allBoards.concat("ICSE");
            }

        }
        if(igcse.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"IGCSE");
            } else {
                allBoards = allBoards.concat("IGCSE");
            }

        }
        if(cbse.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"CBSE");
            } else {
                allBoards = allBoards.concat("CBSE");
            }

        }
        if(ib.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"IB");
            } else {
                allBoards = allBoards.concat("IB");
            }

        }
        if(stateBoard.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"State Board");
            } else {
                allBoards = allBoards.concat("State Board");
            }

        }
        if(other.isChecked())
        {
            if(allBoards.length()>0){
                allBoards = allBoards.concat(","+"OTHER");
            } else {
                allBoards = allBoards.concat("OTHER");
            }

        }
    }

    /**
     * Runs before each save attempt so that only errors from this attempt are shown.
     */
    private void hideAllErrors()
    {
        invalidSchoolName.setVisibility(View.GONE);
        invalidPincode.setVisibility(View.GONE);
        invalidBoard.setVisibility(View.GONE);
        invalidMedium.setVisibility(View.GONE);
        invalidAnnualFees.setVisibility(View.GONE);
        invalidNumberOfStudents.setVisibility(View.GONE);
    }


    /**
     * Compares each trimmed field with its cached value, ignoring case. For example, a cached
     * "Hindi" against "hindi" is not a change. A null cached value counts as changed only when the
     * field is non-blank. The flags are only ever set to true here, never cleared.
     */
    public void checkForValueChange() {

        generateCheckedItemString();

        if(UserManager.getInstance().getSchoolName() != null)
        {
            if(!UserManager.getInstance().getSchoolName().equalsIgnoreCase(schoolName.getText().toString().trim()))
            {
                isSchoolNameUpdated = true;
            }
        }
        else if(!schoolName.getText().toString().trim().isEmpty())
        {
            isSchoolNameUpdated = true;
        }
        if(UserManager.getInstance().getPincode() != null)
        {
            if(!UserManager.getInstance().getPincode().equalsIgnoreCase(pincode.getText().toString().trim()))
            {
                isPinCodeUpdated = true;
            }
        }
        else  if(!pincode.getText().toString().trim().isEmpty())
        {
            isPinCodeUpdated = true;
        }
        if(UserManager.getInstance().getMedium() != null)
        {
            if(!UserManager.getInstance().getMedium().equalsIgnoreCase(medium.getText().toString().trim()))
            {
                isMediumUpdated = true;
            }
        }
        else if(!medium.getText().toString().trim().isEmpty())
        {
            isMediumUpdated = true;
        }
        if(UserManager.getInstance().getAnuualFees() != null)
        {
            if(!UserManager.getInstance().getAnuualFees().equalsIgnoreCase(annualFees.getText().toString().trim()))
            {
                isAnnualFeesUpdated = true;
            }
        }
        else if(!annualFees.getText().toString().trim().isEmpty())
        {
            isAnnualFeesUpdated = true;
        }
        if(UserManager.getInstance().getNumberOfStudents() != null)
        {
            if(!UserManager.getInstance().getNumberOfStudents().equalsIgnoreCase(numberOfStudents.getText().toString().trim()))
            {
                isNumberOfStudentsUpdated = true;
            }
        }
        else if(!numberOfStudents.getText().toString().trim().isEmpty())
        {
            isNumberOfStudentsUpdated = true;
        }
        // Board comparison is order-sensitive. A cached "CBSE,ICSE" against a rebuilt "ICSE,CBSE"
        // counts as updated even if the same boards are checked.
        if(UserManager.getInstance().getBoard() != null)
        {
            if(!UserManager.getInstance().getBoard().equalsIgnoreCase(allBoards))
            {
                isBoardUpdated = true;
            }
        }
        else if(!allBoards.isEmpty())
        {
            isBoardUpdated = true;
        }


    }


    /**
     * Checks fields in a fixed order: name, pincode, boards, medium, fees, students. It stops at
     * the first failure, shows that field's error and returns false. It returns true only when
     * every check passes.
     */
    public boolean validateInputs()
    {

        if (schoolName.getText().toString().trim().isEmpty() || schoolName.getText().toString().trim().equalsIgnoreCase("")) {
            schoolName.requestFocus();
            invalidSchoolName.setVisibility(View.VISIBLE);
            invalidSchoolName.setText("Please enter a valid school name");
            return false;
        }

        else  {

            // A non-blank name is further checked by TenoValidations, whose error message is shown
            // as-is.
            TenoValidations schoolNameValidation = TenoValidations.validateSchoolName(schoolName.getText().toString().trim());

            if(!schoolNameValidation.isValid){
                schoolName.requestFocus();
                invalidSchoolName.setVisibility(View.VISIBLE);
                invalidSchoolName.setText(schoolNameValidation.errorMessage);
                return false;
            }

            invalidSchoolName.setVisibility(View.GONE);

        }


        TenoValidations pincodeValidation = TenoValidations.validatePinCode(pincode.getText().toString().trim());

        if(!pincodeValidation.isValid){
            pincode.requestFocus();
            invalidPincode.setVisibility(View.VISIBLE);
            invalidPincode.setText(pincodeValidation.errorMessage);
            return false;
        } else {
            invalidPincode.setVisibility(View.GONE);
        }

        // At least one board must be checked.
        if (!icse.isChecked() && !igcse.isChecked() && !cbse.isChecked() && !ib.isChecked() && !stateBoard.isChecked() && !other.isChecked()) {
            invalidBoard.setVisibility(View.VISIBLE);
            return false;
        } else {
            invalidBoard.setVisibility(View.GONE);
        }

        // The three picker fields only need to be non-blank after trimming.
        if (medium.getText().toString().trim().isEmpty() || medium.getText().toString().trim().equalsIgnoreCase("")) {
            invalidMedium.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            invalidMedium.setVisibility(View.GONE);
        }
        if (annualFees.getText().toString().trim().isEmpty() || annualFees.getText().toString().trim().equalsIgnoreCase("")) {
            invalidAnnualFees.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            invalidAnnualFees.setVisibility(View.GONE);
        }
        if (numberOfStudents.getText().toString().trim().isEmpty() || numberOfStudents.getText().toString().trim().equalsIgnoreCase("")) {
            invalidNumberOfStudents.setVisibility(View.VISIBLE);
            return false;
        }
        else {
            invalidNumberOfStudents.setVisibility(View.GONE);
        }


        return true;
    }


    /**
     * Only fields whose Updated flag is set are put in schoolDetails. For example, if only fees
     * changed, the object is {"annualFees": …}. Students is sent under the key "noOfStudents". The
     * command is tagged "update-school-details", which serviceSuccessResponse matches.
     */
    public void saveSchoolProfile() {
        try {

            JSONObject schoolDetails = new JSONObject();

            if(isMediumUpdated)
            {
                schoolDetails.put("medium", medium.getText().toString().trim());
            }
            if(isAnnualFeesUpdated)
            {
                schoolDetails.put("annualFees", annualFees.getText().toString().trim());
            }
            if(isPinCodeUpdated)
            {
                schoolDetails.put("pincode", pincode.getText().toString().trim());
            }
            if(isNumberOfStudentsUpdated)
            {
                schoolDetails.put("noOfStudents", numberOfStudents.getText().toString().trim());
            }
            if(isSchoolNameUpdated)
            {
                schoolDetails.put("schoolName", schoolName.getText().toString().trim());
            }
            if(isBoardUpdated)
            {
                schoolDetails.put("board", allBoards);
            }


            JSONObject command = new JSONObject();
            command.put("schoolId", UserManager.getInstance().getSchoolId());
            command.put("schoolDetails", schoolDetails);
            command.put("command", "update-school-details");

            final Map<String, String> params = new HashMap<>();
            params.put("command", command.toString());

            ServiceRequestManager serviceManager = new ServiceRequestManager("update-school-details",
                    TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity));
            serviceManager.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save runs in order: clear errors, compute changes (this also rebuilds allBoards),
        // validate, then either save or navigate back if nothing changed. Validation runs before
        // the change check, so an unchanged but invalid form still shows errors. Any exception is
        // reported through ErrorReportProvider rather than thrown.
        if (id == R.id.save) {
            try {
                hideAllErrors();

                checkForValueChange();
                if(validateInputs())
                {
                    if(isSchoolNameUpdated || isPinCodeUpdated || isMediumUpdated || isAnnualFeesUpdated || isNumberOfStudentsUpdated || isBoardUpdated)
                    {
                        saveSchoolProfile();
                    }
                    else
                    {
                        activity.onBackPressed();
                        // With nothing to send, the screen closes and the handler returns false
                        // instead of true.
                        return false;
                    }



                }


            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }

        }
        return true;
    }


    /**
     * CLASS TO HANDLE SERVICE SUCCESS OR ERROR RESPONSE
     *
     */

    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);

        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            // Clearing allBoards here and on service errors drops the board string built for the
            // failed request; the next save rebuilds it.
            allBoards = "";
        }

        @Override
        public void serviceSuccessResponse(String tag, String responseString) {
            super.serviceSuccessResponse(tag, responseString);

            try {
                // The response body is parsed as JSON for both tags; a parse failure or missing
                // key is caught below and only printed.
                JSONObject responseJSON = new JSONObject(responseString);

                if (tag.equalsIgnoreCase("get-school-details")) {

                    allBoards="";

                    // getString throws if any of the six keys is missing, so the cache and form
                    // are updated only when all six are present.
                    schoolNameValue = responseJSON.getString("schoolName");
                    pincodeValue = responseJSON.getString("pincode");
                    boardValue = responseJSON.getString("board");
                    mediumValue = responseJSON.getString("medium");
                    annualFeesValue = responseJSON.getString("annualFees");
                    numberOfStudentsValue = responseJSON.getString("noOfStudents");

                    Helper.saveStateRegionPincode(responseJSON);

                    // Empty values from the service do not overwrite the cache, so an earlier
                    // cached value survives and setViews shows it.
                    if (!schoolNameValue.isEmpty() && !schoolNameValue.equalsIgnoreCase("")) {
                        UserManager.getInstance()
                                .setValue("schoolName", schoolNameValue);
                    }
                    if (!pincodeValue.isEmpty() && !pincodeValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("pincode", pincodeValue);
                    }
                    if (!boardValue.isEmpty() && !boardValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("board", boardValue);
                    }
                    if (!mediumValue.isEmpty() && !mediumValue.equalsIgnoreCase("") && mediumValue != null) {
                        UserManager.getInstance().setValue("medium", mediumValue);
                    }
                    if (!annualFeesValue.isEmpty() && !annualFeesValue.equalsIgnoreCase("")) {
                        UserManager.getInstance()
                                .setValue("annualFees", annualFeesValue);
                    }
                    if (!numberOfStudentsValue.isEmpty() && !numberOfStudentsValue.equalsIgnoreCase("")) {
                        UserManager.getInstance()
                                .setValue("numberOfStudents", numberOfStudentsValue);
                    }

                    // Refreshes the form and the completion setting from the newly cached values.
                    setViews();

                }

                else if (tag.equalsIgnoreCase("update-school-details")) {
                    // All six form values are cached, not only those that changed, so the cache
                    // matches what the user saw when the save succeeded.
                    UserManager.getInstance().setValue("schoolName", schoolName.getText().toString().trim());
                    UserManager.getInstance().setValue("pincode", pincode.getText().toString().trim());
                    UserManager.getInstance().setValue("board", allBoards.trim());
                    UserManager.getInstance().setValue("medium", medium.getText().toString().trim());
                    UserManager.getInstance().setValue("annualFees", annualFees.getText().toString().trim());
                    UserManager.getInstance().setValue("numberOfStudents",
                            numberOfStudents.getText().toString().trim());

                    Helper.saveStateRegionPincode(responseJSON);
                    // The completion setting is set to true after a successful save, since
                    // validation required all six fields.
                    ConfigSettings.setBooleanValue("alreadyHaveCompletedProfile", true);
                    Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);
                    EditSchoolProfileFragment.this.activity.onBackPressed();

                }




            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String responseString) {
            afterServiceResponse();
            allBoards = "";
            try {

                JSONObject responseJSON = new JSONObject(responseString);

                int errorCode = responseJSON.getInt("errorCode");

                if(errorCode == ErrorReturnCodeConstant.INVALID_PIN_CODE){
                    Helper.showToast("Invalid pincode",Toast.LENGTH_SHORT,Gravity.CENTER);
                    invalidPincode.setText("Invalid pincode");
                    invalidPincode.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                        TenoPhotoConstant.defaultDisplay);
            }
        }


    }


}
