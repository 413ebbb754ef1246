/*
 * Shows a registration screen where the user types a school name and picks a role from a spinner,
 * then sends both to the service as a "user-dropoff" request. onCreateView inflates the layout,
 * looks up the views and wires the submit button and spinner to this fragment. onItemSelected
 * records the chosen spinner position, and onClick checks both inputs, builds the JSON payload
 * from the form and from UserManager, and hands it to ServiceRequestManager. On success for that
 * tag, UIResponseHandler sets the "schoolPinRequested" flag and navigates to
 * requestSubmittedFragment. The activity field set in onAttach must be in place before
 * onCreateView, which passes it to the adapter and layout helper.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeSchoolInfoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {


	private AppCompatActivity activity;
	private View view;
	private EditText enterSchoolName;
	private TextView schoolNameError, errSelectRole;
	private Button submitInfo;
	private Spinner enterRole;

	/**
	 * Spinner position of the current role. It starts at 0 until onItemSelected fires, which
	 * onClick treats as no role chosen.
	 */
	private int selectedItem;

	private final UserManager um = UserManager.getInstance();

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Any Activity host is cast to AppCompatActivity; a context that is not an Activity leaves
		// the field null.
		this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
	}

	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		// Passing false lets the fragment framework attach the view to the container itself.
		view = inflater.inflate(R.layout.fragment_type_school_info, container, false);
		// findViews must run first because setViews and setCustomAdapter use the fields it fills.
		findViews();
		setViews();
		setCustomAdapter();
		Helper.setRootLayoutHeightToDisplayHeight(activity, view);


		return view;
	}

	private void findViews() {
		errSelectRole = view.findViewById(R.id.errSelectRole);
		enterSchoolName = view.findViewById(R.id.schoolName);
		schoolNameError = view.findViewById(R.id.schoolNameError);
		submitInfo = view.findViewById(R.id.submitInfo);
		enterRole = view.findViewById(R.id.spinner);
	}

	private void setViews() {
		submitInfo.setOnClickListener(this);
	}

	private void setCustomAdapter() {
		// Spinner entries come from the role_array resource, and getSelectedRoleId matches on
		// their text.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
																			 R.array.role_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		enterRole.setAdapter(adapter);
		enterRole.setOnItemSelectedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submitInfo) {
			if (enterSchoolName.getText().toString().trim().isEmpty()) {
				schoolNameError.setVisibility(View.VISIBLE);
				return;
			}
			// Position 0 is rejected along with unset, so the first entry of role_array can never
			// be submitted.
			if (selectedItem <= 0) {
				errSelectRole.setVisibility(View.VISIBLE);
				Helper.showToast("Select your role in school", Toast.LENGTH_SHORT, Gravity.CENTER);
				return;
			}
			// Errors are hidden only when both checks pass, so an error shown on an earlier tap
			// stays visible until then.
			schoolNameError.setVisibility(View.GONE);
			errSelectRole.setVisibility(View.GONE);
			JSONObject requestObj = new JSONObject();
			try {
				// Falls back to "91" when no country code is stored.
				String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
				requestObj.put("command", "user-dropoff");
				requestObj.put("phone", um.getMobileNumber());
				requestObj.put("countryCode", countryCode);
				requestObj.put("schoolName", enterSchoolName.getText().toString().trim());
				requestObj.put("roleId", getSelectedRoleId());
				// Sends the spinner text at the stored position, the same text getSelectedRoleId
				// mapped to roleId.
				requestObj.put("roleName", enterRole.getAdapter().getItem(selectedItem));
				requestObj.put("userName", um.getFirstName() + " " + um.getLastName());
				requestObj.put("feedbackTypeId", 1);
				requestObj.put("feedbackDescription", "NO_PIN");
				final Map<String, String> paramObj = new HashMap<>();
				// The whole JSON object is serialized into one "command" parameter rather than
				// sent as separate fields.
				paramObj.put("command", requestObj.toString());
				(new ServiceRequestManager("user-dropoff", TenoUrls.TENO_JAVA_SERVICE, paramObj, new UIResponseHandler(activity))).execute();
			} catch (JSONException e) {
				// A failed put reports the stack trace, and no request is sent.
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}

	/**
	 * Inner, not static, so it can reach the enclosing fragment for navigation and its
	 * UserManager.
	 */
	class UIResponseHandler extends AbstractUIResponseHandler {

		public UIResponseHandler(AppCompatActivity activity) {
			super(activity);
		}

		@Override
		public void serviceSuccessResponse(String serviceTagName, String urldata) {
			super.serviceSuccessResponse(serviceTagName, urldata);
			// The tag must match the "user-dropoff" tag given to ServiceRequestManager in onClick.
			if ("user-dropoff".equals(serviceTagName)) {
				NavController navController = NavHostFragment.findNavController(TypeSchoolInfoFragment.this);
				// The flag is stored before navigating, so it is already set when
				// requestSubmittedFragment appears.
				um.setBooleanValue("schoolPinRequested", true);
				navController.navigate(R.id.requestSubmittedFragment);
			}
		}

		@Override
		public void serviceErrorResponse(String responseTagName, Map<String, String> paramMap, String urlData) {
			// Only the base handling runs; the user stays on this screen.
			super.serviceErrorResponse(responseTagName, paramMap, urlData);

		}

		@Override
		public void networkErrorResponse(String responseTagName, VolleyError error) {
			super.networkErrorResponse(responseTagName, error);
		}
	}

	/**
	 * Maps the selected text by case-insensitive substring, checked in the order parent (3),
	 * student (4), teacher (2), else 1. For example "Parent" gives 3, and "Class Teacher" gives 2.
	 * Text containing both "parent" and "teacher" gives 3 because parent is tested first.
	 */
	private int getSelectedRoleId() {
		String item = (String) enterRole.getAdapter().getItem(selectedItem);
		return item.toLowerCase().contains("parent") ? 3 :
				item.toLowerCase().contains("student") ? 4 :
						item.toLowerCase().contains("teacher") ? 2 : 1;
	}



	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stores the raw adapter position. onClick and getSelectedRoleId read it later.
		selectedItem = position;
	}

	/**
	 * Leaves selectedItem at its last value.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
