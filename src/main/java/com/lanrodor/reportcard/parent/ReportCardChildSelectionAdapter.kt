/*
 * Lists a parent's children as tappable name rows. Tapping a row whose child has a non-blank
 * enrollment id, student id and class name opens exam selection with those values in a Bundle;
 * otherwise a long Toast appears. The hosting fragment supplies the NavController and the
 * resources for the error text.
 */
package com.lanrodor.reportcard.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ClassSelectionBinding
import com.lanrodor.reportcard.parent.model.ChildDto

class ReportCardChildSelectionAdapter(
    private val fragment: Fragment,
    private val mChildDtoList: List<ChildDto>
) : RecyclerView.Adapter<ReportCardChildSelectionAdapter.ChildSelectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChildSelectionViewHolder {
        val classSelectionBinding =
            ClassSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ChildSelectionViewHolder(classSelectionBinding)
    }

    override fun onBindViewHolder(holder: ChildSelectionViewHolder, position: Int) {
        val childDto = mChildDtoList[position]
        // The label is the first and last name joined by one space, the same text later sent as
        // studentName.
        holder.classSelectionBinding.classSelectionClassName.text =
            "${childDto.mFirstName} ${childDto.mLastName}"
        // The listener is set again on every bind, so a recycled holder always acts on the child
        // now at this position.
        holder.classSelectionBinding.classSelectionClassName.setOnClickListener {
            val enrollmentId = childDto.mEnrollmentId
            val studentId = childDto.mStudentId
            val className = childDto.mClassName
            
            // Navigate only when the selected child has all required identifiers
            if (!enrollmentId.isNullOrBlank() && !studentId.isNullOrBlank() && !className.isNullOrBlank()) {
                // These key names match the ones ReportCardFragment reads from its arguments, so a
                // rename here must be made on every reader too.
                val bundle = Bundle().apply { 
                    putString("studentId", childDto.mStudentId); 
                    putString("enrollmentId", childDto.mEnrollmentId); 
                    putString("class_name", childDto.mClassName); 
                    putString("studentName", "${childDto.mFirstName} ${childDto.mLastName}") 
                }
                // findNavController throws unless the fragment sits inside a NavHostFragment, and
                // the action must be reachable from the current destination.
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_reportCardChildSelectionFragment_to_examSelectionFragment, bundle
                )
            } else {
                // One null or blank id is enough to block navigation; the error string gets the
                // fixed text the child’s as its format argument.
                Toast.makeText(
                    holder.itemView.context,
                    fragment.requireContext().resources.getString(R.string.text_error_enrollment_id, "the child’s"),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun getItemCount() = mChildDtoList.size

    inner class ChildSelectionViewHolder(var classSelectionBinding: ClassSelectionBinding) :
        RecyclerView.ViewHolder(classSelectionBinding.root)
}
