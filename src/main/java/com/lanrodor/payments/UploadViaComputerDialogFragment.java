/*
 * Shows a dialog with instructions for uploading from a computer, including the signed-in user's
 * email from UserManager. The arguments choose the text: if the key "isFromEnablePaymentFragment"
 * is present, the heading and instructions switch to the enable-payment strings and a sixth
 * instruction is shown. Otherwise the selected role is appended to the third instruction. The OK
 * button closes the dialog and reports RESULT_OK to the target fragment, if one is set.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class UploadViaComputerDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view = null;
    private Button okButton = null;
    private TextView instructionThird = null;
    private TextView instructionFourth;
    private TextView headingText;
    private TextView instructionFifth;
    private TextView emailTextView;
    /**
     * Read in findViews to append the user's email to the email line.
     */
    private final UserManager um = UserManager.getInstance();
    private TextView instructionSixth = null;
    private String selectedRole;
    private AppCompatActivity activity = null;

    public UploadViaComputerDialogFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
        // The style is set here because setStyle must be called before the dialog is created in
        // the fragment's lifecycle.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_upload_via_computer, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        findViews();
        setViews();
        return view;
    }


    public void findViews() {
        okButton = view.findViewById(R.id.btnOK);

        emailTextView = view.findViewById(R.id.sentToEmail);
        // In the enable-payment branch this appended email is replaced, because setText overwrites
        // the whole line.
        emailTextView.append(" " + um.getEmail());

        instructionThird = view.findViewById(R.id.instructionThird);
        headingText = view.findViewById(R.id.headingText);
        instructionFourth = view.findViewById(R.id.instructionFourth);
        instructionFifth = view.findViewById(R.id.instructionFifth);
        instructionSixth = view.findViewById(R.id.instructionSixth);

        // The arguments are read without a null check, so this dialog expects to be created with a
        // bundle.
        Bundle bundle = getArguments();

        // Only the presence of the key matters; its value is never read.
        if (bundle.containsKey("isFromEnablePaymentFragment")) {
            headingText.setText(getResources().getString(R.string.str_heading_text_enable_payment));
            instructionThird.setText(getResources().getString(R.string.str_instruction_third_enable_payment));
            instructionFourth.setText(getResources().getString(R.string.str_instruction_fourth_enable_payment));
            instructionFifth.setText(getResources().getString(R.string.str_instruction_fifth_enable_payment));
            instructionSixth.setVisibility(View.VISIBLE);
            instructionSixth.setText(getResources().getString(R.string.str_instruction_sixth_enable_payment));
            emailTextView.setText(getResources().getString(R.string.str_email_text_enable_payment));
        } else {
            selectedRole = bundle.getString("selectedRole", "");
            // A role of "Teacher" appends ` Teachers"`, adding a plural "s" and a closing quote; a
            // missing role defaults to "" and leaves just `s"`.
            instructionThird.append(" " + selectedRole + "s\"");
        }
    }

    public void setViews() {
        okButton.setOnClickListener(this);
    }


    public void okClicked() {
        // The dialog closes first; the target, if set, then gets its request code, RESULT_OK and
        // the host activity's intent as data, and with no target nothing is reported.
        dismiss();
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, activity.getIntent());
        }
    }

    @Override
    public void onClick(View v) {
        okClicked();
    }
}
