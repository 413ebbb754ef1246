/*
 * Lets the signed-in user edit their name and email and, for the "parent" role, the names of up to
 * five children, then sends any changes to a remote service. onCreateView inflates the layout and
 * looks up its views. It fills the fields from the shared UserManager singleton and, for parents,
 * from ChildMaster's child list, placing each stored child into one of five fixed row slots. The
 * save menu item runs validateInputs, then validateChildInputs for parents only, and saveProfile
 * sends an "edit-user-profile" command only when something differs from the stored values;
 * otherwise it just navigates back. UIResponseHandler writes the server's returned details into
 * UserManager and ChildMaster on success, or flags a duplicate email on error.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.Constants;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Fragment {

    /**
     * Top-level user fields: filled from UserManager in onCreateView, then read by validateInputs,
     * checkIfUserDetailsChanged and saveProfile. userPhone is display-only here, because focusing
     * it opens a separate mobile-number screen.
     */
    private TextView userFirstName, userLastName, userPhone, userEmail;
    /**
     * Error labels beside the user fields, switched between VISIBLE and GONE by validateInputs;
     * invalidEmail's text is also replaced by the duplicate-email error path in UIResponseHandler.
     */
    private TextView invalidFirstName, invalidLastName, invalidMobile,
            invalidEmail, invalidPassWord, invalidConfirmPassword;
    /**
     * One first-name and last-name error label pair per child slot, numbered 1 to 5 to match the
     * child edit texts and the editlayout rows.
     */
    private TextView invalidFirstName1, invalidLastName1, invalidFirstName2,
            invalidLastName2, invalidFirstName3, invalidLastName3,
            invalidFirstName4, invalidLastName4, invalidFirstName5,
            invalidLastName5;
    private TextView roleDetails;
    /**
     * Container for all child rows; onCreateView shows it only when the stored user type is
     * "parent".
     */
    private LinearLayout childDetails;
    /**
     * Rows for child slots 1 to 4 (slot 5 is editlayout5). Row visibility marks which slots are in
     * use: validateChildInputs checks slots 2 to 5 by it, and addChildEditText reveals the first
     * hidden row.
     */
    private LinearLayout editlayout1, editlayout2, editlayout3, editlayout4;
    /**
     * Host activity captured in onAttach; used to cast to MainActivity for the action bar, for
     * back navigation and as the context for the service response handler.
     */
    Activity activity;
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, so findViews
     * and getChildViewReferences must run after onCreateView has inflated it.
     */
    private View view;
    /**
     * One listener instance that serves the focus, click and editor callbacks; initializeVariables
     * must create it before setViews attaches it to the views.
     */
    private ClickListner clickListner;
    private EditText childFirstNameEditText1, childFirstNameEditText2,
            childFirstNameEditText3, childFirstNameEditText4;
    /**
     * Role string copied from UserManager in onCreateView. "parent" enables child validation, the
     * childList payload and child updates taken from the service response.
     */
    private String type;
    /**
     * Children loaded from ChildMaster for parents. Entry i corresponds to slot i+1, supplies the
     * childId in fillChildId, and is the baseline that checkIfChildListChanged compares against.
     */
    private JSONArray existingChildList;
    private EditText childLastNameEditText1, childLastNameEditText2,
            childLastNameEditText3, childLastNameEditText4;
    private Button buttonprocesregister = null;
    /**
     * Shared user-state singleton: read to fill the form and updated from the server's reply after
     * a successful save.
     */
    public UserManager um = UserManager.getInstance();
    private EditText childFirstNameEditText5 = null, childLastNameEditText5 = null;
    private LinearLayout editlayout5 = null;
    /**
     * The "add child" control. It is hidden once slot 5 is shown, since the layout has only five
     * child slots.
     */
    private RelativeLayout editProfileAddChild = null;
    @Override
    public void onAttach(Activity activity) {
        // The activity is stored here so that onCreateView, which runs later in the fragment
        // lifecycle, can use it for the action bar and navigation.
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the save item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.show_edit_profile_input_detail,
                container, false);
        Log.d("Teno", " EDIT_PROFILE ");
        // Order matters: the listener is created before setViews uses it, and findViews must fill
        // the fields before the values below are written into them.
        setCustomActionBar();
        initializeVariables();
        findViews();

        // Only the "parent" role sees the child rows; every other role, including an unknown one,
        // gets them hidden.
        if (um.getType().equals("parent")) {
            childDetails.setVisibility(View.VISIBLE);
        } else {
            childDetails.setVisibility(View.GONE);
        }
        String firstName = um.getFirstName();
        String lastName = um.getLastName();
        // A stored null last name is shown as an empty field. checkIfUserDetailsChanged maps it
        // the same way, so an untouched field does not count as a change.
        if (lastName == null) {
            lastName = "";
        }

        userFirstName.setText(firstName);
        userLastName.setText(lastName);
        String countryCode;
        // The phone is shown as "<countryCode>-<number>". For example, code "44" and number
        // "12345678" display as "44-12345678". When no code is stored, the fixed "91" is used.
        if (um.getCountryCode() == null) {
            countryCode = "91";
        } else {
            countryCode = um.getCountryCode();
        }
        userPhone.setText(countryCode + "-" + um.getMobileNumber());
        // Focusing the phone field logs an analytics event and opens the ENTER_MOBILE_NUMBER
        // screen with the bundle flag isFromEditProfile set to true, instead of letting the user
        // type here; onResume refreshes the text on return.
        userPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.editMobileNumber.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                    Bundle data = new Bundle();
                    data.putBoolean("isFromEditProfile",true);
                    Helper.showFragment(activity, EditProfile.this, FragmentEnum.ENTER_MOBILE_NUMBER, true,data);
                }
            }
        });
        String emailId = um.getEmail();

        userEmail.setText(emailId);
        // The child views must be looked up before SetChildName fills them below and before
        // setViews attaches listeners to them.
        getChildViewReferences();
        type = UserManager.getInstance().getType();
        String roleTypeDetails = null;
        if (type.equals("teacher")) {
            roleTypeDetails = "TEACHER DETAILS";
        } else if (type.equals("parent")) {
            // For parents, stored child i fills slot i+1 and reveals its row. If a child lacks
            // firstName or lastName, getString throws JSONException; the error is reported, that
            // child is skipped, and the loop continues with the next one.
            existingChildList = ChildMaster.getChildList();
            roleTypeDetails = "PARENT DETAILS";
            if(existingChildList!=null && existingChildList.length()>0){
                for (int i = 0; i < existingChildList.length(); i++) {
                    try {
                        JSONObject json_obj = existingChildList.getJSONObject(i);
                        String fName=json_obj.getString("firstName");
                        String lName=json_obj.getString("lastName");
                        SetChildName(fName,lName,i);
                    } catch (JSONException e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }
            }
        } else if (type.equals("student")) {
            roleTypeDetails = "STUDENT DETAILS";
        } else if (type.equals("school")) {
            roleTypeDetails = "SCHOOL DETAILS";
        }
        // For any role other than the four listed, roleDetails keeps whatever text the layout gave
        // it.
        if (roleTypeDetails != null) {
            roleDetails.setText(roleTypeDetails);
        }
        setViews();
        return view;
    }

    /**
     * Casts the host to MainActivity, so this fragment must be hosted by that activity; it sets
     * the edit-profile title under the PROFILE_VIEW action bar style.
     */
    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.PROFILE_VIEW, getResources().getString(R.string.title_edit_profile), null);
    }

    public void initializeVariables() {
        clickListner = new ClickListner();
    }

    public void findViews() {

        childDetails = (LinearLayout) view.findViewById(R.id.childDetails);

        invalidFirstName = (TextView) view.findViewById(R.id.invalidfirstname);
        invalidLastName = (TextView) view.findViewById(R.id.invalidlastname);
        invalidMobile = (TextView) view.findViewById(R.id.invalidmobile);
        invalidEmail = (TextView) view.findViewById(R.id.invalidemail);
        invalidFirstName1 = (TextView) view
                .findViewById(R.id.invalidfirstname1);
        invalidLastName1 = (TextView) view
                .findViewById(R.id.invalidlastname1);
        invalidFirstName2 = (TextView) view
                .findViewById(R.id.invalidfirstname2);
        invalidLastName2 = (TextView) view
                .findViewById(R.id.invalidlastname2);
        invalidFirstName3 = (TextView) view
                .findViewById(R.id.invalidfirstname3);
        invalidLastName3 = (TextView) view
                .findViewById(R.id.invalidlastname3);
        invalidFirstName4 = (TextView) view
                .findViewById(R.id.invalidfirstname4);
        invalidLastName4 = (TextView) view
                .findViewById(R.id.invalidlastname4);
        invalidFirstName5 = (TextView) view
                .findViewById(R.id.invalidfirstname5);
        invalidLastName5 = (TextView) view
                .findViewById(R.id.invalidlastname5);

        userFirstName = (TextView) view.findViewById(R.id.editProfileFname);
        userLastName = (TextView) view.findViewById(R.id.editProfileLname);
        userPhone = (TextView) view.findViewById(R.id.editProfileMob);
        userEmail = (TextView) view.findViewById(R.id.editProfileEmail);
        editProfileAddChild = (RelativeLayout) view.findViewById(R.id.editProfileAddChild);
        roleDetails = (TextView) view.findViewById(R.id.roleDetails);
    }

    /**
     * Attaches the shared listener: focus tracking on the name, email and child fields for
     * analytics, and a click handler on the add-child control. The phone field keeps the listener
     * set in onCreateView.
     */
    public void setViews() {
        userFirstName.setOnFocusChangeListener(clickListner);
        userLastName.setOnFocusChangeListener(clickListner);
        userEmail.setOnFocusChangeListener(clickListner);
        editProfileAddChild.setOnClickListener(clickListner);
        childFirstNameEditText1.setOnFocusChangeListener(clickListner);
        childFirstNameEditText2.setOnFocusChangeListener(clickListner);
        childFirstNameEditText3.setOnFocusChangeListener(clickListner);
        childFirstNameEditText4.setOnFocusChangeListener(clickListner);
        childFirstNameEditText5.setOnFocusChangeListener(clickListner);
        childLastNameEditText1.setOnFocusChangeListener(clickListner);
        childLastNameEditText2.setOnFocusChangeListener(clickListner);
        childLastNameEditText3.setOnFocusChangeListener(clickListner);
        childLastNameEditText4.setOnFocusChangeListener(clickListner);
        childLastNameEditText5.setOnFocusChangeListener(clickListner);
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart(EditProfile.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the phone from UserManager after returning from the mobile-number screen, which
        // may have changed it, using the same "91" fallback as onCreateView.
        String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
        userPhone.setText(countryCode + "-" + um.getMobileNumber());
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only the save item is shown, not items added earlier by the host.
        menu.clear();
        inflater.inflate(R.menu.menu_save, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Save path: logs the press and hides the keyboard, then validates. The user fields
            // are always checked, and the child fields only for parents. Returning false leaves
            // the screen open with the relevant error label shown.
            case R.id.save:
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.saveProfile.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                Helper.hideKeyboardWindow(view);
                if (!validateInputs() || ("parent".equals(type) && !validateChildInputs())) {
                    return false;
                }
                saveProfile();
                return true;

            default:
                break;
        }
        // Any other item also returns true, so it is reported as handled here.
        return true;
    }

    /**
     * Stops at the first failing slot: once flag is false, every later check is skipped, so only
     * one error label gains focus. Slot 1 is checked by its edit texts' own visibility and slots 2
     * to 5 by row visibility. A revealed but empty slot fails, so the user cannot save with a
     * blank added row.
     */
    private boolean validateChildInputs() {
        boolean flag = true;
        if (childFirstNameEditText1.getVisibility() == View.VISIBLE) {
            flag = validateFirstNameValue(childFirstNameEditText1, invalidFirstName1);

        }
        if(flag && childLastNameEditText1.getVisibility()==View.VISIBLE) {
            flag = validateLastNameValue(childLastNameEditText1, invalidLastName1);
        }

        if (flag && editlayout2.getVisibility() == View.VISIBLE) {
            flag= validateInput(childFirstNameEditText2, childLastNameEditText2, invalidFirstName2, invalidLastName2);
        }
        if (flag && editlayout3.getVisibility() == View.VISIBLE) {
            flag= validateInput(childFirstNameEditText3, childLastNameEditText3, invalidFirstName3, invalidLastName3);
        }
        if (flag && editlayout4.getVisibility() == View.VISIBLE) {
            flag= validateInput(childFirstNameEditText4, childLastNameEditText4, invalidFirstName4, invalidLastName4);
        }
        if (flag && editlayout5.getVisibility() == View.VISIBLE) {
            flag= validateInput(childFirstNameEditText5, childLastNameEditText5, invalidFirstName5, invalidLastName5);
        }
        return flag;
    }
    /**
     * Trims the text, then requires it to be non-empty and to pass Helper.validateFirstName. On
     * failure, focus moves to the field and its label is shown; on success the label is hidden,
     * which clears an earlier error. For example, "  Ana " is checked as "Ana".
     */
    private boolean validateFirstNameValue(EditText addChildEditText,TextView invalidFieldTextView) {
        boolean isValid = false;
        String trim = addChildEditText.getText().toString().trim();
        if (trim.length() < 1) {
            addChildEditText.requestFocus();
            invalidFieldTextView.setVisibility(View.VISIBLE);
        } else if (!Helper.validateFirstName(trim)) {
            addChildEditText.requestFocus();
            invalidFieldTextView.setVisibility(View.VISIBLE);
        } else {
            invalidFieldTextView.setVisibility(View.GONE);
            isValid = true;
        }
        return isValid;
    }

    /**
     * Same rules as validateFirstNameValue, but the name check uses Helper.validateLastName.
     */
    private boolean validateLastNameValue(EditText addChildEditText,TextView invalidFieldTextView) {
        boolean isValid = false;
        String trim = addChildEditText.getText().toString().trim();
        if (trim.length() < 1) {
            addChildEditText.requestFocus();
            invalidFieldTextView.setVisibility(View.VISIBLE);
        } else if (!Helper.validateLastName(trim)) {
            addChildEditText.requestFocus();
            invalidFieldTextView.setVisibility(View.VISIBLE);
        } else {
            invalidFieldTextView.setVisibility(View.GONE);
            isValid = true;
        }
        return isValid;
    }

    /**
     * Because && short-circuits, the last name is not checked and its label is left unchanged
     * whenever the first name fails.
     */
    private boolean validateInput(EditText firstNameEditText,
                                  EditText lastNameEditText, TextView firstNameError,
                                  TextView lastNameError) {
        return validateFirstNameValue(firstNameEditText, firstNameError) && validateLastNameValue(lastNameEditText, lastNameError);
    }

    /**
     * Accepts a pair that is either both empty or both filled, and flags only the empty side of a
     * half-filled pair. For example, "" and "Lee" shows the first-name label and returns false.
     * Both labels are reset to GONE first so stale errors disappear.
     */
    private boolean validateEmptyInput(EditText firstNameEditText,
                                       EditText lastNameEditText, TextView firstNameError,
                                       TextView lastNameError) {
        boolean isValid = true;
        int firstNameLength = firstNameEditText.getText().toString().trim()
                .length();
        int lastNameLength = lastNameEditText.getText().toString().trim()
                .length();
        firstNameError.setVisibility(View.GONE);
        lastNameError.setVisibility(View.GONE);

        if (firstNameLength == 0) {
            if (lastNameLength != 0) {
                firstNameError.setVisibility(View.VISIBLE);
                isValid = false;
            }
        } else {
            if (lastNameLength == 0) {
                lastNameError.setVisibility(View.VISIBLE);
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Looks up the ten child edit texts and the five rows. editProfileAddChild is looked up again
     * with the same id used in findViews.
     */
    private void getChildViewReferences() {
        childFirstNameEditText1 = (EditText) view
                .findViewById(R.id.editProfileChildOneFname);

        childFirstNameEditText2 = (EditText) view
                .findViewById(R.id.editProfileChildTwoFname);

        childFirstNameEditText3 = (EditText) view
                .findViewById(R.id.editProfileChildThreeFname);

        childFirstNameEditText4 = (EditText) view
                .findViewById(R.id.editProfileChildFourFname);

        childFirstNameEditText5 = (EditText) view
                .findViewById(R.id.editProfileChildFiveFname);

        childLastNameEditText1 = (EditText) view
                .findViewById(R.id.editProfileChildOneLname);

        childLastNameEditText2 = (EditText) view
                .findViewById(R.id.editProfileChildTwoLname);

        childLastNameEditText3 = (EditText) view
                .findViewById(R.id.editProfileChildThreeLname);

        childLastNameEditText4 = (EditText) view
                .findViewById(R.id.editProfileChildFourLname);

        childLastNameEditText5 = (EditText) view
                .findViewById(R.id.editProfileChildFiveLname);

        editlayout1 = (LinearLayout) view.findViewById(R.id.editlayout1);
        editlayout2 = (LinearLayout) view.findViewById(R.id.editlayout2);
        editlayout3 = (LinearLayout) view.findViewById(R.id.editlayout3);
        editlayout4 = (LinearLayout) view.findViewById(R.id.editlayout4);
        editlayout5 = (LinearLayout) view.findViewById(R.id.editlayout5);
        editProfileAddChild = (RelativeLayout) view.findViewById(R.id.editProfileAddChild);

    }

    /**
     * Maps index 0 to 4 onto slots 1 to 5, reveals that row and fills its two fields. Filling
     * index 4 also hides the add-child control. An index outside 0 to 4 changes nothing, so stored
     * children beyond the fifth are not shown.
     */
    private void SetChildName(String fName,String lName,int i){
        TextView childFirstNameEditText=null,childLastNameEditText=null;

        if(i==0){
            editlayout1.setVisibility(View.VISIBLE);
            childFirstNameEditText=childFirstNameEditText1;
            childLastNameEditText=childLastNameEditText1;
        }
        else if(i==1){
            editlayout2.setVisibility(View.VISIBLE);
            childFirstNameEditText=childFirstNameEditText2;
            childLastNameEditText=childLastNameEditText2;
        }
        else if(i==2){
            editlayout3.setVisibility(View.VISIBLE);
            childFirstNameEditText=childFirstNameEditText3;
            childLastNameEditText=childLastNameEditText3;
        }
        else if(i==3){
            editlayout4.setVisibility(View.VISIBLE);
            childFirstNameEditText=childFirstNameEditText4;
            childLastNameEditText=childLastNameEditText4;
        }
        else if(i==4){
            editlayout5.setVisibility(View.VISIBLE);
            childFirstNameEditText=childFirstNameEditText5;
            childLastNameEditText=childLastNameEditText5;
            editProfileAddChild.setVisibility(View.GONE);
        }
        if(childFirstNameEditText!=null) {
            childFirstNameEditText.setText(fName);
        }
        if(childLastNameEditText!=null) {
            childLastNameEditText.setText(lName);
        }
    }

    public void saveProfile() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Name and email are trimmed before sending. For example, " Ana " in the first-name
            // field is sent as "Ana".
            jsonObject.put("firstName",
                    userFirstName.getText().toString().trim());
            jsonObject.put("lastName", userLastName.getText().toString()
                    .trim());
            // The country code and phone are taken from UserManager rather than from the phone
            // field, because that field is only changed through the separate mobile-number screen.
            jsonObject.put("countryCode", um.getCountryCode());
            jsonObject.put("phone", um.getMobileNumber());
            jsonObject.put("email", userEmail.getText().toString().trim());
            jsonObject.put("userId", UserManager.getInstance().getUserId());

            JSONObject obj = new JSONObject();
            obj.put("command", "edit-user-profile");
            // Both change checks run before any request is made. getChildList is built for every
            // role, but it is only compared and sent when the role is "parent".
            boolean isUserDetailsChanged = checkIfUserDetailsChanged();
            JSONArray childArray = getChildList();
            boolean isChildListChanged = false;
            if("parent".equals(type)) {
                isChildListChanged = checkIfChildListChanged(childArray);
            }
            // When nothing has changed, the screen simply closes and no network call is made.
            if (!isUserDetailsChanged && !isChildListChanged) {
                activity.onBackPressed();
            } else {
                obj.put("userDetails", jsonObject);
                if("parent".equals(type)) {
                    obj.put("childList", childArray);
                }
                // The whole command object is serialized into a single form parameter named
                // "command", e.g.
                // {"command":"edit-user-profile","userDetails":{...},"childList":[...]}. The
                // request tag "edit-user-profile" is also what UIResponseHandler matches on.
                Map<String, String> map = new HashMap<String, String>();
                map.put("command", obj.toString());
                ServiceRequestManager serviceRequestManager = new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
                serviceRequestManager.execute();
            }
        } catch (JSONException e) {
            // If building the payload fails, the error is reported, no request is sent and the
            // screen stays open.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Returns true if the trimmed first name, last name, phone text or email differs from the
     * value held by UserManager. A stored null last name is compared as "", matching how
     * onCreateView displays it.
     */
    private boolean checkIfUserDetailsChanged() {
        // A missing stored last name is shown as an empty field
        String lastName = um.getLastName() == null ? "" : um.getLastName();
        return !(um.getFirstName().equals(userFirstName.getText().toString().trim())
                && lastName.equals(userLastName.getText().toString().trim())
                && um.getMobileNumber().equals(userPhone.getText().toString().trim())
                && um.getEmail().equals(userEmail.getText().toString().trim()));
    }

    public boolean validateInputs() {
        // Checks run in a fixed order: first name, last name, email, phone. The first failure
        // shows a toast, takes focus and shows that field's label, and the method returns false.
        // Labels of fields that already passed are hidden along the way. true is returned only
        // when every check passes.
        boolean isValid = false;
        if (userFirstName.getText().toString().trim().length() < 1) {
            Helper.showToast("First name can't be empty", Toast.LENGTH_SHORT,
                    Gravity.CENTER);
            userFirstName.requestFocus();
            invalidFirstName.setVisibility(View.VISIBLE);
        } else if (!Helper.validateFirstName(userFirstName.getText().toString()
                .trim())) {
            Helper.showToast("Invalid First name", Toast.LENGTH_SHORT,
                    Gravity.CENTER);
            userFirstName.requestFocus();
            invalidFirstName.setVisibility(View.VISIBLE);
        } else {
            invalidFirstName.setVisibility(View.GONE);
            if (userLastName.getText().toString().trim().length() < 1) {
                Helper.showToast("Last name can't be empty",
                        Toast.LENGTH_SHORT, Gravity.CENTER);
                userLastName.requestFocus();
                invalidLastName.setVisibility(View.VISIBLE);
            } else if (!Helper.validateLastName(userLastName.getText()
                    .toString().trim())) {
                Helper.showToast("Invalid Last name", Toast.LENGTH_SHORT,
                        Gravity.CENTER);
                userLastName.requestFocus();
                invalidLastName.setVisibility(View.VISIBLE);
            } else {
                invalidLastName.setVisibility(View.GONE);
                // School accounts must give a valid email. Other roles may leave the email blank,
                // but a non-blank email must pass Helper.isValidEmail.
                if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) {
                    if(userEmail.getText().toString().length() <= 0 || !Helper.isValidEmail(userEmail.getText().toString().trim()) ) {
                        Helper.showToast(
                                "Invalid Email", Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                        userEmail.requestFocus();
                        invalidEmail.setVisibility(View.VISIBLE);
                        return isValid;
                    } else
                        invalidEmail.setVisibility(View.GONE);
                } else {
                    if(userEmail.getText().toString().trim().length() >= 1 && !Helper.isValidEmail(userEmail.getText().toString().trim())) {
                        Helper.showToast("Invalid Email", Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                        userEmail.requestFocus();
                        invalidEmail.setVisibility(View.VISIBLE);
                        return isValid;
                    } else
                        invalidEmail.setVisibility(View.GONE);
                }
                // The phone checks run on the displayed "<code>-<number>" text in this order:
                // Helper.containsIllegals, then empty, then longer than 20 characters, then
                // shorter than Constants.MIN_VALID_MOBILE_LENGTH.
                if (Helper.containsIllegals(userPhone.getText()
                        .toString().trim())) {
                    Helper.showToast(
                            "Mobile number can only contain numbers",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    userPhone.requestFocus();
                    invalidMobile.setVisibility(View.VISIBLE);
                } else if (userPhone.getText().toString().trim()
                        .length() < 1) {
                    Helper.showToast(
                            "Mobile number can't be empty",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    userPhone.requestFocus();
                    invalidMobile.setVisibility(View.VISIBLE);
                } else if (userPhone.getText().toString().trim()
                        .length() > 20) {
                    Helper.showToast(
                            "Mobile number can't be more than 15 digits.",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    userPhone.requestFocus();
                    invalidMobile.setVisibility(View.VISIBLE);
                } else if (userPhone.getText().toString().trim()
                        .length() < Constants.MIN_VALID_MOBILE_LENGTH) {
                    Helper.showToast(
                            "Mobile number can't be less than 7 digits.",
                            Toast.LENGTH_SHORT, Gravity.CENTER);
                    userPhone.requestFocus();
                    invalidMobile.setVisibility(View.VISIBLE);
                } else {
                    invalidMobile.setVisibility(View.GONE);
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * A single object that acts as click, editor-action and focus listener. onClick routes by view
     * id, onFocusChange only logs analytics events, and onEditorAction does nothing.
     */
    public class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener,
            View.OnFocusChangeListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.submit_button_school_details_fragment:
                    saveProfile();
                    break;
                case R.id.editProfileAddChild:
                    // Reveals the next hidden child row; see addChildEditText for the order.
                    addChildEditText();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning false leaves the editor action to the view's default handling.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus is logged; losing focus does nothing. All five child first-name
            // ids share one event name, and so do all five last-name ids.
            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.editProfileFname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.editFirstName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                    case R.id.editProfileLname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.editLastName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                    case R.id.editProfileEmail:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.editEmailId.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                    case R.id.editProfileChildOneFname:
                    case R.id.editProfileChildTwoFname:
                    case R.id.editProfileChildThreeFname:
                    case R.id.editProfileChildFourFname:
                    case R.id.editProfileChildFiveFname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.editChildFirstName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                    case R.id.editProfileChildOneLname:
                    case R.id.editProfileChildTwoLname:
                    case R.id.editProfileChildThreeLname:
                    case R.id.editProfileChildFourLname:
                    case R.id.editProfileChildFiveLname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.editChildLastName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Walks slots 1 to 5 in order and adds an entry for each slot whose first or last name is
     * non-empty, using the text untrimmed. Empty slots are skipped, so later entries move down.
     * For example, with slots 1 and 3 filled and 3 stored children, the result has 2 entries: slot
     * 1 with child 0's childId and slot 3 with child 2's.
     */
    public JSONArray getChildList() {
        JSONArray jsonArray = new JSONArray();
        try {
            String childFirstName = childFirstNameEditText1.getText()
                    .toString();
            String childLastName = childLastNameEditText1.getText().toString();
            // && binds tighter than ||, so the condition means "first name non-empty, or last name
            // non-empty"; a slot with only one name still produces an entry.
            if (childFirstName != null && !childFirstName.isEmpty() || childLastName != null && !childLastName.isEmpty()) {
                JSONObject childDetails = new JSONObject();
                childDetails.put("firstName", childFirstName);
                childDetails.put("lastName", childLastName);
                fillChildId(childDetails, 0);
                jsonArray.put(childDetails);

            }
            childFirstName = childFirstNameEditText2.getText().toString();
            childLastName = childLastNameEditText2.getText().toString();
            if (childFirstName != null && !childFirstName.isEmpty() || childLastName != null && !childLastName.isEmpty()) {
                JSONObject childDetails = new JSONObject();
                childDetails.put("firstName", childFirstName);
                childDetails.put("lastName", childLastName);
                fillChildId(childDetails, 1);
                jsonArray.put(childDetails);
            }
            childFirstName = childFirstNameEditText3.getText().toString();
            childLastName = childLastNameEditText3.getText().toString();
            if (childFirstName != null && !childFirstName.isEmpty() || childLastName != null && !childLastName.isEmpty()) {
                JSONObject childDetails = new JSONObject();
                childDetails.put("firstName", childFirstName);
                childDetails.put("lastName", childLastName);
                fillChildId(childDetails, 2);
                jsonArray.put(childDetails);
            }
            childFirstName = childFirstNameEditText4.getText().toString();
            childLastName = childLastNameEditText4.getText().toString();
            if (childFirstName != null && !childFirstName.isEmpty() || childLastName != null && !childLastName.isEmpty()) {
                JSONObject childDetails = new JSONObject();
                childDetails.put("firstName", childFirstName);
                childDetails.put("lastName", childLastName);
                fillChildId(childDetails, 3);
                jsonArray.put(childDetails);
            }
            childFirstName = childFirstNameEditText5.getText().toString();
            childLastName = childLastNameEditText5.getText().toString();
            if (childFirstName != null && !childFirstName.isEmpty() || childLastName != null && !childLastName.isEmpty()) {
                JSONObject childDetails = new JSONObject();
                childDetails.put("firstName", childFirstName);
                childDetails.put("lastName", childLastName);
                fillChildId(childDetails, 4);
                jsonArray.put(childDetails);
            }
        } catch (JSONException e) {
            // A JSONException stops the walk at the failing slot, and the entries already added
            // are still returned.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
        return jsonArray;
    }
    /**
     * The slot index equals the position in existingChildList as it was loaded in onCreateView. A
     * slot filled from the stored list keeps that child's id, and a slot at or beyond the stored
     * count gets no childId key. A stored entry without childId throws.
     */
    private void fillChildId(JSONObject childDetails, int textViewIndex) throws JSONException {
        if (textViewIndex < existingChildList.length()) {
            String childId = existingChildList.getJSONObject(textViewIndex).getString("childId");
            childDetails.put("childId", childId);
        }
    }

    /**
     * Reveals the first hidden row among rows 1 to 4. Once all four are visible, it reveals row 5
     * and hides the add control, so no more than five slots can ever be shown.
     */
    private void addChildEditText() {
        if (editlayout1.getVisibility() == View.GONE) {
            editlayout1.setVisibility(View.VISIBLE);
            childFirstNameEditText1.setVisibility(View.VISIBLE);
            childLastNameEditText1.setVisibility(View.VISIBLE);
        } else if (editlayout2.getVisibility() == View.GONE) {
            editlayout2.setVisibility(View.VISIBLE);
            childFirstNameEditText2.setVisibility(View.VISIBLE);
            childLastNameEditText2.setVisibility(View.VISIBLE);
        } else if (editlayout3.getVisibility() == View.GONE) {
            editlayout3.setVisibility(View.VISIBLE);
            childFirstNameEditText3.setVisibility(View.VISIBLE);
            childLastNameEditText3.setVisibility(View.VISIBLE);
        } else if (editlayout4.getVisibility() == View.GONE) {
            editlayout4.setVisibility(View.VISIBLE);
            childFirstNameEditText4.setVisibility(View.VISIBLE);
            childLastNameEditText4.setVisibility(View.VISIBLE);
        } else {
            editlayout5.setVisibility(View.VISIBLE);
            childFirstNameEditText5.setVisibility(View.VISIBLE);
            childLastNameEditText5.setVisibility(View.VISIBLE);
            editProfileAddChild.setVisibility(View.GONE);
        }
    }
    /**
     * A different length always counts as a change. For equal lengths, names are compared position
     * by position, stopping at the first mismatch. Because the comparison is by position, stored
     * [A, B] against edited [B, A] counts as changed. A JSONException on one position is reported,
     * and that position counts as unchanged.
     */
    private boolean checkIfChildListChanged(JSONArray updatedChildList) {
        boolean isChildListChanged = false;
        if(updatedChildList.length() == existingChildList.length()) {
            for (int i = 0; i < updatedChildList.length(); i++) {
                try {
                    JSONObject updatedObj = updatedChildList.getJSONObject(i);
                    String updatedFirstName = updatedObj.getString("firstName");
                    String updatedLastName = updatedObj.getString("lastName");

                    JSONObject existingObj = existingChildList.getJSONObject(i);
                    String existingFirstName = existingObj.getString("firstName");
                    String existingLastName = existingObj.getString("lastName");

                    if (!(updatedFirstName.equals(existingFirstName) && updatedLastName.equals(existingLastName))) {
                        isChildListChanged = true;
                        break;
                    }
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }
        } else {
            isChildListChanged = true;
        }
        return isChildListChanged;
    }
    /**
     * Handles the server reply to the save request. It updates shared state from the returned data
     * and closes the screen on success, or shows the duplicate-email error.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity act) {
            super(act);
        }
        @Override
        public void serviceSuccessResponse(String tag, String response) {
            // The parent's success handling runs first, before this method parses the response.
            super.serviceSuccessResponse(tag, response);

            try {
                JSONObject responseObj;
                responseObj = new JSONObject(response);
                // Only the "edit-user-profile" tag is handled. The server's returned values, not
                // the form's, are written into UserManager, so whatever the server sends back
                // becomes the stored state.
                if ("edit-user-profile".equals(tag)) {
                    final JSONObject userDetails = responseObj.getJSONObject("userDetails");
                    String countryCode;
                    if(userDetails.getString("countryCode") == null) {
                        countryCode = "91";
                    } else {
                        countryCode = userDetails.getString("countryCode");
                    }
                    um.setFirstName(userDetails.getString("firstName"));
                    um.setLastName(userDetails.getString("lastName"));
                    um.setCountryCode(countryCode);
                    um.setMobileNumber(userDetails.getString("phone"));
                    um.setEmail(userDetails.getString("email"));
                    // For parents, children the server reports as added or updated are merged into
                    // ChildMaster, and each integer in removeChildIds is deleted by its string
                    // form; for example, 42 is deleted as "42".
                    if ("parent".equals(type)) {
                        final JSONArray addedOrUpdatedChilds = responseObj.getJSONArray("addedOrUpdatedChilds");
                        ChildMaster.addChildDetails(addedOrUpdatedChilds);

                        JSONArray removeChildIds= responseObj.getJSONArray("removeChildIds");
                        for (int i=0; i<removeChildIds.length(); i++)
                        {
                            ChildMaster.deleteChildEntry(String.valueOf(removeChildIds.getInt(i)));
                        }

                    }
                    Helper.showToast("Profile Saved", Toast.LENGTH_SHORT,
                            Gravity.CENTER);
                    // Back navigation happens only after all state is updated. Any exception
                    // earlier in the method skips it, is reported, and leaves the screen open.
                    activity.onBackPressed();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params,
                                         String response) {
            // afterServiceResponse runs before the body is parsed. On the duplicate-email path the
            // parent's serviceErrorResponse is not called, and responses with other tags get no
            // further handling here.
            afterServiceResponse();
            try {
                final JSONObject jsonObject = new JSONObject(response);
                if (tag.equals("edit-user-profile")) {
                    // Duplicate email: shows a toast and replaces invalidEmail's text. The new
                    // text stays on that label for later email validation failures while this view
                    // exists.
                    if(jsonObject.getInt("errorCode") ==ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS) {
                        Helper.showToast("Email Already Exists",
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                        invalidEmail.setText("Email already exists");
                        invalidEmail.setVisibility(View.VISIBLE);
                    } else {
                        // All other error codes go to the parent handler.
                        super.serviceErrorResponse(tag, params, response);
                    }
                }
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            // Network failures are left entirely to the parent handler.
            super.networkErrorResponse(responseTag, error);
        }
    }

}
