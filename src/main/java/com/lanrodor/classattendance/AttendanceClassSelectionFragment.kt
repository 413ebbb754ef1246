/*
 * Lets the user pick a class and then navigates, depending on the logged-in role. Teacher and
 * school roles go to attendance marking, and every other role goes to one chosen child's
 * attendance history. onViewCreated runs loadClasses, which fetches subscribed classes, puts a
 * placeholder first and fills the class spinner. For parent and student roles, picking a real
 * class runs loadStudentList, which fills a second spinner that also starts with a placeholder.
 * The submit handler treats position 0 in either spinner as nothing chosen and indexes
 * classDetailsList by spinner position, so that list and the class adapter must stay aligned.
 */
package com.lanrodor.classattendance

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentClassSelectionBinding
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.StudentDataDto
import dagger.android.support.DaggerFragment
import javax.inject.Inject

class AttendanceClassSelectionFragment : DaggerFragment() {
    /**
     * Injected and used only to fetch the students of the selected class.
     */
    @Inject
    lateinit var classAttendanceViewModel: ClassAttendanceViewModel
    lateinit var fragmentBinding: FragmentClassSelectionBinding
    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory
    lateinit var viewModel: ReportCardViewModel
    /**
     * Holds the class spinner's items with the placeholder at index 0, so a spinner position
     * indexes straight into this list.
     */
    var classDetailsList: MutableList<ClassDetails> = ArrayList()
    /**
     * The role is read once, when the fragment instance is created.
     */
    val role = UserManager.getInstance().type

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        fragmentBinding = FragmentClassSelectionBinding.inflate(
            LayoutInflater.from(context))
        // This ViewModel is scoped to this fragment and supplies the subscribed classes.
        viewModel = ViewModelProvider(this).get(ReportCardViewModel::class.java)
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadClasses()
        fragmentBinding.btnSubmitClass.setOnClickListener {
            val selectedClassPosition: Int
            // Position 0 is the "select class" placeholder, so the handler shows the error message
            // instead of navigating.
            if (fragmentBinding.spinnerClassSelection.selectedItemPosition == 0) {
                fragmentBinding.tvClassErrorMessage.visibility = View.VISIBLE
            } else {
                selectedClassPosition = fragmentBinding.spinnerClassSelection.selectedItemPosition
                // Teacher and school roles need only a class name. Every other role must also pick
                // a child in the second spinner.
                when(role) {
                    RoleType.teacher.role,
                    RoleType.school.role -> {
                        val action = AttendanceClassSelectionFragmentDirections
                            .actionClassSelectionFragmentToMarkAttendanceFragment(
                                classDetailsList[selectedClassPosition].name)
                        NavHostFragment.findNavController(this).navigate(action)
                    }
                    else -> {
                        // Position 0 of the child spinner is the placeholder that loadStudentList
                        // inserts, so the error text is switched to the class-and-child message.
                        if (fragmentBinding.spinnerChildSelection.selectedItemPosition == 0) {
                            fragmentBinding.tvClassErrorMessage.text =
                                resources.getText(R.string.error_class_child_selection)
                            fragmentBinding.tvClassErrorMessage.visibility = View.VISIBLE
                        } else {
                            val studentData = fragmentBinding.spinnerChildSelection.selectedItem as StudentDataDto
                            // The handler navigates only when the selected student has a UUID. A
                            // null UUID leaves the screen unchanged.
                            studentData.uuid?.let {
                                val action = AttendanceClassSelectionFragmentDirections.
                                actionClassSelectionFragmentToStudentAttendanceHistory(
                                    it,
                                    classDetailsList[selectedClassPosition].name,
                                    studentData.studentName
                                )
                                NavHostFragment.findNavController(this).navigate(action)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps whatever list classDetailsList refers to now. loadClasses assigns a new list before
     * calling this, so the adapter must be rebuilt after each reassignment.
     */
    fun loadClassDropdown() {
        val adapter: SpinnerAdapter<ClassDetails> = SpinnerAdapter(
            activity as Activity?, R.layout.spinner_list_item,
            R.id.tv_spinner_selected_item, classDetailsList
        )
        fragmentBinding.spinnerClassSelection.setAdapter(adapter)
    }

    private fun loadClasses() {
        // The listener is attached before the data arrives. Only parent and student roles react,
        // and only to real classes. Choosing the placeholder leaves the child layout as it was.
        fragmentBinding.spinnerClassSelection.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    if ((role == RoleType.parent.role || role == RoleType.student.role) && position > 0) {
                        fragmentBinding.childSelectionLayout.visibility = View.VISIBLE
                        loadStudentList()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        // The loading dialog is hidden on the first emission, whether classes arrived or the
        // result was null.
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        classDetailsList.clear()
        viewModel.getSubscribedClasses().observe(viewLifecycleOwner, Observer { classNameList ->
            AlertUtil.hideLoadingDialog()
            if (classNameList != null) {
                // Classes with null or empty names are dropped, then a placeholder with id -1 is
                // inserted first. For example, fetched names "5A", "" and "6B" become the
                // placeholder, 5A and 6B, so spinner position 2 maps to 6B.
                classDetailsList = classNameList.filter {
                    !it.name.isNullOrEmpty()
                }.toMutableList()
                val classDetails = ClassDetails(resources.getString(R.string.title_select_class), -1)
                classDetailsList.add(0,classDetails)
                loadClassDropdown()
            }
            else {
                Toast.makeText(requireContext(), "Error in fetching classes", Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun loadStudentList() {
        val selectedClass = fragmentBinding.spinnerClassSelection.selectedItem as ClassDetails
        // The fragment itself, not its view, is the lifecycle owner for this observation, and the
        // call runs again each time a real class is chosen.
        classAttendanceViewModel.getAllStudent(selectedClass.name, false).observe(this, { studentList ->
           val selectChild = resources.getText(R.string.selectChild)
            // Placeholder entry shown first in the child dropdown
            val selectChildItem = StudentDataDto(
                null, selectedClass.name, null, null, null, null, null, null, null, null, null,
                selectChild.toString(), null, null
            )
            (studentList as MutableList<StudentDataDto>).add(0, selectChildItem)
            // The cast assumes the emitted list is mutable. The placeholder goes into that same
            // list instance, which puts it at position 0 to match the submit handler's check.
            loadStudentListDropdown(studentList)
        })
    }

    /**
     * Each call replaces the child spinner's adapter, discarding the previous class's students.
     */
    fun loadStudentListDropdown(studentList: MutableList<StudentDataDto>) {
        val adapter: SpinnerAdapter<StudentDataDto> = SpinnerAdapter(
            activity as Activity?, R.layout.spinner_list_item,
            R.id.tv_spinner_selected_item, studentList
        )
        fragmentBinding.spinnerChildSelection.setAdapter(adapter)
    }
}
