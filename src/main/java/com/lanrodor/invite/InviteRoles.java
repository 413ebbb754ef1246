/*
 * Lets the signed-in user pick which group to invite, then builds the invitation text and opens
 * the app-picker screen. Next stays disabled until a radio button is checked, and each choice
 * updates the info text. On Next, the sender's role picks one of four builders, which formats a
 * string resource for the chosen button with the invite link and, for most groups, the stored
 * school pin. The text and the selected role are passed on to the `INVITE_APPS` fragment. Admin
 * senders also trigger an instruction email, requested at most once while the stored flag stays
 * set.
 */
package com.lanrodor.invite;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class InviteRoles extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private View view;
	private Button btnNext;
	private RadioGroup radioGroup;
	private TextView textView;
	private UserManager um = UserManager.getInstance();
	/**
	 * Read once when the fragment is created, so a later change of user type is not seen by
	 * `onClick`.
	 */
	private String sender = um.getType();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Makes the activity rebuild its options menu for this screen.
		getActivity().invalidateOptionsMenu();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.invite_others, container, false);
		((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.INVITE_ROLES, "Invite", null);
		view.findViewById(R.id.btnNext).setOnClickListener(this);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		textView = (TextView) view.findViewById(R.id.infoText);
		btnNext = (Button) view.findViewById(R.id.btnNext);
		// Stays disabled until `onCheckedChanged` runs on the first selection.
		disableNextButton();
		if (um.getType().equalsIgnoreCase(RoleType.parent.value) || um.getType().equalsIgnoreCase(RoleType.student.value)) {
			// Parent and student senders cannot invite teachers, so that button is hidden.
			view.findViewById(R.id.btnTeachers).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.btnNext:
				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				String inviteText = "";
				// If sender matches none of the four roles, inviteText stays "" rather than null, so the
				// next screen still opens, with empty text.
				if (RoleType.school.value.equalsIgnoreCase(sender)) {
					inviteText = sendInviteFromAdmin(radioButtonId);
				}

				if (RoleType.teacher.value.equalsIgnoreCase(sender)) {
					inviteText = sendInviteFromTeachers(radioButtonId);
				}
				if (RoleType.parent.value.equalsIgnoreCase(sender)) {
					inviteText = sendInviteFromParents(radioButtonId);
				}
				if (RoleType.student.value.equalsIgnoreCase(sender)) {
					inviteText = sendInviteFromStudents(radioButtonId);
				}

				// A builder returns null when it has no text for the checked button, such as a
				// parent sender with the teachers button; then nothing opens.
				if(inviteText != null){
					String selectedRole;
					if(radioButtonId == R.id.btnParents){
						selectedRole = RoleType.parent.getRole();
					}else if( radioButtonId == R.id.btnStudents){
						selectedRole = RoleType.student.getRole();
					}else if( radioButtonId == R.id.btnTeachers){
						selectedRole = RoleType.teacher.getRole();
					} else {
						selectedRole = RoleType.other.getRole();
					}

					Bundle bundle = new Bundle();
					bundle.putString("invitationText", inviteText);
					bundle.putString("selectedRole", selectedRole);
					Helper.showFragment(getActivity(), this, FragmentEnum.INVITE_APPS, true, bundle);
				}
				break;
		}
	}

	/**
	 * The PTA and other-school checks form an if/else-if pair, but each id matches at most one
	 * branch, so at most one message is built. School-scoped texts take the link and the school
	 * pin; the other-school text takes only the link.
	 */
	private String sendInviteFromParents(int radioButtonId) {
		String message = null;
		Resources res = getResources();
		if (radioButtonId == R.id.btnParents) {
			message = String.format(res.getString(R.string.parentInvitesParents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnStudents) {
			message = String.format(res.getString(R.string.parentInvitesStudents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnPTA) {
			message = String.format(res.getString(R.string.parentInvitesPTA), "https://short.example/invite", um.getValue("schoolPin"));
		} else if (radioButtonId == R.id.btnReferAnotherSchool) {
			message = String.format(res.getString(R.string.parentInvitesOtherSchool), "https://short.example/invite");
		}
		return message;
	}

	/**
	 * Unlike the parent and student builders, this one also has text for inviting teachers, which
	 * takes only the link.
	 */
	private String sendInviteFromTeachers(int radioButtonId) {
		String message = null;
		Resources res = getResources();
		if (radioButtonId == R.id.btnTeachers) {
			message = String.format(res.getString(R.string.teacherInvitesTeachers), "https://short.example/invite");
		}
		if (radioButtonId == R.id.btnParents) {
			message = String.format(res.getString(R.string.teacherInvitesParents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnStudents) {
			message = String.format(res.getString(R.string.teacherInvitesStudents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnPTA) {
			message = String.format(res.getString(R.string.teacherInvitesPTA), "https://short.example/invite", um.getValue("schoolPin"));
		} else if (radioButtonId == R.id.btnReferAnotherSchool) {
			message = String.format(res.getString(R.string.teacherInvitesOtherSchool), "https://short.example/invite");
		}
		return message;

	}

	/**
	 * Every admin choice except referring another school also calls `sendMail`.
	 */
	private String sendInviteFromAdmin(int radioButtonId) {
		String message = null;
		Resources res = getResources();
		if (radioButtonId == R.id.btnTeachers) {
			message = String.format(res.getString(R.string.adminInvitesTeachers), "https://short.example/invite");
			sendMail();
		}
		if (radioButtonId == R.id.btnParents) {
			message = String.format(res.getString(R.string.adminInvitesParents), "https://short.example/invite", um.getValue("schoolPin"));
			sendMail();
		}
		if (radioButtonId == R.id.btnStudents) {
			message = String.format(res.getString(R.string.adminInvitesStudents), "https://short.example/invite", um.getValue("schoolPin"));
			sendMail();
		}
		if (radioButtonId == R.id.btnPTA) {
			message = String.format(res.getString(R.string.adminInvitesPTA), "https://short.example/invite", um.getValue("schoolPin"));
			sendMail();
		} else if (radioButtonId == R.id.btnReferAnotherSchool) {
			message = String.format(res.getString(R.string.adminInvitesOtherSchool), "https://short.example/invite");
		}
		return message;
	}

	/**
	 * The `isInviteEmailSent` flag is checked and then set, so repeated admin invites request the
	 * instruction email only once while the flag stays set.
	 */
	private void sendMail() {
		if (!ConfigSettings.getBooleanValue("isInviteEmailSent")) {
			Helper.sendInviteInstructionOrRequestCallBack("send-invite-instruction-email");
			ConfigSettings.setBooleanValue("isInviteEmailSent", true);
		}
	}

	/**
	 * Same branches as the parent builder but with student texts; the teachers button is hidden
	 * for students and returns null.
	 */
	private String sendInviteFromStudents(int radioButtonId) {
		String message = null;
		Resources res = getResources();
		if (radioButtonId == R.id.btnParents) {
			message = String.format(res.getString(R.string.studentInvitesParents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnStudents) {
			message = String.format(res.getString(R.string.studentInvitesStudents), "https://short.example/invite", um.getValue("schoolPin"));
		}
		if (radioButtonId == R.id.btnPTA) {
			message = String.format(res.getString(R.string.studentInvitesPTA), "https://short.example/invite", um.getValue("schoolPin"));
		} else if (radioButtonId == R.id.btnReferAnotherSchool) {
			message = String.format(res.getString(R.string.studentInvitesOtherSchool), "https://short.example/invite");
		}
		return message;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Any check, including one with no matching case below, enables Next.
		enableNextButton();
		switch (checkedId) {
			case R.id.btnParents:
				textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "parents"));
				break;
			case R.id.btnStudents:
				textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "students"));
				break;
			case R.id.btnTeachers:
				textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "teachers"));
				break;
			case R.id.btnPTA:
				// PTA fills the shared role template with "PTA members"; referring another school
				// uses its own text without formatting.
				textView.setText(String.format(getResources().getString(R.string.roleSelectionText), "PTA members"));
				break;
			case R.id.btnReferAnotherSchool:
				textView.setText(getResources().getString(R.string.anotherSchoolSelectionText));
				break;
		}

	}


	/**
	 * The enabled state and the background drawable are changed together so the button's look
	 * matches whether it responds.
	 */
	private void enableNextButton() {
		btnNext.setEnabled(true);
		btnNext.setBackgroundResource(R.drawable.reg_btn);
	}

	private void disableNextButton() {
		btnNext.setEnabled(false);
		btnNext.setBackgroundResource(R.drawable.reg_btn_disable);
	}


}
