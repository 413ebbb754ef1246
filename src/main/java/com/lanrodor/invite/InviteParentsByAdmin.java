/*
 * Shows invitation instructions with two buttons: one opens a web page for entering numbers to
 * invite parents, and the other asks `Helper` to show its email-received popup.
 */
package com.lanrodor.invite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;

public class InviteParentsByAdmin extends Fragment implements View.OnClickListener {
	private View view;
	private Button invite;
	private Button sendEmail;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.invite_instruction, container, false);
		 invite = (Button) view.findViewById(R.id.invite);
		 sendEmail = (Button) view.findViewById(R.id.sendEmail);
		 invite.setOnClickListener(this);
		 sendEmail.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.invite:
				// The `pg=parents` query picks the parents page.
				String url = "https://school-app.example/inviteByMail/enterNumberForInvites?pg=parents";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				// A chooser asks which app should open the link, rather than using a default
				// handler.
				startActivity(Intent.createChooser(i, "Open link"));
				break;
			case R.id.sendEmail:
				Helper.showEmailReceivedPopup(getActivity());
				break;

		}
	}


}
