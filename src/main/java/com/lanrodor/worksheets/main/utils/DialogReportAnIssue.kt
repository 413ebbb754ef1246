/*
 * Shows a dialog where the user picks a reason for reporting a question, may type a comment, and
 * sends the report through CommonViewModel. newInstance stores the report type and question id as
 * arguments, and onViewCreated wires the listeners once the binding exists. The radio group
 * listener and the submit button share two local strings, reason and comment. On submit, the type
 * argument chooses which flagging call runs, and the dialog observes its result to show a toast
 * and close itself.
 */
package com.lanrodor.worksheets.main.utils

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.DialogReportAnIssueBinding
import com.lanrodor.worksheets.main.dto.ReportAnIssueDto
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

class DialogReportAnIssue : DialogFragment() {

    private lateinit var mCommonViewModel: CommonViewModel
    private lateinit var mDialogReportAnIssueBinding: DialogReportAnIssueBinding
    private lateinit var mRadioButtonReportAnIssue: RadioButton

    companion object {

        private const val TAG = "DialogReportAnIssue"

        /**
         * The fragment framework keeps the arguments Bundle across recreation, so the click
         * handler reads the "type" and "id" keys from it later.
         */
        fun newInstance(mType: String, mQuestionId: String): DialogReportAnIssue {
            val fragmentReportAnIssue = DialogReportAnIssue()
            val args = Bundle()
            args.putString("type", mType)
            args.putString("id", mQuestionId)
            fragmentReportAnIssue.arguments = args
            return fragmentReportAnIssue
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mCommonViewModel = CommonViewModel(requireContext())
        mDialogReportAnIssueBinding = DialogReportAnIssueBinding.inflate(layoutInflater, container, false)
        mDialogReportAnIssueBinding.commonViewModel = mCommonViewModel
        return mDialogReportAnIssueBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Giving the binding the view's lifecycle owner lets LiveData used in layout expressions
        // update, and stop when the view is destroyed.
        mDialogReportAnIssueBinding.lifecycleOwner = viewLifecycleOwner
        setUpDialogReportAnIssue()
    }

    override fun onStart() {
        super.onStart()
        // Both assertions throw if the fragment has no dialog, for example when it is shown as a
        // plain fragment, or if the dialog has no window.
        val window = dialog!!.window!!

        // call this to get full width
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private fun setUpDialogReportAnIssue() {
        val materialTextViewDialogReportAnIssueAddCommentLabel: MaterialTextView =
            mDialogReportAnIssueBinding.materialTextViewDialogReportAnIssueAddCommentLabel
        val editTextDialogReportAnIssue: EditText =
            mDialogReportAnIssueBinding.editTextDialogReportAnIssue
        // Both the radio group listener and the submit listener capture these locals; if no option
        // is picked before submit, they keep their initial values.
        var mReason = ""
        var mComment = ""
        mDialogReportAnIssueBinding.imageViewDialogReportAnIssueClose.setOnClickListener { dialog?.dismiss() }
        mDialogReportAnIssueBinding.radioGroupReportAnIssue.setOnCheckedChangeListener { _, checkedId ->
            mRadioButtonReportAnIssue = view?.findViewById(checkedId)!!
            if (mRadioButtonReportAnIssue.text != null) {
                // Only an option whose label equals "Other" reveals the comment label and field.
                // Every other option hides them and sends its own label as both reason and
                // comment, so an option labelled "Typo" sends "Typo" twice.
                if (mRadioButtonReportAnIssue.text
                        .equals("Other")
                ) {
                    materialTextViewDialogReportAnIssueAddCommentLabel.visibility = View.VISIBLE
                    editTextDialogReportAnIssue.visibility = View.VISIBLE
                    mReason = mRadioButtonReportAnIssue.text.toString().trim()
                    mComment = editTextDialogReportAnIssue.text.toString().trim()
                } else {
                    materialTextViewDialogReportAnIssueAddCommentLabel.visibility = View.GONE
                    editTextDialogReportAnIssue.visibility = View.GONE
                    mReason = mRadioButtonReportAnIssue.text.toString().trim()
                    mComment = mRadioButtonReportAnIssue.text.toString().trim()
                }
            }
        }
        mDialogReportAnIssueBinding.buttonDialogReportAnIssue.setOnClickListener {
            // the comment field is typed after the option is picked, so read it on submit
            if (editTextDialogReportAnIssue.visibility == View.VISIBLE) {
                mComment = editTextDialogReportAnIssue.text.toString().trim()
            }
            // Only the exact type "Subject" uses the CMS flagging call; any other type, including
            // a missing one, uses the language flagging call. On either path, a missing id makes
            // the click do nothing.
            if (arguments?.getString("type") == "Subject") {
                val mId = arguments?.getString("id")
                if (mId != null) {
                    Log.d(TAG, "Clicked")
                    // The result is observed with the view lifecycle, so updates stop when the
                    // dialog's view is destroyed; each click adds another observer.
                    mCommonViewModel.cmsQuestionFlaggedApi(
                        mId,
                        ReportAnIssueDto(mReason, mId, mComment)
                    ).observe(viewLifecycleOwner) {
                        // A true result shows text_error_issue, and false or null shows the
                        // already-reported message; both branches dismiss the dialog.
                        if (it == true) {
                            Toast.makeText(
                                requireContext(),
                                R.string.text_error_issue,
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog?.dismiss()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                R.string.text_error_already_reported_issue,
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog?.dismiss()
                        }
                    }
                }
            } else {
                val mId = arguments?.getString("id")
                if (mId != null) {
                    mCommonViewModel.languageQuestionFlaggedApi(
                        mId,
                        ReportAnIssueDto(mReason, mId, mComment)
                    ).observe(viewLifecycleOwner) {
                        // Success means the emitted value's string form is "kotlin.Unit", that is,
                        // Unit was delivered; any other value, including null, takes the
                        // already-reported branch.
                        if (it.toString().equals("kotlin.Unit", ignoreCase = true)
                        ) {
                            Toast.makeText(
                                requireContext(),
                                R.string.text_error_issue,
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog?.dismiss()
                        } else {
                            Toast.makeText(
                                requireContext(),
                                R.string.text_error_already_reported_issue,
                                Toast.LENGTH_SHORT
                            ).show()
                            dialog?.dismiss()
                        }
                    }
                }
            }
        }
    }
}
