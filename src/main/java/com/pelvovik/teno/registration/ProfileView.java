/*
 * Shows the signed-in user's profile, read from the UserManager singleton: full name, phone number
 * with country code, email, and a role-specific picture, icon and heading. For parents it also
 * shows the names of the children listed by ChildMaster. onAttach keeps the hosting activity,
 * which later sets the action bar and opens the edit screen. onCreateView inflates the layout,
 * sets the action bar, binds the views in findViews and only then fills them, so findViews must
 * run before any view field is used. The options menu offers one edit item that logs an analytics
 * event and opens the edit-profile fragment.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.util.ChildMaster;
import com.lanrodor.util.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileView extends Fragment {
    /**
     * Set in onAttach; setCustomActionBar casts it to MainActivity and onOptionsItemSelected
     * passes it to Helper.showFragment, so both need the fragment to be attached first.
     */
    Activity activity;
    public UserManager um = UserManager.getInstance();
    private View view;
    private String type;
    LinearLayout child_list_cont;
    RelativeLayout editProfileDetailsThreeRl = null;
    LinearLayout editChildFiveCont;
    LinearLayout editChildFourCont;
    LinearLayout editChildThreeCont;
    LinearLayout editChildTwoCont;
    /**
     * Holds one LinearLayout row per child, and row i is used for entry i of the child list.
     */
    LinearLayout childDetails = null;
    private TextView moNumberTextView = null;
    RelativeLayout loginCredentials;

    /*
     *
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    private TextView fNameView;

    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never called, and
        // the edit button would not appear.
        setHasOptionsMenu(true);

    }

    private ImageView iconType;
    private ImageView profilePic;
    private TextView emailITextView;

    private TextView roleDetails;

    /*
     * (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.show_edit_profile_details, container, false);

        Log.d("Teno", " PROFILE_VIEW ");
         /*Setting Custom Action Bar Title*/
        setCustomActionBar();

		/*Find By View By ID*/
        findViews();




        // Only parents see the child list, and the login-credentials block is hidden for every
        // role.
        if (um.getType().equals("parent")) {
            childDetails.setVisibility(View.VISIBLE);
            loginCredentials.setVisibility(View.GONE);
        } else {
            childDetails.setVisibility(View.GONE);
            loginCredentials.setVisibility(View.GONE);
        }

        // Setting First name
        String fName = um.getFirstName();
        String lName = um.getLastName();
        // A missing last name becomes empty, so a user named Asha with no last name shows "Asha "
        // rather than "Asha null".
        if (lName == null) {
            lName = "";
        }
        String FullName = fName + " " + lName;
        fNameView.setText(FullName);

        // Setting Phone Number
        String MoNumber = um.getMobileNumber();
        String countryCode;
        // With no stored country code the prefix falls back to "91", so the number 9876543210 is
        // shown as "91-9876543210".
        if (um.getCountryCode() == null) {
            countryCode = "91";
        } else {
            countryCode = um.getCountryCode();
        }
        moNumberTextView.setText(countryCode + "-" + MoNumber);

        // Setting Email Id
        String emailId = um.getEmail();
        // A null or empty email hides the whole email row instead of leaving it blank.
        if (emailId != null && !emailId.isEmpty()) {
            emailITextView.setText(emailId);
        } else {
            editProfileDetailsThreeRl.setVisibility(View.GONE);
        }

		/*
		 * If Role Is Teacher.
		 */

        String RoleTypeDetails = null;
        type = UserManager.getInstance().getType();
        if (type.equals("teacher")) {
            profilePic.setImageDrawable(getResources().getDrawable(R.drawable.teachergrey));
            iconType.setImageDrawable(getResources().getDrawable(R.drawable.icon_teacher));
            RoleTypeDetails = "TEACHER DETAILS";
            roleDetails.setText(RoleTypeDetails);

        } else if (type.equals("parent")) {
            RoleTypeDetails = "PARENT DETAILS";
            profilePic.setImageDrawable(getResources().getDrawable(R.drawable.parentgrey));
            iconType.setImageDrawable(getResources().getDrawable(R.drawable.icon_parent));


            // A null or empty list leaves every child row at the visibility the layout gives it.
            JSONArray childList = ChildMaster.getChildList();
            if (childList != null && childList.length() > 0) {

                for (int i = 0; i < childList.length(); i++) {
                    try {
                        // Each entry needs firstName and lastName keys. If one is missing,
                        // getString throws before the row is made visible, so that row stays as it
                        // was, the error is reported, and the loop goes on to the next child.
                        JSONObject json_obj = childList.getJSONObject(i);

                        String FNm_child = json_obj.getString("firstName");
                        String LNm_child = json_obj.getString("lastName");

                        String ChildName = FNm_child + " " + LNm_child;

                        LinearLayout child = (LinearLayout) childDetails.getChildAt(i);

                        // Set Visible
                        child.setVisibility(View.VISIBLE);

                        TextView editChild = null;
                        // getChildEditText returns null for any index above 4, so names are
                        // written only for the first five children.
                        editChild = getChildEditText(i, editChild);
                        if (editChild != null) {
                            editChild.setText(ChildName);
                        }

                    } catch (JSONException e) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                    }
                }
            }
        } else if (type.equals("student")) {
            profilePic.setImageDrawable(getResources().getDrawable(R.drawable.studentgrey));
            iconType.setImageDrawable(getResources().getDrawable(R.drawable.student_group_info));
            RoleTypeDetails = "STUDENT DETAILS";
        }
        // Sets the heading for every role here. For a type that matches no branch, RoleTypeDetails
        // is still null when it is passed to setText.
        roleDetails.setText(RoleTypeDetails);

        return view;
    }

	/*
	 * Set Title of action bar
	 */

    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(
                FragmentEnum.PROFILE_VIEW, getResources().getString(
                        R.string.title_profile_view), null);
    }

	/*
	 * Initializing views.
	 */

    public void findViews() {
        childDetails = (LinearLayout) view.findViewById(R.id.child_list_cont);
        loginCredentials = (RelativeLayout) view.findViewById(R.id.loginCredentials);
        moNumberTextView = (TextView) view.findViewById(R.id.editProfileDetailsTwo);
        fNameView = (TextView) view.findViewById(R.id.editProfileDetailsOne);
        emailITextView = (TextView) view.findViewById(R.id.editProfileDetailsThree);
        editProfileDetailsThreeRl = (RelativeLayout) view.findViewById(R.id.editProfileDetailsThreeRl);
        profilePic = (ImageView) view.findViewById(R.id.editProfileIcon);
        iconType = (ImageView) view.findViewById(R.id.editProfileDetailsOneImg);
        roleDetails = (TextView) view.findViewById(R.id.roleDetails);
    }

    /**
     * Maps a row index from 0 to 4 to a fixed TextView id. For any other index the editChild
     * argument comes back unchanged, and the only caller passes null.
     */
    private TextView getChildEditText(int i, TextView editChild) {
        if (i == 0) {
            editChild = (TextView) view.findViewById(R.id.editChildOne);
        } else if (i == 1) {
            editChild = (TextView) view.findViewById(R.id.editChildtwo);

        } else if (i == 2) {
            editChild = (TextView) view.findViewById(R.id.editChildThree);

        } else if (i == 3) {
            editChild = (TextView) view.findViewById(R.id.editChildFour);

        } else if (i == 4) {
            editChild = (TextView) view.findViewById(R.id.editChildFive);

        }
        return editChild;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or by earlier fragments, so only the
        // edit button from edit_profile_btn is shown.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.edit_profile_btn, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit:

                //Firebasej Analytics
                Helper.firebaseTagEvents(AnalyticsEvents.EventName.editProfile.getValue(),
                        AnalyticsEvents.EventCategory.UIAction.getValue(),
                        AnalyticsEvents.EventAction.buttonPressed.getValue());

                // Replaces this screen with EDIT_PROFILE through Helper.showFragment, using the
                // activity kept in onAttach.
                Helper.showFragment(activity, this, FragmentEnum.EDIT_PROFILE,
                        true);
                break;

            default:
                break;
        }
        // Returns true for every item, including ones this switch does not handle, so any
        // selection counts as consumed here.
        return true;
    }
}
