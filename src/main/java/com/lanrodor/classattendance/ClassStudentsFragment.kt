/*
 * Shows the students of the class named in the navigation arguments and opens the add/update
 * student screen, either blank from the add button or for a tapped row. Dagger injects the view
 * model. onCreateView inflates the binding, then onViewCreated fills the header and starts
 * observing the student list, and each emission rebuilds the adapter. Clicks from the add button
 * and from rows handed to the adapter's listener both reach onClick, which tells them apart by
 * view id and by an Int tag.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ClassStudentsFragmentBinding
import com.lanrodor.classattendance.adapter.MarkAttendanceAdapter
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory
import dagger.android.support.DaggerFragment
import javax.inject.Inject

class ClassStudentsFragment : DaggerFragment(),
    View.OnClickListener{

    val args: ClassStudentsFragmentArgs by navArgs()

    @Inject
    lateinit var  viewModel: ClassAttendanceViewModel

    @Inject
    lateinit var tenoViewModelFactory: TenoViewModelFactory

    /**
     * This is set in onCreateView, and reading it before then throws because it is lateinit.
     */
    lateinit var fragmentBinding: ClassStudentsFragmentBinding

    /**
     * It is replaced on every list emission and stays null until the first one arrives.
     */
    var markAttendanceAdapter: MarkAttendanceAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is inflated without the container, and the fragment framework attaches the
        // returned root.
        fragmentBinding = ClassStudentsFragmentBinding.inflate(
            LayoutInflater.from(requireContext())
        )
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selectedClass = resources.getString(R.string.str_att_selected_class, args.className)
        fragmentBinding.studentSelectedClass.text = selectedClass

        val attendanceStatus = fragmentBinding.classStudentsAdapterHeader.findViewById<MaterialTextView>(R.id.attendanceStatusTitle)
        // Clears the status column title in the header row.
        attendanceStatus.text = ""

        fragmentBinding.btnAddStudent.setOnClickListener(this)
        getAllStudentsDetails()

    }

    private fun getAllStudentsDetails() {
        viewModel.getAllStudent(args.className, false).observe(this.viewLifecycleOwner,  { studentList ->
            markAttendanceAdapter = MarkAttendanceAdapter(true, this)
            markAttendanceAdapter?.addStudents(studentList)
            fragmentBinding.classStudentsRecyclerView.adapter = markAttendanceAdapter
        })
    }

    override fun onClick(view: View?) {
        view?.run {
            if(view.id == fragmentBinding.btnAddStudent.id) {
                val action = ClassStudentsFragmentDirections.actionClassStudentsFragmentToAddUpdateStudentFragment(args.className, null)
                NavHostFragment.findNavController(this@ClassStudentsFragment).navigate(action)
            } else if(view.tag is Int) {
                // The tag is used as the index into the adapter's student list. If the adapter is
                // still null, student is null, and the screen opens with no UUID, the same as when
                // adding.
                val studentIndex = view.tag as? Int
                studentIndex?.run {
                    val student = markAttendanceAdapter?.getStudentAttendance()?.get(this)
                    val action =
                        ClassStudentsFragmentDirections.actionClassStudentsFragmentToAddUpdateStudentFragment(
                            args.className,
                            student?.uuid
                        )
                    NavHostFragment.findNavController(this@ClassStudentsFragment)
                        .navigate(action)
                }

            }

        }
    }
}
