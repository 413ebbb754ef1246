/*
 * Dialog that lets the user report a problem with a question by choosing a reason from a radio
 * group and optionally typing details. The fragment's arguments Bundle is reused as the result. On
 * submit, the comment and the chosen button's label are added under STR_COMMENT and STR_REASON,
 * and the whole Bundle is passed to the target fragment's OnDialogResponseListener. The submit
 * button starts disabled and is enabled only while a reason is checked. The target is also told
 * whenever the dialog is dismissed.
 */
package com.lanrodor.worksheets;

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

public class ReportQuestionIssueDialogFragment extends DialogFragment implements

		DialogInterface.OnDismissListener, View.OnClickListener {
	
	private OnDialogResponseListener dialogResponseListener = null;

	private EditText etIssueDetails;
	private Bundle extraData = null;
	private Button btnSubmit;
	private RadioGroup rgReason;
	
	/**
	 * These are the result Bundle keys. This class never writes STR_QUESTION_ID itself.
	 */
	public static final String STR_QUESTION_ID = "str_question_id";
	public static final String STR_COMMENT = "str_comment";
	public static final String STR_REASON = "str_reason";

	public static ReportQuestionIssueDialogFragment newInstance() {

		Bundle args = new Bundle();

		ReportQuestionIssueDialogFragment fragment = new ReportQuestionIssueDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		extraData = getArguments();
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.dialog_report_issue, container, false);
		setupView(rootView);
		return rootView;
	}

	void setupView(View rootView) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The target fragment set by the caller receives the results. A target that does not
		// implement OnDialogResponseListener throws ClassCastException here.
		dialogResponseListener = (OnDialogResponseListener) getTargetFragment();
		etIssueDetails = rootView.findViewById(R.id.et_issue_details);

		// The listener below uses btnSubmit, which is assigned only afterwards. This works because
		// the callback runs on a user selection, after setupView has returned.
		rgReason = rootView.findViewById(R.id.rg_reason);
		// Submit is only enabled once a reason has been picked
		rgReason.setOnCheckedChangeListener((widget, checkedId) -> {
            if (widget.getCheckedRadioButtonId() != -1) {
                btnSubmit.setBackgroundResource(R.drawable.reg_btn);
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setBackgroundResource(R.drawable.reg_btn_disable);
                btnSubmit.setEnabled(false);
            }
        });

		btnSubmit = rootView.findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		btnSubmit.setBackgroundResource(R.drawable.reg_btn_disable);
		btnSubmit.setEnabled(false);
	}

	@Override
	public void onStart() {

		super.onStart();
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		dialogResponseListener.onDialogDismiss();
	}

	@Override
	public void onClick(View view) {
		try {
			if (view.getId() == R.id.btn_submit) {
				// A reason is checked whenever this runs, because submit is disabled otherwise.
				// The button's label text, not its view id, is stored as the reason.
				extraData.putString(STR_COMMENT, etIssueDetails.getText().toString());
				RadioButton rbSelectedReason = Objects.requireNonNull(getView())
						.findViewById(rgReason.getCheckedRadioButtonId());
				String reason = rbSelectedReason.getText().toString();
				extraData.putString(STR_REASON, reason);
				dialogResponseListener.onDialogResponse(extraData);
			}
		} catch (Exception e) {
			// A failure while building the result is logged, and the dialog still closes below.
			ErrorReportProvider.logError(e);
		}

		getDialog().dismiss();
	}

}
