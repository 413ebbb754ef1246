/*
 * Fragment for a registration screen where a parent types up to five child names, each as "first
 * last" in one text box, checks them, and sends them to the Teno Java service, either inside a
 * new-user registration or as an add-child request. onCreateView inflates the layout, looks up
 * every view and registers one shared ClickListner. A press of the start button then runs
 * extractEditTextData, validateInputs and registerUser in that order. The childName/childLastName
 * fields carry names from validation into getChildNamesJSONArray. UIResponseHandler stores the
 * server reply, then changes screen on success or shows a toast on error.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.CloudMessagingHelper.CloudMessagingHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddChild extends Fragment
{
	/**
	 * Inflated root layout; findViews reads every child view from it, so onCreateView must assign
	 * it first.
	 */
	private View view;
	/**
	 * Host activity saved in onAttach; it is cast to MainActivity for action-bar and back-stack
	 * calls and handed to each UIResponseHandler.
	 */
	Activity activity;
	private ClickListner clickListner;
	private Button buttonStart=null;
	private LinearLayout addChildLayout;
	private EditText edittextenterthepin;
	private TextView changeSchool,addChildDescription,addMoreChildTextView;
	private EditText addChildEditText1;
	private EditText addChildEditText2;
	private EditText addChildEditText3;
	private EditText addChildEditText4;
	private EditText addChildEditText5=null;
	private LinearLayout child_ll_two;
	private LinearLayout child_ll_three;
	private LinearLayout child_ll_four;
	private LinearLayout child_ll_five;
	private TextView invalidFirstName1, invalidFirstName2, invalidFirstName3, invalidFirstName4, invalidFirstName5;
	private TextView invalidLastName1, invalidLastName2, invalidLastName3, invalidLastName4, invalidLastName5;
	private UserManager um= UserManager.getInstance();
	/**
	 * Per-position names: index n matches addChildEditTextn. Validation writes them through
	 * setName, and getChildNamesJSONArray reads them to build the request.
	 */
	private String childName1, childName2, childName3, childName4, childName5=null;
	private String childLastName1, childLastName2, childLastName3, childLastName4, childLastName5=null;
	/**
	 * Set when addChild sends a request and cleared by the add-child success, error and
	 * network-error paths, so only one add-child request is in flight at a time.
	 */
	private boolean isCallInProgress=false;
	/**
	 * Fragment arguments from initializeVariables, passed on to the STARTTENO screen after a
	 * successful add-child.
	 */
	private Bundle bundle ;
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setting for option menu 
		setHasOptionsMenu(false);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// The layout is inflated without attaching (false) because the fragment manager adds the
		// returned view to container itself.
		view = inflater.inflate(R.layout.add_child, container,false);
		Log.d("Teno", " ADD_CHILD ");
		
		setCustomActionBar();
		// initializeVariables must run before setViews, or setViews would register a null
		// listener. findViews must also run before setViews, which uses the looked-up views.
		initializeVariables();
		findViews();
		setViews();
		
		String schoolName = um.getValue("schoolName");
		String addChild = addChildDescription.getText().toString();
		// A missing stored school name falls back to "school", so the text reads e.g.
		// "<description> school" rather than "<description> null".
		schoolName = (schoolName == null) ? "school" : schoolName;
		addChildDescription.setText(addChild + " " + schoolName);
		return view;
	}
	
	public void setCustomActionBar() {
		((MainActivity) activity).setCustomActionBarAndSubtitleCopy(
				FragmentEnum.ADD_CHILD, getResources().getString(
						R.string.title_add_child), null);
	}

	public void initializeVariables()
	{
		clickListner = new ClickListner();
		bundle=getArguments();
	}
	
	public void findViews()
	{
		buttonStart = (Button) view.findViewById(R.id.buttonstart);
		addChildDescription = (TextView) view.findViewById(R.id.addChildDescription);
		addChildLayout = (LinearLayout) view.findViewById(R.id.add_child_layout);
		addChildEditText1 = (EditText) view.findViewById(R.id.addChildEditText1);
		addChildEditText2 = (EditText) view.findViewById(R.id.addChildEditText2);
		addChildEditText3 = (EditText) view.findViewById(R.id.addChildEditText3);
		addChildEditText4 = (EditText) view.findViewById(R.id.addChildEditText4);
		addChildEditText5 = (EditText) view.findViewById(R.id.addChildEditText5);
		changeSchool = (TextView) view.findViewById(R.id.changeSchoolLink);
		child_ll_two = (LinearLayout) view.findViewById(R.id.child_ll_two);
		child_ll_three = (LinearLayout) view.findViewById(R.id.child_ll_three);
		child_ll_four = (LinearLayout) view.findViewById(R.id.child_ll_four);
		child_ll_five = (LinearLayout) view.findViewById(R.id.child_ll_five);
		invalidFirstName1 = (TextView) view.findViewById(R.id.invalidfirstname1);
		invalidLastName1 = (TextView) view.findViewById(R.id.invalidlastname1);
		invalidFirstName2 = (TextView) view.findViewById(R.id.invalidfirstname2);
		invalidLastName2 = (TextView) view.findViewById(R.id.invalidlastname2);
    	invalidFirstName3 = (TextView) view.findViewById(R.id.invalidfirstname3);
    	invalidLastName3 = (TextView) view.findViewById(R.id.invalidlastname3);
    	invalidFirstName4 = (TextView) view.findViewById(R.id.invalidfirstname4);
    	invalidLastName4 = (TextView) view.findViewById(R.id.invalidlastname4);
    	invalidFirstName5 = (TextView) view.findViewById(R.id.invalidfirstname5);
    	invalidLastName5 = (TextView) view.findViewById(R.id.invalidlastname5);
		
	}
	public void setViews()
	{
		addChildEditText1.setOnFocusChangeListener(clickListner);
		addChildEditText2.setOnFocusChangeListener(clickListner);
		addChildEditText3.setOnFocusChangeListener(clickListner);
		addChildEditText4.setOnFocusChangeListener(clickListner);
		addChildEditText5.setOnFocusChangeListener(clickListner);
		changeSchool.setOnClickListener(clickListner);
		addChildLayout.setOnClickListener(clickListner);
		buttonStart.setOnClickListener(clickListner);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("AddChild");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(getActivity());
	}
	
	 /**
	  * Builds the register-user-v1 body from UserManager data plus the child list and sends it
	  * asynchronously. The reply arrives in UIResponseHandler under the same tag.
	  */
	 public void registerUser()
	 {
		JSONObject body = new JSONObject();
		try {
			// A null stored country code defaults to "91".
			String countryCode = um.getCountryCode()==null?"91":um.getCountryCode();
			body.put("command", "register-user-v1");
			// childList is stored as the array's JSON text, so the server gets a string field that
			// holds a JSON array, not a nested array.
			body.put("childList", getChildNamesJSONArray().toString());
			body.put("firstName", um.getFirstName());
			body.put("lastName", um.getLastName());
			// Email is sent only when it is non-null and not blank after trimming; otherwise the
			// key is left out.
			if(um.getEmail() != null && !um.getEmail().trim().isEmpty())
				body.put("email", um.getEmail());
			body.put("type", um.getType());
			body.put("schoolId", um.getValue("schoolId"));
			body.put("enteredOtp", um.getValue("enteredOtp"));
			body.put("countryCode", countryCode);
			body.put("phone", um.getMobileNumber());
			body.put("callFrom","User Registration");
			Map<String, String> params = new HashMap<String, String>();
			// The whole JSON body travels as the value of one form parameter named "command".
			params.put("command", body.toString());
			ServiceRequestManager serviceRequestManager = new ServiceRequestManager("register-user-v1",TenoUrls.TENO_JAVA_SERVICE,params,new UIResponseHandler(activity));
			serviceRequestManager.execute();
		} catch (JSONException e) {
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
	}
	 
	/**
	 * One listener serves both clicks, dispatched by view id, and focus changes on the name boxes.
	 */
	private class ClickListner implements View.OnClickListener,View.OnFocusChangeListener 
	{
		@Override
		public void onClick(View view) 
		{
			switch (view.getId()) {
			case R.id.buttonstart:
				Helper.firebaseTagEvents(AnalyticsEvents.EventName.childProceed.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(),
						AnalyticsEvents.EventAction.buttonPressed.getValue());
				// Extraction runs before validation, but validation then rewrites the name fields
				// of every visible box through setName, so the values sent come from the validated
				// text.
				extractEditTextData();
                if (validateInputs()) {
                    Helper.hideKeyboardWindow(view);
                    registerUser();
                }
				break;
			case R.id.changeSchoolLink:
				((MainActivity)activity).clearBackStack();
				break;
			case R.id.add_child_layout:
				addChildEditText();
				break;
			}
		}
        /**
         * Checks the visible boxes in order and stops at the first invalid one, which gets focus
         * and its error label. The result is that of the last box checked, so it is false when no
         * box is visible.
         */
        private boolean validateInputs () {
            boolean isValid = false;
            // LinkedHashMap keeps insertion order, so count equals the box number 1 to 5 that
            // setName expects.
            Map<EditText, TextView> editTextIntegerMap= new LinkedHashMap<>();
            editTextIntegerMap.put(addChildEditText1,invalidFirstName1);
            editTextIntegerMap.put(addChildEditText2,invalidFirstName2);
            editTextIntegerMap.put(addChildEditText3,invalidFirstName3);
            editTextIntegerMap.put(addChildEditText4,invalidFirstName4);
            editTextIntegerMap.put(addChildEditText5,invalidFirstName5);

            Set<Map.Entry<EditText, TextView>> entrySet = editTextIntegerMap.entrySet();
            int count = 0;
            for(Map.Entry<EditText, TextView> entry : entrySet){
                // count goes up for hidden boxes too, which keeps the position tied to the box and
                // not to the number of visible boxes.
                count ++;
                EditText editText = entry.getKey();
                TextView invalidField = entry.getValue();
                if(editText.getVisibility()==View.VISIBLE){
                    isValid = validateInputValue(editText.getText().toString().trim(), editText, invalidField,count);
				if (!isValid)
					break;
                }
            }
            return isValid;
        }

		 /**
		  * Splits the trimmed input at the first space only: "Anna Maria Lee" gives first name
		  * "Anna" and last name "Maria Lee", and "Anna" gives last name "". Each loop pass tests
		  * the same whole input, so every pass gives the same outcome.
		  */
		 private boolean validateInputValue (String inputValue, EditText addChildEditText, TextView invalidFieldTextView, int pos) {
			 boolean isValid = false;
			 String[] name = inputValue.split(" ", 2);
			 for (int i = 0; i < name.length; i++) {
				 // Empty input still enters the loop, because "".split gives one empty element;
				 // this branch then shows the error label.
				 if (inputValue.length() < 1) {
					 addChildEditText.requestFocus();
					 invalidFieldTextView.setVisibility(View.VISIBLE);
					 isValid = false;
					 break;
				 } else if (!Helper.validateLastName(inputValue)) {
					 addChildEditText.requestFocus();
					 invalidFieldTextView.setVisibility(View.VISIBLE);
					 isValid = false;
					 break;
				 } else {
					 invalidFieldTextView.setVisibility(View.GONE);
					 isValid = true;
				 }
			 }
			 if (isValid) {
				 String childFN = "";
				 String childLN = "";
				 if (name.length > 0) {
					 childFN = name[0];
					 if (name.length > 1) {
						 childLN = name[1];
					 }
					 // Only valid input reaches setName, so an invalid box leaves its stored name
					 // unchanged.
					 setName(childFN, childLN, pos);
				 }
			 }
			 return isValid;
		 }
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Analytics events are sent only when a box gains focus, not when it loses focus.
			if(hasFocus) {
				switch (v.getId()) {
					case R.id.addChildEditText1:
					case R.id.addChildEditText2:
					case R.id.addChildEditText3:
					case R.id.addChildEditText4:
					case R.id.addChildEditText5:
						Helper.firebaseTagEvents(AnalyticsEvents.EventName.childFirstName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(),
								AnalyticsEvents.EventAction.editingTextField.getValue());
						break;
					case R.id.addChildLastNameEditText1:
					case R.id.addChildLastNameEditText2:
					case R.id.addChildLastNameEditText3:
					case R.id.addChildLastNameEditText4:
					case R.id.addChildLastNameEditText5:
						Helper.firebaseTagEvents(AnalyticsEvents.EventName.childLastName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(),
								AnalyticsEvents.EventAction.editingTextField.getValue());
						break;
				}
			}
		}
	}

	/**
	 * Stores one box's split name by position; a pos outside 1 to 5 changes nothing.
	 */
	private void setName(String childFN, String childLN, int pos){
		if(pos==1){
			childName1 = childFN;
			childLastName1 = childLN;
		}
		if(pos == 2){
			childName2 = childFN;
			childLastName2 = childLN;
		}
		if(pos == 3){
			childName3 = childFN;
			childLastName3 = childLN;
		}
		if(pos == 4){
			childName4 = childFN;
			childLastName4 = childLN;
		}
		if(pos == 5){
			childName5 = childFN;
			childLastName5 = childLN;
		}
	}
	/**
	 * Clears both error labels first, then accepts a pair when both boxes are empty or both are
	 * filled. When only one is filled, it shows the error label of the empty box and returns
	 * false.
	 */
	private boolean validateEmptyInput(EditText firstNameEditText, EditText lastNameEditText, TextView firstNameError, TextView lastNameError) {
        boolean isValid = true;
        int firstNameLength = firstNameEditText.getText().toString().trim().length();
        int lastNameLength = lastNameEditText.getText().toString().trim().length();
        firstNameError.setVisibility(View.GONE);
        lastNameError.setVisibility(View.GONE);
        if (firstNameLength == 0) {
            if(lastNameLength == 0){
                return isValid;
            } else {
                firstNameError.setVisibility(View.VISIBLE);
                isValid = false;
            }
        } else if (lastNameLength == 0){
            lastNameError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }
	/**
	 * Each click on the add-more area shows the next hidden box in order 1 to 5, along with its
	 * row container for boxes 2 to 5.
	 */
	private void addChildEditText()
	{
		if(addChildEditText1.getVisibility() == View.GONE){
			addChildEditText1.setVisibility(View.VISIBLE);
		}
		else if(addChildEditText2.getVisibility() == View.GONE){
			child_ll_two.setVisibility(View.VISIBLE);
			addChildEditText2.setVisibility(View.VISIBLE);
		}
		else if(addChildEditText3.getVisibility() == View.GONE){
			child_ll_three.setVisibility(View.VISIBLE);
			addChildEditText3.setVisibility(View.VISIBLE);
		}
		else if(addChildEditText4.getVisibility() == View.GONE){
			child_ll_four.setVisibility(View.VISIBLE);
			addChildEditText4.setVisibility(View.VISIBLE);
		}
		else{
			child_ll_five.setVisibility(View.VISIBLE);
			addChildEditText5.setVisibility(View.VISIBLE);
			addChildLayout.setVisibility(View.GONE);
		}
 
	}
	/**
	 * Sends add-child-v1 with the current child list and does nothing while an earlier request is
	 * still open. The flag stays set until a response handler clears it.
	 */
	private void addChild()
	{
		if( ! isCallInProgress)
		{
			isCallInProgress=true;
			JSONObject body = new JSONObject();
			JSONArray childList = getChildNamesJSONArray();
			try {
				body.put("command", "add-child-v1");
				body.put("childList", childList.toString());
				Map<String, String> params = new HashMap<String, String>();
				params.put("command", body.toString());
				ServiceRequestManager serviceRequestManager = new ServiceRequestManager("add-child-v1",TenoUrls.TENO_JAVA_SERVICE,params,new UIResponseHandler(activity));
				serviceRequestManager.execute();
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
	}
	private class UIResponseHandler extends AbstractUIResponseHandler
	{
		public UIResponseHandler(Activity activity) 
		{
			super(activity);
		}
		@Override
		public void serviceSuccessResponse(String tag, String response) 
		{
			super.serviceSuccessResponse(tag, response);
			try
			{
					JSONObject mainJson = new JSONObject(response);
					// Replies are told apart by the tag given to ServiceRequestManager. An
					// exception in either branch is reported by error mail and stops the remaining
					// steps.
					if(tag.equals("add-child-v1"))
					{
						// The server sends childList as JSON text, so it is parsed a second time
						// into an array.
						JSONArray childList = new JSONArray(mainJson.getString("childList"));
						ChildMaster.addChildDetails(childList);
						Helper.logReferrerRegistrationEvent();
						CloudMessagingHelper.getRegistrationId();
						Helper.scheduleSync();
						// Pops the whole back stack, the bottom entry included, before showing
						// STARTTENO, so the registration screens are not left behind it.
						getActivity().getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
						Helper.showFragment(activity, AddChild.this,FragmentEnum.STARTTENO, false, bundle);
						isCallInProgress=false;
					}
					if ("register-user-v1".equals(tag)) {
						UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
						// Children are stored only when the reply contains a childList field.
						if(mainJson.has("childList") && mainJson.getString("childList")!=null){
							JSONArray childList=new JSONArray(mainJson.getString("childList"));
							ChildMaster.addChildDetails(childList);
						}
						// The whole reply is saved into UserManager, then the one-time code is
						// removed so it is not kept after registration.
						um.putData(mainJson);
						um.remove("enteredOtp");
						CloudMessagingHelper.getRegistrationId();
						Helper.scheduleSync();
						((MainActivity) activity).askPermission();
						((MainActivity) getActivity()).clearBackStack();
						((MainActivity) getActivity()).initializeClevertap();
						Helper.showFragment(activity, AddChild.this, FragmentEnum.PRODUCT_TOUR, false);
					}
			}
			catch (Exception e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
		@Override
		public void serviceErrorResponse(String tag,Map<String, String> params,String response) 
		{
			// Calls afterServiceResponse directly instead of the superclass error method, then
			// handles the error body itself.
			afterServiceResponse();
			try
			{
				JSONObject errorObject = new JSONObject(response);
				if(tag.equals("add-child-v1"))
				{
						// getString throws when errorCode is missing; the catch below reports that
						// and skips clearing isCallInProgress.
						String errcode = errorObject.getString("errorCode");
						if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.CHILD_ALREADY_EXIST)))
						{
							Helper.showToast("Child name already exist", Toast.LENGTH_SHORT, Gravity.CENTER);
						}
						if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.FIELD_NULL_OR_BLANK)))
						{
							Helper.showToast("Field is blank", Toast.LENGTH_SHORT, Gravity.CENTER);
						}
						isCallInProgress=false;
				} else if (tag.equals("register-user-v1")) {
					// optString returns "" when errorCode is missing, which matches neither
					// constant and leads to the server message toast.
					String errcode = errorObject.optString("errorCode");
					if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS))) {
						Helper.showToast("Email Already Exists", Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else if (errcode.equals(String.valueOf(ErrorReturnCodeConstant.FIELD_NULL_OR_BLANK))) {
						Helper.showToast("Something went Wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
					}
					else {
						// For code 202 and any other code, the server's own message is shown.
						Helper.showToast(errorObject.optString("responseMessage", "Error occurred"), Toast.LENGTH_SHORT, Gravity.CENTER);
					}
				}
			}

			catch (JSONException e) 
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}
		
		@Override
		public void networkErrorResponse(String responseTag, VolleyError error) 
		{
			super.networkErrorResponse(responseTag, error);
			// Clearing the flag after a network failure lets addChild send again.
			isCallInProgress=false;
		}
	}
	
	/**
	 * Reads the raw text of all five boxes, whether visible or not. Only box 1 is split into first
	 * and last name; boxes 2 to 5 keep their whole trimmed text as the first name until validation
	 * rewrites them.
	 */
	private void extractEditTextData()
	{
		String userInput = addChildEditText1.getText().toString().trim();
		String[] name = userInput.split(" ", 2);
		if(name.length > 0) {
			childName1 = name[0];
			if(name.length > 1){
				// childLastName1 is assigned only when the text has a space, so a one-word entry
				// keeps whatever last name was stored before.
				childLastName1 = name[1];
			}
		}
        childName2 = addChildEditText2.getText().toString().trim();
        childName3 = addChildEditText3.getText().toString().trim();
        childName4 = addChildEditText4.getText().toString().trim();
        childName5 = addChildEditText5.getText().toString().trim();
    }

	/**
	 * Upper-cases each stored first name and returns false at the first one that contains anything
	 * other than letters and spaces.
	 */
	private boolean isChildNamesValid()
	{
		List<String> childNameList = new ArrayList<String>();
		childNameList.add(childName1.toUpperCase());
		childNameList.add(childName2.toUpperCase());
		childNameList.add(childName3.toUpperCase());
		childNameList.add(childName4.toUpperCase());
		childNameList.add(childName5.toUpperCase());
		for(String childName : childNameList)
		{
			if(childName!=null)
			{
				if(!validateName(childName))
				{
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean validateName(String name)
	{
		// Letters and spaces only; an empty string also matches because of the * quantifier.
		return name.matches("[a-zA-Z ]*");
	}
	
	/**
	 * Adds one {firstName, lastName} object per position with a non-empty first name, keeping box
	 * order. For "Anna Lee" in box 1 with the other boxes empty, the result is
	 * [{"firstName":"Anna","lastName":"Lee"}].
	 */
	public JSONArray getChildNamesJSONArray()
	{
		JSONArray ja =new JSONArray();
		JSONObject object;
		try {
			if(childName1 != null && !childName1.isEmpty()) {
				object = new JSONObject();
				object.put("firstName", childName1);
				// org.json drops the key when the value is null, so a child with no stored last
				// name has no lastName field.
				object.put("lastName", childLastName1);
				ja.put(object);
			}
			if(childName2 != null && !childName2.isEmpty()) {
				object = new JSONObject();
				object.put("firstName", childName2);
				object.put("lastName", childLastName2);
				ja.put(object);
			}
			if(childName3 != null && !childName3.isEmpty()) {
				object = new JSONObject();
				object.put("firstName", childName3);
				object.put("lastName", childLastName3);
				ja.put(object);
			}
			if(childName4 != null && !childName4.isEmpty()) {
				object = new JSONObject();
				object.put("firstName", childName4);
				object.put("lastName", childLastName4);
				ja.put(object);
			}
			if(childName5 != null && !childName5.isEmpty()) {
				object = new JSONObject();
				object.put("firstName", childName5);
				object.put("lastName", childLastName5);
				ja.put(object);
			}
		} catch (JSONException e) {
			// A JSON failure is reported, and the array built so far is still returned.
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		
		return ja;
	}

}
