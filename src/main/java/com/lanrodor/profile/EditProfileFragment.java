/*
 * Shows the signed-in user's profile from the shared UserManager for editing. For parents, it also
 * shows an editable list of child-name rows, held in addChildData and displayed by a RecyclerView
 * adapter. onCreateView fills the fields and seeds the child rows from ChildMaster. The save menu
 * item runs validateInputs, then validateChildInputs for parents, then saveProfile. saveProfile
 * builds an edit-user-profile command and just goes back without a request when neither the user
 * fields nor the child names differ from the stored values. UIResponseHandler writes the returned
 * details into UserManager and ChildMaster, or marks the failing field for known error codes.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment to Display User's Personal Details for the Editing Purpose
 */
public class EditProfileFragment extends Fragment
{

	private final Button				buttonprocesregister	= null;
	/**
	 * Shared singleton that supplies the initial field values; it is written back only after a
	 * successful save response.
	 */
	public UserManager					um = UserManager.getInstance();
	private View view;
	/**
	 * Error labels under the fields, shown by validateInputs and by serviceErrorResponse for
	 * server-side rejections.
	 */
	private TextView invalidMobile,invalidEmail,invalidFirstName,invalidPinCode;
	/**
	 * One listener instance handles the add-child button, the submit button and every row's delete
	 * button, dispatching on view id.
	 */
	private ClickListner				clickListner;
	/**
	 * Section holding the child rows; it is visible only when the user type is "parent".
	 */
	private LinearLayout				childDetails;
	private TextView					userFullName, userPhone, userEmail, roleDetails, editPinCode;
	/**
	 * Filled by the name split in saveProfile and then read by checkIfUserDetailsChanged, so that
	 * split must happen before the comparison.
	 */
	private String	userFirstNameValue;
	private String	userLastNameValue;
	
	private RelativeLayout				editProfileAddChild		= null;
	private RecyclerView				addChildRV				= null;
	/**
	 * Backing list for the adapter. Each entry holds "childName" and, for children already stored,
	 * "childId". Its index equals the adapter position, which getChildNamesJSONArray relies on to
	 * pair names with ids.
	 */
	private final List<JSONObject>		addChildData			= new ArrayList<JSONObject>();
	private LinearLayoutManager			recyclerViewLayoutManager	= null;
	private AddChildAdapter				addChildAdapter						= null;
	/**
	 * Snapshot of the stored children taken in onCreateView, compared index by index in
	 * checkIfChildListChanged; it stays null for non-parent users.
	 */
	private JSONArray existingChildList;
	
	/**
	 * Role string read in onCreateView; it selects the role title and decides whether child rows
	 * are validated and sent.
	 */
	private String type;

