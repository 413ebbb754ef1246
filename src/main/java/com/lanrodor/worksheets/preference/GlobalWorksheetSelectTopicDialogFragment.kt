/*
 * Shows a full-screen, non-cancelable dialog that lists the topics loaded by
 * GlobalWorksheetSelectTopicDialogViewModel and lets the user check one of them. The view model
 * both loads the list and holds the current choice, so the row adapter and the OK button read and
 * write the same selectedSubjects value. Loading starts in onViewCreated with the progress bar
 * shown, and the observer hides the bar and then either fills the RecyclerView or shows a toast.
 * OK dismisses the dialog and then hands the choice to the listener set through
 * setOnTopicSelectedListener, while Cancel only dismisses.
 */
package com.lanrodor.worksheets.preference

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.network.NetworkStatus

class GlobalWorksheetSelectTopicDialogFragment : DialogFragment() {

    private var onTopicSelectedListener: ((String) -> Unit)? = null

    private lateinit var viewModel: GlobalWorksheetSelectTopicDialogViewModel

    companion object {

        fun newInstance(): GlobalWorksheetSelectTopicDialogFragment {
            val fragment = GlobalWorksheetSelectTopicDialogFragment()
            val args = Bundle()
            fragment.arguments = args

            // With isCancelable false, the back press and outside taps do not close the dialog, so
            // only the OK and Cancel buttons close it.
            fragment.isCancelable = false

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Scoped to this fragment, so the stored choice survives a view rebuild such as a
        // rotation.
        viewModel = ViewModelProviders.of(this).get(GlobalWorksheetSelectTopicDialogViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.select_subject_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ProgressBar>(R.id.pb_subjects).visibility = View.VISIBLE

        // Each call to getTopics starts a new request and returns a new LiveData, so every view
        // creation loads the list again.
        viewModel.getTopics().observe(this, Observer { topicResult ->

            requireView().findViewById<ProgressBar>(R.id.pb_subjects).visibility = View.GONE

            if (topicResult!!.networkStatus === NetworkStatus.SUCCESS) {
                // A successful but null or empty list counts as unavailable: the toast shows and
                // the list is left without an adapter.
                if (topicResult.result == null || topicResult.result!!.isEmpty()) {
                    Toast.makeText(activity, "Subjects not available for this Standard", Toast.LENGTH_SHORT).show()
                    return@Observer
                }

                requireView().findViewById<RecyclerView>(R.id.rv_subject_list).setLayoutManager(LinearLayoutManager(requireActivity()))

                requireView().findViewById<RecyclerView>(R.id.rv_subject_list).setAdapter(TopicsAdapter(topicResult.result!!))

            } else {
                Toast.makeText(activity, "Couldn't fetch Subjects", Toast.LENGTH_SHORT).show()
            }
        })


        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
            // Passes whatever selectedSubjects holds at the moment of the tap, after the dismiss
            // call.
            onTopicSelectedListener?.invoke(viewModel.selectedSubjects)
        }

        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog window over the whole screen on every resume, and the checks skip
        // this when there is no dialog or window.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }


    fun setOnTopicSelectedListener(onTopicSelectedListener: (String) -> Unit) {
        this.onTopicSelectedListener = onTopicSelectedListener
    }


    private inner class TopicsAdapter internal constructor(internal val subjects: List<String>) : RecyclerView.Adapter<TopicsAdapter.TopicsViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.subject_row_layout, parent, false)

            return TopicsViewHolder(view)
        }

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onBindViewHolder(holder: TopicsViewHolder, position: Int) {
            holder.bindView(subjects[position])
        }

        private inner class TopicsViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

            internal fun bindView(subject: String) {
                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).text = subject

                // A row is checked only when its text equals the stored choice, so two rows with
                // the same text would both show as checked.
                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).isChecked = viewModel.selectedSubjects == subject

                itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).setOnClickListener {
                    viewModel.selectedSubjects = subject

                    itemView.findViewById<CheckedTextView>(R.id.tv_subject_name).isChecked = true

                    // Rebinding every row clears the old check. For example, with rows A, B and C
                    // and A chosen, tapping C stores C, and the rebind unchecks A and checks C.
                    notifyDataSetChanged()
                }
            }

        }
    }
}
