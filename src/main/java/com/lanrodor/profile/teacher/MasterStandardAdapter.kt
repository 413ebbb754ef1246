/*
 * Shows one row per standard in dataSet, with the standard's name and either an "Add Subjects"
 * prompt or a wrapped list of subject chips, both read from viewModel.standardVsSubject. Tapping
 * the add/edit label opens the subject selection dialog and passes it the board, the standard and
 * the current subject set. An observer on this fragment's back stack entry then waits for the
 * "result" key in its saved state, stores the returned set in the map and redraws the row. Tapping
 * a chip removes that subject from both the map's set and the chip adapter's list. The map is the
 * only state the rows share, and MasterStandardDto is a data class, so its keys match by all five
 * fields.
 */
package com.lanrodor.profile.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider

internal class MasterStandardAdapter(
    val fragment: StandardVsSubjectsPreviewFragment,
    val dataSet: List<MasterStandardDto>,
    val viewModel: StandardvsSubjectPreviewViewModel
) :
    RecyclerView.Adapter<MasterStandardAdapter.MasterStandardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterStandardViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.standard_row_layout, parent, false)
        return MasterStandardViewHolder(fragment, view, viewModel)
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    override fun onBindViewHolder(holder: MasterStandardViewHolder, position: Int) {
        // getItem indexes dataSet directly, so rows appear in dataSet's order and position must
        // lie in 0 until dataSet.size.
        holder.bindView(getItem(position))
    }

    fun getItem(position: Int): MasterStandardDto {
        return dataSet[position]
    }

    internal inner class MasterStandardViewHolder(
        val fragment: StandardVsSubjectsPreviewFragment,
        itemView: View,
        val viewModel: StandardvsSubjectPreviewViewModel
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Runs on every rebind and replaces the previous click listener, so the handler always
         * captures the item now bound to this recycled holder.
         */
        fun bindView(item: MasterStandardDto) {
            (itemView.findViewById(R.id.tv_standard) as TextView).setText("Class - " + item.standardName)
            setSubjectsView(item)
            (itemView
                .findViewById(R.id.tv_add_subjects) as TextView)
                .setOnClickListener {
                    // Navigation and back stack lookups throw if the destination or entry cannot
                    // be found; the exception is reported instead of crashing the click.
                    try {
                        // The current set may be null when no subjects have been chosen yet, and
                        // it goes into the bundle as is.
                        showSelectSubjectDialog(item, viewModel.standardVsSubject.get(item)
                        ) { subjects ->
                            viewModel.standardVsSubject.put(item, subjects)
                            setSubjectsView(item)
                        }
                    } catch (e: Exception) {
                        ErrorReportProvider.logError(e)
                    }
                }
        }

        private fun showSelectSubjectDialog(
            standard: MasterStandardDto,
            subjects: HashSet<String>?,
            onStandardSelectedListener: (HashSet<String>) -> Unit
        ) {
            val navController = fragment.findNavController()
            val bundle = Bundle()
            bundle.putParcelable("board", viewModel.selectedBoard)
            bundle.putParcelable("standard", standard)
            bundle.putSerializable("subjects", subjects)

            // The observer is registered after navigating, on the preview fragment's entry, which
            // stays on the back stack below the dialog.
            navController.navigate(R.id.selectSubjectsDialogFragment, bundle)
            addOnResultLiveDataObserver(standard)
        }

        private fun addOnResultLiveDataObserver(item: MasterStandardDto) {
            val navController = NavHostFragment.findNavController(fragment)
            // getBackStackEntry throws IllegalArgumentException if this destination is not on the
            // back stack, and the click handler's catch picks it up.
            val currentBackStackEntry = navController.getBackStackEntry(R.id.standardVsSubjectsPreviewFragment )

            val liveData = currentBackStackEntry.savedStateHandle.getLiveData<HashSet<String>>("result")
            // Clears observers left by earlier taps on any row, so only the most recently tapped
            // standard gets the next result.
            liveData.removeObservers(fragment)

            // One-shot observer for the subjects returned by the selection dialog
            liveData.observe(fragment, object :Observer<HashSet<String>> {
                override fun onChanged(subjects: HashSet<String>) {
                    viewModel.standardVsSubject.put(item, subjects)
                    setSubjectsView(item)
                    // Removing the key keeps the handled set from being delivered again when a
                    // later tap registers a new observer.
                    currentBackStackEntry.savedStateHandle.remove<HashSet<String>>("result")
                    liveData.removeObserver(this)
                }
            })
        }

        /**
         * There are three states: pre-school hides both the label and the list; a null or empty
         * set shows "Add Subjects" with the add icon and hides the list; otherwise the chips are
         * shown with "Edit Subjects" and the edit icon.
         */
        fun setSubjectsView(item: MasterStandardDto) {
            if (item.preSchool) {
                (itemView.findViewById(R.id.tv_add_subjects) as TextView).visibility = View.GONE
                (itemView.findViewById(R.id.rv_subject_list) as RecyclerView).visibility = View.GONE

            } else {
                if (viewModel.standardVsSubject.get(item) == null || viewModel.standardVsSubject.get(
                        item
                    )!!.isEmpty()
                ) {
                    (itemView
                        .findViewById(R.id.tv_add_subjects) as TextView).visibility = View.VISIBLE
                    (itemView
                        .findViewById(R.id.tv_add_subjects) as TextView).text = "Add Subjects"
                    (itemView.findViewById(R.id.rv_subject_list) as RecyclerView).visibility = View.GONE
                    (itemView.findViewById(R.id.tv_add_subjects) as TextView)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.add_subject,
                            0,
                            0,
                            0
                        )
                } else {
                    (itemView.findViewById(R.id.tv_add_subjects) as TextView).visibility = View.VISIBLE
                    (itemView.findViewById(R.id.rv_subject_list) as RecyclerView).visibility =
                        View.VISIBLE
                    (itemView.findViewById(R.id.rv_subject_list) as RecyclerView).setLayoutManager(
                        FlexboxLayoutManager(fragment.activity, FlexDirection.ROW)
                    )
                    (itemView.findViewById(R.id.rv_subject_list) as RecyclerView).setAdapter(
                        MasterSubjectAdapter(
                            fragment.activity!!, item, ArrayList<String>(
                                viewModel.standardVsSubject.get(item)!!
                            ), viewModel
                        )
                    )
                    (itemView
                        .findViewById(R.id.tv_add_subjects) as TextView).text = "Edit Subjects"
                    (itemView
                        .findViewById(R.id.tv_add_subjects) as TextView)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.edit_subject,
                            0,
                            0,
                            0
                        )
                }
            }
        }
    }

    /**
     * Adapter for one standard's subject chips; its subjects list is the copy made in
     * setSubjectsView.
     */
    inner class MasterSubjectAdapter(
        val activity: FragmentActivity,
        val standard: MasterStandardDto,
        val subjects: MutableList<String>,
        val viewModel: StandardvsSubjectPreviewViewModel
    ) : RecyclerView.Adapter<MasterSubjectAdapter.MasterSubjectViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MasterSubjectViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.subject_item_layout, parent, false)
            return MasterSubjectViewHolder(this,view, viewModel)
        }

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onBindViewHolder(holder: MasterSubjectViewHolder, position: Int) {
            holder.bindView(standard, getItem(position))
        }

        fun getItem(position: Int): String {
            return subjects.get(position)
        }

        internal inner class MasterSubjectViewHolder(
            val masterSubjectAdapter : MasterSubjectAdapter,
            itemView: View,
            val viewModel: StandardvsSubjectPreviewViewModel
        ) : RecyclerView.ViewHolder(itemView) {

            fun bindView(standard: MasterStandardDto, item: String) {
                (itemView.findViewById(R.id.tv_subject) as TextView).setText(item)
                // Example: with the set {Math, Physics}, tapping "Physics" leaves {Math} in the
                // map and ["Math"] in the list. The row's label is not updated here and changes
                // only on the next setSubjectsView.
                itemView.setOnClickListener {

                    if (viewModel.standardVsSubject.get(standard) != null)
                        viewModel.standardVsSubject.get(standard)!!.remove(item)
                    masterSubjectAdapter.subjects.remove(item)
                    // The removed index is not tracked, so every chip is rebound.
                    masterSubjectAdapter.notifyDataSetChanged()
                }

            }
        }

    }

}
