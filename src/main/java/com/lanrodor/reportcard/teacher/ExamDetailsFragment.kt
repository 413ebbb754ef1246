/*
 * Shows one exam's class and name, lists its subjects from the activity-shared view model, and
 * lets the user add a subject or rename the exam. onCreateView reads the exam from the arguments
 * bundle, letting a parcelled ExamDetailsDto override the separate string keys, and decides
 * whether the edit button shows. onViewCreated fills the header, wires both click targets to
 * onClick and starts observing the subject list. onClick either rewrites that same arguments
 * bundle and forwards it to the add-subject screen, or opens a rename dialog. The rename is saved
 * through the view model when a DTO exists; otherwise only the local name and the bundle change.
 */
package com.lanrodor.reportcard.teacher

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentExamDetailsBinding
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamCreatedBy
import com.lanrodor.reportcard.entities.ExamDetailsDto

class ExamDetailsFragment : Fragment(), View.OnClickListener {
    var currentIndex : Int = 0
    lateinit var mExamDetailsBinding: FragmentExamDetailsBinding
    lateinit var examName: String
    lateinit var className: String
    lateinit var examID: String
    /**
     * Compared against ExamCreatedBy.ADMIN.name; null when neither the bundle nor the DTO supplies
     * a creator.
     */
    public var examCreatedBy: String? = null
    public var examDetailsDto: ExamDetailsDto? = null
    public var mSubjectListAdapter: SubjectListAdapter?= null
    /**
     * activityViewModels scopes this instance to the host activity, so other fragments there share
     * its data.
     */
    val mReportCardViewModel by activityViewModels<ReportCardViewModel>()
    /**
     * Stays true when there are no arguments; otherwise onCreateView recomputes it from the DTO's
     * sharing flags.
     */
    public var canEdit : Boolean = true
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mExamDetailsBinding = FragmentExamDetailsBinding.inflate(layoutInflater, container, false);
        // Hands the view model to the layout's data-binding variable.
        mExamDetailsBinding.reportCardViewModel = mReportCardViewModel
        if (arguments != null) {
            // With a default given, getString returns that default for a missing key, so these !!
            // calls do not throw once arguments exist.
            className = arguments?.getString("class_name", "")!!
            examName = arguments?.getString("exam_name", "")!!
            examID = arguments?.getString("exam_id", "")!!
            examCreatedBy = arguments?.getString("exam_created_by")
            examDetailsDto = arguments?.getParcelable("exam_details_dto")
            // Values from the DTO replace the three string keys and the creator read above.
            if(examDetailsDto != null){
                examName = examDetailsDto!!.examName.toString()
                className = examDetailsDto!!.className.toString()
                examID = examDetailsDto!!.examId.toString()
                examCreatedBy = examDetailsDto!!.examCreatedBy
            }
            // Example: isShareWithAdmin false and isShareWithParent true gives true; with no DTO
            // both fall back, giving false.
            canEdit = examDetailsDto?.isShareWithAdmin ?: false
            if(!canEdit){
                canEdit = examDetailsDto?.isShareWithParent ?: false
            }
            // Admin-created exams hide the edit button and other creators show it. With no creator
            // it is shown only for a new test; otherwise the layout's own visibility stays.
            if(examCreatedBy != null){
                if(examCreatedBy == ExamCreatedBy.ADMIN.name){
                    setVisibilityOfEditButton(View.GONE)
                } else {
                    setVisibilityOfEditButton(View.VISIBLE)
                }
            } else if(arguments?.getBoolean("create_new_test", false) == true){
                setVisibilityOfEditButton(View.VISIBLE)
            }
        }
        return mExamDetailsBinding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val examNameAndClassName = mExamDetailsBinding.examDetailsLayoutExamAndClassName

        examNameAndClassName.findViewById<MaterialTextView>(R.id.enterMarksFragmentClassNameValue).text =
            className
        examNameAndClassName.findViewById<MaterialTextView>(R.id.enterMarksFragmentExamNameValue).text =
            examName

