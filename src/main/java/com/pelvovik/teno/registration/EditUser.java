/*
 * Shows a profile form with first name, last name and email fields, and when the submit button is
 * pressed sends them to the Teno service as an edit-user-profile command. The command is a JSON
 * object holding the user details plus the stored school id. It is serialised into a single form
 * parameter and sent through ServiceRequestManager with a response handler bound to the hosting
 * activity. On success the handler sets the initial_subscription_complete flag and copies the
 * names and email returned by the server into the UserManager singleton.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUser extends Fragment {
	/**
	 * Captured in onAttach and later cast to AppCompatActivity for the response handler, so the
	 * host has to be one.
	 */
	Activity activity;
	private Button buttonprocesregister = null;
	private EditText edittextconfirmpassword, email = null;
	private EditText firstName, lastName;
	private ClickListner clickListner;
	public UserManager um = UserManager.getInstance();

	private View view;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.edit_user_profile, container, false);

		clickListner = new ClickListner();

		buttonprocesregister = (Button) view
				.findViewById(R.id.submit_button_school_details_fragment);
		firstName = (EditText) view.findViewById(R.id.edittextfirstname);
		lastName = (EditText) view.findViewById(R.id.edittextlastname);
		email = (EditText) view.findViewById(R.id.edittextemailaddress);
		edittextconfirmpassword = (EditText) view
				.findViewById(R.id.edittextconfirmpassword);

		// The editor listener returns false for every action, so the keyboard's default handling
		// runs and nothing is submitted from the keyboard.
		edittextconfirmpassword
				.setOnEditorActionListener(clickListner);
		
		buttonprocesregister.setOnClickListener(clickListner);

		edittextconfirmpassword = (EditText) view
				.findViewById(R.id.edittextconfirmpassword);

		TextView texttermsandconditions = (TextView) view
				.findViewById(R.id.texttermsandconditions);

		return view;
	}

	private class ClickListner
	implements View.OnClickListener, TextView.OnEditorActionListener {

		@Override
		public void onClick(View view) {
			// Only the submit button has a case here, so clicks from any other view passing
			// through this listener are ignored.
			switch (view.getId()) {
			


			case R.id.submit_button_school_details_fragment:
				saveProfile();
				break;
			
			}
		}
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
	
			return false;
		}
		

	public void saveProfile() {
		JSONObject jsonObject = new JSONObject();
        try {
			jsonObject.put("firstName", firstName.getText().toString());
			jsonObject.put("lastName", lastName.getText().toString());
            jsonObject.put("email", email.getText().toString());
	        // The school id is read from UserManager, not from the form, and whatever is stored
	        // under that key is sent.
	        jsonObject.put("schoolId", um.getValue("schoolId"));

	        JSONObject obj = new JSONObject();
	        obj.put("userDetails", jsonObject);
	        obj.put("command", "edit-user-profile");

	        Map<String, String> map = new HashMap<String, String>();
	        // The whole JSON command travels as one string form field under the key command. The
	        // tag edit-user-profile passed below is what the response handler checks to recognise
	        // the reply.
	        map.put("command", obj.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
	        serviceRequestManager.execute();
        } catch (JSONException e) {
        	// Failures while building the JSON are reported through the error mail provider, and
        	// no request is sent.
        	ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
        }
	}

    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity activity) {
            super((androidx.appcompat.app.AppCompatActivity) activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);

                // Only replies tagged edit-user-profile update local state; the tag is the one
                // given to ServiceRequestManager in saveProfile.
                if ("edit-user-profile".equals(tag)) {
                	UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);

                    // getString returns the text of either a string or a nested object, and that
                    // text is parsed into its own object. A missing key throws into the catch
                    // below, after the subscription flag has already been set.
                    JSONObject userDetails = new JSONObject(responseObj.getString("userDetails"));

                    UserManager UserInstance = UserManager.getInstance();
                    UserInstance.setFirstName(userDetails.getString("firstName"));
                    UserInstance.setLastName(userDetails.getString("lastName"));
                    UserInstance.setEmail(userDetails.getString("email"));
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, final String response) {
            // Error and network replies get only the base handler's default treatment.
            super.serviceErrorResponse(tag, params, response);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    }

}
}
