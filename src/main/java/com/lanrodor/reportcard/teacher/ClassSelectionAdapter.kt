/*
 * Lists classes in a RecyclerView and, when a row is tapped, records the chosen class and moves on
 * to the exam details screen. Each tap writes the class name into the shared ExamDetailsDto. It
 * also stores the class and exam values in the host fragment's own arguments bundle, and that
 * bundle is then passed as the navigation arguments.
 */
package com.lanrodor.reportcard.teacher

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ClassSelectionBinding
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.reportcard.entities.ExamDetailsDto

class ClassSelectionAdapter(
    var fragment: Fragment,
    val groupEntityList: List<ClassDetails>,
    val examDetailsDto: ExamDetailsDto?
) :
    RecyclerView.Adapter<ClassSelectionAdapter.ClassSelectionViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ClassSelectionAdapter.ClassSelectionViewHolder {
        val classSelectionBinding =
            ClassSelectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ClassSelectionViewHolder(classSelectionBinding)
    }

    override fun onBindViewHolder(holder: ClassSelectionAdapter.ClassSelectionViewHolder, position: Int) {
        holder.run {
            classSelectionBinding.apply {
                val className = groupEntityList[position].name
                classSelectionClassName.text = className
                classSelectionLayout.setOnClickListener {
                    // This changes the dto passed in, so every holder of that object sees the new
                    // class name.
                    examDetailsDto?.className = className
                    // If the fragment has no arguments bundle, none of these values are stored and
                    // navigation receives null arguments.
                    fragment.arguments?.run {
                        putString("class_name", className)
                        putLong("class_id", groupEntityList[position].id)
                        putParcelable("exam_details_dto", examDetailsDto)
                        putString("exam_id", examDetailsDto?.examId)
                    }
                    // The same bundle object is reused, so values written by earlier taps stay in
                    // it until they are overwritten.
                    fragment.findNavController().navigate(R.id.action_rcClassSelectionFragment_to_examDetailsFragment, fragment.arguments)
                }

            }
        }
    }

    /**
     * One row per entry in groupEntityList.
     */
    override fun getItemCount(): Int = groupEntityList.size

    inner class ClassSelectionViewHolder(var classSelectionBinding: ClassSelectionBinding) :
        RecyclerView.ViewHolder(classSelectionBinding.root)
}
