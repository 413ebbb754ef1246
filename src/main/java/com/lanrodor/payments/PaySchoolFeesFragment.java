/*
 * Collects a school-fee payment's details, checks them, and hands them on to fetch convenience
 * charges. It then moves to the payment-mode screen when a local broadcast delivers those charges.
 * onCreateView builds and wires the form and loads linked children into up to five radio buttons.
 * It loads the class list with an "Other" entry, greys out Continue and re-enables it only when
 * the user's payment flag is set. It asks for a pincode when none is stored. Server results come
 * back through the "updateUi" receiver, which is registered only between onStart and onStop. The
 * bundle that processDetails builds is reused by that receiver, so processDetails must run before
 * convenience_charges_fetched is handled.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.kofigyan.stateprogressbar.StateProgressBar;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.GroupMaster;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaySchoolFeesFragment extends Fragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {

	/**
	 * Root view inflated in onCreateView; every findViewById in findViews reads from it.
	 */
	private View view;
	/**
	 * Built in processDetails and read again by the receiver for convenience_charges_fetched; null
	 * until Continue has reached processDetails once.
	 */
	private Bundle bundle;

	private StudentDetailsPaymentPresenter studentDetailsPaymentPresenter;
	/**
	 * Source of school name, role, user names, stored state used as the pincode, payment flag and
	 * mobile number.
	 */
	private final UserManager um = UserManager.getInstance();

	TextInputLayout text_input_layout_fee_type, text_input_layout_amount,
			text_input_layout_child_first_name,
			text_input_layout_child_last_name, text_input_layout_class_name,
			text_input_layout_enrollment_no, text_input_layout_roll_no,
			text_input_layout_parent_first_name,
			text_input_layout_parent_last_name;

	private TextView text_schoolName, paymentNotEnabled;
	private StateProgressBar progress_payment;

	private RadioGroup feeTypeRadioGrp;

	private TextView text_payFor;
	private RadioGroup radioGroup_payFor;
	private RadioButton child1, child2, child3, child4, child5, others;

	private TextView text_error_select_child;

	private Dialog dialogPincode;
	private Button btn_continue;

	/**
	 * Set true while the pincode prompt is up and false once the receiver gets "detailsUpdated".
	 */
	private boolean canValidatePinCode;

	ImageView iconClassDropdown;
	private Dialog classNameDialog;
	/**
	 * True while the class, enrollment, roll and parent fields are visible (set by
	 * showChildDetails, cleared by hideChildDetails). It decides whether Continue reveals that
	 * section or submits, and whether validateInputs checks those fields.
	 */
	private boolean isDetailsFetched4EnrollmentId;
	/**
	 * Copied from the user's payment flag in checkIfPaymentEnabled; while false the class picker
	 * does not open.
	 */
	private boolean isPaymentEnabled;

	/**
	 * Set when a class row is tapped; validation checks this value rather than the field text, and
	 * the adapter ticks the row whose name matches it.
	 */
	private String selectedGroupName;
	private String selectedGroupId;
	/**
	 * Non-system groups followed by a last "Other" entry with groupId "-1"; backs
	 * ClassListAdapter.
	 */
	private ArrayList<JSONObject> classNameList;
	private String enrollmentNoStr = "";
	private String rollNoStr = "";
	private String parentFirstName = "";
	private String parentLastName = "";
	private String studentFirstName = "";
	private String studentLastName = "";
	private String feeType = "";
	private String strFeeAmount = "";
	/**
	 * Linked children from the presenter; element i drives radio button child(i+1) and
	 * showChildDetails(i).
	 */
	JSONArray childArray;

	private AppCompatActivity activity;

	/**
	 * False after a listed child is chosen, so that child's stored last name is not validated;
	 * true for names typed by hand.
	 */
	Boolean canValidateChildLastName = true;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A non-Activity context leaves activity null; an Activity is cast to AppCompatActivity.
		this.activity = context instanceof Activity ? (AppCompatActivity) context : null;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.student_detail_fragment, container,
				false);
		// Runs after onAttach has set activity; any failure, such as a missing action bar, is only
		// logged.
		invalidateOptionsMenu();
		studentDetailsPaymentPresenter = new StudentDetailsPaymentPresenter();

		// Reset on each view creation; setViews below may set it again through setUpChildListView
		// when there are no children.
		isDetailsFetched4EnrollmentId = false;

		// Order matters: findViews fills the fields every later step uses, and disablePayment
		// greys Continue before checkIfPaymentEnabled may turn it back on.
		findViews();
		setViews();
		addOthers();
		disablePayment();
		checkIfPaymentEnabled();
		checkPinCode();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Broadcasts sent while the fragment is stopped reach no receiver here and are not
		// replayed.
		IntentFilter filter = new IntentFilter("updateUi");
		// Register mBroadcastReceiver to receive messages.
		LocalBroadcastManager.getInstance(activity).registerReceiver(
				mBroadcastReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(
				mBroadcastReceiver);
	}

	public void findViews() {
		progress_payment = view
				.findViewById(R.id.stateProgressBar);
		feeTypeRadioGrp = view
				.findViewById(R.id.radio_group_fee_type);
		text_schoolName = view.findViewById(R.id.text_schoolName);
		btn_continue = view.findViewById(R.id.btn_continue);

		paymentNotEnabled = view.findViewById(R.id.textView_paymentNotEnabled);

		text_payFor = view.findViewById(R.id.text_payFor);
		radioGroup_payFor = view.findViewById(R.id.radiogroup_payFor);

		child1 = view.findViewById(R.id.child1);
		child2 = view.findViewById(R.id.child2);
		child3 = view.findViewById(R.id.child3);
		child4 = view.findViewById(R.id.child4);
		child5 = view.findViewById(R.id.child5);
		others = view.findViewById(R.id.others);

		text_error_select_child = view
				.findViewById(R.id.text_error_select_child);

		text_input_layout_fee_type = view
				.findViewById(R.id.text_input_layout_fee_type);

		text_input_layout_amount = view
				.findViewById(R.id.text_input_layout_amount);
		text_input_layout_child_first_name = view
				.findViewById(R.id.text_input_layout_child_first_name);
		text_input_layout_child_last_name = view
				.findViewById(R.id.text_input_layout_child_last_name);
		text_input_layout_class_name = view
				.findViewById(R.id.text_input_layout_class_name);

		text_input_layout_enrollment_no = view
				.findViewById(R.id.text_input_layout_enrollment_no);
		text_input_layout_roll_no = view
				.findViewById(R.id.text_input_layout_roll_no);
		text_input_layout_parent_first_name = view
				.findViewById(R.id.text_input_layout_parent_first_name);
		text_input_layout_parent_last_name = view
				.findViewById(R.id.text_input_layout_parent_last_name);

		iconClassDropdown = view.findViewById(R.id.iconClassDropdown);

		// Starts the form with no error shown on any field.
		hideAllErrorTextViews();
	}

	public void setViews() {
		feeTypeRadioGrp.setOnCheckedChangeListener(this);
		radioGroup_payFor.setOnCheckedChangeListener(this);
		btn_continue.setOnClickListener(this);
		text_schoolName.setText(um.getSchoolName());

		// These focus listeners only log analytics events; see onFocusChange.
		text_input_layout_amount.getEditText().setOnFocusChangeListener(this);
		text_input_layout_fee_type.getEditText().setOnFocusChangeListener(this);
		// pre-fill the amount when it is passed in the arguments
		if (getArguments() != null) {
			// With arguments but no "feesamount" key, strFeeAmount becomes null and the amount
			// field is left alone; with no arguments it stays "" and the field is set to empty
			// text.
			strFeeAmount = getArguments().getString("feesamount", null);
		}
		if (strFeeAmount != null)
			text_input_layout_amount.getEditText().setText(strFeeAmount);

		// The class field is made non-focusable so a tap reaches onClick and opens the picker
		// instead of the keyboard.
		text_input_layout_class_name.getEditText().setOnClickListener(this);
		text_input_layout_class_name.getEditText().setFocusable(false);
		// Null on first creation; when the view is rebuilt in the same fragment instance, the
		// earlier pick is shown again.
		if (selectedGroupName != null && !selectedGroupName.isEmpty()) {
			text_input_layout_class_name.getEditText().setText(
					selectedGroupName);
		}

		setUpChildListView();
		setOtherChildRow();

		String[] des = getResources()
				.getStringArray(R.array.progressBarItems);
		// Step labels come from the progressBarItems array, and the bar starts on step one.
		progress_payment.setStateDescriptionData(des);
		progress_payment.setCurrentStateNumber(StateProgressBar.StateNumber.ONE);
	}

	private void setUpChildListView() {

		childArray = studentDetailsPaymentPresenter.getMyChildList();
		// With no linked children, the manual name fields appear and showChildDetails(-1) opens
		// blank details. That sets isDetailsFetched4EnrollmentId, so the first valid Continue
		// submits.
		if (childArray.length() == 0) {
			text_input_layout_child_first_name.setVisibility(View.VISIBLE);
			text_input_layout_child_last_name.setVisibility(View.VISIBLE);

			int childPosition = -1;
			showChildDetails(childPosition);

		} else {
			text_payFor.setVisibility(View.VISIBLE);
			radioGroup_payFor.setVisibility(View.VISIBLE);

			// Child i goes to button i+1. For a sixth or later child getChildRadioButtonByPosition
			// returns null and no button is filled. A child missing firstName or lastName throws
			// before its button is made visible, so that button stays hidden.
			for (int i = 0; i < childArray.length(); i++) {
				try {
					JSONObject child = childArray.getJSONObject(i);
					String studentFirstName = child.getString("firstName");
					String studentLastName = child.getString("lastName");
					RadioButton childButton = getChildRadioButtonByPosition(i + 1);
					if (childButton != null)
						childButton.setText(studentFirstName + " " + studentLastName);
				} catch (JSONException e) {
					ErrorReportProvider.logError(e);
				}
			}

			// With children present, the detail section stays hidden until one is picked.
			hideChildDetails();
		}
	}

	private void setOtherChildRow() {

		// The extra "add another student" row is shown whether or not children were found.
		others.setVisibility(View.VISIBLE);
		others.setText(getString(R.string.strAddAnotherStudent));
	}

	/**
	 * Shows and clears the detail fields and marks them fetched. For position -1 the fields stay
	 * blank; otherwise enrollmentId and rollNumber come from childArray[position] (optString gives
	 * "" when missing), and parent names are filled for parent users. Errors, such as a position
	 * past the array's end, are logged after the fields are already visible.
	 */
	public void showChildDetails(int childPosition) {
		try {
			text_input_layout_class_name.setVisibility(View.VISIBLE);
			text_input_layout_enrollment_no.setVisibility(View.VISIBLE);
			text_input_layout_roll_no.setVisibility(View.VISIBLE);
			text_input_layout_parent_first_name.setVisibility(View.VISIBLE);
			text_input_layout_parent_last_name.setVisibility(View.VISIBLE);

			// Cleared on each call so switching between children does not carry over the previous
			// child's numbers.
			text_input_layout_enrollment_no.getEditText().setText("");
			text_input_layout_roll_no.getEditText().setText("");
			text_input_layout_parent_first_name.getEditText().setText("");
			text_input_layout_parent_last_name.getEditText().setText("");

			text_error_select_child.setVisibility(View.GONE);
			iconClassDropdown.setVisibility(View.VISIBLE);

			// Set before the child lookup, so Continue is in submit mode even if that lookup
			// fails.
			isDetailsFetched4EnrollmentId = true;

			if (childPosition != -1) {
				JSONObject child = childArray.getJSONObject(childPosition);
				enrollmentNoStr = child.optString("enrollmentId");
				rollNoStr = child.optString("rollNumber");

				if (enrollmentNoStr != null && !enrollmentNoStr.isEmpty()) {
					text_input_layout_enrollment_no.getEditText().setText(
							enrollmentNoStr);
				}

				if (rollNoStr != null && !rollNoStr.isEmpty()) {
					text_input_layout_roll_no.getEditText().setText(rollNoStr);
				}

				// This is an exact, case-sensitive match on "parent". The logged-in user's own
				// first and last names go into the parent fields.
				if (um.getType().equals("parent")) {
					String userFirstName = um.getFirstName();
					String userLastName = um.getLastName();

					if (userFirstName != null && !userFirstName.isEmpty()) {
						text_input_layout_parent_first_name.getEditText()
								.setText(userFirstName);
					}

					if (userLastName != null && !userLastName.isEmpty()) {
						text_input_layout_parent_last_name.getEditText()
								.setText(userLastName);
					}
				}
			}
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Reverses showChildDetails' visibility changes and puts Continue back into reveal mode.
	 */
	public void hideChildDetails(){
		text_input_layout_class_name.setVisibility(View.GONE);
		text_input_layout_enrollment_no.setVisibility(View.GONE);
		text_input_layout_roll_no.setVisibility(View.GONE);
		text_input_layout_parent_first_name.setVisibility(View.GONE);
		text_input_layout_parent_last_name.setVisibility(View.GONE);

		iconClassDropdown.setVisibility(View.GONE);

		isDetailsFetched4EnrollmentId = false;
	}

	/**
	 * The stored state string serves as the pincode: null, "" or "-1" opens the pincode prompt, so
	 * "-1" prompts while "560001" does not.
	 */
	public void checkPinCode() {
		String pincodeString = um.getState();
		boolean isPincodceValid = false;
		if (pincodeString != null && !pincodeString.equals("")
				&& !pincodeString.equals("-1"))
			isPincodceValid = true;
		canValidatePinCode = !isPincodceValid;
		if (!isPincodceValid) {
			initiatePincodePopup();
			canValidatePinCode = true;
		} else
			canValidatePinCode = false;
	}

	/**
	 * If the JSON put fails, classNameList still holds the groups, just without the "Other" entry.
	 */
	private void addOthers() {
		try {
			classNameList = GroupMaster.getAllGroupsExceptSystem();
			JSONObject json = new JSONObject();
			json.put("groupName", "Other");
			json.put("groupId", "-1");
			classNameList.add(json);
		} catch (JSONException e) {
			ErrorReportProvider.logError(e);
		}
	}

	private void invalidateOptionsMenu() {
		try {
			activity.getSupportActionBar()
					.invalidateOptionsMenu();
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Shows the not-enabled notice (teachers get a separate message) and greys Continue for every
	 * user; checkIfPaymentEnabled undoes this when the flag is set.
	 */
	private void disablePayment() {
		paymentNotEnabled.setVisibility(View.VISIBLE);

		// Role match here ignores case, unlike the exact "parent" match in showChildDetails.
		if (RoleType.teacher.value.equalsIgnoreCase(um.getType())) {
			paymentNotEnabled.setText(activity.getResources().getString(
					R.string.feeUsingTeno));
		}

		disableAllInputFields();
	}

	private void disableAllInputFields() {

		btn_continue.setEnabled(false);
		btn_continue.setBackgroundColor(getResources()
				.getColor(R.color.grey9E));
	}

	/**
	 * Shown only to parent or student roles, and only while the config flag
	 * isInterestedInPaymentShown is false; the dialog cannot be cancelled, and this fragment does
	 * not set the flag.
	 */
	public void showDialogInterestedInPayments() {
		if ((UserManager.getInstance().getType()
				.equalsIgnoreCase(RoleType.parent.value)
				|| UserManager.getInstance().getType()
						.equalsIgnoreCase(RoleType.student.value))
				&& !ConfigSettings.getBooleanValue("isInterestedInPaymentShown")) {

			DialogFragment dialogFragment = InterestedInPaymentDialogFragment
					.newInstance();
			dialogFragment.setCancelable(false);
			dialogFragment.show(activity.getSupportFragmentManager(),
					InterestedInPaymentDialogFragment.class.getName());
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// A single click handler serves Continue, the class rows, the class field and the pincode
		// save button, told apart by view id.
		switch (v.getId()) {

		case R.id.btn_continue:
			TenoUtilities.getInstance().hideSoftKeyboard(activity);

			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_continue_payment.getValue(), null);
			if (validateInputs()) {

				// The first valid press with details hidden only reveals a blank detail section;
				// the user must press again, and that second pass validates the details and
				// submits.
				if (isDetailsFetched4EnrollmentId == false) {

					showChildDetails(-1);
				}else {
					processDetails();
				}
			}
			break;

		case R.id.root_layout:
			// The holder comes from the view's tag; its name and id become the selection, and the
			// picker closes.
			ClassNameHolder cnHolder = (ClassNameHolder) v.getTag();
			if (classNameDialog != null && classNameDialog.isShowing())
				classNameDialog.dismiss();
			selectedGroupName = cnHolder.groupName;
			selectedGroupId = cnHolder.groupId;
			text_input_layout_class_name.getEditText().setText(
					cnHolder.groupName);

			break;

		case R.id.edit_text_class_name:
			showGroupListDialogue();
			break;

		case R.id.savePincodeButton:
			validateAndSubmitPincode();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Both radio groups share this listener; fee-type ids toggle the custom fee-type field,
		// and pay-for ids change the selected student.
		switch (checkedId) {
		case R.id.feeTypeTxt:
			hideFeeTypeEditLayout();
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_school_payment.getValue(), null);
			break;

		case R.id.otherFees:
			showFeeTypeEditLayout();
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_others_payment.getValue(), null);
			break;

		// A listed child uses stored names, so the manual name fields are hidden before the child
		// is styled and its details loaded.
		case R.id.child1:
		case R.id.child2:
		case R.id.child3:
		case R.id.child4:
		case R.id.child5:
			hideStudentNameLayout();
			setRadioButtonSelected(checkedId);
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_pay_for_payment.getValue(), null);
			break;

		case R.id.others:
			showStudentNameLayout();
			setRadioButtonSelected(checkedId);
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_pay_for_other_payment.getValue(), null);

		default:
			break;
		}

	}

	/**
	 * Resets all six pay-for buttons to grey and normal, then bolds the chosen one and loads its
	 * details by index (button number minus one). For example, child3 calls showChildDetails(2),
	 * and "others" calls showChildDetails(-1).
	 */
	public void setRadioButtonSelected(int id) {

		child1.setTextColor(getResources().getColor(R.color.grey9E));
		child2.setTextColor(getResources().getColor(R.color.grey9E));
		child3.setTextColor(getResources().getColor(R.color.grey9E));
		child4.setTextColor(getResources().getColor(R.color.grey9E));
		child5.setTextColor(getResources().getColor(R.color.grey9E));
		others.setTextColor(getResources().getColor(R.color.grey9E));

		child1.setTypeface(null, Typeface.NORMAL);
		child2.setTypeface(null, Typeface.NORMAL);
		child3.setTypeface(null, Typeface.NORMAL);
		child4.setTypeface(null, Typeface.NORMAL);
		child5.setTypeface(null, Typeface.NORMAL);
		others.setTypeface(null, Typeface.NORMAL);

		switch (id) {
		case R.id.child1:
			child1.setTextColor(getResources().getColor(R.color.textprimary));
			child1.setTypeface(null, Typeface.BOLD);
			showChildDetails(0);
			break;

		case R.id.child2:
			child2.setTextColor(getResources().getColor(R.color.textprimary));
			child2.setTypeface(null, Typeface.BOLD);
			showChildDetails(1);
			break;

		case R.id.child3:
			child3.setTextColor(getResources().getColor(R.color.textprimary));
			child3.setTypeface(null, Typeface.BOLD);
			showChildDetails(2);
			break;

		case R.id.child4:
			child4.setTextColor(getResources().getColor(R.color.textprimary));
			child4.setTypeface(null, Typeface.BOLD);
			showChildDetails(3);
			break;

		case R.id.child5:
			child5.setTextColor(getResources().getColor(R.color.textprimary));
			child5.setTypeface(null, Typeface.BOLD);
			showChildDetails(4);
			break;

		case R.id.others:
			others.setTextColor(getResources().getColor(R.color.textprimary));
			others.setTypeface(null, Typeface.BOLD);
			showChildDetails(-1);
			break;

		default:
			break;
		}

	}

	public void showStudentNameLayout() {
		text_input_layout_child_first_name.setVisibility(View.VISIBLE);
		text_input_layout_child_last_name.setVisibility(View.VISIBLE);
	}

	public void hideStudentNameLayout() {
		text_input_layout_child_first_name.setVisibility(View.GONE);
		text_input_layout_child_last_name.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Called at the start of each validation, so only the current pass's errors stay on screen.
	 */
	public void hideAllErrorTextViews() {
		text_error_select_child.setVisibility(View.GONE);
		text_input_layout_fee_type.setError(null);
		text_input_layout_amount.setError(null);
		text_input_layout_child_first_name.setError(null);
		text_input_layout_child_last_name.setError(null);
		text_input_layout_class_name.setError(null);
		text_input_layout_enrollment_no.setError(null);
		text_input_layout_roll_no.setError(null);
		text_input_layout_parent_first_name.setError(null);
		text_input_layout_parent_last_name.setError(null);
	}

	private boolean validateInputs() {
		hideAllErrorTextViews();
		// Checks run to the end instead of stopping at the first failure, so every bad field shows
		// its error together.
		boolean isValid = true;
		TenoValidations p;

		// A typed fee type is required only when the "other fees" option is checked.
		if (feeTypeRadioGrp.getCheckedRadioButtonId() == R.id.otherFees) {
			p = TenoValidations.validateFeeType(text_input_layout_fee_type
					.getEditText().getText().toString().trim());
			if (!p.isValid) {
				text_input_layout_fee_type.setError(p.errorMessage);
				isValid = false;
			}
		}

		// The amount must be non-empty and parse with Double.valueOf, and both failures show the
		// same message: "12.5" passes, "12,5" and "" fail.
		if (text_input_layout_amount.getEditText().getText().toString().trim()
				.isEmpty()) {
			text_input_layout_amount
					.setError(getString(R.string.strErrorAmountEmpty));
			isValid = false;
		} else {
			try {
				Double.valueOf(text_input_layout_amount.getEditText().getText()
						.toString().trim());
			} catch (NumberFormatException e) {
				text_input_layout_amount
						.setError(getString(R.string.strErrorAmountEmpty));
				isValid = false;
			}
		}

		// A child must be picked only when the pay-for group is shown, which happens when linked
		// children exist.
		if (radioGroup_payFor.getVisibility() == View.VISIBLE
				&& radioGroup_payFor.getCheckedRadioButtonId() == -1) {
			text_error_select_child.setVisibility(View.VISIBLE);
			isValid = false;
		}

		// Student, class and parent checks apply only once the detail section is visible;
		// generateStudentName fills the student name fields first.
		if(isDetailsFetched4EnrollmentId)
		{
		generateStudentName();
			p = TenoValidations.validateFirstName(studentFirstName);
			if (!p.isValid) {
				text_input_layout_child_first_name.setError(p.errorMessage);
				isValid = false;
			}

			// Skipped for a listed child, whose last name comes from the stored record.
			if (canValidateChildLastName) {
				p = TenoValidations.validateLastName(studentLastName);
				if (!p.isValid) {
					text_input_layout_child_last_name.setError(p.errorMessage);
					isValid = false;
				}
			}

		// The class must have been picked from the dialog; text in the field alone does not count.
		if (selectedGroupName == null || selectedGroupName.isEmpty()) {
			text_input_layout_class_name
					.setError(getString(R.string.strErrorClassEmpty));
			isValid = false;
		}

		// Parent names are checked from the trimmed field text, whether the user typed it or it
		// was prefilled for parent users.
		p = TenoValidations.validateFirstName(text_input_layout_parent_first_name
				.getEditText().getText().toString().trim());
		if (!p.isValid) {
			text_input_layout_parent_first_name.setError(p.errorMessage);
			isValid = false;
		}

		p = TenoValidations.validateLastName(text_input_layout_parent_last_name
				.getEditText().getText().toString().trim());
		if (!p.isValid) {
			text_input_layout_parent_last_name.setError(p.errorMessage);
			isValid = false;
		}
		}
		return isValid;
	}

	/**
	 * Clears both names, then copies them from the checked child; with "others" or nothing checked
	 * it takes the trimmed manual fields and turns last-name validation back on.
	 */
	public void generateStudentName() {
		studentFirstName = "";
		studentLastName = "";

		if (radioGroup_payFor.getCheckedRadioButtonId() == R.id.child1) {
			setChildName(0);

		} else if (radioGroup_payFor.getCheckedRadioButtonId() == R.id.child2) {
			setChildName(1);
		} else if (radioGroup_payFor.getCheckedRadioButtonId() == R.id.child3) {
			setChildName(2);
		} else if (radioGroup_payFor.getCheckedRadioButtonId() == R.id.child4) {
			setChildName(3);
		} else if (radioGroup_payFor.getCheckedRadioButtonId() == R.id.child5) {
			setChildName(4);
		} else {
			studentFirstName = text_input_layout_child_first_name.getEditText()
					.getText().toString().trim();
			studentLastName = text_input_layout_child_last_name.getEditText()
					.getText().toString().trim();
			canValidateChildLastName = true;
		}
	}

	/**
	 * On any failure both names stay "" from generateStudentName and canValidateChildLastName
	 * keeps its last value.
	 */
	public void setChildName(int position) {
		try {
			JSONObject child = childArray.getJSONObject(position);
			studentFirstName = child.getString("firstName");
			studentLastName = child.getString("lastName");
			canValidateChildLastName = false;
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * The code is checked locally first and sent to the server only when valid; the receiver
	 * handles the outcome as "detailsUpdated" or "detailsUpdationFailed".
	 */
	public void validateAndSubmitPincode() {
		try {
			String pinCode = ((TextInputLayout) dialogPincode
					.findViewById(R.id.text_input_layout_pincode))
					.getEditText().getText().toString().trim();

			if (isValidPincode(pinCode)) {
				StudentDetailsPaymentPresenter.validatePinCodeWithServer(pinCode);
			}
		} catch (Exception e) {
			ErrorReportProvider.logError(e);
		}
	}

	/**
	 * Clears the pincode field's error, then sets it again only on failure, so a fixed entry loses
	 * its old message.
	 */
	public boolean isValidPincode(String str) {
		TextInputLayout pinCode = ((TextInputLayout) dialogPincode
				.findViewById(R.id.text_input_layout_pincode));
		pinCode.setError(null);
		TenoValidations p = TenoValidations.validatePinCode(str);
		if (!p.isValid) {
			pinCode.setError(p.errorMessage);
			return false;
		} else
			return true;
	}

	/**
	 * Packs the form into bundle for the charges request; studentFirstName and studentLastName
	 * come from generateStudentName, run during validateInputs just before.
	 */
	private void processDetails() {
		bundle = new Bundle();

		// A custom fee type goes with PaymentFor.OTHER; otherwise the fixed label "School Fees"
		// goes with PaymentFor.FEE.
		if (feeTypeRadioGrp.getCheckedRadioButtonId() == R.id.otherFees) {
			feeType = text_input_layout_fee_type.getEditText().getText()
					.toString().trim();
			bundle.putString("feeType", feeType);
			bundle.putString("paymentFor", String.valueOf(ServerEnums.PaymentFor.OTHER.value));
		} else {
			feeType = "School Fees";
			bundle.putString("feeType", feeType);
			bundle.putString("paymentFor", String.valueOf(ServerEnums.PaymentFor.FEE.value));
		}

		strFeeAmount = text_input_layout_amount.getEditText().getText()
				.toString().trim();

		parentFirstName = text_input_layout_parent_first_name.getEditText()
				.getText().toString().trim();
		parentLastName = text_input_layout_parent_last_name.getEditText()
				.getText().toString().trim();

		enrollmentNoStr = text_input_layout_enrollment_no.getEditText()
				.getText().toString().trim();
		rollNoStr = text_input_layout_roll_no.getEditText().getText()
				.toString().trim();

		bundle.putString("groupName", selectedGroupName);
		bundle.putString("groupId", selectedGroupId);

		// round the amount to two decimal places
		Double dlbCalculatedAmt = (double) (Math.round(Double.valueOf(strFeeAmount) * 100)) / 100;
		String calculatedAmt = String.valueOf(dlbCalculatedAmt);

		bundle.putString("amount", calculatedAmt);
		bundle.putString("studentName", studentFirstName + " "
				+ studentLastName);
		bundle.putString("parentName", parentFirstName + " " + parentLastName);

		// Enrollment and roll numbers are added only when non-empty, so the next screen may find
		// these keys absent.
		if (enrollmentNoStr.length() >= 1)
			bundle.putString("enrollmentId", enrollmentNoStr);

		if (rollNoStr.length() >= 1)
			bundle.putString("rollNumber", rollNoStr);

		// The reply handled as convenience_charges_fetched adds "data" to this same bundle and
		// navigates.
		StudentDetailsPaymentInteractor.getConvinienceCharges(bundle, activity);
	}

	/**
	 * Reads each optional field only when Helper.isValidJSONValue accepts it, passes "" for the
	 * rest to autoFillDetails, then hides the keyboard; any exception is logged.
	 */
	private void userDetailsFetched(JSONObject enrollmentData) {
		try{
		String parentName = "";
		String studentName = "";

		if (Helper.isValidJSONValue(enrollmentData, "studentName"))
			studentName = enrollmentData.getString("studentName");
		if (Helper.isValidJSONValue(enrollmentData, "parentName"))
			parentName = enrollmentData.getString("parentName");

		autoFillDetails(
				(Helper.isValidJSONValue(enrollmentData, "enrollmentId") ? enrollmentData.getString("enrollmentId")
						: ""), studentName, parentName,
				(Helper.isValidJSONValue(enrollmentData, "rollNumber") ? enrollmentData.getString("rollNumber")
						: ""));
		Helper.hideKeyboardWindow(getView());}
        catch (Exception e){
			ErrorReportProvider.logError(e);
        }
	}

	/**
	 * The prompt cannot be cancelled; it closes when the receiver gets "detailsUpdated", and its
	 * save button routes to onClick.
	 */
	private void initiatePincodePopup() {
		dialogPincode = new Dialog(activity);
		dialogPincode.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPincode.setContentView(R.layout.enter_pin_code_layout);
		dialogPincode.setCancelable(false);
		dialogPincode.show();

		TextView savePincodeButton = (TextView) dialogPincode
				.findViewById(R.id.savePincodeButton);
		savePincodeButton.setOnClickListener(this);
	}

	private void autoFillDetails(String enrollmentId, String studentName,
								 String parentName, String rollNumber) {
	}

	private void hideDetailsForEnrollmentNumber() {
	}

	private void showDetailsForEnrollmentNumber(String enrollmentNo,
			String studentName, String parentName) {
	}

	/**
	 * Builds a new picker dialog on each tap, listing classNameList; does nothing while payments
	 * are disabled.
	 */
	private void showGroupListDialogue() {

		if (!isPaymentEnabled)
			return;

		classNameDialog = new Dialog(activity);
		classNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		classNameDialog.setContentView(R.layout.dialog_select_class);
		RecyclerView recyclerView = (RecyclerView) classNameDialog
				.findViewById(R.id.recyclerView_class_name);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				TenoContext.getInstance()));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		ClassListAdapter classListAdapter = new ClassListAdapter();
		recyclerView.setAdapter(classListAdapter);
		classListAdapter.notifyDataSetChanged();
		classNameDialog.show();
	}

	/**
	 * Each row sends its clicks to the fragment's onClick and stores itself as its item view's tag
	 * so the click can find the group it shows.
	 */
	class ClassNameHolder extends RecyclerView.ViewHolder {

		public TextView tv_class_name;
		public RadioButton radio_button;
		public RelativeLayout rootLayout;

		public String groupName;
		public String groupId;
		public int position;

		public ClassNameHolder(View view) {
			super(view);
			rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
			rootLayout.setOnClickListener(PaySchoolFeesFragment.this);
			tv_class_name = (TextView) view.findViewById(R.id.class_name);
			radio_button = (RadioButton) view.findViewById(R.id.radio_btn);

			itemView.setTag(this);
		}
	}

	class ClassListAdapter extends RecyclerView.Adapter<ClassNameHolder> {

		@Override
		public ClassNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = null;
			itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.class_name_row, parent, false);
			return new ClassNameHolder(itemView);
		}

		@Override
		public void onBindViewHolder(ClassNameHolder holder, int position) {
			try {
				// A row is ticked when its name equals selectedGroupName, so two groups sharing a
				// name would both appear ticked.
				JSONObject json = classNameList.get(position);
				holder.groupName = json.getString("groupName");
				holder.groupId = json.getString("groupId");

				holder.tv_class_name.setText(holder.groupName);
				holder.radio_button
						.setChecked((selectedGroupName != null && selectedGroupName
								.equals(holder.groupName)));
				holder.position = position;
			} catch (Exception e) {
				ErrorReportProvider.logError(e);
			}
		}

		@Override
		public int getItemCount() {
			// The count includes the appended "Other" entry.
			return classNameList.size();
		}
	}

	private void showFeeTypeEditLayout() {
		text_input_layout_fee_type.setVisibility(View.VISIBLE);
	}

	private void hideFeeTypeEditLayout() {
		text_input_layout_fee_type.setVisibility(View.GONE);
	}

	/**
	 * Continue stays disabled unless the user's isPaymentEnabled flag is true; only then is a
	 * details request sent, keyed by type "phone" and the user's mobile number. Otherwise the
	 * interest dialog may appear.
	 */
	private void checkIfPaymentEnabled() {
		isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
		/*
		 * if payment is enabled only then we will make the data fetch api call
		 */
		btn_continue.setEnabled(false);
		if (isPaymentEnabled) {
			enableAllInputFields();
			StudentDetailsPaymentInteractor.getDetailsByType("phone",
					um.getMobileNumber(), activity);
		} else {
			showDialogInterestedInPayments();
		}
	}

	private void enableAllInputFields() {

		btn_continue.setBackgroundColor(getResources().getColor(
				R.color.tenoBrandColor));
		btn_continue.setEnabled(true);
		paymentNotEnabled.setVisibility(View.GONE);
	}

	/**
	 * Maps positions 1 to 5 onto the child buttons and makes the matching one visible as a side
	 * effect; any other value returns null.
	 */
	public RadioButton getChildRadioButtonByPosition(int radioButtonPosition) {

		if (radioButtonPosition == 1) {
			child1.setVisibility(View.VISIBLE);
			return child1;
		} else if (radioButtonPosition == 2) {
			child2.setVisibility(View.VISIBLE);
			return child2;
		} else if (radioButtonPosition == 3) {
			child3.setVisibility(View.VISIBLE);
			return child3;
		} else if (radioButtonPosition == 4) {
			child4.setVisibility(View.VISIBLE);
			return child4;
		} else if (radioButtonPosition == 5) {
			child5.setVisibility(View.VISIBLE);
			return child5;
		}
		return null;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Analytics fire only when a field gains focus, not when it loses it.
		if (hasFocus) {
		switch (view.getId()) {
			case R.id.edit_tex_fee_type:
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_enter_type_payment.getValue(), null);
			break;

			case R.id.edit_tex_amount:
			Helper.tagCleverTapEvent(
					AnalyticsEvents.EventName.tap_enter_amount_payment.getValue(), null);
			break;

			default:
			break;
		}
		}
	}

	/**
	 * Shows the server's rejection message under the pincode field of the still-open prompt.
	 */
	public void showErrorInvalidPincode(String errorMessage) {
		TextInputLayout pinCode = ((TextInputLayout) dialogPincode
				.findViewById(R.id.text_input_layout_pincode));
		pinCode.setError(errorMessage);
	}

	/**
	 * Dispatches on the "action" extra. "detailsUpdated" is matched ignoring case and the rest
	 * exactly; an unknown action does nothing, and any failure while handling one is logged.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle data = intent.getExtras();

			String action = data.getString("action");
			String responseData = "";

			try {
				if ("detailsUpdated"
						.equalsIgnoreCase(action)) {
					// A saved pincode closes the prompt.
					dialogPincode.dismiss();
					canValidatePinCode = false;
				}
				else if ("detailsUpdationFailed"
						.equals(action)) {
					showErrorInvalidPincode(data.getString("responseMessage"));
				} else if ("enrolment_details_fetched"
						.equals(action)) {
					// The enrolment JSON arrives as a string extra and is parsed before autofill.
					responseData = data.getString("enrolment_details");
					JSONObject jsonobject = new JSONObject(responseData);
					userDetailsFetched(jsonobject);
				} else if ("enrolment_details_not_fetched"
						.equals(action)) {

					autoFillDetails("", "", "", "");

				} else if ("convenience_charges_fetched"
						.equals(action)) {

					responseData = data.getString("payments_data");
					// Reuses the bundle from processDetails, adds the charges response as "data",
					// and carries it all to the payment-mode screen.
					bundle.putString("data", responseData);
					NavHostFragment.findNavController(PaySchoolFeesFragment.this)
							.navigate(R.id.action_paySchoolFeesFragment_to_modeOfPaymentFragment,bundle);

				}
			} catch (Exception e) {
				HashMap<String, String> extraInfo = new HashMap<>();
				extraInfo.put("extraInfo", data.toString());
				ErrorReportProvider.logError(e);
			}
		}
	};

}
