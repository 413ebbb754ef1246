/*
 * Collects a phone number (and, for a user who is not logged in, a first and last name), asks the
 * backend to send a verification code by SMS, and moves to the code-entry screen. onCreate and
 * onCreateView pick one of three layouts and a setup path from the login state and the argument
 * flags. Input then flows from the submit button, the menu item, the keyboard action or a local
 * broadcast through ClickListner. It ends in either a duplicate-number check or a generate-otp
 * request, whose shared response handler fills the shared Bundle and navigates. The Bundle starts
 * as the fragment arguments, gathers the entered number, country code and code, and is passed on
 * to the next screen.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.smsretriever.SmsRetrieverHelper;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemSelectedListener so the country spinner set up in
 * defaultActionForMobileVerification can report picks straight to this fragment.
 */
public class EnterMobileNumberFragment extends Fragment implements AdapterView.OnItemSelectedListener
{
    public final static String TAG = "EnterMobileNumberFragment";

    private AppCompatActivity activity = null;
    private TextView invalidMobile, popupText;
    private EditText name;
    private View view = null;
    /**
     * Holds the fragment arguments when logged in, otherwise a fresh Bundle; it is written to
     * during submission and handed to the OTP screen, so keys set here reach that screen.
     */
    private Bundle bundle = new Bundle();
    private Button buttonprocesregister = null;
    private EditText otp_ten_digit_no = null;
    private EditText country_code = null;
    private Dialog dialogmain = null;
    private Dialog dialogCountryCode = null;

