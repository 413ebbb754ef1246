/*
 * Collects a school's name, postal code, student-count range and email, checks them, and registers
 * the school through a "register-user-v1" service call. onCreateView inflates the layout, sets the
 * action bar, binds the views, fills the spinner and wires the button, while onCreateOptionsMenu
 * adds a menu submit item. Both the button and the menu item run validateInputs and then submit,
 * which merges the typed fields with personal details already held by the UserManager singleton.
 * On a success reply the inner handler saves the reply and the form values in UserManager and
 * moves on to the access code screen.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolDetailsFragment extends Fragment implements MenuItem.OnMenuItemClickListener, View.OnClickListener {

    private View rootView;
    private Spinner numberOfStudents;
    private EditText pinCode;
    private TextView pinCodeError;
    private EditText schoolName;
    private TextView schoolNameError;
    private EditText emailId;
    private TextView emailIdError;
    private MenuItem submit;
    private Button submitBtn;
    private ArrayAdapter<String> arrayAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns this view and the framework adds it
        // to container itself.
        rootView = inflater.inflate(R.layout.fragment_school_details, container, false);
        Log.d("Teno", " SCHOOL_DETAILS_FRAGMENT ");
        // Order matters: findViews must run before setCustomAdapter and setViews, which use the
        // spinner and button it assigns.
        setCustomActionBar();
        findViews();
        setCustomAdapter();
        setViews();
        return rootView;
    }

    /**
     * Casts the host to MainActivity, so hosting this fragment in any other activity throws
     * ClassCastException here.
     */
    public void setCustomActionBar() {
        ((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_DETAILS_FRAGMENT, getResources().getString(R.string.title_school_details), null);
    }

    public void findViews() {
        numberOfStudents = (Spinner) rootView.findViewById(R.id.number_of_students_spinner_school_details_fragment);
        pinCode = (EditText) rootView.findViewById(R.id.pincode_edit_school_details_fragment);
        pinCodeError = (TextView) rootView.findViewById(R.id.pincode_error_text_school_details_fragment);
        schoolName = (EditText) rootView.findViewById(R.id.school_name_edit_school_details_fragment);
        schoolNameError = (TextView) rootView.findViewById(R.id.name_text_school_details_fragment);
        emailId = (EditText) rootView.findViewById(R.id.school_email_id_edit_school_details_fragment);
        emailIdError = (TextView) rootView.findViewById(R.id.email_id_error_text_school_details_fragment);
        submitBtn = (Button) rootView.findViewById(R.id.submit_button_school_details_fragment);
    }

    public void setCustomAdapter() {
        // Entries come from the noOfStudent array; validateInputs rejects position 0, so the first
        // entry works as a "nothing chosen" placeholder.
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.noOfStudent));
        numberOfStudents.setAdapter(arrayAdapter);
    }

    public void setViews() {
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already added by the activity or other fragments, so only this screen's
        // menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_school_details, menu);
        submit = menu.findItem(R.id.submit);
        // The listener is set on the item itself, so its clicks arrive in onMenuItemClick.
        submit.setOnMenuItemClickListener(this);
    }

    public void submit() {
        // Builds one JSON body, which is later serialized as the single "command" form field; the
        // reply comes back to UIResponseHandler under the tag "register-user-v1".
        JSONObject jsonObject = new JSONObject();

        try
        {
            UserManager um = UserManager.getInstance();
            // Generate the 6 digit random password.
            String randomPIN = String.valueOf(new SecureRandom().nextInt(900000)+100000);
            // nextInt(900000) gives 0..899999, so the PIN is 100000..999999: always six digits.
            // It is stored first because the password field below
            // reads it back from UserManager.
            um.setValue("password",randomPIN);

            // Name, phone, country code and the entered OTP are read from UserManager, so earlier
            // screens must have stored them before this form is submitted.
            jsonObject.put("lastName",um.getLastName());
            jsonObject.put("phone",um.getMobileNumber());
            jsonObject.put("firstName",um.getFirstName());
            jsonObject.put("userDesignation", "admin");
            jsonObject.put("countryCode",um.getCountryCode());
            jsonObject.put("type", RoleType.school.value);
            jsonObject.put("enteredOtp",um.getValue("enteredOtp"));

            // Text fields are trimmed before sending.
            jsonObject.put("schoolName", schoolName.getText().toString().trim());
            jsonObject.put("command", "register-user-v1");
            jsonObject.put("email", emailId.getText().toString().trim());
            jsonObject.put("password", um.getValue("password"));
            // Sends the chosen spinner label text itself, not its position.
            jsonObject.put("studentsRange", numberOfStudents.getSelectedItem().toString().trim());
            jsonObject.put("postal_code", pinCode.getText().toString().trim());

            Map<String, String> map = new HashMap<String, String>();
            // The whole JSON object travels as one string value under the "command" key.
            map.put("command", jsonObject.toString());

            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("register-user-v1", TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(getActivity()));
            // The call is asynchronous: submit returns at once and the outcome reaches
            // UIResponseHandler on the activity passed in.
            serviceRequestManager.execute();

        } catch (JSONException e) {
            // A JSONException from put is reported by mail with its stack trace, and no request is
            // sent.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing only that field's
     * error while hiding the errors of the fields that passed. Returns true only when all four
     * pass. Example: a valid name with pin "12345" (5 characters) shows the pin error, and the
     * student and email checks never run.
     */
    public boolean validateInputs() {
        boolean flag = false;
        String school = schoolName.getText().toString().trim();
        // The trimmed name needs at least two characters and must pass Helper.validateFirstName.
        if (school.length() > 1 && Helper.validateFirstName(school)) {
            schoolNameError.setVisibility(View.GONE);
            String pin = pinCode.getText().toString();
            // Accepts 6 to 9 characters, counted without trimming: "560001" passes, while "12345"
            // and "1234567890" fail.
            if (pin.length() > 5 && pin.length() < 10) {
                pinCodeError.setVisibility(View.GONE);
                // The spinner has no error text view, so a missing choice is reported with a toast
                // instead.
                if (numberOfStudents.getSelectedItemPosition() == 0) {
                    Helper.showToast("Invalid number of students", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else {
                    String schoolEmail = emailId.getText().toString();
                    // Needs at least two characters and must pass Helper.isValidEmail.
                    if (schoolEmail.length() > 1 && Helper.isValidEmail(schoolEmail)) {
                        emailIdError.setVisibility(View.GONE);
                        flag = true;
                    } else {
                        emailIdError.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                pinCodeError.setVisibility(View.VISIBLE);
            }
        } else {
            schoolNameError.setVisibility(View.VISIBLE);
        }
        return flag;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only when submit was started; failed validation returns false.
        boolean toReturn = false;
        int id = item.getItemId();

        switch (id) {
            case R.id.submit:
                if(validateInputs()){
                    submit();
                    toReturn = true;
                }
                break;
            default:
                // Other items go to Fragment.onOptionsItemSelected, which returns false unless
                // overridden.
                toReturn = super.onOptionsItemSelected(item);
                break;

        }
        return toReturn;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.submit_button_school_details_fragment:
                // Same validate-then-submit path as the menu item.
                if(validateInputs()){
                    submit();
                }
                break;
        }
    }

    /**
     * Receives replies for requests created with it; only the success path adds behaviour, and
     * both error callbacks just defer to AbstractUIResponseHandler.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler
    {

        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        public void serviceSuccessResponse(String tag, String result) {
            super.serviceSuccessResponse(tag, result);
            try
            {
                // Parsed before the tag is checked, so a non-JSON reply lands in the catch and is
                // reported.
                JSONObject jsonObject = new JSONObject(result);

                if(tag.equalsIgnoreCase("register-user-v1"))
                {
                    // The reply is passed to UserManager.putData, then the form values are read
                    // again from the still-bound views, so those views must keep their text until
                    // the reply arrives.
                    Helper.hideKeyboardWindow(rootView);
                    UserManager.getInstance().putData(jsonObject);
                    UserManager.getInstance().setEmail(emailId.getText().toString().trim());
                    UserManager.getInstance().setValue("pincode", pinCode.getText().toString().trim());
                    UserManager.getInstance().setValue("numberOfStudents", numberOfStudents.getSelectedItem().toString().trim());
                    UserManager.getInstance().setValue("schoolName", schoolName.getText().toString().trim());
                    ((MainActivity)SchoolDetailsFragment.this.getActivity()).initializeClevertap();
                    ((MainActivity)SchoolDetailsFragment.this.getActivity()).clearBackStack();
                    // After the host's initializeClevertap and clearBackStack calls,
                    // Helper.showFragment opens SCHOOL_ACCESS_CODE_FRAGMENT, so a successful
                    // registration leads to the access code screen.
                    Helper.showFragment(SchoolDetailsFragment.this.getActivity(), SchoolDetailsFragment.this, FragmentEnum.SCHOOL_ACCESS_CODE_FRAGMENT , true);
                }
            }

            catch(Exception e)
            {
                // Any exception is caught here, including a ClassCastException from the
                // MainActivity casts or a NullPointerException when getActivity returns null, and
                // it is reported by mail.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String result) {
            super.serviceErrorResponse(tag, params, result);
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);

        }
    }
}
