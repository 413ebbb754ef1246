/*
 * Fragment for email and password login. A shared click listener checks the fields, hides the
 * keyboard and calls login(), which posts a "login-user-v1" request with the typed credentials. On
 * success the response handler stores the user details, and for role 3 the child list as well. It
 * then registers for cloud messaging, schedules syncing, sets the school logo, clears the back
 * stack and opens a group list chosen by the user's type. On a service error it shows the server's
 * message only for invalid credentials. The Activity saved in onAttach is what the handler and the
 * navigation calls use, so it must be a MainActivity that is also an AppCompatActivity.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login class contains View components and functionality for normal user login.
 *
 */
public class Login extends Fragment {

	private Button buttonproceslogin = null;
	private EditText edittextemailaddress;
	private EditText edittextpassword = null;
	private TextView forgotpassLink = null;
	/**
	 * Opened in an external viewer when the forgot-password link is tapped.
	 */
	private String resetPasswordUrl = TenoUrls.BASE_URL + "changePassword";
	private ClickListner clickListner;
	private View view;
	Activity activity;
	/**
	 * errorText1 flags the email field and errorText2 the password field; validation shows one and
	 * hides the other.
	 */
	private TextView errorText1;
	private TextView errorText2;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("Login");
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
		view = inflater.inflate(R.layout.login, container, false);
		// One listener serves both the login button and the forgot-password link and tells them
		// apart by view id.
		clickListner = new ClickListner();

		buttonproceslogin = (Button) view.findViewById(R.id.buttonproceslogin);
		edittextemailaddress = (EditText) view
				.findViewById(R.id.edittextemailaddress);
		edittextpassword = (EditText) view.findViewById(R.id.edittextpassword);
		forgotpassLink = (TextView) view.findViewById(R.id.forgotPassLink);


		errorText1 = (TextView) view.findViewById(R.id.errorText1);
		errorText2 = (TextView) view.findViewById(R.id.errorText2);
		buttonproceslogin.setOnClickListener(clickListner);
		forgotpassLink.setOnClickListener(clickListner);

