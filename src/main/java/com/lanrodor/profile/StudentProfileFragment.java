/*
 * Shows the signed-in student's profile from values cached in UserManager and routes taps to the
 * edit, delete-account, prime-payment and refer-and-earn screens. onCreate subscribes the fragment
 * to the ViewModel's profile LiveData. onCreateView inflates the layout, binds views and fills
 * them from the cache. onViewCreated then asks the ViewModel to fetch the profile. Each delivered
 * ProfileEntity reaches onChanged, which writes it into UserManager through updatedProfileFields
 * and re-renders every row by reading the cache back, so UserManager is the single source the
 * screen displays.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.AppSession;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.referral.ReferAndEarnActivity;
import com.lanrodor.tenoprime.TenoPrimeActivity;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentProfileFragment extends Fragment implements View.OnClickListener, Observer<ProfileEntity> {

    private TextView edit;
    private TextView board;
    private TextView standard;
    private TextView pincode;
    private TextView mobileNumber;
    private TextView name;
    private TextView emailId;
    private TextView schoolName;
    private TextView deleteSchoolName;

    private TextView schoolNameHeader;
    private TextView pincodeHeader;
    private TextView nameHeader;
    private TextView mobileNumberHeader;
    private TextView boardHeader;
    private TextView standardHeader;
    private TextView emailIdHeader;
    private ConstraintLayout activeMembershipLayout;
    private ConstraintLayout buyPrimeLayout;
    private ConstraintLayout renewPrimeLayout;
    private ConstraintLayout referAndEarnLayout;
    private View view;
    /**
     * Host activity captured in onAttach, or null when the attaching context is not an Activity;
     * redirectToPrimePayment uses it as the Intent's context.
     */
    private AppCompatActivity activity;
    /**
     * Shared UserManager singleton, reassigned in onCreate to the same getInstance result; every
     * display path reads profile values from it rather than from the ProfileEntity directly.
     */
    private UserManager um = UserManager.getInstance();
    private CardView deleteAccount;
    private ProfileViewModel viewModel;


    /**
     * Creates the fragment with an empty arguments bundle; nothing in this class reads its
     * arguments.
     */
    public static StudentProfileFragment newInstance() {
        Bundle bundle = new Bundle();
        StudentProfileFragment profileFragment = new StudentProfileFragment();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        um = UserManager.getInstance();
        // The ViewModel is scoped to this fragment, so it and its profile LiveData outlive view
        // recreation; observing with the fragment itself as owner keeps the subscription across
        // view destruction until onDestroy.
        viewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        viewModel.getProfile().observe(this, this);
    }

    /**
     * Binds every view field from the inflated layout; it must run after view is assigned in
     * onCreateView and before setViews or onChanged touch these fields.
     */
    public void findViews() {
        edit = (TextView) view.findViewById(R.id.edit_text);
        nameHeader = (TextView) view.findViewById(R.id.header_name_text);
        name = (TextView) view.findViewById(R.id.name_text);
        boardHeader = (TextView) view.findViewById(R.id.header_board_text);
        board = (TextView) view.findViewById(R.id.board_text);
        standardHeader = (TextView) view.findViewById(R.id.header_standard_text);
        standard = (TextView) view.findViewById(R.id.standard_text);
        mobileNumberHeader = (TextView) view.findViewById(R.id.header_mobile_number_text);
        mobileNumber = (TextView) view.findViewById(R.id.mobile_number_text);
        emailIdHeader = (TextView) view.findViewById(R.id.header_email_id_text);
        emailId = (TextView) view.findViewById(R.id.email_id_text);
        pincodeHeader = (TextView) view.findViewById(R.id.header_pincode_text);
        pincode = (TextView) view.findViewById(R.id.pincode_text);
        schoolNameHeader = (TextView) view.findViewById(R.id.header_school_name_text);
        schoolName = (TextView) view.findViewById(R.id.school_name_text);
        activeMembershipLayout = (ConstraintLayout) view.findViewById(R.id.active_membership_layout);
        buyPrimeLayout = (ConstraintLayout) view.findViewById(R.id.buy_prime_layout);
        renewPrimeLayout = (ConstraintLayout) view.findViewById(R.id.renew_prime_layout);
        referAndEarnLayout = (ConstraintLayout) view.findViewById(R.id.refer_and_earn_layout);
        deleteAccount = view.findViewById(R.id.delete_account_layout_student_profile_fragment);
        deleteSchoolName = view.findViewById(R.id.delete_school_name_text_view);

    }

    /**
     * Reads the cached standard-division mapping, a JSON array string, and fills the class and
     * board rows from its first entry; e.g. [{"standardName":"8","board":"State"}] passes 8 to the
     * standard pair and State to the board pair.
     */
    public void setBoardAndClass() {

        String standardDivisionMapping = um.getStandardDivisionMapping();
        // With no stored mapping the standard and board rows keep whatever state they already
        // have.
        if (standardDivisionMapping == null || standardDivisionMapping.isEmpty())
            return;
        JSONArray standardDivisionMappingJSONArray = null;
        JSONObject standardDivisionMappingJSONObj = null;
        try {

            standardDivisionMappingJSONArray = new JSONArray(standardDivisionMapping);
            // Only index 0 is used; optJSONObject gives null for an empty array or a non-object
            // entry, which skips both rows, and optString gives an empty string for a missing key.
            standardDivisionMappingJSONObj = standardDivisionMappingJSONArray.optJSONObject(0);

            if (standardDivisionMappingJSONObj != null) {
                String standardName = standardDivisionMappingJSONObj.optString("standardName");
                TextUtility.setFieldVisibility(standardName, standardHeader, standard);

                String boardName = standardDivisionMappingJSONObj.optString("board");
                TextUtility.setFieldVisibility(boardName, boardHeader, board);

            }
        } catch (Exception e) {

            // Malformed JSON ends up here and is reported, leaving both rows untouched.
            ErrorReportProvider.logError(e);

        }
    }


    private void setActivePrimeMembershipVisibility(int visibility) {
        if (visibility == View.VISIBLE) {

            if (AppSession.showReferAndEarnLayout()) {
                referAndEarnLayout.setVisibility(visibility);
                referAndEarnLayout.setOnClickListener(this);
            } else {
                activeMembershipLayout.setVisibility(visibility);
            }

        } else {
            referAndEarnLayout.setVisibility(visibility);
            activeMembershipLayout.setVisibility(visibility);
        }
    }

    private void setBuyPrimeVisibility(int visibility) {
        buyPrimeLayout.setVisibility(visibility);
    }

    private void setRenewPrimeVisibility(int visibility) {
        renewPrimeLayout.setVisibility(visibility);
    }

    /**
     * Renders name, board and class, phone, email, pincode and school from the UserManager cache,
     * so the screen shows the last saved profile before the fetch started in onViewCreated
     * returns; each value is handed to TextUtility.setFieldVisibility together with its header and
     * value views.
     */
    public void setViews() {

        String userName = Helper.getUserName(um.getFirstName(), um.getLastName());
        TextUtility.setFieldVisibility(userName, nameHeader, name);

        setBoardAndClass();

        String mobileNumberText = um.getMobileNumber();
        TextUtility.setFieldVisibility(mobileNumberText, mobileNumberHeader, mobileNumber);

        String emailIdText = um.getEmail();
        TextUtility.setFieldVisibility(emailIdText, emailIdHeader, emailId);

        String pincodeText = um.getPincode();
        TextUtility.setFieldVisibility(pincodeText, pincodeHeader, pincode);

        String schoolNameText = um.getSchoolName();
        TextUtility.setFieldVisibility(schoolNameText, schoolNameHeader, schoolName);

        // The delete-account card label is the word From followed by the school name, e.g. school
        // Greenfield gives From Greenfield.
        String deleteSchool = "From" + " " + um.getSchoolName();
        deleteSchoolName.setText(deleteSchool);

        // Click listeners are attached only here, which is why onChanged does not repeat them.
        edit.setOnClickListener(this);
        deleteAccount.setOnClickListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the container attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_student_profile, container, false);
        findViews();
        setViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Copies every field of the fetched entity into UserManager so later renders and other screens
     * read the same values.
     */
    private void updatedProfileFields(ProfileEntity profileEntity) {
        try {
            UserManager um = UserManager.getInstance();
            um.setFirstName(profileEntity.getFirstName());
            um.setLastName(profileEntity.getLastName());
            um.setMobileNumber(profileEntity.getPhoneNumber());
            um.setEmail(profileEntity.getEmailId());
            um.setRollNo(profileEntity.getRollNo());
            um.setPincode(profileEntity.getPincode());
            um.setApproxFees(profileEntity.getApproxFees());
            um.setSchoolName(profileEntity.getSchoolName());
            um.setEnrollmentDetails(profileEntity.getEnrollmentId());
            um.setEnrollmentId(profileEntity.getEnrollmentId());
            // Rebuilds the mapping as a one-element array holding standardId, standardName and
            // board, the same shape setBoardAndClass reads back at index 0.
            JSONObject standardDivisionJsonObject = new JSONObject();
            JSONArray  standardDivisionJsonArray = new JSONArray();
            standardDivisionJsonObject.put("standardId",profileEntity.getStandardId());
            standardDivisionJsonObject.put("standardName",profileEntity.getStandardName());
            standardDivisionJsonObject.put("board",profileEntity.getBoard());
            standardDivisionJsonArray.put(standardDivisionJsonObject);
            um.setStandardDivisionMapping(standardDivisionJsonArray.toString());
        } catch (final Exception e) {

            // An exception part way through leaves the setters already run applied and skips the
            // rest.
            ErrorReportProvider.logError(e);

        }
    }

    /**
     * Runs each time the ViewModel publishes a profile: the entity is persisted first, then each
     * row is re-rendered by reading it back from UserManager, the same steps as setViews without
     * the listener wiring; it writes to the view fields, so it relies on findViews having run.
     */
    @Override
    public void onChanged(ProfileEntity profileEntity) {
        updatedProfileFields(profileEntity);
        String userName = Helper.getUserName(um.getFirstName(), um.getLastName());
        TextUtility.setFieldVisibility(userName, nameHeader, name);

        setBoardAndClass();

        String mobileNumberText = um.getMobileNumber();
        TextUtility.setFieldVisibility(mobileNumberText, mobileNumberHeader, mobileNumber);

        String emailIdText = um.getEmail();
        TextUtility.setFieldVisibility(emailIdText, emailIdHeader, emailId);

        String pincodeText = um.getPincode();
        TextUtility.setFieldVisibility(pincodeText, pincodeHeader, pincode);

        String schoolNameText = um.getSchoolName();
        TextUtility.setFieldVisibility(schoolNameText, schoolNameHeader, schoolName);

        String deleteSchool = "From" + " " + um.getSchoolName();
        deleteSchoolName.setText(deleteSchool);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests a fresh profile every time a view is created, using the stored access token and
        // user id; the result arrives through onChanged.
        viewModel.fetchProfile(um.getAccessToken(), um.getUserId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Explicitly detaches this observer from the profile LiveData subscribed to in onCreate.
        viewModel.getProfile().removeObserver(this);
    }

    /**
     * Tracks the event under the enum constant's name() with no properties, whereas
     * navigateToReferAndEarn tracks the constant's getValue().
     */
    private void tagCleverTapEvent(CleverTapEvents cleverTapEvent) {


        String eventName = cleverTapEvent.name();

        AnalyticsWrapper.trackAnalyticsEvent(eventName, null);
    }

    /**
     * Moves to the delete-account destination through the generated NavDirections;
     * findNavController requires this fragment to be hosted by a NavHostFragment.
     */
    private void deleteAccount() {

        NavController navController = NavHostFragment.findNavController(StudentProfileFragment.this);
        NavDirections action = StudentProfileFragmentDirections.Companion.actionStudentProfileFragmentToDeleteAccountFragment();
        navController.navigate(action);
    }

    /**
     * Opens TenoPrimeActivity with the activity captured in onAttach as its context.
     */
    private void redirectToPrimePayment() {
        Intent primeIntent = new Intent(activity, TenoPrimeActivity.class);
        startActivity(primeIntent);

    }

    /**
     * Logs the refer-banner tap and then starts ReferAndEarnActivity; requireActivity and
     * requireContext throw if the fragment is no longer attached.
     */
    private void navigateToReferAndEarn() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_refer_banner_profile.getValue(),null);

        requireActivity().startActivity(new Intent(requireContext(), ReferAndEarnActivity.class));
    }

    public void edit() {
        NavController navController = NavHostFragment.findNavController(StudentProfileFragment.this);
        NavDirections action = StudentProfileFragmentDirections.Companion.actionStudentProfileFragmentToEditStudentProfileFragment();
        navController.navigate(action);
    }

    /**
     * Dispatches by clicked view id: every handled tap except refer-and-earn is tagged with its
     * analytics event before navigating, and unknown ids fall to the default branch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit_text:

                tagCleverTapEvent(CleverTapEvents.tap_edit_personal_details_profile);
                edit();
                break;
            case R.id.buy_prime_layout:
                tagCleverTapEvent(CleverTapEvents.tap_buy_profile_prime);
                redirectToPrimePayment();
                break;
            case R.id.renew_prime_layout:
                tagCleverTapEvent(CleverTapEvents.tap_renew_profile_prime);
                redirectToPrimePayment();
                break;
            case R.id.delete_account_layout_student_profile_fragment:
                tagCleverTapEvent(CleverTapEvents.tap_delete_account_profile);
                deleteAccount();
                break;
            case R.id.refer_and_earn_layout:
                navigateToReferAndEarn();
                break;
            default:
                break;
        }

    }

}
