/*
 * Shows invite instructions with two buttons. invite opens a fixed web page through an app the
 * user chooses, and sendEmail asks Helper to show an email-received popup over the host activity.
 * The fragment is the click listener for both buttons, and onClick tells them apart by view id.
 */
package com.lanrodor.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;

public class InviteParentsByAdminFragment extends Fragment implements View.OnClickListener {

    private Button invite;
    private Button sendEmail;
    private View view;
    private AppCompatActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the popup in onClick; it stays null when the context is not an Activity.
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.invite_instruction, container, false);

        invite = (Button)view.findViewById(R.id.invite);
        sendEmail = (Button)view.findViewById(R.id.sendEmail);

        invite.setOnClickListener(this);
        sendEmail.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // A switch on R.id values needs them to be compile-time constants, which holds in an app
        // module but not in an Android library module.
        switch (v.getId()) {
            case R.id.invite:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://app.example/inviteByMail/enterNumberForInvites?pg=parents"));
                // The chooser lets the user pick which app opens the link.
                startActivity(Intent.createChooser(i, "Open link"));
                break;
            case R.id.sendEmail:
                // Passes the activity captured in onAttach, which is null if the fragment was
                // attached to a non-Activity context.
                Helper.showEmailReceivedPopup(activity);
                break;
        }
    }
}
