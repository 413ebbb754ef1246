/*
 * Lets a teacher pick one of their subscribed classes and type an exam name. If the view model
 * returns no existing entries for that exam and class, it navigates to the exam details screen
 * with both values and a create flag. onCreateView binds the views, and onViewCreated then wires
 * listeners and the view model, so it relies on that binding being done first. Class loading runs
 * behind a loading dialog, and the spinner's list always starts with a placeholder. The two error
 * displays clear themselves once the user picks a real class or types a name.
 */
package com.lanrodor.reportcard.teacher

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelvovik.teno.R
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.reportcard.common.ReportCardViewModel

class CreateNewExamFragment : Fragment(), AdapterView.OnItemSelectedListener, View.OnClickListener, TextWatcher {

    /**
     * Set in onViewCreated; onClick uses it, so clicks are only handled after setup.
     */
    lateinit var mReportCardViewModel: ReportCardViewModel
    lateinit var spinner: Spinner
    lateinit var errorText: TextView
    lateinit var textInputLayout: TextInputLayout
    lateinit var textInputEditText: TextInputEditText
    lateinit var submitButton: Button

    /**
     * Backs the spinner adapter: index 0 is the placeholder and subscribed classes follow, so
     * position n shows class n-1.
     */
    var classDetailsList = mutableListOf<ClassDetails>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_create_new_exam, container, false)

        spinner = view.findViewById(R.id.createNewExamSpinner)
        errorText = view.findViewById(R.id.createNewExamSpinnerError)
        textInputLayout = view.findViewById(R.id.createNewExamName)
        textInputEditText = view.findViewById(R.id.createNewExamValue)
        submitButton = view.findViewById(R.id.createNewExamSubmit)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mReportCardViewModel = ViewModelProvider(this).get(ReportCardViewModel::class.java)

        spinner.onItemSelectedListener = this
        // The text is reset before the watcher is attached, so this reset does not run
        // afterTextChanged.
        textInputEditText.setText("")
        textInputEditText.addTextChangedListener(this)
        submitButton.setOnClickListener(this)

        // Hidden again by the observer below when the class list arrives.
        AlertUtil.showLoadingDialog(requireContext(), requireContext().resources.getString(R.string.str_please_wait))

        mReportCardViewModel.getSubscribedClasses().observe(viewLifecycleOwner,
                {
                    AlertUtil.hideLoadingDialog()
                    // Cleared on each emission so a second delivery does not stack duplicates
                    // after the placeholder.
                    classDetailsList.clear()
                    // Placeholder entry at position 0 prompting the user to choose
                    val classDetails = ClassDetails("Select Class", 0)
                    classDetailsList.add(0, classDetails)
                    classDetailsList.addAll(it)
                    loadSpinner()
                }
        )
    }


    fun loadSpinner() {
        // The adapter wraps the same list instance, so a new adapter is built each time the list
        // is refilled.
        val adapter = SpinnerAdapter(activity as Activity?, R.layout.spinner_list_item, R.id.classDropDownTextView, classDetailsList)
        spinner.adapter = adapter
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Choosing the placeholder (position 0) leaves a visible error in place; any real class
        // hides it.
        if (position > 0 && errorText.visibility == View.VISIBLE) {
            errorText.visibility = View.GONE
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Checks run in order: an empty name is reported before a missing class, and only one error is
     * raised per click.
     */
    override fun onClick(v: View?) {
        if (TextUtils.isEmpty(textInputEditText.text)) {
            textInputLayout.error = requireContext().resources.getString(R.string.error_enter_test_name)
        } else if (spinner.selectedItemId.toInt() == 0) {
            errorText.visibility = View.VISIBLE
        } else {
            val classDetails: ClassDetails = spinner.selectedItem as ClassDetails
            val className = classDetails.name
            val examName = textInputEditText.text.toString()
            AlertUtil.showLoadingDialog(context, requireContext().resources.getString(R.string.str_please_wait))
            // A non-empty result means this exam already exists for the class, so the user stays
            // here with an error on the name field.
            mReportCardViewModel.getSubjectByExamAndClassName(true, examName, className, null).observe(viewLifecycleOwner,
                    { mutableList ->
                        if (mutableList.isNotEmpty()) {
                            // Display error: Class Name already Exists
                            val errorString = requireContext().resources.getString(R.string.error_classname_exist, className)
                            textInputLayout.error = errorString
                        } else {
                            // The examDetails screen reads these keys, and create_new_test marks
                            // the entry as a new exam.
                            val bundle = Bundle()
                            bundle.putString("class_name", className)
                            bundle.putString("exam_name", examName)
                            bundle.putBoolean("create_new_test", true)
                            NavHostFragment.findNavController(this).navigate(R.id.action_createNewExamFragment_to_examDetailsFragment, bundle)
                        }
                    })
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Only clears the error; an emptied field gets its error back on the next submit.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(textInputEditText.text)) {
            textInputLayout.error = null
        }
    }
}
