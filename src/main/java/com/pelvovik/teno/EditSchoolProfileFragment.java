/*
 * Lets the user view and edit a school's profile: name, pincode, principal phone, boards,
 * government aid, annual fees and student count. On creation it asks the service for the school's
 * details, and the response handler caches the non-empty values in UserManager, while the form
 * itself is filled from UserManager's cached values in setViews. Fees and student count are picked
 * in a ShowPopup dialog, whose result returns through onActivityResult and is routed to a field by
 * the isFeesClicked and isNumberOfStudentsClicked flags. Saving runs checkForValueChange, then
 * validateInputs, then saveSchoolProfile, which sends only the changed fields. On success the
 * handler copies every current value into UserManager and navigates back; allBoards is shared
 * between the board string builder, the save request and the handler.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import org.json.JSONObject;

/**
 * Acts as its own click and focus listener for the fee and student fields, and as the
 * OnbackPresedTeno listener it registers with MainActivity, so the host activity must be
 * MainActivity.
 */
public class EditSchoolProfileFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, OnbackPresedTeno {

    /**
     * Root view inflated in onCreateView; findViews looks every widget up in it, so it must be set
     * first.
     */
    private View v;
    private TextInputEditText schoolName;
    private TextInputEditText pincode;
    private TextInputEditText principalPhone;
    private TextInputEditText annualFees;
    private TextInputEditText numberOfStudents;
    private TextInputEditText numberOfTeachers;
    private TextView invalidSchoolName;
    private TextView invalidPincode;
    private TextView invalidPrincipalPhone;
    private TextView invalidBoard;
    private TextView invalidAid;
    private TextView invalidAnnualFees;
    private TextView invalidNumberOfStudents;
    private CheckBox icse;
    private CheckBox igcse;
    private CheckBox cbse;
    private CheckBox ib;
    private CheckBox stateBoard;
    private CheckBox other;
    private RadioGroup governmentAidRadioGroup;
    private RadioButton yes;
    private RadioButton no;

    /**
     * Comma-joined board names rebuilt by generateCheckedItemString, sent by saveSchoolProfile and
     * cached on a successful update; it is cleared after a details fetch and after either error
     * callback.
     */
    private String allBoards = "";

    /**
     * Per-field change flags that checkForValueChange sets to true when a widget differs from
     * UserManager's cached value; saveSchoolProfile sends only the flagged fields, and the shown
     * code never sets them back to false.
     */
    private boolean isSchoolNameUpdated;
    private boolean isPinCodeUpdated;
    private boolean isBoardUpdated;
    private boolean isGovtAidUpdated;
    private boolean isAnnualFeesUpdated;
    private boolean isNumberOfStudentsUpdated;
    private boolean isPrinciplaPhoneUpdated;


    /**
     * Cached values read from UserManager in setViews and overwritten from the get-school-details
     * response in the handler.
     */
    private String schoolNameValue;
    private String pincodeValue;
    private String boardValue;
    private String annualFeesValue;
    private String numberOfStudentsValue;
    private String designationValue;
    private String principalPhoneValue;
    private String govtAidValue;

    /**
     * Tell onActivityResult which field the popup's result belongs to; showDialog sets both from
     * its type argument, so at most one is true after it runs.
     */
    private boolean isNumberOfStudentsClicked;
    private boolean isFeesClicked;
    private LinearLayout row1;
    private LinearLayout row2;


