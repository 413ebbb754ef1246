/*
 * Shows one exam's marks or grades for a class as a list that a teacher can fill in, preview, save
 * or share, and export by email. The arguments carry an ExamDetailsDto. onViewCreated asks
 * ReportCardViewModel for the class's students, then for the exam's marks, and builds a
 * MarksAdapter from them. The preview button's label doubles as the screen state: "Preview" while
 * editing, "Share" after the marks pass the checks, and "Export" once saved or when the exam was
 * already shared. onClick and the back handler branch on that label. Each switch between modes
 * also swaps the menu items, recolours the header row and flips the adapter's edit flag.
 */
package com.lanrodor.reportcard.teacher

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.EnterMarksFragmentBinding
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.CustomSuccessDialog
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamCreatedBy
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.MarksType

/**
 * Listens for clicks on the preview button only; onClick ignores any other view.
 */
class EnterMarksFragment : Fragment(), View.OnClickListener {
    lateinit var mEnterMarksFragmentBinding: EnterMarksFragmentBinding
    /**
     * Scoped to this fragment through ViewModelProvider(this), so a new instance is made per
     * fragment and is not shared with the activity.
     */
    lateinit var mReportCardViewModel: ReportCardViewModel
    /**
     * Read from the "exam_details_dto" argument. It stays null when no arguments are given, and
     * then most titles and checks fall back to defaults.
     */
    var subjectDetailsDto: ExamDetailsDto? = null

