/*
 * Collects a school fee payment and hands it to the payment summary screen. On creation it loads
 * the class list, sets up the form and asks the server whether payments are enabled. Submit stays
 * disabled until that check succeeds with true. The first submit validates the form and looks up
 * the enrollment number. Once the student and parent names come back, the next submit packs the
 * form into a Bundle for the summary fragment. Classes are picked in a dialog whose row clicks
 * reach this fragment's onClick.
 */
package com.lanrodor.payments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.callbacks.SetActionbar;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns every view reference below, plus the selection and lookup state shared by
 * onClick, the validation and both network callbacks.
 */
public class MakeFeePayment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		SetActionbar, AdapterView.OnItemClickListener {

	private TextInputEditText feeAmount;

	private UserManager um = UserManager.getInstance();
	private MainActivity activity;

	private RelativeLayout classNameEditLayout;
	private TextView paymentNotEnabled;
	private RadioGroup feeTypeRadioGrp;
	private TextInputEditText feeTypeEditText;
	private TextInputLayout feeTypeLayout;

	private TextView errorFeeType;
	private TextView errorAmount;
	private TextView errorclassName;
	private TextView class_name;

	private LinearLayout enrollmentNoLayout;
	private LinearLayout studentNameLayout;
	private LinearLayout parentNameLayout;
	private TextInputLayout enrollmentNoEditLayout;
	/**
	 * Chooses which phase submit runs: false means look up the enrollment, true means go on to the
	 * summary. It is set only by a successful lookup and cleared by the edit button and by
	 * onCreateView.
	 */
	private boolean isDetailsFetched4EnrollmentId;

	private TextView errorEnrollmentId;
	private TextInputEditText enrollmentNoEditText;
	private TextView enrollmentNoTextView;
	private TextView studentNameTextView;
	private TextView parentNameTextView;
	private Dialog classNameDialog;
	/**
	 * Set only by a class row click. These are fields, so they outlive a view rebuild, while
	 * class_name is restored in onCreateView. Validation checks only the name.
	 */
	private String selectedGroupName;
	private String selectedGroupId;
	private Button submit;