    /**
     * Sends the logged-in user id, the school id and the command, serialized as one JSON string
     * under the "command" parameter. The call is asynchronous, and the reply reaches
     * UIResponseHandler under the tag given here. A failure while building the request is only
     * printed.
     */
    public void getAllDetailsForSchool(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("loggedInUserId",UserManager.getInstance().getUserId());
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jsonObject.put("command","get-school-details");

            Map<String, String> params = new HashMap<>();
            params.put("command", jsonObject.toString());
            // The first argument is the tag that serviceSuccessResponse matches on, so it must
            // equal the string checked there.
            ServiceRequestManager mServiceRequestManager = new ServiceRequestManager("get-school-details", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(getActivity()));
            mServiceRequestManager.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the save item never appears.
        setHasOptionsMenu(true);
        ((MainActivity)getActivity()).registerOnBackPressedListener(this);
        getAllDetailsForSchool();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        v = inflater.inflate(R.layout.fragment_edit_school_profile, container, false);

        setCustomActionBar();
        // Must run before setViews, which dereferences the widgets looked up here.
        findViews();
        setViews();
        return v;
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity.
     */
    public void setCustomActionBar(){
        ((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.EDIT_SCHOOL_PROFILE, "School details", null);
    }


    /**
     * The ids looked up here are the same ones onClick, onFocusChange and the radio checks compare
     * against, so renaming a layout id means updating those switches too.
     */
    public void findViews(){
        schoolName = (TextInputEditText) v.findViewById(R.id.school_name_edit_edit_school_profile_fragment);
        pincode = (TextInputEditText) v.findViewById(R.id.pincode_edit_edit_school_profile_fragment);
        principalPhone = (TextInputEditText) v.findViewById(R.id.principal_mobile_number_edit_school_profile_fragment);
        governmentAidRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        yes = (RadioButton) v.findViewById(R.id.yes_radio_edit_school_profile_fragment);
        no  = (RadioButton) v.findViewById(R.id.no_radio_edit_school_profile_fragment);
        annualFees = (TextInputEditText) v.findViewById(R.id.fees_edit_edit_school_profile_fragment);
        numberOfStudents = (TextInputEditText) v.findViewById(R.id.number_of_students_edit_edit_school_profile_fragment);
        invalidSchoolName = (TextView) v.findViewById(R.id.invalid_school_name_text_edit_school_profile_fragment);
        invalidPincode = (TextView) v.findViewById(R.id.invalid_pincode_text_edit_school_profile_fragment);
        invalidPrincipalPhone = (TextView) v.findViewById(R.id.invalid_Principal_MobileSchool);
        invalidBoard = (TextView) v.findViewById(R.id.invalid_board_text_edit_school_profile_fragment);
        invalidAid  = (TextView) v.findViewById(R.id.invalid_aid_text_edit_school_profile_fragment);
        invalidAnnualFees = (TextView) v.findViewById(R.id.invalid_fees_text_edit_school_profile_fragment);
        invalidNumberOfStudents = (TextView) v.findViewById(R.id.invalid_number_of_students_text_edit_school_profile_fragment);

        icse = (CheckBox) v.findViewById(R.id.icse_check_edit_school_profile_fragment);
        igcse = (CheckBox) v.findViewById(R.id.igcse_check_edit_school_profile_fragment);
        cbse = (CheckBox) v.findViewById(R.id.cbse_check_edit_school_profile_fragment);
        ib = (CheckBox) v.findViewById(R.id.ib_check_edit_school_profile_fragment);
        stateBoard = (CheckBox) v.findViewById(R.id.state_board_check_edit_school_profile_fragment);
        other = (CheckBox) v.findViewById(R.id.other_check_edit_school_profile_fragment);


    }

    /**
     * Fills the form from UserManager's cache. A null cached value leaves the field as the layout
     * defines it.
     */
    public void setViews(){
        schoolNameValue = UserManager.getInstance().getSchoolName();

        if(schoolNameValue!=null) {
            schoolName.setText(schoolNameValue);
        }



        pincodeValue = UserManager.getInstance().getPincode();
        if(pincodeValue!=null) {

            pincode.setText(pincodeValue);
        }

        principalPhoneValue = UserManager.getInstance().getPrincipalPhone();

        if(principalPhoneValue!=null){
            principalPhone.setText(principalPhoneValue);
        }


        annualFeesValue = UserManager.getInstance().getAnuualFees();
        if(annualFeesValue!=null){
            annualFees.setText(annualFeesValue);
        }

        numberOfStudentsValue = UserManager.getInstance().getNumberOfStudents();
        if(numberOfStudentsValue!=null){
            numberOfStudents.setText(numberOfStudentsValue);
        }

        String boards = UserManager.getInstance().getBoard();
        // The board entries are matched case-insensitively but without trimming. For example,
        // "ICSE,State Board" checks icse and stateBoard, while in "ICSE, CBSE" the second entry "
        // CBSE" matches nothing; unknown entries are ignored.
        if(boards!=null && !boards.isEmpty() && !boards.equalsIgnoreCase("")) {

            String[] boardDetails = boards.split(",");
            for(int i=0; i<boardDetails.length; i++){
                if(boardDetails[i].equalsIgnoreCase("ICSE")){
                    icse.setChecked(true);
                }
                else if (boardDetails[i].equalsIgnoreCase("IGCSE")){
                    igcse.setChecked(true);
                }
                else if (boardDetails[i].equalsIgnoreCase("CBSE")){
                    cbse.setChecked(true);
                }
                else if (boardDetails[i].equalsIgnoreCase("IB")){
                    ib.setChecked(true);
                }
                else if (boardDetails[i].equalsIgnoreCase("State Board")){
                    stateBoard.setChecked(true);
                }
                else if (boardDetails[i].equalsIgnoreCase("Other")){
                    other.setChecked(true);
                }

            }
        }




        // Exactly one of yes or no is checked after this, which is the baseline
        // checkForValueChange compares the radio group against.
        boolean isGovtAided = UserManager.getInstance().isGovtAided();
        if(isGovtAided){
            yes.setChecked(true);

        }
        else{
            no.setChecked(true);
        }


        // Both a click and gaining focus open the popup for fees and students. The yes and no
        // clicks also reach onClick, but no case there handles them.
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        annualFees.setOnClickListener(this);
        annualFees.setOnFocusChangeListener(this);
        numberOfStudents.setOnClickListener(this);
        numberOfStudents.setOnFocusChangeListener(this);





    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart(EditSchoolProfileFragment.class.getName());
        ((MainActivity)getActivity()).registerOnBackPressedListener(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
        ((MainActivity)getActivity()).registerOnBackPressedListener(null);
    }

    /**
     * Passes the field type and its current text to ShowPopup and makes this fragment the target
     * with request code 1000, so the popup's choice comes back to onActivityResult. For example,
     * showDialog("students", "500") leaves isNumberOfStudentsClicked true and isFeesClicked false.
     */
    public void showDialog(String type, String selectedValue){
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("selectedValue", selectedValue);
        isFeesClicked = "annualFees".equals(type);
        isNumberOfStudentsClicked = "students".equals(type);
        ShowPopup showPopup = new ShowPopup();
        showPopup.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
        // 1000 must match the first case in onActivityResult, or the chosen value is dropped.
        showPopup.setTargetFragment(this, 1000);
        showPopup.setArguments(bundle);
        showPopup.show(getActivity().getSupportFragmentManager(), ShowPopup.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fees_edit_edit_school_profile_fragment:
                isFeesClicked = true;
                showDialog("annualFees",annualFees.getText().toString());
                break;

            case R.id.number_of_students_edit_edit_school_profile_fragment:
                isNumberOfStudentsClicked = true;
                showDialog("students",numberOfStudents.getText().toString());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.fees_edit_edit_school_profile_fragment:
                if(hasFocus){
                    isFeesClicked = true;
                    showDialog("annualFees",annualFees.getText().toString());
                }
                break;
            case R.id.number_of_students_edit_edit_school_profile_fragment:
                if(hasFocus) {
                    isNumberOfStudentsClicked = true;
                    showDialog("students", numberOfStudents.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1000:
                if(resultCode == Activity.RESULT_OK){
                    // On RESULT_OK the intent is expected to carry extras with a "data" string; a
                    // null intent would throw here.
                    String selectedString = data.getExtras().getString("data");
                    if(isFeesClicked) {
                        isFeesClicked = false;
                        annualFees.setText(selectedString);
                    }
                    else if(isNumberOfStudentsClicked) {

                        isNumberOfStudentsClicked = false;
                        numberOfStudents.setText(selectedString);
                    }
                }
                break;

            case 2000:
                if(resultCode == Activity.RESULT_OK){ //yes
                }
                else if(resultCode==Activity.RESULT_CANCELED){
                    getActivity().onBackPressed();
                }

                break;
        }
    }


    /**
     * Rebuilds the string from scratch in a fixed order (ICSE, IGCSE, CBSE, IB, State Board,
     * OTHER) and adds a comma only between entries. For example, cbse and other checked gives
     * "CBSE,OTHER", and nothing checked gives "".
     */
    public void generateCheckedItemString(){
        allBoards = "";
        if(icse.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",ICSE");
            }
            else{
                allBoards = allBoards.concat("ICSE");
            }
        }
        if(igcse.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",IGCSE");
            }
            else{
                allBoards = allBoards.concat("IGCSE");
            }
        }
        if(cbse.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",CBSE");
            }
            else{
                allBoards = allBoards.concat("CBSE");
            }
        }
        if(ib.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",IB");
            }
            else{
                allBoards = allBoards.concat("IB");
            }
        }
        if(stateBoard.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",State Board");
            }
            else{
                allBoards = allBoards.concat("State Board");
            }
        }
        if(other.isChecked()){
            if(allBoards.length() > 0) {
                allBoards = allBoards.concat(",OTHER");
            }
            else{
                allBoards = allBoards.concat("OTHER");
            }
        }



    }

    /**
     * Each text field is compared case-insensitively, after trimming, with its UserManager value.
     * When the cached value is null, any non-empty text counts as a change. For example, a cached
     * "Green Valley" against the typed "green valley " is not a change.
     */
    public void checkForValueChange(){


        // Must run before the board comparison below, which reads allBoards.
        generateCheckedItemString();


        if(UserManager.getInstance().getSchoolName()!=null ? !UserManager.getInstance().getSchoolName().equalsIgnoreCase(schoolName.getText().toString().trim()) : !schoolName.getText().toString().trim().isEmpty()){
            isSchoolNameUpdated = true;
        }



        if(UserManager.getInstance().getPincode()!=null) {
            if (!UserManager.getInstance().getPincode().equalsIgnoreCase(pincode.getText().toString().trim())) {
                isPinCodeUpdated = true;
            }
        }
        else{
            if(!pincode.getText().toString().trim().isEmpty()) {
                isPinCodeUpdated = true;
            }
        }

        if(UserManager.getInstance().getPrincipalPhone()!=null) {
            if (!UserManager.getInstance().getPrincipalPhone().equalsIgnoreCase(principalPhone.getText().toString().trim())) {
                isPrinciplaPhoneUpdated = true;
            }
        }
        else{
            if(!principalPhone.getText().toString().trim().isEmpty()) {
                isPrinciplaPhoneUpdated = true;
            }
        }


        if(UserManager.getInstance().getAnuualFees()!=null) {
            if (!UserManager.getInstance().getAnuualFees().equalsIgnoreCase(annualFees.getText().toString().trim())) {
                isAnnualFeesUpdated = true;
            }
        }
        else{
            if(!annualFees.getText().toString().trim().isEmpty()) {
                isAnnualFeesUpdated = true;
            }
        }

        if(UserManager.getInstance().getNumberOfStudents()!=null) {
            if (!UserManager.getInstance().getNumberOfStudents().equalsIgnoreCase(numberOfStudents.getText().toString().trim())) {
                isNumberOfStudentsUpdated = true;
            }
        }
        else{
            if(!numberOfStudents.getText().toString().trim().isEmpty()) {
                isNumberOfStudentsUpdated = true;
            }
        }

        // The comparison is order-sensitive. A cached "CBSE,ICSE" against the rebuilt "ICSE,CBSE"
        // counts as a change even though the same boxes are checked.
        if(UserManager.getInstance().getBoard()!=null){
            if(!UserManager.getInstance().getBoard().equalsIgnoreCase(allBoards)){
                isBoardUpdated = true;
            }
        }
        else{
            if(!allBoards.isEmpty()) {
                isBoardUpdated = true;
            }
        }


        // With no radio checked, getCheckedRadioButtonId returns -1, which differs from both ids
        // and so counts as a change.
        boolean isGovtAided = UserManager.getInstance().isGovtAided();
        if(isGovtAided){
            if(governmentAidRadioGroup.getCheckedRadioButtonId()!=R.id.yes_radio_edit_school_profile_fragment){
                isGovtAidUpdated = true;
            }
        }
        else{
            if(governmentAidRadioGroup.getCheckedRadioButtonId()!=R.id.no_radio_edit_school_profile_fragment){
                isGovtAidUpdated = true;
            }
        }


    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing that field's error
     * label. Labels for fields after the failing one keep whatever visibility they had before.
     */
    public boolean validateInputs(){
        //Validations
        String school = schoolName.getText().toString().trim();
        if(school.isEmpty() || school.equalsIgnoreCase("")){
            schoolName.requestFocus();
            invalidSchoolName.setVisibility(View.VISIBLE);
            invalidSchoolName.setText("Please enter a valid school name");
            return false;
        }
        else{
            // Each whitespace-separated word of the name must pass Helper.validateLastName; one
            // failing word rejects the whole name.
            String[] name= schoolName.getText().toString().trim().split("\\s+");
            for(int i=0; i<=name.length-1; i++) {
                if (!Helper.validateLastName(name[i])) {
                    schoolName.requestFocus();
                    invalidSchoolName.setVisibility(View.VISIBLE);
                    invalidSchoolName.setText("Please enter a valid school name");
                    return false;
                }
            }

        }

        invalidSchoolName.setVisibility(View.GONE);

        //validate pin

        String pin = pincode.getText().toString().trim();
        // Only length is checked here: 6 to 9 characters pass, so "12345" and "1234567890" are
        // both rejected.
        if(pin.length()<=5 || pin.length()>=10) {
            pincode.requestFocus();
            invalidPincode.setVisibility(View.VISIBLE);
            invalidPincode.setText("Please enter a valid pincode");
            return false;
        }
        invalidPincode.setVisibility(View.GONE);

        // validatePhone shows its own toast and error label, so nothing more is needed here on
        // failure.
        if(!validatePhone(principalPhone)){
            return false;
        }

        // At least one board box must be checked.
        if((!icse.isChecked()) && (!igcse.isChecked()) && (!cbse.isChecked()) && (!ib.isChecked()) && (!stateBoard.isChecked()) && (!other.isChecked())){
            invalidBoard.setVisibility(View.VISIBLE);
            return false;
        }
        else{
            invalidBoard.setVisibility(View.GONE);
        }

        // Fees and student count are only checked for emptiness, since their values come from the
        // popup choices.
        String fees = annualFees.getText().toString().trim();
        if(fees.isEmpty() || fees.equalsIgnoreCase("")){
            invalidAnnualFees.setVisibility(View.VISIBLE);

            return false;
        }
        invalidAnnualFees.setVisibility(View.GONE);


        String stud = numberOfStudents.getText().toString().trim();
        if(stud.isEmpty() || stud.equalsIgnoreCase("")){
            invalidNumberOfStudents.setVisibility(View.VISIBLE);
            return false;
        }
        invalidNumberOfStudents.setVisibility(View.GONE);

        return true;
    }

    /**
     * Checks run in order: illegal characters, empty, longer than
     * Constants.MAX_VALID_MOBILE_LENGTH, shorter than 8, then a leading zero. For example,
     * "1234567" fails the minimum length, while "0123456789" passes the length checks and fails on
     * its leading zero. Each failure shows a toast and the error label.
     */
    public boolean validatePhone(TextInputEditText inputToValidate){
        if(Helper.containsIllegals(inputToValidate.getText().toString().trim())){
            Helper.showToast("Mobile number can only contain numbers", Toast.LENGTH_SHORT, Gravity.CENTER);
            inputToValidate.requestFocus();
            invalidPrincipalPhone.setVisibility(View.VISIBLE);
            return false;
        }
        else if (inputToValidate.getText().toString().trim().length() < 1) {
            Helper.showToast("Mobile number can't be empty", Toast.LENGTH_SHORT, Gravity.CENTER);
            inputToValidate.requestFocus();
            invalidPrincipalPhone.setVisibility(View.VISIBLE);
            return false;
        }
        else if(inputToValidate.getText().toString().trim().length()>Constants.MAX_VALID_MOBILE_LENGTH){
            Helper.showToast("Mobile number can't be more than 15 digits.", Toast.LENGTH_SHORT, Gravity.CENTER);
            inputToValidate.requestFocus();
            invalidPrincipalPhone.setVisibility(View.VISIBLE);
            return false;
        }

        else if(inputToValidate.getText().toString().trim().length()<8){
            Helper.showToast("Mobile number can't be less than 8 digits.", Toast.LENGTH_SHORT, Gravity.CENTER);
            inputToValidate.requestFocus();
            invalidPrincipalPhone.setVisibility(View.VISIBLE);
            return false;
        }


        else if (inputToValidate.getText().toString().trim().charAt(0) == '0') {
            Helper.showToast("Mobile number cannot start with zero", Toast.LENGTH_SHORT, Gravity.CENTER);
            invalidPrincipalPhone.setVisibility(View.VISIBLE);
            return false;
        }

        else{
            // Hides the error label on success so an earlier failure message does not stay
            // visible.
            if(invalidPrincipalPhone!=null) {
                invalidPrincipalPhone.setVisibility(View.GONE);
            }
            return true;
        }

    }

    /**
     * Sends only the fields whose change flags are set, nested under "schoolDetails" beside the
     * school id and the command. The board value is whatever allBoards held when
     * checkForValueChange last rebuilt it, so that method must run first. The success handler, not
     * this method, caches the values and leaves the screen.
     */
    public void saveSchoolProfile(){

        try{
            UserManager.getInstance();
            JSONObject jsonObject = new JSONObject();
            if(isAnnualFeesUpdated){
                jsonObject.put("annualFees", annualFees.getText().toString().trim());
            }
            if(isPinCodeUpdated){
                jsonObject.put("pincode", pincode.getText().toString().trim());
            }
            if(isNumberOfStudentsUpdated){
                jsonObject.put("noOfStudents", numberOfStudents.getText().toString().trim());
            }
            if(isSchoolNameUpdated){
                jsonObject.put("schoolName", schoolName.getText().toString().trim());
            }
            if(isPrinciplaPhoneUpdated){
                jsonObject.put("principalPhoneNumber", principalPhone.getText().toString().trim());
            }
            if(isBoardUpdated){
                jsonObject.put("board", allBoards);
            }
            if(isGovtAidUpdated){
                // Government aid is sent as the string "true" or "false"; if neither radio is
                // checked, no govtAid key is added even when the flag is set.
                if((R.id.yes_radio_edit_school_profile_fragment) == governmentAidRadioGroup.getCheckedRadioButtonId()){
                    jsonObject.put("govtAid", "true");
                }
                else if((R.id.no_radio_edit_school_profile_fragment) == governmentAidRadioGroup.getCheckedRadioButtonId()){
                    jsonObject.put("govtAid", "false");
                }
            }

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("schoolId", UserManager.getInstance().getSchoolId());
            jsonObject1.put("schoolDetails", jsonObject);
            jsonObject1.put("command","update-school-details");

            Map<String, String> params = new HashMap<>();
            params.put("command", jsonObject1.toString());
            ServiceRequestManager mServiceRequestManager = new ServiceRequestManager("update-school-details", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(getActivity()));
            mServiceRequestManager.execute();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();

        switch (id){
            case R.id.save:
                try{
                    checkForValueChange();
                    if(isSchoolNameUpdated || isPinCodeUpdated  || isAnnualFeesUpdated || isNumberOfStudentsUpdated || isBoardUpdated || isGovtAidUpdated || isPrinciplaPhoneUpdated ){
                        boolean isValid = validateInputs();
                        if(isValid){
                            saveSchoolProfile();
                        }
                        else{
                            return false;
                        }

                    }
                    else{
                        // With no field changed, save acts as a plain back navigation and no
                        // request is sent.
                        getActivity().onBackPressed();
                        return false;
                    }
                }
                catch(Exception ex){
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(ex), TenoPhotoConstant.defaultDisplay);
                }
                break;

        }
        return true;

    }


    @Override
    public void doBack() {

    }

    /**
     * One handler serves both requests and chooses its work by the tag string given to
     * ServiceRequestManager.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity pActivity) {
            super(pActivity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);

                // getString throws if a key is missing, and the catch below then stops all later
                // cache updates. Each non-empty value replaces the cached one, while empty strings
                // leave the cache unchanged. Of all these values, only the principal phone is also
                // written into its widget here.
                if (tag.equalsIgnoreCase("get-school-details")) {
                    allBoards = "";
                    schoolNameValue = responseObj.getString("schoolName");
                    pincodeValue = responseObj.getString("pincode");
                    boardValue = responseObj.getString("board");
                    govtAidValue = responseObj.getString("govtAid");
                    annualFeesValue = responseObj.getString("annualFees");
                    numberOfStudentsValue = responseObj.getString("noOfStudents");
                    designationValue = responseObj.getString("designation");
                    principalPhoneValue = responseObj.getString("principalPhoneNumber");

                    if(!schoolNameValue.isEmpty() && !schoolNameValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("schoolName", schoolNameValue);
                    }

                    if(!pincodeValue.isEmpty() && !pincodeValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("pincode", pincodeValue);
                    }

                    if(!principalPhoneValue.isEmpty() && !principalPhoneValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("principalPhone", principalPhoneValue);
                        principalPhone.setText(principalPhoneValue);
                    }

                    if(!boardValue.isEmpty() && !boardValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("board", boardValue);
                    }

                    if(!govtAidValue.isEmpty() && !govtAidValue.equalsIgnoreCase("")) {

                        // Boolean.valueOf gives true only for "true" in any case; any other
                        // non-empty text caches false.
                        UserManager.getInstance().setBooleanValue("isGovernmentAided", Boolean.valueOf(govtAidValue));
                    }

                    if(!annualFeesValue.isEmpty() && !annualFeesValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("annualFees", annualFeesValue);
                    }

                    if(!numberOfStudentsValue.isEmpty() && !numberOfStudentsValue.equalsIgnoreCase("")) {
                        UserManager.getInstance().setValue("numberOfStudents", numberOfStudentsValue);
                    }

                }
                else if (tag.equalsIgnoreCase("update-school-details")) {
                    UserManager.getInstance().setValue("schoolName", schoolName.getText().toString().trim());
                    UserManager.getInstance().setValue("pincode", pincode.getText().toString().trim());
                    UserManager.getInstance().setValue("board", allBoards.toString().trim());
                    UserManager.getInstance().setValue("annualFees", annualFees.getText().toString().trim());
                    UserManager.getInstance().setValue("numberOfStudents", numberOfStudents.getText().toString().trim());
                    UserManager.getInstance().setValue("principalPhone", principalPhone.getText().toString().trim());
                    // If no radio is checked, the cached government-aid value is left unchanged.
                    if((R.id.yes_radio_edit_school_profile_fragment) == governmentAidRadioGroup.getCheckedRadioButtonId()){
                        UserManager.getInstance().setBooleanValue("isGovernmentAided", true);
                    }
                    else if ((R.id.no_radio_edit_school_profile_fragment) == governmentAidRadioGroup.getCheckedRadioButtonId()){
                        UserManager.getInstance().setBooleanValue("isGovernmentAided", false);
                    }

                    Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);

                    EditSchoolProfileFragment.this.getActivity().onBackPressed();
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
            afterServiceResponse();
            allBoards = "";

        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            allBoards = "";
        }
    }
}
