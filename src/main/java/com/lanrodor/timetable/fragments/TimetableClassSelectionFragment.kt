/*
 * Shows a spinner of classes headed by a "Select Class" placeholder. On submit it navigates to the
 * timetable list with the chosen class's name and id. onViewCreated seeds the list with the
 * placeholder and binds an adapter, and onActivityCreated, which runs later, gets the
 * TimetableViewModel and observes its classes, appending them and rebinding the adapter. Selecting
 * a spinner item stores the class in className and classId for the submit button; submitting with
 * the placeholder selected only shows the error message.
 */
package com.lanrodor.timetable.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.TimetableClassSelectionFragmentBinding
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.timetable.viewmodels.TimetableViewModel

class TimetableClassSelectionFragment : Fragment(), AdapterView.OnItemSelectedListener {
    private lateinit var viewModel: TimetableViewModel
    lateinit var mTimetableClassSelectionFragmentBinding: TimetableClassSelectionFragmentBinding
    /**
     * Backing list for the spinner; index 0 is always the placeholder, and loaded classes follow
     * it.
     */
    var classDetailsList: MutableList<ClassDetails> = ArrayList()
    /**
     * Stays 0 until a non-placeholder item is selected.
     */
    var classId = 0L
    var className: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mTimetableClassSelectionFragmentBinding =
            TimetableClassSelectionFragmentBinding.inflate(layoutInflater, container, false)
        return mTimetableClassSelectionFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing first keeps a recreated view from holding two placeholders. The placeholder
        // must sit at index 0, because the submit check and onItemSelected both treat position 0
        // as "no class".
        classDetailsList.clear()
        val classDetails = ClassDetails("Select Class", 0L)
        classDetailsList.add(0, classDetails)
        loadClassDropdown()
        mTimetableClassSelectionFragmentBinding.spinnerSelectClass.onItemSelectedListener = this
        mTimetableClassSelectionFragmentBinding.btnSubmitClass.setOnClickListener {
            // Position 0 means the placeholder is still chosen, so the error is shown and nothing
            // navigates.
            if (mTimetableClassSelectionFragmentBinding.spinnerSelectClass.selectedItemPosition == 0) mTimetableClassSelectionFragmentBinding.tvClassErrorMessage.visibility =
                View.VISIBLE else {
                val bundle = Bundle()
                bundle.putString("className", className)
                bundle.putLong("classId", classId)
                // Navigates straight to the destination ID rather than through an action, carrying
                // the stored name and id in the bundle.
                NavHostFragment.findNavController(this@TimetableClassSelectionFragment).navigate(
                    R.id.timetableListFragment,
                    bundle
                )
            }
        }
    }

    /**
     * Builds a new adapter over the current list each time, so it must be called again after the
     * list changes.
     */
    fun loadClassDropdown() {
        val classAdapter =
            SpinnerAdapter(
                activity,
                R.layout.spinner_list_item,
                R.id.tvStatesList,
                classDetailsList
            )
        mTimetableClassSelectionFragmentBinding.spinnerSelectClass.adapter = classAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(TimetableViewModel::class.java)
        loadClasses()
    }

    private fun loadClasses() {
        // Each emission is appended after the existing entries, and a fresh adapter is bound to
        // show them.
        viewModel.getTimetableClasses().observe(viewLifecycleOwner) { timetableClassesDetails ->
            classDetailsList.addAll(timetableClassesDetails)
            loadClassDropdown()
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Selecting the placeholder leaves the previous className and classId as they were.
        if (position != 0) {
            val classDetails = parent!!.adapter.getItem(position) as ClassDetails
            className = classDetails.name
            classId = classDetails.id.toLong()
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Only shows a toast; the stored selection is kept.
        Toast.makeText(activity, "Nothing selected", Toast.LENGTH_SHORT).show()
    }
}