		return view;
	}

	/**
	 * @return Boolean
	 * 
	 *         This method is used for checking and validating whether user has
	 *         entered proper input or not
	 */
	public boolean validateInputs() {
		// The email is checked first, and a bad email stops the check there. The trimmed password
		// must be 4 to 16 characters with no inner space: "  abcd  " trims to 4 characters and
		// passes, "ab cd" fails on the space, and a 17-character value fails on length.
		boolean validateFlag = false;
		if (!TenoValidations.isValidEmail(edittextemailaddress.getText().toString()
				.trim())) {
			errorText1.setVisibility(View.VISIBLE);
			errorText2.setVisibility(View.GONE);
			Helper.showToast("Invalid Email", Toast.LENGTH_SHORT,
					Gravity.CENTER | Gravity.CENTER);
		} else if (edittextpassword.getText().toString().trim().length() < 4
				|| edittextpassword.getText().toString().trim().length() > 16
				|| edittextpassword.getText().toString().trim().contains(" ")) {
			errorText2.setVisibility(View.VISIBLE);
			errorText1.setVisibility(View.GONE);

			Helper.showToast("Incorrect Password", Toast.LENGTH_SHORT,
					Gravity.CENTER | Gravity.CENTER);

		}

		else {
			validateFlag = true;
		}
		return validateFlag;
	}

	/**
	 * 
	 * This method builds the login request and sends it to the server
	 * 
	 */
	public void login() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("command", "login-user-v1");
			// The request sends the field text as typed, without the trim applied during
			// validation.
			jsonObject.put("userName", edittextemailaddress.getText()
					.toString());
			jsonObject.put("password", edittextpassword.getText().toString());

			Map<String, String> map = new HashMap<String, String>();
			map.put("command", jsonObject.toString());
			// The handler gets the Activity saved in onAttach, and the tag matches the check in
			// serviceSuccessResponse.
			ServiceRequestManager serviceRequestManager  = new ServiceRequestManager(
					"login-user-v1", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
					TenoPhotoConstant.defaultDisplay);

		}
	}

	/*
	 * This class is responsible to handle the UI response from the server for
	 * the login request.
	 */
	private class UIResponseHandler extends AbstractUIResponseHandler {

		public UIResponseHandler(Activity activity) {
			// The cast throws unless the hosting Activity is an AppCompatActivity.
			super((androidx.appcompat.app.AppCompatActivity) activity);
		}

		@Override
		public void serviceSuccessResponse(String responseTag, String response) {
			super.serviceSuccessResponse(responseTag, response);
			try {
				JSONObject responseObj = new JSONObject(response);
				if ("login-user-v1".equals(responseTag)) {
					UserManager instance = UserManager.getInstance();
					// Set before the reply is parsed, so it stays set even if a later step throws.
					instance.setSubScriptionCompleted("initial_subscription_complete", true);
					// User details arrive as a nested JSON string and are parsed a second time.
					JSONObject userDetails = new JSONObject(responseObj
							.getString("userDetails"));
					// Children are stored only for role 3, and only when the child list is present
					// and not blank.
					if (userDetails.getInt("roleId") == 3) {
						if (userDetails.has("childList")
								&& userDetails.getString("childList") != null
								&& !"".equals(userDetails.getString("childList")
										.trim())) {

							ChildMaster.addChildDetails(new JSONArray(
									userDetails.getString("childList")));
						}
					}
					// Stores the full user details after any children, ahead of messaging
					// registration, sync scheduling and logo setup.
					instance.putData(userDetails);
					CloudMessagingHelper.getRegistrationId();
					Helper.scheduleSync();
					Helper.setSchoolLogo(activity, null);
					// This pops the whole support back stack, including the bottom entry, so the
					// user cannot navigate back to the login screen.
					getActivity().getSupportFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
					((MainActivity) activity).askPermission();

					// Types other than exactly "teacher" or "school" get the general group list. A
					// missing "type" throws after the back stack is already cleared; the throw is
					// reported, and the stored data stays applied.
					if(userDetails.getString("type").equals("teacher")){
						Helper.showFragment(activity, Login.this,FragmentEnum.GROUP_LIST_TEACHER,false);
					}else if(userDetails.getString("type").equals("school")){
						Helper.showFragment(activity, Login.this,FragmentEnum.GROUP_LIST_SCHOOL,false);
					}else{
						Helper.showFragment(activity, Login.this,FragmentEnum.GROUPlIST,false);
					}

				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		/**
		 * This override does not call the base class. It runs afterServiceResponse() itself and
		 * shows the server message only when the error code matches invalid username or password;
		 * other codes produce no message.
		 */
		@Override
		public void serviceErrorResponse(
				String responseTag, Map<String, String> params, String response) {
			afterServiceResponse();

			try {
				JSONObject responseObj = new JSONObject(response);
				if (ErrorReturnCodeConstant.INVALID_USERNAME_OR_PASSWORD == Integer
						.valueOf(responseObj.getString("errorCode"))) {
							Helper.showToast(responseObj.getString("responseMessage"),Toast.LENGTH_SHORT,Gravity.CENTER | Gravity.CENTER);
				}

			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
						TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) {
			// Network failures are left wholly to the base handler.
			super.networkErrorResponse(responseTag, error);

		}
	}



	/*
	 * ClickListner Class is responsible to handle on click event of View
	 * components
	 */
	private class ClickListner implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Only valid input sends a request. Both error labels are cleared and the keyboard is
			// closed before the call.
			case R.id.buttonproceslogin:
				if (validateInputs()) {
					errorText1.setVisibility(View.GONE);
					errorText2.setVisibility(View.GONE);

					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edittextpassword.getWindowToken(), 0);
					login();
				}
				break;

			case R.id.forgotPassLink:
				// Hands the reset page to whatever app handles ACTION_VIEW for that URL.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(resetPasswordUrl));
				startActivity(browserIntent);
				break;
			}
		}

		/**
		 * Checked sets only the password variation, with no input class. Unchecked sets the text
		 * class together with the password variation. In both cases the cursor then moves to the
		 * end of the text.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				edittextpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
				edittextpassword.setSelection(edittextpassword.length());

			} else {
				edittextpassword.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

				edittextpassword.setSelection(edittextpassword.length());

			}


		}

	}

}