    var examName: String? = null
    var className: String? = null
    /**
     * Null until the first marks list arrives from marksLiveData. Every use of it is null-safe
     * except getEmptyMarksCount.
     */
    var marksAdapter: MarksAdapter? = null
    /**
     * Kept so the edit and done items can be toggled outside onCreateOptionsMenu. It is only set
     * when setHasOptionsMenu(true) was called, which happens when canEdit is true.
     */
    var optionsMenu: Menu? = null
    /**
     * True when the exam is already shared with admin or parents. Despite the name, the adapter is
     * created with setEdit(!canEdit), so a true value starts the list read-only.
     */
    var canEdit = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Fetched before the binding so that the layout's reportCardViewModel variable can be set
        // right after inflation.
        mReportCardViewModel = ViewModelProvider(this).get(
            ReportCardViewModel::class.java
        )
        // Inflates with attachToParent false because the fragment manager adds the returned root
        // view itself.
        mEnterMarksFragmentBinding = EnterMarksFragmentBinding.inflate(layoutInflater, container, false)
        mEnterMarksFragmentBinding.reportCardViewModel = mReportCardViewModel
        arguments?.let {
            val argsBundle = it
            subjectDetailsDto = argsBundle.getParcelable("exam_details_dto")
            subjectDetailsDto?.let {
                examName = it.examName
                className = it.className
            }
            // Marks that were already shared open read-only until editing is chosen from the menu
            canEdit = (subjectDetailsDto?.isShareWithAdmin?:false) || (subjectDetailsDto?.isShareWithParent?:false)
            // Read-only start for a shared exam: the button label becomes "Export", a banner names
            // who it was shared with, and the subject name heads the marks column.
            if (canEdit) {
                setActionbarTitle(requireContext().resources.getString(R.string.marks_title))
                setHasOptionsMenu(true)
                mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                    .text = requireContext().resources.getString(R.string.str_export)
                mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                    .findViewById<MaterialTextView>(R.id.enterMarksFragmentSharedTitle).visibility = View
                    .VISIBLE
                mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                    .findViewById<MaterialTextView>(R.id.enterMarksFragmentSharedTitle).text = requireContext().getString(R.string.str_test_shared,
                        if (subjectDetailsDto?.isShareWithAdmin == true) "admin" else "parents/students")
                setMarksOrGradesTitle(true)
            } else {
                // Editable start: a null title makes setActionbarTitle show the subject name, and
                // the header gets a grey background to mark edit mode.
                setActionbarTitle(null)
                setMarksOrGradesTitle(false)
                changeBackgroundColorOfTitle(R.color.greyE5)
            }
        }
        mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn.setOnClickListener(this)
        // Registered here rather than in onViewCreated. The view lifecycle owner already exists
        // when onCreateView runs, so the callback is removed when the view is destroyed.
        setupBackPressedEvent()
        return mEnterMarksFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The class and exam name labels live inside an included layout, so they are found by id
        // instead of through binding fields.
        mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName.findViewById<MaterialTextView>(R.id
            .enterMarksFragmentClassNameValue).text = className
        mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName.findViewById<MaterialTextView>(R.id
            .enterMarksFragmentExamNameValue).text = examName
        mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName.findViewById<ImageButton>(R.id
            .examDetailsEditButton).visibility = View.GONE
        // The exam details edit button is hidden just above, so this navigation runs only when
        // something else posts to mOnClickEditExamDetails. The same arguments are forwarded so the
        // next screen gets the same DTO.
        mReportCardViewModel.mOnClickEditExamDetails.observe(viewLifecycleOwner) {
            findNavController().navigate(
                R.id.action_enterMarksFragment_to_addSubjectFragment,
                arguments)
        }
        // Without an exam id nothing is loaded, no loading dialog is shown, and the list stays
        // empty.
        val id = subjectDetailsDto?.id
        if (id != null) {
            AlertUtil.showLoadingDialog(
                context,
                requireContext().resources.getString(R.string.str_please_wait)
            )
            // Loading is chained: getAllStudent below fills studentDetailsDto, and only then are
            // the marks for this exam requested. Marks are therefore fetched after the student
            // list arrives.
            mReportCardViewModel.studentDetailsDto.observe(viewLifecycleOwner) {
                // Each marks emission replaces the adapter with a new one, re-applies the edit
                // flag from canEdit, and hides the loading dialog shown above.
                mReportCardViewModel.marksLiveData.observe(viewLifecycleOwner) { marksList ->
                    mEnterMarksFragmentBinding.enterMarksFragmentConstraintTitle.visibility = View.VISIBLE
                    marksAdapter = MarksAdapter(this, subjectDetailsDto, marksList).apply {
                        setEdit(!canEdit)
                    }
                    mEnterMarksFragmentBinding.enterMarksFragmentRecyclerView.adapter = marksAdapter
                    AlertUtil.hideLoadingDialog()
                }
                // Old marks are cleared before the new request so that a stale list is not shown
                // for this exam.
                mReportCardViewModel.clearMarks()
                mReportCardViewModel.getMarksByExamId(subjectDetailsDto, id, 100)
            }
            // With no class name the student list is never requested, so the marks request in the
            // observer above is not triggered from here.
            className?.let {
                mReportCardViewModel.getAllStudent(it)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit, menu)
        // The group id used here is the same id as the edit item. For an exam that was not shared,
        // the edit controls stay hidden because the list is already editable.
        if (!canEdit) {
            menu.setGroupVisible(R.id.edit_item, false)
        }
        optionsMenu = menu
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Enter edit mode: this undoes the read-only state set up in onCreateView, switching
            // the button to "Preview", the header to grey and the adapter to editable.
            R.id.edit_item -> {
                item.isVisible = false
                if (mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                            .findViewById<MaterialTextView>(R.id.enterMarksFragmentSharedTitle).visibility == View.VISIBLE) {
                    mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName.
                        findViewById<MaterialTextView>(R.id
                            .enterMarksFragmentSharedTitle).visibility = View.GONE
                }
                // Menu positions are used, not ids: item 1 is taken to be the item that leaves
                // edit mode and item 0 the edit item, matching the inflated menu's order.
                optionsMenu?.getItem(1)?.isVisible = true
                mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                    .text = requireContext().resources.getString(R.string.str_preview)
                setMarksOrGradesTitle(false)
                changeBackgroundColorOfTitle(R.color.greyE5)
                // notifyDataSetChanged is needed because setEdit only changes a flag, and rows
                // already bound would otherwise keep their old editable state.
                marksAdapter?.setEdit(true)
                marksAdapter?.notifyDataSetChanged()
                setActionbarTitle(null)
            }
            else -> {
                item.isVisible = false
                if (mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                    .findViewById<MaterialTextView>(R.id.enterMarksFragmentSharedTitle).visibility == View.GONE &&
                    canEdit) {
                    mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                        .findViewById<MaterialTextView>(R.id
                            .enterMarksFragmentSharedTitle).visibility = View.VISIBLE
                }
                optionsMenu?.getItem(0)?.isVisible = true
                mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                    .text = requireContext().resources.getString(R.string.str_export)
                setMarksOrGradesTitle(true)
                changeBackgroundColorOfTitle(R.color.tenoBrandColor)
                marksAdapter?.setEdit(false)
                marksAdapter?.notifyDataSetChanged()
                setActionbarTitle(requireContext().resources.getString(R.string.marks_title))
            }
        }
        // The superclass result is returned even for handled items, so the fragment does not
        // report consumption itself.
        return super.onOptionsItemSelected(item)
    }

    /**
     * True puts the subject name over the marks column (preview and read-only states). False shows
     * "Marks" or "Grades" depending on whether marksType equals MarksType.score's name.
     */
    fun setMarksOrGradesTitle(subjectAsTitle: Boolean) {
        if (subjectAsTitle) {
            mEnterMarksFragmentBinding.enterMarksFragmentMarks.text = subjectDetailsDto?.subjectName
        } else {
            val title = if (subjectDetailsDto?.marksType == MarksType.score
                    .name) requireContext().resources.getString(R.string.marks_title) else
                requireContext().resources.getString(R.string.grades_title)
            mEnterMarksFragmentBinding.enterMarksFragmentMarks.text = title
        }
    }

    /**
     * Takes a colour resource id, not a colour value. Header label text colours are derived from
     * that id, so the brand id gives white text and anything else gives primary text.
     */
    fun changeBackgroundColorOfTitle(colorCode: Int) {
        changeTitleTextViewProperties(
            mEnterMarksFragmentBinding.enterMarksFragmentRollNo, colorCode
        )
        changeTitleTextViewProperties(
            mEnterMarksFragmentBinding.enterMarksFragmentMarks, colorCode
        )
        changeTitleTextViewProperties(
            mEnterMarksFragmentBinding.enterMarksFragmentStudentName, colorCode
        )
        mEnterMarksFragmentBinding.enterMarksFragmentConstraintTitle.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                colorCode
            )
        )
    }

    fun changeTitleTextViewProperties(
        materialTextView: MaterialTextView,
        color: Int
    ) {
        // Compares the resource id, not the colour value. On the brand background the header
        // labels get white text; every other background uses the primary
        // text colour.
        if (color == R.color.tenoBrandColor) {
            materialTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.white
                )
            )
        } else {
            materialTextView.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.textprimary
                )
            )
        }
    }

    /**
     * Dispatches on the button's current label, comparing it with localized strings. The label
     * must be set from the same string resources, or no branch matches and the click does nothing.
     */
    override fun onClick(view: View?) {
        if (view?.id == mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn.id) {
            when (mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn.text) {
                requireContext().resources.getString(R.string.str_preview) -> {
                    // The keyboard is closed first so the last typed mark is not hidden behind it
                    // while the preview is shown.
                    TenoUtilities.getInstance().hideSoftKeyboard(requireActivity() as AppCompatActivity)
                    reviewEnteredMarks()
                }
                requireContext().resources.getString(R.string.str_export) -> {
                    createExportDialog()
                }
                requireContext().resources.getString(R.string.str_share) -> {
                    // The share wording depends on who created the exam: an exam created by ADMIN
                    // uses the admin title and message, any other creator uses the parent wording.
                    val isShareWithAdmin = subjectDetailsDto?.examCreatedBy == ExamCreatedBy.ADMIN.name
                    val title = if (isShareWithAdmin) requireContext().getString(
                        R.string.alert_share_admin_title) else requireContext()
                        .getString(
                            R.string.alert_share_parent_title)
                    val msg = if (isShareWithAdmin) requireContext().getString(
                        R.string.alert_share_admin_msg) else requireContext()
                        .getString(
                            R.string.alert_share_parent_msg)
                    CustomAlertDialog.initializeAlertDialog(
                        requireContext(),
                        title,
                        msg,
                        R.string.str_share,
                        R.string.str_reportcard_cancel,
                        object : OnDialogResponseListener {
                            // Only the positive response saves. Dismissing or cancelling leaves
                            // the list in the preview state with the "Share" label.
                            override fun onDialogResponse(bundle: Bundle?) {
                                submitAndShareMarks()
                            }

                            override fun onDialogDismiss() {}
                        })
                }
            }
        }
    }

    /**
     * Opens an email export dialog. A successful request closes the dialog and shows a toast; an
     * invalid address keeps the dialog open with an error on the field.
     */
    fun createExportDialog() {
        val context = ContextThemeWrapper(requireContext(), R.style.MaterialDialog_Theme)
        // show() returns the AlertDialog itself, so the layout's views can be looked up on it once
        // it is displayed. Before show, findViewById would find nothing.
        val builder = MaterialAlertDialogBuilder(context)
            .setView(R.layout.export_marks_layout)
            .show();
        val exportMarksEmailValue = builder.findViewById<TextInputEditText>(R.id.exportMarksEmailValue)
        val exportMarksEmail = builder.findViewById<TextInputLayout>(R.id.exportMarksEmail)
        val exportMarksSave = builder.findViewById<MaterialButton>(R.id.exportMarksSave)
        val exportMarksCloseButton = builder.findViewById<ImageButton>(R.id.exportMarksCloseButton)
        exportMarksSave?.setOnClickListener {
            if (!TextUtils.isEmpty(exportMarksEmailValue?.text) && (TextUtils.isEmpty(exportMarksEmailValue?.text)
                    || Patterns.EMAIL_ADDRESS.matcher(exportMarksEmailValue?.text)!!.matches())
            ) {
                // Each Save tap starts a new export request and observes its own LiveData. The
                // dialog is cancelled whether the result succeeded or not, and the toast reports
                // which.
                mReportCardViewModel.exportMarks(className, exportMarksEmailValue?.text.toString(), subjectDetailsDto?.id)
                    .observe(viewLifecycleOwner) {
                        builder.cancel()
                        if (it.isSuccessful) {
                            Toast.makeText(requireContext(), requireContext().resources.getString(R.string.str_email_sent), Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(requireContext(), requireContext().resources.getString(R.string.str_error_something_went_wrong), Toast.LENGTH_SHORT).show()
                        }
                    }
            } else {
                exportMarksEmail?.error = requireContext().resources.getString(R.string.error_email_id)
            }
        };
        exportMarksCloseButton?.setOnClickListener { builder.cancel() }
    }

    /**
     * Back leaves directly in the "Export" state. With the label "Preview" or "Share", marks may
     * be unsaved, so a confirmation dialog is shown first.
     */
    fun setupBackPressedEvent() {
        val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(
            true
        ) {
            override fun handleOnBackPressed() {
                if (mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                        .text != requireContext().resources.getString(R.string.str_preview)
                    && mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                        .text != requireContext().resources.getString(R.string.str_share)
                ) {
                    findNavController().popBackStack()
                } else {
                    CustomAlertDialog.initializeAlertDialog(
                        requireContext(),
                        requireContext().resources.getString(R.string.alert_edit_title),
                        requireContext().resources.getString(R.string.alert_edit_msg),
                        R.string.alert_positive_btn,
                        R.string.alert_negative_btn,
                        object : OnDialogResponseListener {
                            // Only the dismiss callback pops the back stack. The response callback
                            // is empty, so choosing it keeps the user on this screen with the
                            // marks intact.
                            override fun onDialogDismiss() {
                                findNavController().popBackStack()
                            }

                            override fun onDialogResponse(bundle: Bundle?) {
                            }

                        })
                }
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    /**
     * Counts rows with a blank score or a blank grade, depending on the marks type; for example,
     * 30 rows with 2 blank scores give 2. It requires marksAdapter to be set, since the trailing
     * !! throws on a null list.
     */
    fun getEmptyMarksCount(): Int {
        return marksAdapter?.getMarksList()?.filter {
            if (subjectDetailsDto?.marksType == MarksType.score.name) TextUtils
                .isEmpty(it.marks) else TextUtils.isEmpty(it.grade)
        }?.size!!
    }

    fun reviewEnteredMarks() {
        // The blank check runs before validateEnteredMarks, which matters because
        // TextUtils.isDigitsOnly is true for an empty string, and parsing that would throw.
        if (getEmptyMarksCount() == 0) {
            if (validateEnteredMarks()) {
                mEnterMarksFragmentBinding.enterMarksFragmentMarks
                    .text = subjectDetailsDto?.subjectName
                // Preview is read-only, so the edit menu group is hidden and the header gets the
                // brand colour. The button then reads "Share" for the next step.
                optionsMenu?.setGroupVisible(R.id.edit_item, false)
                changeBackgroundColorOfTitle(R.color.tenoBrandColor)
                marksAdapter?.setEdit(false)
                marksAdapter?.notifyDataSetChanged()
                setActionbarTitle(requireContext().resources.getString(R.string.str_preview))
                mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
                    .text = requireContext().getString(R.string.str_share)
            }
        } else {
            setMarksAlertDialog()
        }
    }

    /**
     * A null title falls back to the subject name, and then to "Marks" when there is no DTO or no
     * subject name.
     */
    fun setActionbarTitle(title: String?) {
        val mActionBar = (activity as AppCompatActivity?)?.supportActionBar
        if (title != null) {
            mActionBar?.title = title
        } else {
            mActionBar?.title = subjectDetailsDto?.subjectName
                ?: requireContext().resources.
                        getString(R.string.marks_title)
        }
    }

    /**
     * Stops at the first invalid row and shows a toast for it alone, returning false; true means
     * every row passed. Score rows must be whole numbers no greater than that row's maximumMarks,
     * or "AB"/"NA" in any case. For example, with a maximum of 50, "45" passes, "60" gets
     * error_entered_marks and "4.5" gets error_valid_marks.
     */
    fun validateEnteredMarks(): Boolean {
        val isScoreBasedValidation = subjectDetailsDto?.marksType == MarksType.score.name
        marksAdapter?.getMarksList()?.forEach {
            if (isScoreBasedValidation) {
                // Read from string resources and lowercased so the error text can name the kind of
                // entry ("marks" or "grade") inside the message.
                val marksToBeEntered = requireContext().resources
                    .getString(R.string.radio_button_marks).lowercase()
                if (TextUtils.isDigitsOnly(it.marks)) {
                    // Only digit strings reach this point, and both values are parsed as Int.
                    // maximumMarks is converted through toString before parsing.
                    val enteredMarks = Integer.parseInt(it.marks.toString())
                    val maxMarks = Integer.parseInt(it.maximumMarks.toString())
                    if (enteredMarks > maxMarks) {
                        Toast.makeText(
                            requireContext(),
                            requireContext()
                                .resources
                                .getString(R.string.error_entered_marks, marksToBeEntered),
                            Toast.LENGTH_LONG
                        ).show()
                        return false
                    }
                } else if (!it.marks.equals("AB", ignoreCase = true)
                    && !it.marks.equals("NA", ignoreCase = true)
                ) {
                    // Besides numbers only "AB" and "NA" are accepted
                    Toast.makeText(
                        requireContext(),
                        requireContext()
                            .resources
                            .getString(R.string.error_valid_marks, marksToBeEntered),
                        Toast.LENGTH_LONG
                    ).show()
                    return false
                }
            } else {
                // For grade-based exams, maximumMarks holds a grade string, and grades are
                // compared as plain strings.
                val marksToBeEntered = requireContext().resources
                    .getString(R.string.radio_button_grade).lowercase()
                // This is String.compareTo, an ordinal, case-sensitive comparison. With
                // maximumMarks "B", the grade "A" gives -1 and is rejected, while "C" gives a
                // positive value and passes. A null maximumMarks skips the comparison.
                val grade = it.maximumMarks?.let { it1 -> it.grade?.compareTo(it1) }
                // A grade made only of digits, such as "7", is rejected as not a valid grade
                // before the range check runs.
                if (TextUtils.isDigitsOnly(it.grade)) {
                    Toast.makeText(
                        requireContext(),
                        requireContext().resources.getString(
                            R.string.error_valid_marks,
                            marksToBeEntered
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                    return false
                } else if (grade != null && grade < 0) {
                    Toast.makeText(
                        requireContext(),
                        requireContext()
                            .resources
                            .getString(R.string.error_entered_marks, marksToBeEntered),
                        Toast.LENGTH_LONG
                    ).show()
                    return false
                }
            }
        }
        return true
    }

    /**
     * For a shared exam the list is sent with updateMarks, otherwise with addMarks. In both cases
     * the UI returns to the "Export" state on the first emission, without looking at the emitted
     * value.
     */
    private fun submitAndShareMarks() {
        if (canEdit) {
            mReportCardViewModel.updateMarks(marksAdapter?.getMarksList())
                .observe(viewLifecycleOwner) {
                    // After an update, the shared banner is shown again if edit mode had hidden
                    // it.
                    if (mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                            .findViewById<MaterialTextView>(R.id.enterMarksFragmentSharedTitle).visibility == View.GONE) {
                        mEnterMarksFragmentBinding.examMarksLayoutExamAndClassName
                            .findViewById<MaterialTextView>(R.id
                                .enterMarksFragmentSharedTitle).visibility = View.VISIBLE
                    }
                    var isEditVisible = false
                    // If the done item (index 1) is still showing, the menu is switched back so
                    // only the edit item (index 0) is visible.
                    optionsMenu?.let { menu ->
                        isEditVisible = menu.getItem(1).isVisible
                        if (isEditVisible) {
                            menu.getItem(0).isVisible = true
                            menu.getItem(1).isVisible = false
                        }
                    }
                    updatePreviewButton()
                }
        } else {
            mReportCardViewModel.addMarks(marksAdapter?.getMarksList())
                .observe(viewLifecycleOwner) {
                    updatePreviewButton()
                }
        }
    }

    /**
     * Ends a save: the button label goes to "Export" so a later back press leaves without
     * confirmation. Feedback is a toast for an update and a success dialog for newly added marks.
     */
    fun updatePreviewButton() {
        mEnterMarksFragmentBinding.enterMarksFragmentPreviewBtn
            .text = resources.getString(R.string.str_export)
        setActionbarTitle(null)
        if (canEdit) {
            Toast.makeText(context, requireContext().resources.getString(R.string.alert_marks_shared,
                    "updated"), Toast.LENGTH_SHORT).show()
        } else {
            CustomSuccessDialog(requireContext(), null, R.string.alert_exam_saved_msg, null)
        }
    }


    /**
     * Shown when some rows are blank. It reuses the attendance alert layout, hides its "no"
     * button, and relabels "yes" to OK so the dialog only informs.
     */
    fun setMarksAlertDialog() {
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(R.layout.attendance_alert_dialog)
        // The dialog can also be closed with back or an outside tap, since OK only dismisses it
        // and changes no state.
        dialog.setCancelable(true)
        dialog.show()
        val title = dialog.findViewById<TextView>(R.id.attAlertTitle)
        title?.text = requireContext().resources.getString(R.string.alert_marks_title)
        val message = dialog.findViewById<TextView>(R.id.attAlertMessageTextView)
        // The message is built from four colour spans in order: grey first text, bold "AB" in the
        // error colour, grey second text, then bold "NA" in a lighter grey.
        val spannableStringBuilder = SpannableStringBuilder()
        var messageText: String = requireContext().resources.getString(
            R.string.alert_marks_msg1
        )
        var spannableString = SpannableString(messageText)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.grey600
                )
            ),
            0,
            messageText.length,
            0
        )
        spannableStringBuilder.append(spannableString)
        // The flagged Html.fromHtml overload exists only from API 24 (N), so older devices use the
        // single-argument form. The result is cast to Spanned so it can be wrapped in a
        // SpannableString.
        var boldText =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<b>&nbsp\"AB\"</b> ",
                Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml("<b>&nbsp\"AB\"</b> ")) as Spanned
        spannableString = SpannableString(boldText)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat
                    .getColor(
                        requireContext(), R.color.color_error
                    )
            ), 0, boldText.length, 0
        )
        spannableStringBuilder.append(spannableString)
        messageText = requireContext().resources.getString(
            R.string.alert_marks_msg2
        )
        spannableString = SpannableString(messageText)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.grey600
                )
            ),
            0,
            messageText.length,
            0
        )
        spannableStringBuilder.append(spannableString)
        boldText =
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml("<b>&nbsp\"NA\"</b>.",
                Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml("<b>&nbsp\"NA\"</b>.")) as Spanned
        spannableString = SpannableString(boldText)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(), R.color.grey500
                )
            ), 0, boldText.length, 0
        )
        spannableStringBuilder.append(spannableString)
        // BufferType.SPANNABLE keeps the colour and bold spans on the text instead of flattening
        // them to plain characters.
        message?.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
        val textView_no = dialog.findViewById<TextView>(R.id.attAlertNoTextView)
        textView_no?.visibility = View.GONE
        val textView_yes = dialog.findViewById<TextView>(R.id.attAlertYesTextView)
        textView_yes?.text = requireContext().resources.getString(R.string.ok)
        textView_yes?.setOnClickListener { dialog.dismiss() }
    }


}
