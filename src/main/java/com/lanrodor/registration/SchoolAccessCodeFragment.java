/*
 * Shows the school's teacher and parent PINs with invite instructions. On submit it moves to a
 * school product tour after clearing the back stack. When a password value is stored, onCreate
 * first opens a dialog with the mobile number and that password. The host activity captured in
 * onAttach is needed by the dialog, by hiding the action bar and by submit, which also needs it to
 * be a BaseActivity.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;

public class SchoolAccessCodeFragment extends Fragment implements View.OnClickListener {
    private View                v;
    private AppCompatActivity   activity = null;
    private Button              teachersCode, parentsCode, submit;
    private TextView            instructions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A NullPointerException from the lookup is caught and printed, so creation carries on
        // without the dialog.
        try {
            if (!UserManager.getInstance().getValue("password").isEmpty()) {
                // Runs from onCreate, after onAttach has set the activity the dialog is built on.
                showCredentialPopup();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.fragment_school_access_code, container, false);
        Log.d("Teno", " SCHOOL_CODE_FRAGMENT ");
        setCustomActionBar();
        findViews();
        setViews();
        return v;
    }

    public void setCustomActionBar() {
        // Hides the host's support action bar; nothing in this fragment shows it again.
        this.activity.getSupportActionBar().hide();
    }

    public void findViews() {
        this.teachersCode = (Button) v
                .findViewById(R.id.display_teachers_code_button_school_access_code_fragment);
        this.parentsCode = (Button) v
                .findViewById(R.id.display_parents_code_button_school_access_code_fragment);
        this.instructions = (TextView) v
                .findViewById(R.id.instructions_text_school_access_code_fragment);
        this.submit = (Button) v.findViewById(R.id.submit_button_school_access_code_fragment);
    }

    public void setViews() {
        UserManager um = UserManager.getInstance();
        this.teachersCode.setText(um.getTeachersPin());
        this.parentsCode.setText(um.getSchoolPin());
        // The email is wrapped in a font tag and parsed with Html.fromHtml, then joined to the
        // string resource and a literal label.
        this.instructions.setText(getResources().getString(R.string.instructionsIoInvite)
                + "\nemail address: " + Html.fromHtml("<font color='#2196f3'>" + um.getEmail() + "</font>"));
        this.submit.setOnClickListener(this);
    }

    private void showCredentialPopup() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_login_credentials);
        TextView mobNo = (TextView) dialog.findViewById(R.id.idMobNo);
        // Shown as a plus sign, country code, a space, then the number. For example, code 91 and
        // number 9876543210 give +91 9876543210.
        mobNo.setText("+"+UserManager.getInstance().getCountryCode() + " " + UserManager.getInstance().getMobileNumber());

        TextView password = (TextView) dialog.findViewById(R.id.showpassword);
        password.setText(UserManager.getInstance().getValue("password"));

        Button btn = (Button) dialog.findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The host must be a BaseActivity for this cast. Its back stack is cleared before the product
     * tour fragment is shown.
     */
    public void submit() {
        ((BaseActivity) activity).clearBackStack();
        Helper.showFragment(activity, this, FragmentEnum.PRODUCT_TOUR_SCHOOL,
                Boolean.FALSE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button_school_access_code_fragment:
                submit();
                break;
        }
    }
}