    /**
     * When true, submitting first asks the server whether the number is already registered; when
     * false, a code is requested directly.
     */
    private boolean isForcedVerify = false;
    /**
     * Read from the arguments only when the user is logged in, so both flags stay false for a new
     * registration.
     */
    private boolean isFromEditProfile = false;
    private boolean isFromDeleteAccount = false;
    private EditText lastName = null;
    /**
     * Created in onStart and unregistered in onStop, so it only receives broadcasts while the
     * fragment is started.
     */
    private RequestPermissionListner requestPermissionListner = null;
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Display names taken from the third comma-separated field of each countryCodes entry, in the
     * same order as the resource array.
     */
    private String[] countryCodesList;
    private Spinner countryList;
    /**
     * Created in onCreateView before any setup method runs, because those methods attach it to
     * views; attaching it earlier would attach null.
     */
    private ClickListner clickListner;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays null when the host context is not an Activity; dialogs, broadcasts and requests
        // later use this field.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        UserManager userManager = UserManager.getInstance();
        // getArguments() may return null here; onCreateView replaces a null bundle with an empty
        // one before any click can use it.
        if (userManager.isLoggin()) {
            bundle = getArguments();
            if (bundle != null) {
                isFromEditProfile = bundle.getBoolean("isFromEditProfile");
                isFromDeleteAccount = bundle.getBoolean("isFromDeleteAccount");
            }
        }
    }




    /**
     * Setup for the full registration and delete-account layouts: wires the name fields, the
     * submit button and the country spinner, and starts with submit disabled until OtpTextWatcher
     * sees a number of valid length.
     */
    public void defaultActionForMobileVerification() {
        name = (EditText) view.findViewById(R.id.nameTxt);
        lastName = (EditText) view.findViewById(R.id.lastNameTxt);
        buttonprocesregister = (Button) view.findViewById(R.id.submit_button_school_details_fragment);
        otp_ten_digit_no = (EditText) view.findViewById(R.id.otp_ten_digit_no);
        country_code = (EditText) view.findViewById(R.id.otp_country_code);
        // Removing the key listener makes the country-code field read-only, so its value comes
        // only from the spinner selection.
        country_code.setKeyListener(null);
        countryList = view.findViewById(R.id.country_code_spinner_enter_mobile_number_fragment);
        String[] countryCodesNameList = getResources().getStringArray(R.array.countryCodes);
        countryCodesList = new String[countryCodesNameList.length];
        for (int i=0; i<countryCodesNameList.length; i++){
            // Each entry is split on commas and field 2 is the name shown; an entry "A,B,C"
            // appears in the spinner as "C" and onItemSelected maps it back to "A".
            String countryCodeName = countryCodesNameList[i].split(",")[2];
            countryCodesList[i] = countryCodeName;
        }

        arrayAdapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item,countryCodesList);
        countryList.setAdapter(arrayAdapter);

        countryList.setOnItemSelectedListener(this);

        isForcedVerify = false;
        // Clears isForcedVerify so submission from this layout goes straight to generateOtp rather
        // than the duplicate check.
        setSubmitButtonEnabled(false);
        name.setOnFocusChangeListener(clickListner);
    }

    /**
     * Setup for logged-in layouts (edit profile and the plain logged-in screen): submit uses
     * R.id.submit, the button starts enabled, and the stored number and code are pre-filled. The
     * name fields and spinner are not looked up here, so name and lastName stay null on this path.
     */
    public void actionForMobileVerification() {
        UserManager userManager = UserManager.getInstance();
        buttonprocesregister = (Button) view.findViewById(R.id.submit);
        otp_ten_digit_no = (EditText) view.findViewById(R.id.otp_ten_digit_no);
        country_code = (EditText) view.findViewById(R.id.otp_country_code);
        setSubmitButtonEnabled(true);
        isForcedVerify = true;

        String mobileNumber = userManager.getMobileNumber();
        String countryCode = userManager.getCountryCode();
        // Country code is only written when a mobile number is stored, so a stored code without a
        // number leaves both fields empty.
        if (mobileNumber != null) {
            country_code.setText(countryCode);
            otp_ten_digit_no.setText(mobileNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        UserManager um = UserManager.getInstance();
        // all non view variable should initialize here
        initializeVariables();
        // Three cases: logged in from edit profile, logged in from delete account (uses the
        // registration layout), other logged in; not logged in always uses the registration layout
        // with name fields.
        if (um.isLoggin()) {
            if (isFromEditProfile) {
                view = inflater.inflate(R.layout.show_edit_profile_mobile_edit, container, false);
                setHasOptionsMenu(true);
                UserManager.getInstance().setViaEditProfile(true);
                setCustomActionBar(getResources().getString(R.string.title_edit_mobile_number));
                actionForMobileVerification();
            } else if (isFromDeleteAccount) {
                view = inflater.inflate(R.layout.fragment_enter_mobile_number, container, false);
                setCustomActionBar(getResources().getString(R.string.deleteAccount));
                defaultActionForMobileVerification();
            } else {
                view = inflater.inflate(R.layout.otp_login_mobile, container, false);
                actionForMobileVerification();
            }
        } else {
            view = inflater.inflate(R.layout.fragment_enter_mobile_number, container, false);
            UserManager.getInstance().setViaEditProfile(false);
            setCustomActionBar(getResources().getString(R.string.title_enter_mobile_number));
            defaultActionForMobileVerification();
        }
        // Applied after the branch because every layout has the number field and a submit button,
        // while their ids differ per layout.
        otp_ten_digit_no.setOnFocusChangeListener(clickListner);
        otp_ten_digit_no.setOnEditorActionListener(clickListner);
        buttonprocesregister.setOnClickListener(clickListner);

        // Covers a logged-in start with no arguments, so later getBoolean and putString calls on
        // bundle have a Bundle to work on.
        if (bundle == null) {
            bundle = new Bundle();
        }

        invalidMobile = (TextView) view.findViewById(R.id.invalidmobile);
        invalidMobile.setVisibility(View.GONE);

        // Added after pre-filling in actionForMobileVerification, so pre-filled text does not pass
        // through the watcher and submit stays enabled as set there.
        otp_ten_digit_no.addTextChangedListener(new OtpTextWatcher());
        if (name != null) {
            name.requestFocus();
        }
        return view;
    }

    /**
     * Only updates the title when the host is a BaseActivity; with any other host the call does
     * nothing.
     */
    public void setCustomActionBar(String mTitle) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setActionBarAndSubtitle(mTitle,null);
        }
    }

    public void initializeVariables() {
        clickListner = new ClickListner();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        System.out.println();
        // Registration is paired with the unregister in onStop, so the receiver is live only
        // between start and stop.
        registerBroadCastReceiver();
        Helper.googleAnalyticsStart("EnterMobileNumber");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        System.out.println();
        Helper.googleAnalyticsStop(activity);
        // Uses the receiver created by the most recent onStart; a new one is made on every start.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(requestPermissionListner);
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps only this fragment's menu; the menu is shown only when
        // setHasOptionsMenu(true) ran for edit profile.
        menu.clear();
        inflater.inflate(R.menu.menu_enter_mobile_number, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId()){
            case R.id.submit:
                // Routes the menu action through the button's click listener so it follows the
                // same validation and submit path as a tap.
                buttonprocesregister.performClick();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the submit button's enabled state in step with the number field on each edit.
     */
    class OtpTextWatcher implements TextWatcher
    {

        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence otpNumber, int start, int before, int count)
        {
            // Enables submit only when the length lies between MIN_VALID_MOBILE_LENGTH and
            // MAX_VALID_MOBILE_LENGTH inclusive and the text parses as a long; text with a space
            // or a dash keeps it disabled.
            setSubmitButtonEnabled(otp_ten_digit_no.length() <= AppConstants.MAX_VALID_MOBILE_LENGTH && otp_ten_digit_no.length() >= AppConstants.MIN_VALID_MOBILE_LENGTH &&  Helper.isValidLong(otp_ten_digit_no.getText().toString()));

        }
    }


    /**
     * Looks the selected name up again in the raw resource array and copies field 0 of the first
     * matching entry into the country-code field, with the cursor at its end; if no entry matches,
     * the field is left unchanged.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedCountry = countryList.getSelectedItem().toString();
        String[] countryCodesNameList = getResources().getStringArray(R.array.countryCodes);

        for (int i=0; i<countryCodesNameList.length; i++){
            String[] countrySplit = countryCodesNameList[i].split(",");
            // The match ignores case, so two entries whose names differ only by case both resolve
            // to the first of them.
            if(countrySplit[2].equalsIgnoreCase(selectedCountry))
            {
                country_code.setText(countrySplit[0]);
                country_code.setSelection(countrySplit[0].length());
                break;
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * One listener object handles button clicks, keyboard actions and focus changes for the fields
     * and for both dialogs, telling them apart by view id.
     */
    private class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener
    {

        /**
         * Tap path: validates number, country code and name in that order, stopping at the first
         * failure, and then sends the request with no confirmation dialog.
         */
        public void submit() {
            if(validateInputs(otp_ten_digit_no) && validateCountryCode() && validateName()) {

                // In the delete-account flow the typed number must equal the stored one, compared
                // case-insensitively, or a toast is shown and no request is sent.
                if(bundle.getBoolean("isFromDeleteAccount")
                && !(otp_ten_digit_no.getText().toString().equalsIgnoreCase(UserManager.getInstance().getMobileNumber()))) {
                     Helper.showToast("Enter your mobile number", Toast.LENGTH_SHORT, Gravity.CENTER);
                }
                else if (askSmsPermission()) {
                    if (isForcedVerify) {
                        checkIfNumberExists();
                    } else {
                        generateOtp();
                    }
                }

            }
        }

        /**
         * Both layout submit ids call submit(); the remaining ids belong to buttons in the two
         * dialogs built by onSubmit and getOTPConfirmation.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.submit :
                    submit();
                    break;
                // Accepting the typed country code moves on to the send-code confirmation dialog
                // and closes the country dialog.
                case R.id.countryCodeOK:
                    getOTPConfirmation();
                    dialogCountryCode.dismiss();
                    break;
                // Confirm button of the send-code dialog: dismisses it, then runs the duplicate
                // check or the code request according to isForcedVerify.
                case R.id.buttonCreateTeacher:
                    dialogmain.dismiss();
                    if (askSmsPermission()) {
                        if (isForcedVerify) {
                            checkIfNumberExists();
                        } else {
                            generateOtp();
                        }
                    }
                    break;
                case R.id.submit_button_school_details_fragment:
                    submit();
                    break;
                case R.id.buttonEdit :
                    dialogmain.dismiss();
                    break;
                // Closes the country dialog and moves focus to the code field so the user can
                // correct it.
                case R.id.buttonEditCountryCode :
                    country_code.requestFocus();
                    dialogCountryCode.dismiss();
                    break;
                default:
                    break;
            }

        }

        /**
         * Only gaining focus matters; on the first-name field an analytics event is sent, and
         * other views do nothing.
         */
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus){
                return;
            }

            switch (view.getId())
            {
                case R.id.nameTxt:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterFirstName.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.editingTextField.getValue());
            }

        }

        /**
         * Keyboard path: compares the entered country code with the device's. When either is empty
         * or they match, the confirmation dialog opens at once; otherwise a country-code dialog
         * opens first.
         */
        private void onSubmit()
        {
            String countryCallingCode = Helper.getCountryForDevice();

            // Example: a device code "X" and a typed code "Y" show the country dialog; a typed
            // code "X", or no device code at all, goes straight to confirmation.
            if((country_code.getText().toString().trim().length() <=0) || countryCallingCode.length() <=0
                    || country_code.getText().toString().trim().equalsIgnoreCase(countryCallingCode))
            {
                getOTPConfirmation();
            }
            else
            {
                // Country code differs from the device's country: ask the user to confirm it
                dialogCountryCode = new Dialog(activity);
                dialogCountryCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogCountryCode.setContentView(R.layout.dialog_country_code);
                dialogCountryCode.setCancelable(false);
                dialogCountryCode.show();

                Button ok = dialogCountryCode.findViewById(R.id.countryCodeOK);
                ok.setOnClickListener(clickListner);


                Button cancel = dialogCountryCode.findViewById(R.id.buttonEditCountryCode);
                cancel.setOnClickListener(clickListner);


                TextView countryCodeText = dialogCountryCode.findViewById(R.id.country_code_area);
                countryCodeText.setText(countryCallingCode);

                // Stores the number and code in the bundle now, so they are present even if the
                // flow stops at this dialog.
                bundle.putString("mobileNumber", otp_ten_digit_no.getText().toString());
                bundle.putString("countryCode", country_code.getText().toString());

            }
        }

        /**
         * Builds a non-cancelable dialog naming the target number; its two buttons lead back into
         * onClick via the shared listener.
         */
        private void getOTPConfirmation() {
            dialogmain = new Dialog(activity);
            dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogmain.setContentView(R.layout.otp_confirm_popup);
            dialogmain.setCancelable(false);

            // The message shows the number as +code-number, for example "+X-12345" for code X and
            // number 12345.
            String messagePopup = "We will be sending a verification \n" + " code through sms to \n" + " +" + country_code.getText() + "-" + otp_ten_digit_no.getText();

            popupText = dialogmain.findViewById(R.id.send_veri_code_text);
            popupText.setText(messagePopup);

            dialogmain.show();

            Button confirmButton = dialogmain.findViewById(R.id.buttonCreateTeacher);
            confirmButton.setOnClickListener(clickListner);


            Button editButton = dialogmain.findViewById(R.id.buttonEdit);
            editButton.setOnClickListener(clickListner);


            // The same values are written to the bundle again when the request succeeds.
            bundle.putString("mobileNumber", otp_ten_digit_no.getText().toString());
            bundle.putString("countryCode", country_code.getText().toString());
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // A null event is what the keyboard action button delivers; hardware key events are
            // ignored. Validation follows the same order as submit().
            if((event == null)	&& validateInputs(otp_ten_digit_no) && validateCountryCode() && validateName())
            {
                if(bundle.getBoolean("isFromDeleteAccount")
                && !(otp_ten_digit_no.getText().toString().equalsIgnoreCase(UserManager.getInstance().getMobileNumber()))) {
                     Helper.showToast("Enter your mobile number", 0 , Gravity.CENTER);
                } else {
                    onSubmit();
                }
            }
            // Returning false lets the system still apply its default handling for the action,
            // such as closing the keyboard.
            return false;
        }

        /**
         * On failure shows the reason both as a toast and in the inline error text and focuses the
         * field; on success hides the inline error. The result is a single boolean with no other
         * state.
         */
        public boolean validateInputs(EditText mobileNumberField)
        {
            boolean result = true;
            String enteredMobileNumber = mobileNumberField.getText().toString().trim();
            TenoValidations validations = TenoValidations.validatePhone(enteredMobileNumber);

            if (!validations.isValid) {
                Helper.showToast(validations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
                mobileNumberField.requestFocus();
                invalidMobile.setVisibility(View.VISIBLE);
                invalidMobile.setText(validations.errorMessage);
                return false;
            } else if (isFromEditProfile && enteredMobileNumber.equalsIgnoreCase(UserManager.getInstance().getMobileNumber())) {
                mobileNumberField.requestFocus();
                invalidMobile.setVisibility(View.VISIBLE);
                invalidMobile.setText("Enter a new number");
                return false;
            } else {
                // The null check covers a call made before onCreateView has set invalidMobile.
                if (invalidMobile != null) {
                    invalidMobile.setVisibility(View.GONE);
                }
            }

            return result;
        }



    }

    /**
     * Rejects an empty code, then any code that does not parse as a long, so "+X" or "X Y" fail
     * while digits alone pass.
     */
    public boolean validateCountryCode() {
        if (country_code.getText().toString().trim().length() == 0) {
            Helper.showToast("Please enter country code", Toast.LENGTH_SHORT, Gravity.CENTER);
            country_code.requestFocus();
            return false;
        }

        // The check runs on the untrimmed text, so a code with surrounding spaces passes the empty
        // check but fails here.
        if (!Helper.isValidLong(country_code.getText().toString())) {
            Helper.showToast("Invalid country code", Toast.LENGTH_SHORT, Gravity.CENTER);
            country_code.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Logged-in users skip name checks entirely, which matters because name is null on the
     * logged-in layouts.
     */
    public boolean validateName() {
        UserManager userManager = UserManager.getInstance();
        if (userManager.isLoggin()) {
            return true;
        }
        String firstName = name.getText().toString().trim();
        String lastNameText = lastName.getText().toString().trim();

        TenoValidations firstNameValidations = TenoValidations.validateFirstName(firstName);
        TenoValidations lastNameValidations = TenoValidations.validateLastName(lastNameText);

        if (!firstNameValidations.isValid) {
            name.requestFocus();
            Helper.showToast(firstNameValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
            return false;
        }

        if (!lastNameValidations.isValid) {
            lastName.requestFocus();
            Helper.showToast(lastNameValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
            return false;
        }
        // Names are saved to UserManager as soon as both pass, before the code is requested or
        // verified.
        userManager.setFirstName(firstName);
        userManager.setLastName( lastNameText);
        return true;
    }


    /**
     * Sends the generate-otp command with the current number, country code and delete-account
     * flag, then starts the SMS retriever so an arriving code can be picked up.
     */
    public void generateOtp()
    {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tapSubmitMobileNumber.getValue(), null);
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("command", "generate-otp");

            String mobileNumberTemp = otp_ten_digit_no.getText().toString();
            String countryCodeTemp = country_code.getText().toString();

            // The JSON command is sent as a string under a single "command" form parameter, not as
            // a JSON body.
            jsonObject.put("mobileNumber", otp_ten_digit_no.getText().toString());
            jsonObject.put("countryCode", countryCodeTemp);
            // Tells the server the request comes from the delete-account flow, where the number
            // has already been checked against the stored one.
            jsonObject.put("viaDeleteAccount", isFromDeleteAccount);

            Map<String, String> requestParams = new HashMap<>();
            // The handler keeps the number and code as they were when the request was made, so
            // edits after submitting do not change what is stored on success.
            requestParams.put("command", jsonObject.toString());
            new ServiceRequestManager("generate-otp", TenoUrls.TENO_JAVA_SERVICE, requestParams,
                    new UIResponseHandler(activity, mobileNumberTemp, countryCodeTemp)).execute();

            // Started after the request is queued; both outcomes are only logged, and neither
            // affects the request.
            SmsRetrieverHelper.startSmsRetriever(
                    activity,
                    o -> Log.i(TAG, "SmsRetriever Started Successfully"),
                    e -> Log.i(TAG, "Failed to Start SmsRetriever")
            );
        }
        catch (JSONException e)
        {
            String stackTrace = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Handles responses for both backend commands, telling them apart by tag and using the number
     * and code captured at request time.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler
    {
        String mobileNumber, countryCode;

        public UIResponseHandler(AppCompatActivity act, String mobileNumber,
                                 String countryCode)
        {
            super(act);
            this.mobileNumber = mobileNumber;
            this.countryCode = countryCode;
        }

        /**
         * generate-otp success fills the bundle and opens the code-entry screen;
         * duplicate-phone-check success either warns or goes on to generateOtp.
         */
        @Override
        public void serviceSuccessResponse(String tag, String response)
        {
            super.serviceSuccessResponse(tag, response);
            try
            {
                JSONObject responseJSON = new JSONObject(response);
                if("generate-otp".equals(tag))
                {
                    Helper.showToast("Verification code sent",
                            Toast.LENGTH_LONG, Gravity.CENTER);
                    // Outside edit profile the number and code are saved to UserManager at once;
                    // in edit profile only the bundle gets them, so the stored number stays as it
                    // was here.
                    if (!bundle.getBoolean("isFromEditProfile")) {
                        UserManager.getInstance().setMobileNumber(mobileNumber);
                        UserManager.getInstance().setCountryCode(countryCode);
                        bundle.putString("mobileNumber", mobileNumber);
                        bundle.putString("countryCode", countryCode);
                        // The code is put in the bundle only when the response carries the
                        // "generatedOTp" key.
                        if (responseJSON.has("generatedOTp")) {
                            bundle.putString("otp", responseJSON.getString("generatedOTp"));
                        }
                    } else {
                        bundle.putString("mobileNumber", mobileNumber);
                        bundle.putString("countryCode", countryCode);
                    }
                    // Set in all cases so the code-entry screen receives it with the number and
                    // code.
                    bundle.putBoolean("isForceVerify", true);
                    // A new registration or plain logged-in flow uses Helper.showFragment; edit
                    // profile and delete account use the navigation graph.
                    if (!isFromEditProfile && !isFromDeleteAccount) {

                        Helper.showFragment(activity, EnterMobileNumberFragment.this,
                                FragmentEnum.OTP_ENTER_CODE, true, bundle);
                    } else {
                        NavController navController = NavHostFragment.findNavController(EnterMobileNumberFragment.this);

                        int destinationId = R.id.enterMobileNumberFragment;
                        // Delete account pops up to and including this fragment; edit profile pops
                        // up to and including the screen before it, so going back from the code
                        // screen skips both.
                        if (isFromEditProfile) {
                            NavBackStackEntry backStackEntry = navController.getPreviousBackStackEntry();
                            destinationId = backStackEntry.getDestination().getId();
                        }

                        // The same bundle, with the number, code and flags set above, is passed as
                        // the destination's arguments.
                        NavOptions navOptions = new NavOptions.Builder()
                                .setPopUpTo(destinationId, true)
                                .build();
                        navController.navigate(R.id.action_enterMobileNumberFragment_to_otpEnterCodeFragment, bundle, navOptions);
                    }

                }
                else if(tag.equals("duplicate-phone-check")) {
                    boolean isRegistered = responseJSON.getBoolean("isRegistered");
                    if (isRegistered) {
                        Helper.showToast("Number already exists",
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    } else {
                        generateOtp();
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure in this method, such as an unparsable body, a missing "isRegistered"
                // or a navigation error, is sent as an error report and leaves the screen
                // unchanged.
                String stackTrace = Helper.getStackTrace(e);
                ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
            }
        }



        @Override
        public void serviceErrorResponse(String tag, Map<String, String> requestParams, String errorResponse)
        {
            // Calls afterServiceResponse directly rather than the superclass error handler before
            // parsing the body.
            afterServiceResponse();
            try
            {
                // The body must be JSON; otherwise the JSONException is reported and no toast is
                // shown.
                JSONObject responseJSON = new JSONObject(errorResponse);
                if(tag.equals("generate-otp")) {
                    Helper.showToast("Verification code failed",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if(tag.equals("duplicate-phone-check")) {
                    boolean isRegistered = responseJSON.getBoolean("isRegistered");
                    if (isRegistered) {
                        Helper.showToast("Number already exists",
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
            }
            catch (JSONException e)
            {
                String stackTrace = Helper.getStackTrace(e);
                ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
            }

        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error)
        {
            super.networkErrorResponse(responseTag, error);
        }
    }

    /**
     * Sets the submit button's look and state together; when enabled, a logged-in user gets the
     * drawable background and others the brand color, and both disabled cases use the disabled
     * drawable.
     */
    public void setSubmitButtonEnabled(boolean enabled) {
        if (enabled) {
            if (UserManager.getInstance().isLoggin()) {
                buttonprocesregister.setBackgroundResource(R.drawable.reg_btn);
                buttonprocesregister.setTextColor(getResources().getColor(R.color.white));
                buttonprocesregister.setEnabled(true);
            } else {
                buttonprocesregister.setBackgroundColor(getResources().getColor(R.color.tenoBrandColor));
                buttonprocesregister.setTextColor(getResources().getColor(R.color.white));
                buttonprocesregister.setEnabled(true);
            }
        } else {
            if (UserManager.getInstance().isLoggin()) {
                buttonprocesregister.setBackgroundResource(R.drawable.reg_btn_disable);
                buttonprocesregister.setTextColor(getResources().getColor(R.color.white));
                buttonprocesregister.setEnabled(false);
            } else {
                buttonprocesregister.setBackgroundResource(R.drawable.reg_btn_disable);
                buttonprocesregister.setTextColor(getResources().getColor(R.color.white));
                buttonprocesregister.setEnabled(false);
            }
        }
    }

    /**
     * Sends only the number for the duplicate check; on a not-registered reply, the handler calls
     * generateOtp, which reads the fields again.
     */
    public void checkIfNumberExists()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("command", "duplicate-phone-check");

            String mobileNumberTemp = otp_ten_digit_no.getText().toString();

            jsonObject.put("mobileNumber", otp_ten_digit_no.getText().toString());

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("command", jsonObject.toString());
            // The handler built here is used only for the duplicate-phone-check tag, whose success
            // path does not read the captured number or country code.
            new ServiceRequestManager("duplicate-phone-check", TenoUrls.TENO_JAVA_SERVICE, requestParams,
                    new UIResponseHandler(activity, mobileNumberTemp, "91")).execute();

        }
        catch (JSONException e)
        {
            String stackTrace = Helper.getStackTrace(e);
            ErrorReportProvider.sendErrorMail(stackTrace, TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Listens on the local broadcast manager only, so only broadcasts sent within this app with
     * this action reach the receiver.
     */
    private void registerBroadCastReceiver()
    {
        IntentFilter mIntentFilter	= new IntentFilter();
        mIntentFilter.addAction("com.lanrodor.REQUEST_PERMISSION_OBSERVER");
        requestPermissionListner = new RequestPermissionListner();
        LocalBroadcastManager.getInstance(activity).registerReceiver(requestPermissionListner, mIntentFilter);
    }

    /**
     * Re-runs the request step when the permission broadcast arrives, using whatever is in the
     * fields at that moment.
     */
    class RequestPermissionListner extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if(action.equals("com.lanrodor.REQUEST_PERMISSION_OBSERVER"))
            {
                // Skips validation and confirmation and goes straight to the duplicate check or
                // the code request, with the same choice as submit().
                if (isForcedVerify) {
                    checkIfNumberExists();
                } else {
                    generateOtp();
                }
            }
        }
    }

    private boolean askSmsPermission() {
        return true;
    }

}
