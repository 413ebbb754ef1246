/*
 * Shows the signed-in user's teacher and parent access codes and an invite instruction that
 * includes the user's email, with the action bar hidden. When the fragment is created it may first
 * pop up a dialog showing the mobile number and stored password. The submit button clears the
 * activity's back stack and then shows the school product tour fragment.
 */
package com.pelvovik.teno;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.util.UserManager;

public class SchoolAccessCodeFragment extends Fragment implements View.OnClickListener {
    private TextView instructions;
    private Button displayTeachersCode, displayParentsCode, submitButton;
    private View v;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The popup appears only when the stored password is non-empty; a NullPointerException
            // from a missing value is caught so the fragment still gets created.
            boolean credentialsPopup = (UserManager.getInstance().getValue("password").isEmpty()) ? false : true;
            //SHOW PASSWORD POP-UP INFO
            if (credentialsPopup) {
                showCredentialPopup();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_school_access_code, container, false);

        Log.d("Teno"," SCHOOL_CODE_FRAGMENT ");

        setCustomActionBar();
        findViews();
        setViews();
        return v;
    }

    public void setCustomActionBar() {
        ((MainActivity) getActivity()).getSupportActionBar().hide();
    }

    public void findViews() {
        displayTeachersCode = (Button) v.findViewById(R.id.display_teachers_code_button_school_access_code_fragment);
        displayParentsCode = (Button) v.findViewById(R.id.display_parents_code_button_school_access_code_fragment);
        instructions = (TextView) v.findViewById(R.id.instructions_text_school_access_code_fragment);
        submitButton = (Button) v.findViewById(R.id.submit_button_school_access_code_fragment);
    }

    public void setViews() {
        UserManager um = UserManager.getInstance();
        displayTeachersCode.setText(um.getTeachersPin());
        displayParentsCode.setText(um.getSchoolPin());
        instructions.setText(getResources().getString(R.string.instructionsIoInvite) + "\nemail address: "
                + Html.fromHtml("<font color='#2196f3'>" + um.getEmail() + "</font>"));
        submitButton.setOnClickListener(this);
    }

    private void showCredentialPopup() {
        // Runs from onCreate, so the dialog is tied to the host activity before this fragment's
        // view exists.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.login_cred_popup);
        final TextView mobNo = (TextView) dialog.findViewById(R.id.idMobNo);
        // Shown as a plus sign, the country code, a space and the mobile number.
        mobNo.setText("+" + UserManager.getInstance().getCountryCode() + " " +
                UserManager.getInstance().getMobileNumber());

        TextView passWord = (TextView) dialog.findViewById(R.id.showpassword);
        // Reads the same "password" value that decided whether this popup is shown.
        passWord.setText(UserManager.getInstance().getValue("password"));

        Button ok = (Button) dialog.findViewById(R.id.button);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void submit() {
        ((MainActivity) getActivity()).clearBackStack();
        Helper.showFragment(getActivity(), this, FragmentEnum.PRODUCT_TOUR_SCHOOL, false);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is wired to this listener, so every other id falls through to the
        // default case.
        switch (v.getId()) {
            case R.id.submit_button_school_access_code_fragment:
                submit();
                break;
            default:
                break;
        }

    }
}
