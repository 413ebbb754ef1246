/*
 * Lets the user pick a parent, student or teacher role, then routes to the next registration
 * screen. The arguments read in onCreate set a stored school-select route flag, and later they
 * decide where each role handler goes. Without a hasSelectedSchool key, the user goes to PIN
 * entry. Otherwise the stored isDetailFound flag and the key's value choose between a
 * role-specific details screen and PIN entry. Each role has a tick button and a surrounding
 * layout, and both lead to one handler that tags an analytics event, marks the tick and stores the
 * role type before navigating.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

public class RoleSelectFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Cached singleton, used for the isDetailFound lookup; the handlers still call getInstance()
     * directly for setType.
     */
    private final UserManager um = UserManager.getInstance();
    private View view;
    /**
     * Holds this fragment's arguments from onCreate and may be null. The else branches of the role
     * handlers add roleName to this same bundle and pass it on, so the arguments object itself is
     * changed.
     */
    private Bundle bundle;
    private ImageButton parentRoleCheck, studentRoleCheck, teacherRoleCheck;
    AppCompatActivity activity;
    private RelativeLayout imageviewparent, imageviewstudent, imageviewteacher;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only onStop reads the host, passing it to the analytics stop call. A non-Activity
        // context leaves it null.
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("RoleSelect");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.bundle = getArguments();
        // The flag is written only when the key is present, so a value stored earlier survives
        // when the arguments lack it.
        if (bundle != null && bundle.containsKey("viaSchoolSelect")) {
            UserManager.getInstance()
                       .setViaSchoolSelectRoute(bundle.getBoolean("viaSchoolSelect"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.fragment_role_select, container, false);
        findViews();
        setViews();
        return this.view;
    }

    public void findViews() {
        imageviewteacher = (RelativeLayout) view.findViewById(R.id.imageviewteacher);
        imageviewparent = (RelativeLayout) view.findViewById(R.id.imageviewparent);
        imageviewstudent = (RelativeLayout) view.findViewById(R.id.imageviewstudent);


        parentRoleCheck = (ImageButton) view.findViewById(R.id.parentRoleCheck);
        studentRoleCheck = (ImageButton) view.findViewById(R.id.studentRoleCheck);
        teacherRoleCheck = (ImageButton) view.findViewById(R.id.teacherRoleCheck);

    }


    public void setViews() {
        parentRoleCheck.setOnClickListener(this);
        imageviewparent.setOnClickListener(this);

        studentRoleCheck.setOnClickListener(this);
        imageviewstudent.setOnClickListener(this);

        teacherRoleCheck.setOnClickListener(this);
        imageviewteacher.setOnClickListener(this);

    }


    public void checkinWithParent() {
        Helper.tagCleverTapEvent(CleverTapEvents.tapParent.getValue(), null);

        parentRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("parent");
        NavController controller = NavHostFragment.findNavController(this);

        // Inside this branch a new local bundle shadows the field, so PIN entry gets only roleName
        // and none of the incoming arguments.
        if (bundle == null || !bundle.containsKey("hasSelectedSchool")) {
            Bundle bundle = new Bundle();
            bundle.putString("roleName", RoleType.parent.value);
            controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle);
        } else {
            // Details are opened only when the stored isDetailFound flag is true and
            // hasSelectedSchool holds true. A key present with false still leads to PIN entry.
            if (um.getBooleanValue("isDetailFound") &&
                    bundle.getBoolean("hasSelectedSchool")) {
                bundle.putString("roleName", RoleType.parent.value);
                controller
                        .navigate(R.id.action_roleSelectFragment_to_childDetailsFragment, bundle);
            } else {
                bundle.putString("roleName", RoleType.parent.value);
                controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle);
            }
        }
    }

    public void checkinWithStudent() {
        Helper.tagCleverTapEvent(CleverTapEvents.tapStudent.getValue(), null);
        studentRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("student");

        NavController controller = NavHostFragment.findNavController(this);
        // Same routing as the parent handler, with the student details screen as the other
        // destination.
        if (bundle == null || !bundle.containsKey("hasSelectedSchool")) {
            Bundle bundle = new Bundle();
            bundle.putString("roleName", RoleType.student.value);
            controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle);
        } else {
            if (um.getBooleanValue("isDetailFound") &&
                    bundle.getBoolean("hasSelectedSchool")) {
                bundle.putString("roleName", RoleType.student.value);
                controller.navigate(R.id.action_roleSelectFragment_to_studentDetailsFragment, bundle);
            } else {
                bundle.putString("roleName", RoleType.student.value);
                controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle);
            }

        }

    }

    public void checkinWithTeacher() {
        // This handler tracks through AnalyticsWrapper, while the other two call
        // Helper.tagCleverTapEvent.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tapTeacherOnboarding.getValue(), null);
        // Unlike the other two handlers, this fresh bundle is built before the check and used only
        // in the first branch.
        Bundle bundle2 = new Bundle();
        bundle2.putString("roleName", RoleType.teacher.value);

        teacherRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("teacher");
        NavController controller = NavHostFragment.findNavController(this);

        // this.bundle and bundle both name the field here, since the local is called bundle2.
        if (this.bundle == null || !bundle.containsKey("hasSelectedSchool")) {
            controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle2);
        } else {
            if (um.getBooleanValue("isDetailFound") &&
                    bundle.getBoolean("hasSelectedSchool")) {
                bundle.putString("roleName", RoleType.teacher.value);
                controller.navigate(R.id.action_roleSelectFragment_to_teacherDetailsFragment, bundle);
            } else {
                bundle.putString("roleName", RoleType.teacher.value);
                controller.navigate(R.id.action_roleSelectFragment_to_enterPinFragment, bundle);
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Each tick button is paired with its layout on the same handler, so a tap on either area
        // selects the role.
        switch (v.getId()) {

            case R.id.imageviewparent:
            case R.id.parentRoleCheck:
                checkinWithParent();
                break;

            case R.id.imageviewstudent:
            case R.id.studentRoleCheck:
                checkinWithStudent();
                break;

            case R.id.teacherRoleCheck:
            case R.id.imageviewteacher:
                checkinWithTeacher();
                break;


        }
    }
}
