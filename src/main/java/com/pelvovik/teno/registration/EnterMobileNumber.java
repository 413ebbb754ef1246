/*
 * Collects a phone number (and, for a new user, a name and country code) and starts SMS code
 * verification before handing off to the code-entry screen. onCreateView picks one of two layouts:
 * a signed-in user (optionally arriving from profile editing) gets the stored number pre-filled,
 * while a new user gets a name field, a country spinner and a read-only code field. A submit runs
 * through ClickListner: the number, country code and name are validated, READ_SMS permission is
 * checked, and then either a duplicate-number check or an OTP request is sent. UIResponseHandler
 * reads each reply by its tag, chaining the duplicate check into generateOtp and navigating on a
 * sent code. The shared bundle gathers the number, country code and flags that are passed to the
 * next fragment.
 */
package com.pelvovik.teno.registration;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.constants.PermissionRequestCode;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterMobileNumber extends Fragment  implements AdapterView.OnItemSelectedListener {
	
	/**
	 * Host activity kept from onAttach; it backs the dialogs, permission calls and the
	 * MainActivity and AppCompatActivity casts, so the host must be both for those paths to work.
	 */
	private Activity activity;
	/**
	 * Shared across the flow and passed to the code-entry fragment; onCreateView may swap it for
	 * the arguments bundle, and then restores an empty one if the arguments were null.
	 */
	private Bundle bundle = new Bundle();
    private View view;
	private Button buttonprocesregister = null;
	private EditText otp_ten_digit_no = null;
	private EditText country_code = null;
	private Dialog dialogmain = null ;
	private Dialog dialogCountryCode = null;
    private Spinner countryList;
    private ArrayAdapter<String> arrayAdapter;
    private String[] countryCodesList;

    /**
     * True only on the signed-in layout; it decides whether a submit first runs
     * checkIfNumberExists or goes straight to generateOtp.
     */
    private boolean isForcedVerify = false;
	private boolean isFromEditProfile = false;
    private TextView invalidMobile;

	/**
	 * Only bound on the new-user layout, so it stays null for signed-in users, whose validateName
	 * returns before touching it.
	 */
	private EditText name = null;
	private ClickListner clickListner;
	/**
	 * Recreated on every onStart and unregistered in onStop, so only the instance from the latest
	 * start is registered.
	 */
	private RequestPermissionListner requestPermissionListner =null;

    private TextView popupText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The listener must exist before any view is wired below, because every field and button
		// is given this same clickListner instance.
		UserManager um = UserManager.getInstance();
		initializeVariables();
		// A signed-in user gets the short layout with the stored number pre-filled and the submit
		// button enabled at once.
		if (um.isLoggin()) {
            bundle = getArguments();
            if (bundle != null)
                isFromEditProfile = bundle.getBoolean("isFromEditProfile");
            if (isFromEditProfile) {
                view = inflater.inflate(R.layout.show_edit_profile_mobile_edit, container, false);
                setHasOptionsMenu(true);
                // Only the edit-profile layout shows an options menu, whose submit item forwards
                // to the button through onOptionsItemSelected.
                UserManager.getInstance().setViaEditProfile(true);
                setCustomActionBar(getResources().getString(R.string.title_edit_mobile_number));
            } else
                view = inflater.inflate(R.layout.otp_login_mobile, container, false);
			buttonprocesregister = (Button) view.findViewById(R.id.submit);
			otp_ten_digit_no = (EditText) view
					.findViewById(R.id.otp_ten_digit_no);
			country_code = (EditText) view.findViewById(R.id.otp_country_code);
			buttonprocesregister.setEnabled(true);
			buttonprocesregister.setBackgroundResource(R.drawable.reg_btn);
			isForcedVerify = true;
			String mobileNumber = um.getMobileNumber();
            String umCountryCode = um.getCountryCode();
			// The country code is written only together with a stored number, so a null number
			// leaves both fields empty.
			if (mobileNumber != null) {
				country_code.setText(umCountryCode);
				otp_ten_digit_no.setText(mobileNumber);
			}
		} else {
			view = inflater.inflate(R.layout.otp_enter_mob, container, false);

            UserManager.getInstance().setViaEditProfile(false);
            setCustomActionBar(getResources().getString(R.string.title_enter_mobile_number));

			name = (EditText) view.findViewById(R.id.nameTxt);
			buttonprocesregister = (Button) view
					.findViewById(R.id.submit_button_school_details_fragment);
			otp_ten_digit_no = (EditText) view
					.findViewById(R.id.otp_ten_digit_no);
			country_code = (EditText) view.findViewById(R.id.otp_country_code);
            // A null key listener makes the code field read-only; its text is filled only from the
            // spinner selection in onItemSelected.
            country_code.setKeyListener(null);

            countryList = (Spinner) view.findViewById(R.id.country_code_spinner_enter_mobile_number_fragment);

            // Each array entry is split on commas; the third field becomes the spinner label, so
            // an entry "a,b,c" shows "c". Any entry with fewer than three fields would throw here.
            String countryCodeEntries[] = getResources().getStringArray(R.array.countryCodes);
            countryCodesList = new String[countryCodeEntries.length];
            for (int i = 0; i < countryCodeEntries.length; i++) {
                String countryLabel = countryCodeEntries[i].split(",")[2];
                countryCodesList[i] = countryLabel;
            }
            arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, countryCodesList);
            countryList.setAdapter(arrayAdapter);
            countryList.setOnItemSelectedListener(this);
			isForcedVerify = false;
			// The button starts disabled and is enabled only by OtpTextWatcher once the typed
			// number passes the length and numeric test.
			buttonprocesregister.setEnabled(false);
			buttonprocesregister.setBackgroundResource(R.drawable.reg_btn);
			buttonprocesregister.setTextColor(getResources().getColor(R.color.disableButtonTxtColor));
			name.setOnFocusChangeListener(clickListner);
		}
		// Applied on both layouts: number focus is tagged for analytics, and a button click enters
		// the submit flow.
		otp_ten_digit_no.setOnFocusChangeListener(clickListner);
		buttonprocesregister.setOnClickListener(clickListner);
		if (bundle == null) {
			bundle = new Bundle();
		}
		invalidMobile = (TextView) view.findViewById(R.id.invalidmobile);
		otp_ten_digit_no.addTextChangedListener(new OtpTextWatcher());
		// Only the new-user layout has a name field, so focus starts there; otherwise focus is
		// left as the layout defines it.
		if (name != null)
			name.requestFocus();

		return view;

	}

    /**
     * Casts the host to MainActivity, so the fragment must be hosted there or the title update
     * throws.
     */
    public void setCustomActionBar( String title) {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.ENTER_MOBILE_NUMBER, title, null);
	}

	public void initializeVariables() {
		clickListner = new ClickListner();
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("");
        // Registration here is balanced by the unregister in onStop, so permission broadcasts are
        // only acted on while the fragment is started.
        registerBroadCastReceiver();
        Helper.googleAnalyticsStart("EnterMobileNumber");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("");
		Helper.googleAnalyticsStop(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(requestPermissionListner);
	}


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_enter_mobile_number, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.submit:
                // Reuses the button's click path so the menu item runs the same analytics tag and
                // submit as a tap.
                buttonprocesregister.performClick();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true only when READ_SMS is already granted; otherwise it starts the system request
     * and returns false, and the submit resumes later through RequestPermissionListner when the
     * permission broadcast arrives.
     */
    private boolean askSmsPermission() {
        boolean isGranted = false;
        int permissionCheckStorage = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS);
        if (permissionCheckStorage != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_SMS},
                    PermissionRequestCode.SMS.value);
        } else {
            isGranted = true;
        }
        return isGranted;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Maps the chosen label back to its array entry: the first entry whose third field matches
        // ignoring case supplies its first field as the code, and the cursor is put at the end of
        // it. With no match the code field is left unchanged.
        String selectedCountry=countryList.getSelectedItem().toString();
        String androidStrings[]=getResources().getStringArray(R.array.countryCodes);
        List<String>countryEntries=Arrays.asList(androidStrings);
        for (String entry : countryEntries) {
            String fields[]=entry.split(",");
            if(fields[2].equalsIgnoreCase(selectedCountry)){
                country_code.setText(fields[0]);
                country_code.setSelection(fields[0].length());
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    class CountryCodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence otpNumber, int start,
                                  int before, int count) {
            // Fires on every keystroke and warns whenever the whole code field does not parse as a
            // long, refocusing that field.
            if (!Helper.isValidLong(country_code.getText().toString())) {
                Helper.showToast("Invalid country code",Toast.LENGTH_SHORT, Gravity.CENTER);
                country_code.requestFocus();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class OtpTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence otpNumber, int start,
				int before, int count) {
			// The length test uses the raw text, not trimmed text, and also requires the text to
			// parse as a long; the button colour and enabled state flip on every change to match.
			if ((otp_ten_digit_no.length() <= AppConstants.MAX_VALID_MOBILE_LENGTH)&&(otp_ten_digit_no.length() >= AppConstants.MIN_VALID_MOBILE_LENGTH)
                    && (Helper.isValidLong(otp_ten_digit_no.getText().toString())) ) {
				buttonprocesregister.setBackgroundResource(R.drawable.reg_btn);
                buttonprocesregister.setTextColor(getResources().getColor(R.color.tenoBrandColor));
                buttonprocesregister.setEnabled(true);
			} else {
				buttonprocesregister.setBackgroundResource(R.drawable.reg_btn);
                buttonprocesregister.setTextColor(getResources().getColor(R.color.disableButtonTxtColor));
                buttonprocesregister.setEnabled(false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}




    /**
     * Holds the number and country code that were sent, so a reply can store exactly what was
     * requested rather than what the fields hold when the reply arrives.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
		String mobileNumber;
		String countryCode;

		public UIResponseHandler(Activity activity, String mobileNumber, String countryCode) {
			super((androidx.appcompat.app.AppCompatActivity) activity);
			this.mobileNumber = mobileNumber;
			this.countryCode = countryCode;
		}

		@Override
		public void serviceSuccessResponse(String tag, String response) {
			super.serviceSuccessResponse(tag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				// A sent code leads to the code-entry screen. The number is stored in UserManager
				// only outside the edit-profile path, and any generatedOTp value in the reply is
				// passed along in the bundle.
				if ("generate-otp".equals(tag)) {
                    Helper.showToast("Verification code sent", Toast.LENGTH_LONG, Gravity.CENTER);
					// For new users the bundle is a fresh one, so this flag reads false; for
					// signed-in users it is the flag from the arguments.
					if (!bundle.getBoolean("isFromEditProfile")) {
						UserManager.getInstance().setMobileNumber(mobileNumber);
						UserManager.getInstance().setCountryCode(countryCode);
						bundle.putString("mobileNumber", mobileNumber);
						bundle.putString("countryCode", countryCode);

                        if(responseObj.has("generatedOTp"))
    						bundle.putString("otp", responseObj.getString("generatedOTp"));
					} else {
						bundle.putString("mobileNumber", mobileNumber);
						bundle.putString("countryCode", countryCode);
					}
					// Set on both paths so the next screen always receives the force-verify flag
					// as true.
					bundle.putBoolean("isForceVerify", true);

					Helper.showFragment(activity, EnterMobileNumber.this, FragmentEnum.OTP_ENTER_CODE, true, bundle);

				} else if (tag.equals("duplicate-phone-check")) {
					// An unregistered number chains into generateOtp, which builds its own handler
					// from the current fields, so the fixed country code given to this handler is
					// never stored.
					boolean isExists = responseObj.getBoolean("isRegistered");
					if (isExists) {
						Helper.showToast("Number already exists", Toast.LENGTH_SHORT, Gravity.CENTER);

					}
					else {
						generateOtp();
					}

                }

			} catch (Exception e) {
				// Any failure, including a missing isRegistered key or a bad reply body, is caught
				// and reported and leaves the screen as it was.
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}

		}

		@Override
		public void serviceErrorResponse(String tag,Map<String, String> params, String response) {
			// Here afterServiceResponse is called rather than the base error handler, and the body
			// is still parsed as JSON by tag; only a JSONException is reported.
			afterServiceResponse();
			try {
				JSONObject jsonObject = new JSONObject(response);	
				if (tag.equals("generate-otp")) {
                    Helper.showToast("Verification code failed", Toast.LENGTH_SHORT, Gravity.CENTER);
				} else if (tag.equals("duplicate-phone-check")) {
					// The error body of a duplicate check may still report isRegistered; only a
					// true value shows a message.
					boolean isExists = jsonObject.getBoolean("isRegistered");
					if (isExists) {
						Helper.showToast("Number already exists", Toast.LENGTH_SHORT, Gravity.CENTER);

					}
				}

			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
			}

		}

		@Override
		public void networkErrorResponse(String responseTag,VolleyError error) {
			super.networkErrorResponse(responseTag, error);
		}
		
	}

    private class ClickListner implements OnClickListener, OnEditorActionListener, OnFocusChangeListener {

        public void submit() {

			// The checks short-circuit in this order, so the name is checked, and split into first
			// and last name in UserManager, only after the number and code pass.
			if(validateInputs(otp_ten_digit_no) && validateCountryCode() && validateName()) {
                // When permission is not yet granted nothing is sent here; the request is sent
                // later when the permission broadcast arrives.
                if(askSmsPermission()) {
                    if (isForcedVerify)
                        checkIfNumberExists();
                    else
                        generateOtp();
                }
            }
		}

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// Buttons of the country mismatch popup; dialogCountryCode is always created in
			// onSubmit before these buttons exist.
			case R.id.countryCodeOK:
				getOTPConfirmation();
				// OK continues to the confirmation popup built by getOTPConfirmation, then closes
				// the country popup.
				dialogCountryCode.dismiss();
				break;
			case R.id.buttonEditCountryCode:
				country_code.requestFocus();
				dialogCountryCode.dismiss();
				break;
			case R.id.submit_button_school_details_fragment :
			// The new-user layout and the edit-profile layout use different button ids but the
			// same submit path.
			case R.id.submit :
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterMobileNumberSubmit.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                submit();
				break;
			// Confirm button of the popup from getOTPConfirmation; it closes the popup and then
			// follows the same permission and request branch as submit.
			case R.id.buttonCreateTeacher:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.verificationCodeOk.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                dialogmain.dismiss();
                if(askSmsPermission()) {
                    if (isForcedVerify)
                        checkIfNumberExists();
                    else
                        generateOtp();
                }
				break;
			case R.id.buttonEdit:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.editNumber.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                dialogmain.dismiss();
                break;
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only gaining focus is tagged, so moving away from a field records nothing.
			if(hasFocus){
			switch (v.getId()) {
				case R.id.nameTxt:
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterFirstName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
					break;
				case R.id.otp_ten_digit_no:
					Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterMobileNumber.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
					break;
			}
			}
		}

		private void onSubmit() {
			// A popup appears only when both the entered code and the device country are non-empty
			// and differ ignoring case; otherwise the flow goes straight to the confirmation
			// popup.
			String countryForDevice = Helper.getCountryForDevice();
			if ((country_code.getText().toString().trim().length() > 0)
					&& (countryForDevice.length() > 0)
					&& (!country_code.getText().toString().trim()
							.equalsIgnoreCase(countryForDevice))) {
				dialogCountryCode = new Dialog(activity);
				dialogCountryCode.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialogCountryCode.setContentView(R.layout.country_code_popup);
				dialogCountryCode.setCancelable(false);
				dialogCountryCode.show();
				
				Button buttonCreateTeacher = (Button) dialogCountryCode.findViewById(R.id.countryCodeOK);
		        buttonCreateTeacher.setOnClickListener(clickListner);
		        Button buttonCancel = (Button) dialogCountryCode.findViewById(R.id.buttonEditCountryCode);
		        buttonCancel.setOnClickListener(clickListner);
				// This local name shadows the field, which is why the lines below reach the field
				// through EnterMobileNumber.this.
				TextView country_code = (TextView) dialogCountryCode
						.findViewById(R.id.country_code_area);
				country_code.setText(countryForDevice);
				bundle.putString("mobileNumber", otp_ten_digit_no.getText().toString());
				bundle.putString("countryCode", EnterMobileNumber.this.country_code.getText().toString());
				
			}else{
				getOTPConfirmation();
			}
		}

		private void getOTPConfirmation() {
			
			dialogmain = new Dialog(activity);
			dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogmain.setContentView(R.layout.otp_confirm_popup);
			dialogmain.setCancelable(false);
			
			// The text joins code and number as "+code-number", so code 1 and number 5551234 show
			// "+1-5551234".
			String popString = "We will be sending a verification \n code through sms to \n +"
                        + country_code.getText()
                        + "-"
                        + otp_ten_digit_no.getText();

            popupText = (TextView) dialogmain.findViewById(R.id.send_veri_code_text);
            popupText.setText(popString);

            dialogmain.show();
			
			Button buttonCreateTeacher = (Button) dialogmain.findViewById(R.id.buttonCreateTeacher);
	        buttonCreateTeacher.setOnClickListener(clickListner);
	        Button buttonCancel = (Button) dialogmain.findViewById(R.id.buttonEdit);
	        buttonCancel.setOnClickListener(clickListner);
	        // The bundle is filled from the fields as they stand when the popup opens, even if the
	        // user then edits the number.
	        bundle.putString("mobileNumber", otp_ten_digit_no.getText().toString());
			bundle.putString("countryCode", EnterMobileNumber.this.country_code.getText().toString());
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only actions with no key event, as soft-keyboard action buttons typically send,
			// trigger the popup flow; returning false leaves the action unconsumed.
			if (event == null) {
				if (validateInputs(otp_ten_digit_no) && validateCountryCode()) {
					onSubmit();
				}
			}
			
			return false;
		}

		/**
		 * Checks the trimmed text in this order: illegal characters, empty, longer than
		 * MAX_VALID_MOBILE_LENGTH, shorter than MIN_VALID_MOBILE_LENGTH, then a leading zero. The
		 * first failure shows a toast and the error label, and the result is true only when all
		 * pass.
		 */
		public boolean validateInputs(EditText inputToValidate) {
			boolean validate = false;
			if (Helper
					.containsIllegals(inputToValidate.getText().toString().trim())) {
                Helper.showToast("Mobile number can only contain numbers", Toast.LENGTH_SHORT, Gravity.CENTER);
				inputToValidate.requestFocus();
				invalidMobile.setVisibility(View.VISIBLE);
			}

			else if (inputToValidate.getText().toString().trim().length() < 1) {
				Helper.showToast("Mobile number can't be empty", Toast.LENGTH_SHORT,
						Gravity.CENTER);
				inputToValidate.requestFocus();
				invalidMobile.setVisibility(View.VISIBLE);
			}
			else if (inputToValidate.getText().toString().trim().length() > AppConstants.MAX_VALID_MOBILE_LENGTH) {
				Helper.showToast("Mobile number can't be more than 15 digits.",
						Toast.LENGTH_SHORT, Gravity.CENTER);
				inputToValidate.requestFocus();
				invalidMobile.setVisibility(View.VISIBLE);

			}else if (inputToValidate.getText().toString().trim().length() < AppConstants.MIN_VALID_MOBILE_LENGTH) {
				Helper.showToast("Mobile number can't be less than 7 digits.",
						Toast.LENGTH_SHORT, Gravity.CENTER);
				inputToValidate.requestFocus();
				invalidMobile.setVisibility(View.VISIBLE);
				
				

			}
			else if (inputToValidate.getText().toString().trim().charAt(0) == '0') {
				Helper.showToast("Mobile number cannot start with zero",
						Toast.LENGTH_SHORT, Gravity.CENTER);
				invalidMobile.setVisibility(View.VISIBLE);

			} else {
			    // The error label is hidden again on success so an earlier failure message does
			    // not linger.
			    if (invalidMobile != null)
				invalidMobile.setVisibility(View.GONE);
				validate = true;
			}
			
			return validate;

		}
		

	}


	/**
	 * True only for a non-empty code that parses as a long; an empty or non-numeric code shows a
	 * toast and refocuses the field.
	 */
	public boolean validateCountryCode() {
		boolean validate = false;

		if (country_code.getText().toString().trim().length() == 0) {
            Helper.showToast("Please enter country code", Toast.LENGTH_SHORT,
					Gravity.CENTER);
			country_code.requestFocus();
		}
		else if(!Helper.isValidLong(country_code.getText().toString())){
			Helper.showToast("Invalid country code", Toast.LENGTH_SHORT, Gravity.CENTER);
			country_code.requestFocus();

		}
		else
			validate = true;
		
		return validate;

	}
	
	public boolean validateName() {
		boolean validateName = true;
		// Signed-in users skip the check and always pass; only the new-user layout has a name to
		// validate.
		if (!UserManager.getInstance().isLoggin()) {
			validateName = false;
			String teacherName = name.getText().toString().trim();
			// Splits at the first space only, so "Ana Maria Lopez" gives first name "Ana" and last
			// name "Maria Lopez"; with no space the last name is set to an empty string.
			String arr[] = teacherName.split(" ", 2);
			for (int i = 0; i < arr.length; i++) {
				// Each pass checks the whole trimmed name, so every iteration reaches the same
				// result. An empty name splits into one empty part and fails here, giving the
				// "Invalid Name" toast.
				if(teacherName.length()<1) {
					name.requestFocus(); 
					validateName = false;
					break;
				}
				if(!Helper.validateLastName(teacherName)) {
					name.requestFocus();
					validateName = false;
					break;
				}
				validateName = true;
			}
			if(validateName) {
				UserManager um =  UserManager.getInstance();
				if (arr.length > 0) {
						um.setFirstName(arr[0]);
					if (arr.length > 1)
						um.setLastName(arr[1]);
					else
						um.setLastName("");
					validateName = true;
				}
			} else
				Helper.showToast("Invalid Name", Toast.LENGTH_SHORT, Gravity.CENTER);
		}
		return validateName;
		
	}
    public void generateOtp() {
        // The request body is a JSON command sent as the single "command" form value, and the
        // reply comes back to UIResponseHandler under the "generate-otp" tag.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("command", "generate-otp");
            String mobileNumber = otp_ten_digit_no.getText().toString();
            String countryCode = country_code.getText().toString();
            jsonObject.put("mobileNumber", otp_ten_digit_no.getText().toString());
            jsonObject.put("countryCode", countryCode);
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", jsonObject.toString());
            // The handler gets the same number and code that were sent, so a success stores and
            // passes on these values.
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("generate-otp", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity, mobileNumber, countryCode));
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }

    }
    public void checkIfNumberExists() {
        // Built like generateOtp but without a country code in the body; the reply comes back to
        // UIResponseHandler under the "duplicate-phone-check" tag.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("command", "duplicate-phone-check");
            String mobileNumber = otp_ten_digit_no.getText().toString();
            // Only the mobile number is sent for the duplicate check; the handler gets a fixed country code
            String countryCode = "91";
            jsonObject.put("mobileNumber", otp_ten_digit_no.getText().toString());
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("duplicate-phone-check", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity, mobileNumber, countryCode));
            serviceRequestManager.execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }

    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one checked in RequestPermissionListner, or the submit
        // never resumes after a permission request.
        intentFilter.addAction("com.lanrodor.REQUEST_PERMISSION_OBSERVER");
        requestPermissionListner = new RequestPermissionListner();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(requestPermissionListner, intentFilter);
    }

    // Continues the submit flow once the permission request result is broadcast
    class RequestPermissionListner extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the same branch as submit without validating again, relying on the inputs
            // having passed validation before the permission request was made.
            if (intent.getAction().equals("com.lanrodor.REQUEST_PERMISSION_OBSERVER")) {
                if (isForcedVerify)
                    checkIfNumberExists();
                else
                    generateOtp();
            }
        }
    }
}
