/*
 * Shows a no-title dialog where the user picks a reason from a radio group and may type details,
 * then hands both back to a listener. The listener is the target fragment, cast when the view is
 * set up. It receives the response bundle on submit and a dismiss callback whenever the dialog
 * closes. The response bundle is the fragment's own arguments bundle, so the comment and reason
 * are written into it under the STR_ keys before it is passed on. Submit stays disabled until a
 * reason is checked.
 */
package com.lanrodor.global.worksheets;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;

import java.util.Objects;

public class GlobalReportQuestionIssueDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    /**
     * Set from getTargetFragment() in setupView; the target must implement
     * OnDialogResponseListener or the cast throws.
     */
    private OnDialogResponseListener dialogResponseListener = null;

    private Bundle extraData = null;

    public static final String STR_COMMENT = "str_comment";
    public static final String STR_QUESTION_ID = "str_question_id";
    public static final String STR_REASON = "str_reason";
    private EditText etIssueDetails;
    private RadioGroup rgReason;
    private Button btnSubmit;

    public static GlobalReportQuestionIssueDialogFragment newInstance() {

        Bundle args = new Bundle();

        GlobalReportQuestionIssueDialogFragment fragment = new GlobalReportQuestionIssueDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extraData = getArguments();
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_report_issue, container, false);
        setupView(rootView);
        return rootView;
    }

    void setupView(View rootView) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogResponseListener = (OnDialogResponseListener) getTargetFragment();
        etIssueDetails = rootView.findViewById(R.id.et_issue_details);
        rgReason = rootView.findViewById(R.id.rg_reason);
        // The lambda reads btnSubmit, which is only assigned below; that works because it runs
        // only when a check changes after setup. A checked id of -1 means no radio button is
        // checked, which puts the button back in its disabled look.
        rgReason.setOnCheckedChangeListener((group, checkedId) -> {
            if (group.getCheckedRadioButtonId() != -1) {
                btnSubmit.setBackgroundResource(R.drawable.reg_btn);
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setBackgroundResource(R.drawable.reg_btn_disable);
                btnSubmit.setEnabled(false);
            }
        });
        btnSubmit = rootView.findViewById(R.id.btn_reg_submit);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setBackgroundResource(R.drawable.reg_btn_disable);
        btnSubmit.setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full screen width and lets its height follow the content;
        // super.onStart() has already run, so the dialog's window is available here.
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        dialogResponseListener.onDialogDismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btn_reg_submit) {

                extraData.putString(STR_COMMENT, etIssueDetails.getText().toString());
                // The reason sent is the label text of the checked RadioButton, looked up in the
                // fragment's view by the group's checked id.
                String reason = ((RadioButton) Objects
                        .requireNonNull(getView()).findViewById(rgReason.getCheckedRadioButtonId())).getText().toString();
                extraData.putString(STR_REASON, reason);
                dialogResponseListener.onDialogResponse(extraData);
            }
        } catch (Exception e) {
            // Any failure while building or sending the response is only logged; the dismiss below
            // is outside the try, so the dialog closes either way.
            ErrorReportProvider.logError(e);
        }
        getDialog().dismiss();
    }
}
