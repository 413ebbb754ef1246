/*
 * Asks the user for a registration PIN and checks it with the Teno service as a verify-pin
 * command, built from the PIN and the mobile number, type and country code stored in UserManager.
 * One ClickListner instance serves the proceed button, the PIN field's editor and focus events,
 * the button for users without a PIN, and the OK button of an error popup. verify checks that the
 * PIN is not empty before verifyPin sends the request. UIResponseHandler stores the returned
 * school id and name and opens the next screen according to the roleName argument; on error it
 * shows the error text, a toast or a popup. onCreateView creates the listener and finds the views
 * before setViews wires them.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPin extends Fragment {
	/**
	 * Set in onAttach and used for dialogs, fragment navigation and the response handler; the
	 * action bar code casts it to MainActivity.
	 */
	Activity activity;
	private Button buttonproceed = null;
	private EditText edittextenterthepin = null;
	/**
	 * Holds the invalid-number popup so the shared listener can dismiss it when its OK button is
	 * tapped.
	 */
	private Dialog dialogmain = null;
	/**
	 * Fragment arguments; a successful verify-pin reply reads their roleName key to pick the next
	 * screen.
	 */
	private Bundle bundle;
	private String roleName;
	private ClickListner clickListner;
	private Button doNotHavePin;
	private TextView errorText;
	private View view;

	private UserManager um = UserManager.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("EnterPin");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.enter_pin_layout, container, false);
		Log.d("Teno", " ENTER_PIN ");

		setCustomActionBar();
		initializeVariables();
		findViews();
		setViews();

		Helper.setRootLayoutHeightToDisplayHeight(activity, view);

		return view;
	}

	public void setCustomActionBar() {
		((MainActivity) activity)
				.setCustomActionBarAndSubtitleCopy(FragmentEnum.ENTERPIN,
						getResources().getString(R.string.title_enter_pin), null);

		((MainActivity) activity).getSupportActionBar().show();
	}

	// --------<Initialize all variables>--------//
	public void initializeVariables() {
		clickListner = new ClickListner();
		bundle = getArguments();
	}

	// --------<Find all Views>--------//
	public void findViews() {
		buttonproceed = (Button) view.findViewById(R.id.buttonproceed);
		edittextenterthepin = (EditText) view
				.findViewById(R.id.edittextenterthepin);
		errorText = (TextView) view.findViewById(R.id.errorText);
		 doNotHavePin = (Button) view.findViewById(R.id.donothavePin);
		 

	}

	// --------<Set all View Here>--------//

	public void setViews() {
	
		doNotHavePin.setOnClickListener(clickListner);
		edittextenterthepin.setOnEditorActionListener(clickListner);
		edittextenterthepin.setOnFocusChangeListener(clickListner);
		buttonproceed.setOnClickListener(clickListner);
		

	}

    private class ClickListner implements
			View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// buttonOk belongs to the popup built in showInvalidNumberPopup, which registers this
			// same listener on it.
			case R.id.buttonOk:
				
				if (dialogmain != null) {
					dialogmain.dismiss();
				}
				break;
			case R.id.buttonproceed:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.registrationCodeSubmit.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue());
				verify();
				// The keyboard is hidden after verify runs, whether or not the PIN was empty.
				Helper.hideKeyboardWindow(view);
				
				break;
			case R.id.donothavePin:
				// A confirmation dialog offers the school info screen or cancel, and both buttons
				// close the dialog.
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.school_code_confirm_popup);
				dialog.findViewById(R.id.HaveNotReceived).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {

								Helper.showFragment(activity, EnterPin.this,
										FragmentEnum.TYPE_SCHOOL_INFO,
										true);
								dialog.dismiss();
							}
						});

				dialog.findViewById(R.id.cancel).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});

				dialog.show();
				break;
			}
		}

		private void verify() {
			String pin = edittextenterthepin.getText().toString().trim();
			// Because of trim, a PIN made only of spaces counts as empty and shows the error text
			// instead of sending anything.
			if (pin != null && pin.length() > 0) {
				errorText.setVisibility(View.GONE);
				verifyPin(pin);
			} else {
				errorText.setVisibility(View.VISIBLE);

			}

		}

		@Override
		public boolean onEditorAction(TextView textView, int actionId,
				KeyEvent event) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
					edittextenterthepin.getWindowToken(), 0);

			
			// A null event means the call came from an IME action such as Done, so only then does
			// verify run. Hardware key events arrive with a non-null event and are not verified
			// here. Returning false lets the default handling continue.
			if (event == null) {
				verify();

			}
			return false;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Only gaining focus on the PIN field is logged as an analytics event; losing focus is
			// ignored.
			if (hasFocus) {
				switch (view.getId()) {
			    case R.id.edittextenterthepin:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterRegistrationCode.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.editingTextField.getValue());
					break;

				}
			}
		}


	}

	private void verifyPin(String pin) {
		JSONObject jsonObject = new JSONObject();

		try {
			String countryCode = um.getCountryCode();
			// Without a stored country code, the request falls back to 91.
			if (countryCode == null)
				countryCode = "91";
			jsonObject.put("command", "verify-pin");
			jsonObject.put("type", um.getType());
			jsonObject.put("pin", pin);
			jsonObject.put("mobileNumber", um.getMobileNumber());
			jsonObject.put("countryCode", countryCode);

			// schoolId is sent only when UserManager already holds one.
			if (UserManager.getInstance().contains("schoolId")) {
				jsonObject.put("schoolId", um.getValue("schoolId"));
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());

			// Both response methods compare against the verify-pin tag to recognise this reply.
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("verify-pin", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
		}
	}

    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (tag.equals("verify-pin")) {
                    jsonObject = new JSONObject(response);

                    String school_id = jsonObject.getString("schoolId");
                    String school_name = jsonObject.getString("schoolName");

                    // The school id and name are stored before navigation. Only a reply containing
                    // both keys gets this far, because getString throws into the catch otherwise.
                    UserManager.getInstance().setValue("schoolId", school_id);
                    UserManager.getInstance().setValue("schoolName", school_name);

                    // roleName is compared ignoring case: the parent role goes to the add-child
                    // screen, the student or teacher role goes to the start screen, and any other
                    // role stays here.
                    if (bundle.getString("roleName").equalsIgnoreCase(RoleType.parent.value)) {
                        Helper.showFragment(activity, EnterPin.this, FragmentEnum.ADD_CHILD, true);
                    } else if (bundle.getString("roleName").equalsIgnoreCase(RoleType.student.value) || bundle.getString("roleName").equalsIgnoreCase(RoleType.teacher.value)) {
                        Helper.showFragment(activity, EnterPin.this, FragmentEnum.STARTTENO, true);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, final String response) {
            // Unlike the other callbacks, this one calls afterServiceResponse instead of the super
            // method, then reads errorCode from the JSON body.
            afterServiceResponse();
            try {
                JSONObject jsonObject = new JSONObject(response);

                if (tag.equals("verify-pin")) {
                    String errcode = jsonObject.getString("errorCode");
                    // Error codes arrive as strings, so each constant is converted to its decimal
                    // text before comparing.
                    if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.INVALID_PIN))) {
                        errorText.setVisibility(View.VISIBLE);
                    }

                    if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.FIELD_NULL_OR_BLANK))) {
                        Helper.showToast("Field is blank", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                    if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.UNAUTHORIZED_USER_PHONE))) {
                        showInvalidNumberPopup();
                    }
                } else if (tag.equals("get-role-by-pin")) {
                    String errcode = jsonObject.getString("errorCode");
                    if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.INVALID_PIN))) {
                        errorText.setVisibility(View.VISIBLE);
                    }
                    if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.FIELD_NULL_OR_BLANK))) {
                        Helper.showToast("Field is blank", Toast.LENGTH_SHORT, Gravity.CENTER);
                    }
                }
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        private void showInvalidNumberPopup() {
            // Each call creates a new dialog and stores it in dialogmain, replacing any earlier
            // reference.
            dialogmain = new Dialog(activity);
            dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogmain.setContentView(R.layout.phone_no_valid_popup);
            dialogmain.setCancelable(true);
            dialogmain.show();
            Button buttonOk = (Button) dialogmain.findViewById(R.id.buttonOk);
            // The OK button reuses the fragment's listener, whose buttonOk case dismisses
            // dialogmain.
            buttonOk.setOnClickListener(clickListner);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            // Network failures get only the base handler's treatment.
            super.networkErrorResponse(responseTag, error);

        }
    }
}
