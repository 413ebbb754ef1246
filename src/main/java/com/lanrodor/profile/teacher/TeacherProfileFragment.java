/*
 * Shows the signed-in teacher's profile, read from UserManager: first and last name, mobile
 * number, an optional email, and a class list parsed from a stored JSON mapping. onCreate requests
 * a profile sync. onCreateView binds the views and fills them. While the fragment is started, a
 * local "selfProfileFetched" broadcast re-displays the first and last name. The class list built
 * in setViews is also handed to the class-selection screen when the user edits classes, and the
 * remaining buttons open the personal-details editor or account deletion. The activity stored in
 * onAttach is what onStart and onStop use to get the LocalBroadcastManager.
 */
package com.lanrodor.profile.teacher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.profile.DeleteAccountFragment;
import com.lanrodor.profile.ProfileViewInteractor;
import com.lanrodor.registration.ClassDivisionMappedObject;
import com.lanrodor.registration.RegClassSelectionMultiSelectFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class TeacherProfileFragment extends Fragment implements View.OnClickListener {
    private Button personalDetailsEdit, classesEdit;
    private LinearLayout deleteLyt;
    private TextView firstName, lastName, mobileNumber, email,emailHeader,classes,schoolName ;
    private View view;
    private AppCompatActivity activity;
    /**
     * standardName and divisionName keep the values of the last parsed mapping entry;
     * subscribedNames collects the comma-joined display names of every entry.
     */
    private String standardName, divisionName, subscribedNames = "";
    /**
     * Stays null unless setViews parses a non-empty mapping, and it is passed on in that state to
     * the class-selection screen.
     */
    private ArrayList<ClassDivisionMappedObject> selectedList;

    /**
     * Assigned in onCreate, so setViews and refreshDetails depend on onCreate having run before
     * them.
     */
    UserManager um;

    /**
     * The arguments bundle is empty; the fragment reads everything it shows from UserManager.
     */
    public static TeacherProfileFragment newInstance() {
        Bundle args = new Bundle();
        TeacherProfileFragment fragment = new TeacherProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null when the context is not an Activity; the broadcast registration and every
        // Helper.showFragment call take this value.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        um = UserManager.getInstance();
        // Passes this fragment's class name to the profile sync.
        ProfileViewInteractor.syncSelfProfile(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_teacher_profile, container, false);
        // findViews must come first because setViews writes to the view fields it assigns.
        findViews();
        setViews();
        return view;
    }

    private void findViews() {
        personalDetailsEdit = view.findViewById(R.id.btn_personal_details_edit_teacher_profile_fragment);
        firstName = view.findViewById(R.id.tv_first_name_teacher_profile_fragment);
        lastName = view.findViewById(R.id.tv_last_name_teacher_profile_fragment);
        mobileNumber = view.findViewById(R.id.tv_mobile_number_teacher_profile_fragment);
        emailHeader = view.findViewById(R.id.tv_email_header_teacher_profile_fragment);
        email = view.findViewById(R.id.tv_email_teacher_profile_fragment);
        classesEdit = view.findViewById(R.id.btn_classes_edit_teacher_profile_fragment);
        classes = view.findViewById(R.id.tv_classes_teacher_profile_fragment);
        deleteLyt = view.findViewById(R.id.layout_delete_teacher_profile_fragment);
        schoolName = view.findViewById(R.id.tv_school_name_teacher_profile_fragment);
    }

    private void setViews() {
        // Both are reset so that a recreated view starts its class text and selection from nothing
        // instead of appending to the previous run.
        subscribedNames = "";
        selectedList= null;
        String fName = um.getFirstName() == null ? "" : um.getFirstName();
        firstName.setText(fName);
        String lName = um.getLastName() == null ? "" : um.getLastName();
        lastName.setText(lName);
        // A missing country code shows as "91"; a missing number leaves only the code and the
        // dash.
        String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
        String mobileNo = um.getMobileNumber() == null ? "" : um.getMobileNumber();
        mobileNumber.setText(countryCode + "-" + mobileNo);
        // A null or empty email hides both the value and its header, so no label appears without a
        // value.
        if (um.getEmail() != null && !um.getEmail().equals("")) {
            email.setText(um.getEmail());
        } else {
            emailHeader.setVisibility(View.GONE);
            email.setVisibility(View.GONE);
        }
        // Any parse failure is logged and the rest of this block is skipped. selectedList may then
        // hold only the entries added before the failure, and the classes text keeps its layout
        // value.
        try {
            if (um.getStandardDivisionMapping() != null) {
                // The stored string is a JSON array of objects with standardName, divisionName,
                // standardId and divisionId fields; optString yields "" for a field that is
                // absent.
                JSONArray mappedList = new JSONArray(um.getStandardDivisionMapping());
                // An empty array leaves selectedList null and the classes text untouched.
                if(mappedList.length() >0) {
                    selectedList = new ArrayList<>();
                    for (int i = 0; i < mappedList.length(); i++) {
                        JSONObject object = mappedList.optJSONObject(i);
                        standardName = object.optString("standardName");
                        divisionName = object.optString("divisionName");
                        // Only the names and the two ids come from the JSON; the other constructor
                        // arguments are fixed values.
                        ClassDivisionMappedObject mappedObject = new ClassDivisionMappedObject(standardName,
                                divisionName, object.optString("standardId"), object.optString("divisionId"),
                                "", false, false, 0, false);
                        selectedList.add(mappedObject);
                        // Every entry is followed by ", ", so the result always ends in a
                        // separator that the next step removes.
                        subscribedNames = subscribedNames + Helper.getDisplayClassName(standardName, divisionName)
                                + ", ";
                    }
                    // Drops the trailing two characters. With two entries "A" and "B", "A, B, " (6
                    // chars) becomes "A, B".
                    subscribedNames = subscribedNames.length() > 0 ? subscribedNames.substring(0, subscribedNames.length() - 2) : subscribedNames;
                    classes.setText(subscribedNames);
                }
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        // The school name is appended as stored, inside a fixed sentence on the delete row.
        schoolName.setText("Delete your account from " + um.getSchoolName());
        // All three views share this fragment as their listener; onClick tells them apart by view
        // id.
        personalDetailsEdit.setOnClickListener(this);
        classesEdit.setOnClickListener(this);
        deleteLyt.setOnClickListener(this);
    }

    /**
     * Reacts only to the "selfProfileFetched" action and ignores a null action or any other
     * action. Errors are sent with their stack trace instead of being thrown.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action == null)
                    return;
                switch (action) {
                    case "selfProfileFetched":
                        // Only the names are redrawn; the phone, email and classes keep the values
                        // from setViews.
                        refreshDetails();
                        break;
                }

            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts sent while the fragment is
        // stopped are not seen. The action string must match the sender's exactly.
        IntentFilter filter = new IntentFilter("selfProfileFetched");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter);
    }

    private void editPersonalDetails() {
        Helper.showFragment(activity, this, EditTeacherProfileFragment.newInstance(), true, null);
    }

    private void editClassesDetails() {
        Bundle bundle = new Bundle();
        // Marks the class-selection screen as opened from profile editing and passes the current
        // selection, which is null if no classes were parsed.
        bundle.putBoolean("isFromEditProfile", true);
        bundle.putParcelableArrayList("selectedClasses", selectedList);
        Helper.showFragment(activity, this, new RegClassSelectionMultiSelectFragment(), true, bundle);
    }

    private void delete() {
        // Uses the Helper overload that takes no bundle.
        Helper.showFragment(activity, this, DeleteAccountFragment.newInstance(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_personal_details_edit_teacher_profile_fragment:
                editPersonalDetails();
                break;
            case R.id.btn_classes_edit_teacher_profile_fragment:
                editClassesDetails();
                break;
            case R.id.layout_delete_teacher_profile_fragment:
                delete();
                break;
        }
    }

    /**
     * Reads the names fresh from UserManager and trims them, unlike setViews, which shows them
     * untrimmed.
     */
    public void refreshDetails() {
        String trimmedFirstName = um.getFirstName() == null ? "" : um.getFirstName().trim();
        String trimmedLastName = um.getLastName() == null ? "" : um.getLastName().trim();
        firstName.setText(trimmedFirstName);
        lastName.setText(trimmedLastName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Must mirror onStart, using the same activity to get the LocalBroadcastManager that the
        // receiver was registered with.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }
}
