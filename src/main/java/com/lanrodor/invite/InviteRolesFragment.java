/*
 * Lets the signed-in user pick which group to invite and turns that choice into a ready-to-share
 * invitation text. onCreateView inflates the layout and wires the radio group and Next button to
 * this fragment. It starts with Next disabled and hides the Teachers option for parent and student
 * users. Choosing an option enables Next, updates the info text and logs an analytics event.
 * Pressing Next picks the text builder for the user's role, formats the chosen message with the
 * invite link and a PIN, and navigates on with the text and a role name in a Bundle.
 */
package com.lanrodor.invite;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

public class InviteRolesFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Root of the inflated layout; findViews looks up the child views inside it, so it must be
     * assigned before findViews runs.
     */
    private View view;

    private RadioGroup radioGroup;
    private TextView textView;
    private Button btnNext;

    private final UserManager um = UserManager.getInstance();
    /**
     * Role of the user, read once when the fragment object is created; onClick compares it with
     * the role values to choose a message builder, while onCreateView reads the role from um
     * again.
     */
    private final String sender = um.getType();
    /**
     * Set in onAttach, which the fragment lifecycle calls before onCreate, so onCreate can already
     * use it.
     */
    private AppCompatActivity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invite_roles, container, false);

        findViews();
        setViews();
        // Next starts disabled and only onCheckedChanged enables it, so onClick normally runs with
        // some radio button checked.
        disableNextButton();

        // Parent and student users get no Teachers option; sendInviteFromParents and
        // sendInviteFromStudents have no branch for that button and would return null for it.
        if (um.getType().equalsIgnoreCase(RoleType.parent.value)
                || um.getType().equalsIgnoreCase(RoleType.student.value))
            view.findViewById(R.id.btnTeachers).setVisibility(View.GONE);

        return view;
    }

    private void findViews() {
        radioGroup = view.findViewById(R.id.radioGroup);
        textView = view.findViewById(R.id.infoText);
        btnNext = view.findViewById(R.id.btnNext);
    }

    private void setViews() {
        btnNext.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    private void disableNextButton() {
        btnNext.setEnabled(false);
        btnNext.setBackgroundResource(R.drawable.reg_btn_disable);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnNext) {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            // Stays empty, not null, when sender matches none of the four roles, so navigation
            // then goes ahead with an empty invitation text.
            String inviteText = "";

            // The four role tests are independent of each other; if more than one matched, the
            // later builder's result would be the one used.
            if (RoleType.school.value.equalsIgnoreCase(sender))
                inviteText = sendInviteFromAdmin(radioButtonId);

            if (RoleType.teacher.value.equalsIgnoreCase(sender))
                inviteText = sendInviteFromTeachers(radioButtonId);

            if (RoleType.parent.value.equalsIgnoreCase(sender))
                inviteText = sendInviteFromParents(radioButtonId);

            if (RoleType.student.value.equalsIgnoreCase(sender))
                inviteText = sendInviteFromStudents(radioButtonId);

            // A null text means the chosen builder had no message for the checked button, so the
            // screen stays put with no navigation and no analytics event.
            if (inviteText == null) return;

            String role;

            // PTA, refer-another-school and any other id all map to the role of RoleType.other.
            if (radioButtonId == R.id.btnParents)
                role = RoleType.parent.getRole();

            else if (radioButtonId == R.id.btnStudents)
                role = RoleType.student.getRole();

            else if (radioButtonId == R.id.btnTeachers)
                role = RoleType.teacher.getRole();

            else role = RoleType.other.getRole();

            Bundle bundle = new Bundle();
            bundle.putString("invitationText", inviteText);
            bundle.putString("selectedRole", role);

            NavHostFragment.findNavController(InviteRolesFragment.this).navigate(R.id.action_inviteRolesFragment_to_inviteAppsFragment, bundle);
            // Tagged only after navigation is requested, so a press that produced a null text logs
            // nothing.
            Helper.tagCleverTapEvent(CleverTapEvents.invite_Next.getValue(), null);
        }
    }

    /**
     * Builds a parent's invitation for the checked button: the parents, students and PTA messages
     * get the invite link and the school PIN, and the other-school message gets only the link. Any
     * other id, such as the teachers button, leaves the result null.
     */
    private String sendInviteFromParents(int radioButtonId) {
        String message = null;
        Resources resources = getResources();

        if (radioButtonId == R.id.btnParents)
            message = String.format(resources.getString(R.string.parentInvitesParents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnStudents)
            message = String.format(resources.getString(R.string.parentInvitesStudents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnPTA)
            message = String.format(resources.getString(R.string.parentInvitesPTA), "https://invite.example/app", um.getValue("schoolPin"));
        else if (radioButtonId == R.id.btnReferAnotherSchool)
            message = String.format(resources.getString(R.string.parentInvitesOtherSchool), "https://invite.example/app");

        return message;
    }

    /**
     * Same pattern as the parent builder but also covers teachers; only the teacher-to-teacher
     * message uses the teachers PIN, the rest use the school PIN.
     */
    private String sendInviteFromTeachers(int radioButtonId) {
        String message = null;
        Resources resources = getResources();

        if (radioButtonId == R.id.btnTeachers)
            message = String.format(resources.getString(R.string.teacherInvitesTeachers), "https://invite.example/app", um.getValue("teachersPin"));

        if (radioButtonId == R.id.btnParents)
            message = String.format(resources.getString(R.string.teacherInvitesParents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnStudents)
            message = String.format(resources.getString(R.string.teacherInvitesStudents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnPTA)
            message = String.format(resources.getString(R.string.teacherInvitesPTA), "https://invite.example/app", um.getValue("schoolPin"));
        else if (radioButtonId == R.id.btnReferAnotherSchool)
            message = String.format(resources.getString(R.string.teacherInvitesOtherSchool), "https://invite.example/app");

        return message;
    }

    /**
     * Admin version of the builders: every branch except refer-another-school also calls sendMail,
     * so the instruction email request is made while the text is being built, before any
     * navigation.
     */
    private String sendInviteFromAdmin(int radioButtonId) {
        String message = null;
        Resources resources = getResources();

        if (radioButtonId == R.id.btnTeachers) {
            message = String.format(resources.getString(R.string.adminInvitesTeachers), "https://invite.example/app", um.getValue("teachersPin"));

            sendMail();
        }

        if (radioButtonId == R.id.btnParents) {
            message = String.format(resources.getString(R.string.adminInvitesParents), "https://invite.example/app", um.getValue("schoolPin"));
            sendMail();
        }

        if (radioButtonId == R.id.btnStudents) {
            message = String.format(resources.getString(R.string.adminInvitesStudents), "https://invite.example/app", um.getValue("schoolPin"));
            sendMail();
        }

        if (radioButtonId == R.id.btnPTA) {
            message = String.format(resources.getString(R.string.adminInvitesPTA), "https://invite.example/app", um.getValue("schoolPin"));
            sendMail();
        } else if (radioButtonId == R.id.btnReferAnotherSchool) {
            message = String.format(resources.getString(R.string.adminInvitesOtherSchool), "https://invite.example/app");
        }

        return message;
    }

    /**
     * Requests the invite-instruction email only while the isInviteEmailSent setting is false,
     * then sets it, so once it is set, later calls from any admin branch do nothing.
     */
    private void sendMail() {
        if (!ConfigSettings.getBooleanValue("isInviteEmailSent")) {
            Helper.sendInviteInstructionOrRequestCallBack("send-invite-instruction-email");
            ConfigSettings.setBooleanValue("isInviteEmailSent", true);
        }
    }

    /**
     * Student version, with the same branches and PIN use as the parent builder, so a teachers id
     * also yields null.
     */
    private String sendInviteFromStudents(int radioButtonId) {
        String message = null;
        Resources resources = getResources();

        if (radioButtonId == R.id.btnParents)
            message = String.format(resources.getString(R.string.studentInvitesParents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnStudents)
            message = String.format(resources.getString(R.string.studentInvitesStudents), "https://invite.example/app", um.getValue("schoolPin"));

        if (radioButtonId == R.id.btnPTA)
            message = String.format(resources.getString(R.string.studentInvitesPTA), "https://invite.example/app", um.getValue("schoolPin"));
        else if (radioButtonId == R.id.btnReferAnotherSchool)
            message = String.format(resources.getString(R.string.studentInvitesOtherSchool), "https://invite.example/app");

        return message;
    }

    /**
     * Any change of selection enables Next; the switch then shows role-specific info text,
     * formatting a role name such as "students" into roleSelectionText, and tags the matching
     * analytics event. An id not listed leaves the text unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        enableNextButton();
        switch (checkedId) {
            case R.id.btnTeachers:
                textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "teachers"));
                Helper.tagCleverTapEvent(CleverTapEvents.invite_Teachers.getValue(), null);
                break;
            case R.id.btnStudents:
                textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "students"));
                Helper.tagCleverTapEvent(CleverTapEvents.invite_Students.getValue(), null);
                break;
            case R.id.btnParents:
                textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "parents"));
                Helper.tagCleverTapEvent(CleverTapEvents.invite_Parents.getValue(), null);
                break;
            case R.id.btnPTA:
                textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "PTA members"));
                Helper.tagCleverTapEvent(CleverTapEvents.invite_PTA.getValue(), null);
                break;
            case R.id.btnReferAnotherSchool:
                textView.setText(getResources().getString(R.string.anotherSchoolSelectionText));
                Helper.tagCleverTapEvent(CleverTapEvents.invite_Refer_Another_School.getValue(), null);
                break;
        }
    }

    /**
     * Counterpart of disableNextButton; switches both the enabled state and the background
     * drawable.
     */
    private void enableNextButton() {
        btnNext.setEnabled(true);
        btnNext.setBackgroundResource(R.drawable.reg_btn);
    }
}