	/**
	 * Real groups from GroupMaster followed by the "Other" entry; the adapter indexes this list
	 * directly by row position.
	 */
	private ArrayList<JSONObject> classNameList;
	/**
	 * Holds the last value read from the payment status response.
	 */
	private boolean isPaymentEnabled;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fees_detail, container, false);
		// The activity field must be set before the action bar calls below, since
		// invalidateOptionsMenu reads it.
		activity = (MainActivity) getActivity();

		invalidateOptionsMenu();
		setActionBarTitle(activity);
		setActionBarHome(activity);

		// The list is built fresh on each view creation, and "Other" is appended after the real
		// groups so it is always the last row.
		classNameList = GroupMaster.getAllGroupsExceptSystem();
		addOthers();

		paymentNotEnabled = (TextView) view.findViewById(R.id.textView_paymentNotEnabled);
		feeTypeRadioGrp = (RadioGroup) view.findViewById(R.id.feeTypeRadioGrp);
		feeTypeRadioGrp.setOnCheckedChangeListener(this);

		feeTypeLayout = (TextInputLayout) view.findViewById(R.id.FeeTypeTextInputLayout);
		feeTypeEditText = (TextInputEditText) view.findViewById(R.id.FeeTypeTextInputEditText);

		errorFeeType = (TextView) view.findViewById(R.id.errorFeeType);
		feeAmount = (TextInputEditText) view.findViewById(R.id.feeAmount);
		errorAmount = (TextView) view.findViewById(R.id.errorAmount);

		class_name = (TextView) view.findViewById(R.id.class_name);
		errorclassName = (TextView) view.findViewById(R.id.errorclassName);
		// Shows a class chosen before the view was recreated, since the selection fields survive
		// while the views are re-inflated.
		if (selectedGroupName != null && !selectedGroupName.isEmpty()) {
			class_name.setText(selectedGroupName);
		}

		enrollmentNoEditLayout = (TextInputLayout) view.findViewById(R.id.enrollmentNoEditLayout);
		enrollmentNoEditText = (TextInputEditText) view.findViewById(R.id.enrollmentNoEditText);
		errorEnrollmentId = (TextView) view.findViewById(R.id.errorEnrollmentId);

		classNameEditLayout = (RelativeLayout) view.findViewById(R.id.classNameLinearLayout);
		classNameEditLayout.setOnClickListener(this);

		enrollmentNoLayout = (LinearLayout) view.findViewById(R.id.enrollmentNoLayout);
		enrollmentNoTextView = (TextView) view.findViewById(R.id.enrollmentNoTextView);
		ImageView editEnrollmentNoEditBtn = (ImageView) view.findViewById(R.id.EnrollmentNoEditBtn);
		editEnrollmentNoEditBtn.setOnClickListener(this);

		studentNameLayout = (LinearLayout) view.findViewById(R.id.studentNameLayout);
		studentNameTextView = (TextView) view.findViewById(R.id.studentNameTextView);

		parentNameLayout = (LinearLayout) view.findViewById(R.id.parentNameLayout);
		parentNameTextView = (TextView) view.findViewById(R.id.parentNameTextView);

		submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Must run after submit and paymentNotEnabled are bound, because it disables submit at
		// once and its callbacks update both views.
		checkIfPaymentEnabled();
		isDetailsFetched4EnrollmentId = false;
		return view;
	}

	/**
	 * Adds the "Other" row with groupId "-1". If building the JSON fails, the error is logged and
	 * the list simply lacks that row.
	 */
	private void addOthers() {
		try {
			JSONObject others = new JSONObject();
			others.put("groupName", "Other");
			others.put("groupId", "-1");
			classNameList.add(others);
		} catch (JSONException e) {
			ErrorReportProvider.logError(e);
		}
	}

	private void invalidateOptionsMenu() {
		// Any exception, such as a missing action bar, is logged rather than stopping the view
		// creation.
		try {
			activity.getSupportActionBar().invalidateOptionsMenu();
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Shows the notice and disables submit. Only school and teacher roles get the feeUsingTeno
	 * text; other roles keep the notice's layout text.
	 */
	private void disablePayment() {
		paymentNotEnabled.setVisibility(View.VISIBLE);
		submit.setEnabled(false);
		if (RoleType.school.value.equalsIgnoreCase(um.getType())
				|| RoleType.teacher.value.equalsIgnoreCase(um.getType())) {
			paymentNotEnabled.setText(activity.getResources().getString(R.string.feeUsingTeno));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		// Handles four sources: class rows in the dialog, the class selector, the enrollment edit
		// button and submit.
		switch (view.getId()) {

		case R.id.root_layout:
			// Expects the clicked row view to carry its ClassNameHolder as the tag. The holder's
			// groupName and groupId were filled in onBindViewHolder.
			ClassNameHolder holder = (ClassNameHolder) view.getTag();
			// Closes the picker as soon as a class is chosen, then stores the pick and clears any
			// class error.
			if (classNameDialog != null && classNameDialog.isShowing())
				classNameDialog.dismiss();
			selectedGroupName = holder.groupName;
			selectedGroupId = holder.groupId;
			class_name.setText(holder.groupName);
			errorclassName.setVisibility(View.GONE);
			break;

		case R.id.classNameLinearLayout:
			showGroupListDialogue();
			break;

		case R.id.EnrollmentNoEditBtn:
			// Editing the enrollment number drops the fetched details, so the next submit looks
			// the number up again.
			isDetailsFetched4EnrollmentId = false;
			hideDetailsForEnrollmentNumber();
			break;

		case R.id.submit:
			// Both phases run validateInputs first. A failure in the second phase just stays on
			// the form with the field error shown.
			if (isDetailsFetched4EnrollmentId) {
				Bundle bundle = new Bundle();
				if (validateInputs()) {

					// "Other fees" sends the typed fee type with PaymentFor.OTHER. Any other
					// state, including no radio checked, sends "School Fees" with PaymentFor.FEE.
					if (feeTypeRadioGrp.getCheckedRadioButtonId() == R.id.otherFees) {
						bundle.putString("feeType", feeTypeEditText.getText().toString().trim());
						bundle.putString("paymentFor", String.valueOf(ServerEnums.PaymentFor.OTHER.value));
					} else {
						bundle.putString("feeType", "School Fees");
						bundle.putString("paymentFor", String.valueOf(ServerEnums.PaymentFor.FEE.value));
					}
					bundle.putString("groupName", selectedGroupName);
					bundle.putString("groupId", selectedGroupId);
					// Rounds to two decimals through cents. For example, "7.129" gives 712.9,
					// which Math.round makes 713, and 713 / 100 is sent as "7.13". An input of
					// "10" is sent as "10.0".
					double feeAmountDouble = Double.valueOf(feeAmount.getText().toString().trim());
					bundle.putString("amount", String.valueOf(
							Double.valueOf(Math.round(feeAmountDouble * 100)).doubleValue() / 100));
					bundle.putString("studentName", studentNameTextView.getText().toString().trim());
					bundle.putString("parentName", parentNameTextView.getText().toString().trim());
					// Sends the edit text's value trimmed; the view still holds the number typed
					// before the lookup.
					bundle.putString("enrollmentId", enrollmentNoEditText.getText().toString().trim());
					Helper.showFragment(getActivity(), this, FragmentEnum.PAYMENT_SUMMARY, true, bundle);
				}

			} else {
				// First phase: a valid form triggers the server lookup. Otherwise a toast appears
				// alongside the field error that validateInputs already showed.
				if (validateInputs()) {
					getDetailsForEnrollmentNo();
				} else {
					Helper.showToast("Invalid input", Toast.LENGTH_SHORT, Gravity.CENTER);
				}
				return;
			}

			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.feeTypeTxt:
			hideFeeTypeEditLayout();
			break;
		case R.id.otherFees:
			showFeeTypeEditLayout();
			break;
		}
	}

	/**
	 * Checks the fields in order: fee type (only for "Other fees"), amount, enrollment number,
	 * class. It returns at the first failure, so only fields up to that point have their error
	 * views updated.
	 */
	private boolean validateInputs() {

		if (feeTypeRadioGrp.getCheckedRadioButtonId() == R.id.otherFees) {
			String feeType = feeTypeEditText.getText().toString().trim();
			// The custom fee type must be 1 to 255 characters after trimming.
			if (feeType.isEmpty() || feeType.length() > 255) {
				errorFeeType.setVisibility(View.VISIBLE);
				return false;
			} else {
				errorFeeType.setVisibility(View.GONE);
			}
		}

		if (!isValidAmount(feeAmount.getText().toString().trim())) {
			errorAmount.setVisibility(View.VISIBLE);
			return false;
		} else {
			errorAmount.setVisibility(View.GONE);
		}

		if (enrollmentNoEditText.getText().toString().trim().isEmpty()) {
			errorEnrollmentId.setVisibility(View.VISIBLE);
			return false;
		} else {
			errorEnrollmentId.setVisibility(View.GONE);
		}

		// A class counts as chosen once any row, "Other" included, has been clicked.
		if (selectedGroupName == null || selectedGroupName.isEmpty()) {
			errorclassName.setVisibility(View.VISIBLE);
			return false;
		}

		errorclassName.setVisibility(View.GONE);

		return true;
	}

	/**
	 * Accepts any text Double.valueOf parses. Empty text fails, while values like "-5", "0" or
	 * "1e3" pass.
	 */
	private boolean isValidAmount(String text) {
		try {
			Double.valueOf(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Sends a "get-enrollment-details" command as JSON text in the "command" form field, with the
	 * entered number and the logged-in user id. Success fills the detail rows and moves submit to
	 * its second phase. Error code "122" shows a not-in-records dialog.
	 */
	private void getDetailsForEnrollmentNo() {

		try {
			// Prepare request data
			JSONObject command = new JSONObject();
			command.put("command", "get-enrollment-details");

			// Read untrimmed here; the same value is used in the not-in-records message.
			String enrollmentId = enrollmentNoEditText.getText().toString();
			command.put("enrollmentId", enrollmentId);
			command.put("loggedInUserId", um.getUserId());

			HashMap<String, String> hm = new HashMap<>();
			hm.put("command", command.toString());

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-enrollment-details",
					TenoUrls.TENO_JAVA_SERVICE, hm, new AbstractUIResponseHandler((androidx.appcompat.app.AppCompatActivity) getActivity()) {

				@Override
				public void serviceSuccessResponse(String tag, String stringRes) {
					try {
						// The base handler runs before the body is parsed, so any response
						// handling it does happens even when parsing below fails.
						super.serviceSuccessResponse(tag, stringRes);
						JSONObject responseObj = new JSONObject(stringRes);

						// enrollmentDetails is read as a string and parsed again. A missing key or
						// bad JSON is logged, and the flag stays false.
						JSONObject enrollmentDetails = new JSONObject(responseObj.getString("enrollmentDetails"));

						String childName = enrollmentDetails.getString("studentName");
						String parentName = enrollmentDetails.getString("parentName");
						String enrollmentId = enrollmentDetails.getString("enrollmentId");
						showDetailsForEnrollmentNumber(enrollmentId, childName, parentName);
						// Set only after the detail views are filled, so the next submit sends the
						// names now shown.
						isDetailsFetched4EnrollmentId = true;
						Helper.hideKeyboardWindow(getView());
					} catch (JSONException e) {
						ErrorReportProvider.logError(e);
					}
				}

				@Override
				public void serviceErrorResponse(String tag, Map<String, String> mapParams, String stringRes) {
					super.serviceErrorResponse(tag, mapParams, stringRes);
					try {
						JSONObject resObj = new JSONObject(stringRes);
						// Only the enrollment lookup tag with error code "122" gets this dialog;
						// other errors go only to the base handler.
						if (tag.equals("get-enrollment-details")) {
							String errorCode = resObj.getString("errorCode");
							if (("122").equals(errorCode)) {
								final Dialog dialog = new Dialog(activity);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.unable_to_proceed);

								TextView not_in_record_text = (TextView) dialog.findViewById(R.id.not_in_record_text);
								String message = String.format(activity.getResources().getString(R.string.notInRecords),
										enrollmentId);
								not_in_record_text.setText(message);

								dialog.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

								dialog.show();
							}
						}

					} catch (JSONException e) {
						ErrorReportProvider.logError(e);
					}
				}

				@Override
				public void networkErrorResponse(String responseTag, VolleyError error) {
					super.networkErrorResponse(responseTag, error);
				}

			});
			serviceRequestManager.execute();

		} catch (JSONException e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Replaces the editable number with read-only rows. The parent row is shown only for a
	 * non-empty name, though its text is set either way.
	 */
	private void showDetailsForEnrollmentNumber(String enrollmentNo, String studentName, String parentName) {
		enrollmentNoEditLayout.setVisibility(View.GONE);
		enrollmentNoLayout.setVisibility(View.VISIBLE);
		studentNameLayout.setVisibility(View.VISIBLE);
		if (parentName != null && !parentName.isEmpty()) {
			parentNameLayout.setVisibility(View.VISIBLE);
		} else {
			parentNameLayout.setVisibility(View.GONE);
		}

		enrollmentNoTextView.setText(enrollmentNo);
		studentNameTextView.setText(studentName);
		parentNameTextView.setText(parentName);
	}

	/**
	 * Reverses showDetailsForEnrollmentNumber and empties the input so a new number must be typed.
	 */
	private void hideDetailsForEnrollmentNumber() {
		enrollmentNoLayout.setVisibility(View.GONE);
		studentNameLayout.setVisibility(View.GONE);
		parentNameLayout.setVisibility(View.GONE);
		enrollmentNoEditLayout.setVisibility(View.VISIBLE);
		enrollmentNoEditText.setText("");
	}

	private void showGroupListDialogue() {
		// Creates a new dialog on each open and replaces the field, so onClick dismisses only the
		// latest one.
		classNameDialog = new Dialog(activity);
		classNameDialog.setContentView(R.layout.select_class_popup);
		RecyclerView rv = (RecyclerView) classNameDialog.findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TenoContext.getInstance());
		rv.setLayoutManager(mLayoutManager);
		rv.setItemAnimator(new DefaultItemAnimator());
		// Each bind marks the radio of the row whose name equals selectedGroupName, showing the
		// current pick.
		MyAdapter adapter = new MyAdapter();
		rv.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		classNameDialog.show();
	}

	private void showFeeTypeEditLayout() {
		feeTypeLayout.setVisibility(View.VISIBLE);
	}

	private void hideFeeTypeEditLayout() {
		feeTypeLayout.setVisibility(View.GONE);
		errorFeeType.setVisibility(View.GONE);
		errorAmount.setVisibility(View.GONE);
	}

	@Override
	public void setActionBarTitle(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
		// Sets the title to "Pay Fee" with no subtitle.
		activity.setActionBarAndSubtitle("Pay Fee", null);
	}

	@Override
	public void setActionBarHome(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
		// Hides the navigation drawer and turns on the home icon for this screen.
		activity.setDrawerVisibility(false);
		activity.setActionBarHomeIcon(true, false);
	}

	/**
	 * Submit is disabled first and stays so when offline, on a server or network error, or on a
	 * failed parse. Only a success response with isPaymentEnabled true enables it. The request tag
	 * is "get-school-payments-info".
	 */
	private void checkIfPaymentEnabled() {
		submit.setEnabled(false);
		// check for network connectivity
		if (!Helper.isNetworkConnected()) {
			submit.setEnabled(false);
			return;
		}

		try {
			JSONObject command = new JSONObject();
			command.put("command", "get-school-payments-status");
			command.put("loggedInUserId", um.getUserId());

			HashMap<String, String> hm = new HashMap<>();
			hm.put("command", command.toString());

			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("get-school-payments-info",
					TenoUrls.TENO_JAVA_SERVICE, hm, new AbstractUIResponseHandler(activity) {
				@Override
				public void serviceSuccessResponse(String tag, String stringRes) {
					try {
						super.serviceSuccessResponse(tag, stringRes);
						JSONObject responseObj = new JSONObject(stringRes);
						// A missing or non-boolean key throws here and is caught below, so neither
						// enablePayment nor disablePayment runs.
						isPaymentEnabled = responseObj.getBoolean("isPaymentEnabled");
						if (isPaymentEnabled)
							enablePayment();
						else
							disablePayment();
					} catch (Exception e) {
						HashMap<String, String> hm = new HashMap<>();
						hm.put("response", stringRes);
						// Logs the raw response text with the error to help trace an unexpected
						// payload.
						ErrorReportProvider.logError(e, hm);
					}
				}

				@Override
				public void serviceErrorResponse(String tag, Map<String, String> mapParams, String stringRes) {
					super.serviceErrorResponse(tag, mapParams, stringRes);
					// Failures leave submit disabled and show a toast instead of the not-enabled
					// notice.
					Helper.showToast("Could not fetch payment status", Gravity.CENTER, Toast.LENGTH_LONG);
				}

				@Override
				public void networkErrorResponse(String responseTag, VolleyError error) {
					super.networkErrorResponse(responseTag, error);
					Helper.showToast("Could not fetch payment status", Gravity.CENTER, Toast.LENGTH_LONG);
				}
			});
			serviceRequestManager.execute();

		} catch (JSONException e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Hides the notice and lets submit start the two-phase flow.
	 */
	private void enablePayment() {
		paymentNotEnabled.setVisibility(View.GONE);
		submit.setEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Holds one dialog row. The group name and id stored on it are what onClick reads when the row
	 * is tapped.
	 */
	class ClassNameHolder extends RecyclerView.ViewHolder {

		public RelativeLayout rootLayout;
		public TextView tv_class_name;
		public RadioButton radio_button;

		public String groupName;
		public String groupId;
		public int position;

		public ClassNameHolder(View itemView) {
			super(itemView);
			rootLayout = (RelativeLayout) itemView.findViewById(R.id.root_layout);
			// Row taps go to the fragment's onClick, where the id root_layout picks out a class
			// selection.
			rootLayout.setOnClickListener(MakeFeePayment.this);
			tv_class_name = (TextView) itemView.findViewById(R.id.class_name);
			radio_button = (RadioButton) itemView.findViewById(R.id.radio_btn);
			// Tags the item view with its holder so a click handler can get back to groupName and
			// groupId.
			itemView.setTag(this);

		}
	}

	/**
	 * Binds classNameList rows into the class picker. The row count equals the list size, "Other"
	 * included.
	 */
	class MyAdapter extends RecyclerView.Adapter<ClassNameHolder> {
		@Override
		public ClassNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_name_row, parent, false);
			return new ClassNameHolder(itemView);

		}

		@Override
		public void onBindViewHolder(ClassNameHolder holder, int position) {

			try {
				// Reads the group at this row index. Both fields are copied onto the holder so a
				// click needs no lookup.
				JSONObject obj = classNameList.get(position);
				holder.groupName = obj.getString("groupName");
				holder.groupId = obj.getString("groupId");

				holder.tv_class_name.setText(holder.groupName);

				// Matches by name, so any row sharing the selected name is also checked.
				if (selectedGroupName != null && selectedGroupName.equals(holder.groupName)) {
					holder.radio_button.setChecked(true);
				} else {
					holder.radio_button.setChecked(false);
				}

				holder.position = position;

			} catch (Exception e) {
				// A row whose JSON lacks a key is logged. That holder keeps whatever values it had
				// before this bind.
				ErrorReportProvider.logError(e);
			}
		}

		@Override
		public int getItemCount() {
			return classNameList.size();
		}

	}

}