	AppCompatActivity activity;

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Kept only when the context is an Activity; otherwise the field is null.
		this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Needed so onCreateOptionsMenu is called and the save item appears.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.show_edit_profile_input_detail, container, false);
		Log.d("Teno", " EDIT_PROFILE ");
		
		setCustomActionBar();
		initializeVariables();
		// findViews must run before childDetails is used below, and initializeVariables before
		// setViews attaches clickListner.
		findViews();
		if(this.um.getType().equals("parent"))
		{
			this.childDetails.setVisibility(View.VISIBLE);
		}
		else
		{
			this.childDetails.setVisibility(View.GONE);
		}
		
		String firstName = um.getFirstName();
		String lastName = um.getLastName();
		
		if(lastName == null)
		{
			lastName = "";
		}
		
		// The full name is shown in one field; a null last name becomes "", and the trailing space
		// this leaves is removed by the trim in saveProfile.
		this.userFullName.setText(firstName+" "+lastName);
		String cCode;
		if(um.getCountryCode() != null)
		{
			cCode = um.getCountryCode();
		}
		else
		{
			// Fallback country code used when none is stored.
			cCode = "91";
		}
		// Displayed as "code-number", e.g. code "91" and number "12345" give "91-12345".
		this.userPhone.setText(cCode+"-"+um.getMobileNumber());
		
		// The phone is not typed here. Focusing the field opens the ENTER_MOBILE_NUMBER screen
		// with isFromEditProfile set, and onResume redraws the number on return.
		this.userPhone.setOnFocusChangeListener(new View.OnFocusChangeListener ()
		{

			@Override
			public void onFocusChange(View view, boolean phoneFocused) {
				if(phoneFocused)
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean("isFromEditProfile", true);
					Helper.showFragment(activity, EditProfileFragment.this, FragmentEnum.ENTER_MOBILE_NUMBER, true, bundle);
				}
			}
		});

		String emailId = um.getEmail();
		this.userEmail.setText(emailId);
		
		// Must run before the child loop below, which calls addChildAdapter.
		getChildViewReferences();
		this.type = UserManager.getInstance().getType();
		String roleTitle = null;
		if (this.type.equals("teacher"))
		{
			roleTitle = "TEACHER DETAILS";			
		}else if(this.type.equals("parent")){
			this.existingChildList= ChildMaster.getMyChildList();
			if (this.existingChildList != null && this.existingChildList.length() > 0)
			{
				// The list is a field of the fragment, so clearing it stops rows from doubling if
				// the view is created again for the same instance.
				addChildData.clear();
				for (int i= 0; i < this.existingChildList.length(); i++)
				{
					try
					{
						JSONObject child = this.existingChildList.getJSONObject(i);
						// getString throws when a key is missing; that child is reported and
						// skipped while the others still load.
						String childFirstName= child.getString("firstName");
						String childLastName = child.getString("lastName");
						String childId = child.getString("childId");
						
						JSONObject childRow = new JSONObject();
						// The row keeps a single display name "first last" plus the childId, so a
						// later save can send the id with the edited name.
						childRow.put("childName", childFirstName+" "+childLastName);
						childRow.put("childId", childId);
						addChildData.add(childRow);
						addChildAdapter.notifyItemInserted(addChildData.size());
						// The add button is hidden once five rows exist; deleteChildClicked shows
						// it again.
						if (addChildAdapter.getItemCount() >= 5)
						{
							editProfileAddChild.setVisibility(View.GONE);
						}										
					}catch (JSONException e){
						ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
					}
				}
			}
			roleTitle = "PARENT DETAILS";			
		}else if(this.type.equals("student")){
			roleTitle = "STUDENT DETAILS";			
		}else if(this.type.equals("school")){
			roleTitle = "SCHOOL DETAILS";			
		}			
		if (roleTitle != null){
			this.roleDetails.setText(roleTitle);
		}
		String pinCode = um.getPincode();
		if(pinCode == null)
		{
			// A missing pincode is stored as "" so the equals check in checkIfUserDetailsChanged
			// has a value to compare against.
			um.setValue("pincode", "");
			pinCode="";
		}
		this.editPinCode.setText(pinCode);
		setViews();
		return view;
	}

	public void initializeVariables()
	{
		this.clickListner = new ClickListner();
	}


	public void findViews()
	{
		
		this.childDetails = (LinearLayout) view.findViewById(R.id.childDetails);
		this.invalidFirstName = (TextView) view.findViewById(R.id.invalidfirstname);
		this.invalidMobile = (TextView) view.findViewById(R.id.invalidmobile);
		this.invalidEmail = (TextView) view.findViewById(R.id.invalidemail);
		
		this.userFullName = (TextView) view.findViewById(R.id.editProfileFname);
		this.userPhone = (TextView) view.findViewById(R.id.editProfileMob);
		this.userEmail = (TextView) view.findViewById(R.id.editProfileEmail);
		
		editProfileAddChild = (RelativeLayout) view.findViewById(R.id.editProfileAddChild);
		
		this.roleDetails = (TextView) view.findViewById(R.id.roleDetails);
		this.editPinCode = (TextView) view.findViewById(R.id.editProfilePincode);
		this.invalidPinCode=(TextView) view.findViewById(R.id.invalidPincode);
	}

	public void setViews()
	{
		editProfileAddChild.setOnClickListener(clickListner);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Helper.googleAnalyticsStart(EditProfileFragment.class.getName());
	}

	@Override
	public void onResume()
	{
		super.onResume();
		String cCode;
		if(um.getCountryCode() != null)
		{
			cCode = um.getCountryCode();
		}
		else
		{
			cCode = "91";
		}
		// Redraws the phone after returning from the mobile-number screen, which may have changed
		// the stored number.
		this.userPhone.setText(cCode+"-"+um.getMobileNumber());
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Helper.googleAnalyticsStop(this.activity);
		// Closes the keyboard so it does not stay open after the screen leaves.
		TenoUtilities.getInstance().hideSoftKeyboard(this.activity);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Clearing first leaves only the save item from menu_save.
		menu.clear();
		inflater.inflate(R.menu.menu_save, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if (id == R.id.save) 
		{
			Helper.firebaseTagEvents(AnalyticsEvents.EventName.saveProfile.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
			Helper.hideKeyboardWindow(this.view);
			// On failure the screen stays as it is with the error shown; child names are checked
			// only after the user fields pass.
			if(!validateInputs()) return false;
			if ("parent".equals(this.type)) 
			{				
				boolean valid = validateChildInputs();
				if (!valid) return false;				
			}
			saveProfile();
			return true;
		}
		// Other items are also reported as handled.
		return true;
	}

	public void setCustomActionBar()
	{
	}

	/**
	 * Routes clicks by view id; the editor-action part does nothing.
	 */
	public class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener
	{
		
		@Override
		public void onClick(View v)
		{

			switch (v.getId())
			{
			case R.id.submit_button_school_details_fragment:
				Helper.hideKeyboardWindow(v);
				// This path goes straight to saveProfile; the validation steps run only from the
				// save menu item.
				saveProfile();
	
				break;
			case R.id.editProfileAddChild:	
				addNewChildClicked();
				break;
			
			case R.id.deleteChild:
				// Row index stored by onBindViewHolder on the delete button.
				Integer position = (Integer) v.getTag();
				deleteChildClicked(position);
				break;
			}

		}

		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
		{
			// Returning false leaves editor actions to the default handling.
			return false;
		}

	}
	
	private void getChildViewReferences()
	{
		addChildRV =  (RecyclerView) view.findViewById(R.id.addChildRV);
		editProfileAddChild = (RelativeLayout) view.findViewById(R.id.editProfileAddChild);
		addChildAdapter =  new AddChildAdapter();
		// Vertical list built with the activity as context.
		recyclerViewLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
		addChildRV.setLayoutManager(recyclerViewLayoutManager);
		addChildRV.setAdapter(addChildAdapter);
	}

	/**
	 * Renders addChildData as editable name rows; text typed into a row is written back to its
	 * entry by AddChildTextWatcher.
	 */
	class AddChildAdapter extends RecyclerView.Adapter<AddChildAdapter.MyViewHolder>
	{

		public AddChildAdapter()
		{

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater.from(activity).inflate(R.layout.row_add_child, parent, false);
			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position)
		{
			JSONObject data = addChildData.get(position);
			String childName = data.optString("childName");
			// The tag is set before setText because setText fires the watcher, which reads this
			// tag to choose which entry to update.
			holder.childNameEditText.setTag(position);
			holder.childNameEditText.setText(childName);
			// The first row has no delete button, matching deleteChildClicked, which ignores
			// position 0.
			if (position == 0)
			{
				holder.deleteChild.setVisibility(View.GONE);
			}else{
				holder.deleteChild.setVisibility(View.VISIBLE);
				holder.deleteChild.setTag(position);
				holder.deleteChild.setOnClickListener(clickListner);
			}
			holder.childNameEditText.requestFocus();
			// Any earlier validation error is cleared when a row is rebound.
			holder.errorChildNameTextView.setVisibility(View.GONE);
		}

		@Override
		public int getItemCount()
		{
			return addChildData.size();
		}

		public class MyViewHolder extends RecyclerView.ViewHolder 
		{
			RelativeLayout deleteChild;
			EditText childNameEditText;
			TextView errorChildNameTextView;
			public MyViewHolder(View view)
			{
				super(view);
				deleteChild = (RelativeLayout) view.findViewById(R.id.deleteChild);
				childNameEditText= (EditText) view.findViewById(R.id.addChildEditText);
				errorChildNameTextView = (TextView) view.findViewById(R.id.invalidChildName);
				// One watcher is added per holder when it is created. It reads the holder's
				// current tag on each change, so it follows whichever row the holder shows after
				// recycling.
				childNameEditText.addTextChangedListener(new AddChildTextWatcher(this));
			}
			
		}
	}
	
	class AddChildTextWatcher implements TextWatcher
	{
		AddChildAdapter.MyViewHolder viewHolder;
		AddChildTextWatcher(AddChildAdapter.MyViewHolder viewHolder)
		{
			this.viewHolder = viewHolder;
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			try
			{
				int position = (Integer) viewHolder.childNameEditText.getTag();
				// Stores the CharSequence as is; onBindViewHolder reads it back with optString. A
				// missing tag or an index out of range is logged and ignored.
				addChildData.get(position).put("childName", s);						
			}catch (Exception e){
				ErrorReportProvider.logError(e);
			}
		}			
	}
	
	// Add the single child to the AddChildData list
	public void addNewChildClicked()
	{
		// A new row has an empty name and no childId, so getChildNamesJSONArray sends it without
		// an id.
		JSONObject childRow = new JSONObject();
		try
		{
			String childName = "";
			childRow.put("childName", childName);
			addChildData.add(childRow);
			addChildAdapter.notifyItemInserted(addChildData.size());
			if (addChildAdapter.getItemCount() >= 5)
			{
				editProfileAddChild.setVisibility(View.GONE);
			}
		}catch(Exception ex){
			ErrorReportProvider.logError(ex);
		}
	}
	
	// Delete the single child from the AddChildData list
	public void deleteChildClicked(int position){
		// Row 0 is never removed. The whole list is redrawn because later positions shift, and the
		// add button is shown again since a row was freed.
		if (position != 0){
			addChildData.remove(position);
			addChildAdapter.notifyDataSetChanged();
			editProfileAddChild.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * Builds the child list from the names in the on-screen view holders. Each name is split at
	 * its first space: "Sam Lee Roy" gives first "Sam" and last "Lee Roy", and "Sam" gives "Sam"
	 * and "". Any exception ends the loop and returns the entries built so far.
	 */
	public JSONArray getChildNamesJSONArray()
	{
		JSONArray childList = new JSONArray();
		try
		{
			for (int i=0; i<addChildAdapter.getItemCount(); i++)
			{
				JSONObject obj = new JSONObject();
				AddChildAdapter.MyViewHolder viewHolder = (AddChildAdapter.MyViewHolder) addChildRV.findViewHolderForAdapterPosition(i);
				String name = viewHolder.childNameEditText.getText().toString().trim();
				String firstName = name;
				String lastName = "";
				String[] splittedName =  name.split(" ", 2);
				// split with limit 2 returns at least one element, so firstName is always the
				// first token.
				if (splittedName.length > 0)
				{
					firstName = splittedName[0];
					if (splittedName.length > 1)
					{
						lastName = splittedName[1];
					}
				}
				obj.put("firstName", firstName);
				obj.put("lastName", lastName);				
				// The id comes from addChildData at the same index, which only holds while the row
				// order matches the list.
				String cId = this.addChildData.get(i).optString("childId");
				if (cId != null && cId != "") obj.put("childId", cId);
				childList.put(obj);
			}
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
		return childList;
	}
	public void saveProfile(){
		
		try	{
			
			JSONObject userDetails = new JSONObject();
			String fullName = this.userFullName.getText().toString().trim();
			// Same first-space split as for children: "Sam Lee Roy" yields first "Sam" and last
			// "Lee Roy".
			String[] splittedName =  fullName.split(" ", 2);
			if (splittedName.length > 0)
			{
				userFirstNameValue = splittedName[0];
				if (splittedName.length > 1)
				{
					userLastNameValue = splittedName[1];
				}else{
					userLastNameValue = "";
				}
			}
			userDetails.put("firstName", userFirstNameValue);
			userDetails.put("lastName",userLastNameValue );
			// Country code and phone come from UserManager, not from the displayed text, because
			// they are edited on another screen.
			userDetails.put("countryCode",um.getCountryCode());
			userDetails.put("phone",um.getMobileNumber());
			userDetails.put("email", this.userEmail.getText().toString().trim());
			userDetails.put("userId", UserManager.getInstance().getUserId());
			userDetails.put("pincode",this.editPinCode.getText().toString().trim());
			
			JSONObject apiRequest = new JSONObject();
			apiRequest.put("command", "edit-user-profile");
			
			// Must follow the split above, since it compares userFirstNameValue and
			// userLastNameValue.
			boolean isUserDetailsAltered = checkIfUserDetailsChanged();
			
			boolean childListAltered = false;
			
			if ("parent".equals(this.type)) {
				JSONArray childList = getChildNamesJSONArray();	
				childListAltered = checkIfChildListChanged(childList);				
				// For parents the full child list is always sent, even when only user fields
				// changed.
				apiRequest.put("childList", childList);							
			}
			
			// With nothing changed, the screen closes without a request.
			if (!isUserDetailsAltered && !childListAltered) {
				this.activity.onBackPressed();
				return;
			}
			
			apiRequest.put("userDetails", userDetails);
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The whole request is serialised into one string under the "command" parameter.
			paramsMap.put("command", apiRequest.toString());
			(new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, paramsMap, new UIResponseHandler(this.activity))).execute();
			
		}
		catch (JSONException e)
		{
			ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
		}
		
	}
	
	/**
	 * Compares each stored value with the new one and returns true at the first difference. The
	 * phone check compares the stored number with the displayed "code-number" text.
	 */
	private boolean checkIfUserDetailsChanged () {
		
		if (!this.um.getFirstName().equals(userFirstNameValue)) 
        {
            return true;
        }
        else if (!(this.um.getLastName() == null ? "" : this.um.getLastName()).equals(userLastNameValue)) 
        {
            return true;
        }
        else if (!this.um.getMobileNumber().equals(this.userPhone.getText().toString().trim())) 
        {
            return true;
        }
        else if (!this.um.getPincode().equals(this.editPinCode.getText().toString().trim()))
        {
            return true;
        }
        else if (!this.um.getEmail().equals(this.userEmail.getText().toString().trim())) 
        {
            return true;
        }
        return false; 
	}
	
	private boolean checkIfChildListChanged (JSONArray clist) {
		
		// if childrens added or removed
		int oldChilds = this.existingChildList == null ? 0 : this.existingChildList.length();
		// A different count means rows were added or removed, and the names need not be compared.
		int updatedChilds = clist.length();
		if (updatedChilds != oldChilds) {
			return true;
		}
		// Rows are compared by index on first and last name only, so reordering counts as a change
		// and childId is not checked. A JSON error in one row is reported and the loop continues.
		for (int i = 0; i < clist.length(); i++) {
			try {
				JSONObject updatedChild = clist.getJSONObject(i);
				String updatedFirstName = updatedChild.getString("firstName");
				String updatedLastName = updatedChild.getString("lastName");
				
				JSONObject oldChild = this.existingChildList.getJSONObject(i);
				String oldFirstName = oldChild.getString("firstName");
				String oldLastName = oldChild.getString("lastName");
				
				// if any detail of child is altered
				if (!updatedFirstName.equals(oldFirstName)) {
					return true;
				}
				if (!updatedLastName.equals(oldLastName)) {
					return true;
				}
			} catch (JSONException e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}		
		return false;		
	}

	private class UIResponseHandler extends AbstractUIResponseHandler
	{

		public UIResponseHandler(AppCompatActivity activity){
			super(activity);
		}

		@Override
		public void serviceSuccessResponse(String requestType, String result)
		{
			// The base handler runs before the response is parsed.
			super.serviceSuccessResponse(requestType, result);
			try
			{
				JSONObject response = new JSONObject(result);
				if ("edit-user-profile".equals(requestType))
				{
					JSONObject userDetail = response.getJSONObject("userDetails");
					// Falls back to "91" when the country code reads as null.
					String code = userDetail.getString("countryCode")==null ? "91" : userDetail.getString("countryCode");
					EditProfileFragment.this.um.setFirstName(userDetail.getString("firstName"));
					EditProfileFragment.this.um.setLastName(userDetail.getString("lastName"));
					EditProfileFragment.this.um.setCountryCode(code);
					EditProfileFragment.this.um.setMobileNumber(userDetail.getString("phone"));
					EditProfileFragment.this.um.setEmail(userDetail.getString("email"));
					// Pincode and related location fields are saved by Helper from the same
					// object.
					Helper.saveStateRegionPincode(userDetail);
					if ("parent".equals(EditProfileFragment.this.type)) 
					{
						// For parents, added or updated children are stored in ChildMaster, and
						// each removed id is read as an int and deleted using its string form.
						JSONArray addedOrUpdatedChilds = response.getJSONArray("addedOrUpdatedChilds");
						ChildMaster.addChildDetails(addedOrUpdatedChilds);
						
						JSONArray removedChildIds = response.getJSONArray("removeChildIds");
						for (int i = 0; i < removedChildIds.length(); i++) {
							ChildMaster.deleteChildEntry(String.valueOf(removedChildIds.getInt(i)));
						}
					}
					Helper.showToast("Profile Saved", Toast.LENGTH_SHORT, Gravity.CENTER);
					// Leaves the screen once the stored values are updated.
					EditProfileFragment.this.activity.onBackPressed();
					((BaseActivity)EditProfileFragment.this.activity).pushClevertapProfileUpdate();
				}
			} catch (Exception e) {
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void serviceErrorResponse(String requestType, Map<String, String> paramsMap, String errorMessage)
		{
			// Runs first here, because the base handler is called only for unrecognised error
			// codes.
			afterServiceResponse();
			try
			{
				JSONObject response = new JSONObject(errorMessage);
				if (requestType.equals("edit-user-profile"))
				{
					int errorCode = response.getInt("errorCode");
					// Known codes are shown on the matching field; any other code goes to the base
					// handler. An error message that is not JSON is reported instead.
					if (errorCode == ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS)
					{
						Helper.showToast("Email Already Exists", Toast.LENGTH_SHORT, Gravity.CENTER);
						invalidEmail.setText("Email already exists");
						invalidEmail.setVisibility(View.VISIBLE);
					}
					else if (errorCode == ErrorReturnCodeConstant.INVALID_PIN_CODE)
					{
						Helper.showToast("Invalid pincode", Toast.LENGTH_SHORT, Gravity.CENTER);
						invalidPinCode.setText("Invalid pincode");
						invalidPinCode.setVisibility(View.VISIBLE);
					}
					else super.serviceErrorResponse(requestType, paramsMap, errorMessage);
				}
			}
			catch (JSONException e)
			{
				ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
			}
		}

		@Override
		public void networkErrorResponse(String requestType, VolleyError volleyError)
		{
			super.networkErrorResponse(requestType, volleyError);
		}

	}
	
	/**
	 * Checks the fields in order (name, email, phone, pincode) and stops at the first failure,
	 * showing a toast, focusing the field and showing its label. Each field that passes has its
	 * label hidden.
	 */
	public boolean validateInputs()
	{
		TenoValidations tenoValidations = TenoValidations.validateFullName(this.userFullName.getText().toString().trim());
		if (!tenoValidations.isValid) 
		{
			Helper.showToast(tenoValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
			this.userFullName.requestFocus();
			this.invalidFirstName.setVisibility(View.VISIBLE);
			this.invalidFirstName.setText(tenoValidations.errorMessage);
			return false;
		}
		
		else this.invalidFirstName.setVisibility(View.GONE);
		
		// Email is required only for the school role; for other roles it is checked only when
		// something was typed.
		if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) 
		{
			tenoValidations = TenoValidations.validateEmail(this.userEmail.getText().toString().trim());
			if (!tenoValidations.isValid) 
			{
				Helper.showToast(tenoValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
				this.userEmail.requestFocus();
				this.invalidEmail.setVisibility(View.VISIBLE);
				this.invalidEmail.setText(tenoValidations.errorMessage);
				return false;
			}
			else this.invalidEmail.setVisibility(View.GONE);
		}

		else
		{
			this.invalidEmail.setVisibility(View.GONE);
			String emailValue = this.userEmail.getText().toString().trim();
			if(emailValue.length() >= 1)
			{
				tenoValidations = TenoValidations.validateEmail(emailValue);
				if (!tenoValidations.isValid) 
				{
					Helper.showToast(tenoValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
					this.userEmail.requestFocus();
					this.invalidEmail.setVisibility(View.VISIBLE);
					this.invalidEmail.setText(tenoValidations.errorMessage);
					return false;
				}
			}
		}

		// The displayed text is validated, which includes the country-code prefix.
		tenoValidations = TenoValidations.validatePhone(this.userPhone.getText().toString().trim());
		if (!tenoValidations.isValid) 
		{
			Helper.showToast(tenoValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
			this.userPhone.requestFocus();
			this.invalidMobile.setVisibility(View.VISIBLE);
			this.invalidMobile.setText(tenoValidations.errorMessage);
			return false;
		}
		
		
		else this.invalidMobile.setVisibility(View.GONE);
		
		// The pincode check runs last, so its label may stay hidden while an earlier field fails.
		tenoValidations = TenoValidations.validatePinCode(this.editPinCode.getText().toString().trim());
		if (!tenoValidations.isValid) 
		{
			Helper.showToast(tenoValidations.errorMessage, Toast.LENGTH_SHORT, Gravity.CENTER);
			this.editPinCode.requestFocus();
			this.invalidPinCode.setVisibility(View.VISIBLE);
			this.invalidPinCode.setText(tenoValidations.errorMessage);
			return false;
		}
		else this.invalidPinCode.setVisibility(View.GONE);
		return true;
	}
	
	/**
	 * Validates each row's name through the on-screen view holders and stops at the first invalid
	 * one, focusing it and showing its error. Rows checked before it have their errors hidden. An
	 * exception is logged, and the value of allValid at that point is returned.
	 */
	private boolean validateChildInputs()
	{		
		boolean allValid = true;
		try
		{
			for (int i=0; i<addChildAdapter.getItemCount(); i++)
			{
				AddChildAdapter.MyViewHolder viewHolder = (AddChildAdapter.MyViewHolder) addChildRV.findViewHolderForAdapterPosition(i);
				EditText childNameEditText = viewHolder.childNameEditText;
				TextView errorChildNameTextView = viewHolder.errorChildNameTextView;
				
				TenoValidations tenoValidations = TenoValidations.validateChildName(childNameEditText.getText().toString().trim());
				if (!tenoValidations.isValid) 
				{
					allValid = false;
					childNameEditText.requestFocus();
					errorChildNameTextView.setVisibility(View.VISIBLE);
					errorChildNameTextView.setText(tenoValidations.errorMessage);
					break;
				}
				errorChildNameTextView.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			ErrorReportProvider.logError(e);
		}
		return allValid;
	}

}
