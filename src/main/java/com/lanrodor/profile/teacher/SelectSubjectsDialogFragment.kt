/*
 * Shows a full-screen, non-cancelable dialog where the user ticks subjects for one board and
 * standard. onCreate copies the arguments into the view model, and any subjects passed in seed its
 * selectedSubjects set so those rows start checked. onViewCreated shows a spinner and observes the
 * subject fetch, then fills the list. Each row tap adds or removes its subject in that shared set.
 * OK closes the dialog and hands the set to the registered listener or, without one, to the
 * previous back stack entry's savedStateHandle under "result".
 */
package com.lanrodor.profile.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus

class SelectSubjectsDialogFragment : DialogFragment() {

    private lateinit var viewModel : SelectSubjectDialogViewModel
    /**
     * Stays null unless setOnStandardsSelectedListener is called; while null, the OK button falls
     * back to the navigation result.
     */
    private var onStandardSelectedListener : ((HashSet<String>) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SelectSubjectDialogViewModel::class.java)
        // The !! turns a missing "board" or "standard" argument into an immediate crash;
        // newInstance always puts both.
        viewModel.selectedBoard = requireArguments().getParcelable("board")!!
        viewModel.masterStandard = requireArguments().getParcelable("standard")!!
        // The safe cast gives null when "subjects" is absent or null, so the set then starts
        // empty; addAll into a set also makes re-running this harmless, since repeated names are
        // not duplicated.
        val list = arguments?.getSerializable("subjects") as?  HashSet<String>
        if(list != null) {
            viewModel.selectedSubjects.addAll(list)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):  View? {
        return inflater.inflate(R.layout.select_subject_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ProgressBar>(R.id.pb_subjects).visibility = VISIBLE
        val subjectObserver = Observer<DataResult<List<String>>> {
            // The spinner is hidden for every result, success or failure, before the outcome is
            // checked.
            requireView().findViewById<ProgressBar>(R.id.pb_subjects).visibility = GONE
            // Success with a null or empty list only shows a toast and leaves the list blank; any
            // other status shows the fetch error toast.
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                if(it.result.isNullOrEmpty()) {
                    Toast.makeText(activity, "Subjects not available for this Standard", Toast.LENGTH_SHORT).show()
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_subject_list).layoutManager = LinearLayoutManager(activity!!)
                    requireView().findViewById<RecyclerView>(R.id.rv_subject_list).adapter = SubjectAdapter(it.result!!)
                }
            } else {
                Toast.makeText(activity, "Couldn't fetch Subjects", Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.getSubjects().observe(this, subjectObserver)
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // invoke returns a non-null Unit when a listener exists, so the run block executes
            // only when the listener is null; both paths pass the view model's own set.
            onStandardSelectedListener?.invoke(viewModel.selectedSubjects) ?: run {
                findNavController().previousBackStackEntry!!.savedStateHandle["result"] = viewModel.selectedSubjects
            }
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener{
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set here rather than at creation because the dialog's window exists by the time the
        // fragment resumes.
        dialog?.window?.setLayout(MATCH_PARENT,MATCH_PARENT)
    }

    companion object {
        fun newInstance(selectedBoard: BoardDto, selectedStandard: MasterStandardDto, subjects : HashSet<String>?) : SelectSubjectsDialogFragment{
            val fragment = SelectSubjectsDialogFragment()
            // Back presses and outside touches are ignored, so only OK or Cancel closes the
            // dialog.
            fragment.isCancelable = false
            val bundle = Bundle()
            bundle.putParcelable("board",selectedBoard)
            bundle.putParcelable("standard", selectedStandard)
            // A null subjects value is stored as is and read back as null in onCreate.
            bundle.putSerializable("subjects", subjects)
            fragment.arguments = bundle
            return fragment
        }
    }

    private inner class SubjectAdapter(val subjects : List<String>) : RecyclerView.Adapter<SubjectAdapter.SubjectViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.subject_row_layout, parent, false)
            return SubjectViewHolder(view)
        }

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onBindViewHolder(holder: SubjectViewHolder, position: Int) {
            holder.bindView(subjects[position])
        }

        private inner class SubjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindView(subject:String) {
                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).text = subject
                // The checked state is recomputed from the shared set on every bind, so recycled
                // rows never keep a stale tick.
                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).isChecked = viewModel.selectedSubjects.contains(subject)
                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).setOnClickListener{
                    // Toggles membership: if "Maths" is already in the set, the row is unchecked
                    // and "Maths" is removed; otherwise it is checked and added.
                    if(viewModel.selectedSubjects.contains(subject)) {
                        itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).isChecked = false
                        viewModel.selectedSubjects.remove(subject)
                    } else {
                        itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).isChecked = true
                        viewModel.selectedSubjects.add(subject)
                    }
                }
            }
        }
    }

    fun setOnStandardsSelectedListener(onStandardSelectedListener : (HashSet<String>)->Unit){
        this.onStandardSelectedListener = onStandardSelectedListener
    }

}