        mExamDetailsBinding.enterMarksFragmentAddSubjectBtn.setOnClickListener(this)
        examNameAndClassName.findViewById<ImageButton>(R.id.examDetailsEditButton)
            .setOnClickListener(this)
        // The loading dialog is shown before the subject query starts.
        AlertUtil.showLoadingDialog(context, requireContext().resources.getString(R.string.str_please_wait))
        // Observing with viewLifecycleOwner ties updates to the view's life. An empty list leaves
        // both placeholder views visible and sets no adapter.
        mReportCardViewModel.getSubjectByExamAndClassName(false, examName, className, examCreatedBy).observe(viewLifecycleOwner, {
            if(it.size > 0){
                mExamDetailsBinding.enterMarksFragmentNoSubjects.visibility = View.GONE
                mExamDetailsBinding.enterMarksFragmentAddSubjects.visibility = View.GONE
                // A new adapter is built on every non-empty emission, with this fragment passed
                // in.
                mSubjectListAdapter = SubjectListAdapter(this, it)
                mExamDetailsBinding.examDetailsSubjectRecyclerView.adapter = mSubjectListAdapter
            }
        })
    }

    /**
     * Expects a View visibility constant such as View.GONE or View.VISIBLE.
     */
    fun setVisibilityOfEditButton(isVisibile: Int){
        val examNameAndClassName = mExamDetailsBinding.examDetailsLayoutExamAndClassName
        examNameAndClassName.findViewById<ImageButton>(R.id.examDetailsEditButton)
            .visibility = isVisibile
    }

    /**
     * Dispatches on the clicked view's id, since one listener serves both buttons.
     */
    override fun onClick(v: View?) {
        val currentID = v?.id
        if (currentID ==  mExamDetailsBinding.enterMarksFragmentAddSubjectBtn.id) {
            if(arguments != null){
                // The DTO is dropped so the next screen reads only the string keys. Those keys
                // carry the current values, including a name changed in the rename dialog.
                if(arguments!!.containsKey("exam_details_dto")){
                    arguments!!.remove("exam_details_dto")
                }
                arguments!!.putString("class_name", className)
                arguments!!.putString("exam_name", examName)
                arguments!!.putString("exam_id", examID)
                arguments!!.putString("exam_created_by", examCreatedBy)
            }
            findNavController().navigate(R.id.action_examDetailsFragment_to_addSubjectFragment, arguments)
        } else if(currentID == mExamDetailsBinding.
            examDetailsLayoutExamAndClassName.
            findViewById<ImageButton>(R.id.examDetailsEditButton).id) {

            // The dialog is shown first, so its inflated views exist for the findViewById calls
            // below.
            val dialog = MaterialAlertDialogBuilder(ContextThemeWrapper(requireContext(), R.style.MaterialDialog_Theme))
                .setView(R.layout.exam_details_edit_layout)
                .show()

            val examDetailsEditedName = dialog.findViewById<TextInputLayout>(R.id.examDetailsEditedName)
            val examDetailsEditedNameValue = dialog.findViewById<TextInputEditText>(R.id.examDetailsEditedNameValue)

            // Prefills from the header label, which every rename path updates together with
            // examName.
            val examDetailsName = mExamDetailsBinding.examDetailsLayoutExamAndClassName
                .findViewById<MaterialTextView>(R.id.enterMarksFragmentExamNameValue).text

            if(examDetailsName != null && examDetailsEditedNameValue != null){
                examDetailsEditedNameValue.setText(examDetailsName)
                examDetailsEditedNameValue.requestFocus()
                // post defers forcing the keyboard open until the field has been laid out and
                // focused.
                examDetailsEditedNameValue.post(Runnable {
                    var imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1)
                })
            }

            dialog.findViewById<MaterialButton>(R.id.examDetailsEditSave)
                ?.setOnClickListener {
                    // An empty name is refused and an error is set on the input layout instead.
                    if (!TextUtils.isEmpty(examDetailsEditedNameValue?.text) ) {
                        if(examDetailsDto != null){
                            val currentExamDetailsDTO : ExamDetailsDto = examDetailsDto!!
                            // Changes the DTO held in examDetailsDto in place, so the field
                            // already carries the new name before the save returns.
                            currentExamDetailsDTO?.examName = examDetailsEditedNameValue?.text.toString()
                            mReportCardViewModel.updateExamDetails(currentExamDetailsDTO)
                                .observe(viewLifecycleOwner, {
                                    // Runs on each emission of the update, then refreshes the
                                    // header, closes the dialog and confirms with a toast.
                                    examName = it.examName.toString()
                                    mExamDetailsBinding.examDetailsLayoutExamAndClassName
                                        .findViewById<MaterialTextView>(R.id.enterMarksFragmentExamNameValue).text =
                                        it.examName
                                    dialog.cancel()
                                    Toast.makeText(requireContext(),requireContext().resources.getString(R.string.str_testname_changed), Toast.LENGTH_SHORT).show()
                                })
                        } else {
                            // Without a DTO nothing is persisted here. The new name goes into the
                            // arguments so the add-subject screen receives it.
                            examName = examDetailsEditedNameValue?.text.toString()
                            var argumentsBundle = arguments
                            if (argumentsBundle != null) {
                                argumentsBundle.putString("exam_name", examName)
                            }
                            mExamDetailsBinding.examDetailsLayoutExamAndClassName
                                .findViewById<MaterialTextView>(R.id.enterMarksFragmentExamNameValue).text =
                                examName
                            dialog.cancel()
                        }
                    } else {
                        examDetailsEditedName?.error =
                            requireContext().resources.getString(R.string.hint_edit_test_name)
                    }
                }

            dialog.findViewById<ImageButton>(R.id.examDetailsEditCloseButton)
                ?.setOnClickListener {
                    dialog.cancel()
                    // Hides the keyboard that was forced open when the dialog appeared.
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, 0)
                }
        }
    }

}
