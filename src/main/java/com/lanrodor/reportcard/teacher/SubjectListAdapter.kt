/*
 * Binds each ExamDetailsDto to a subject row by setting its name, its formatted exam date, a marks
 * or grade button label and two click handlers that navigate from the hosting ExamDetailsFragment.
 * A row counts as shared when it is shared with admin or parent. Binding a shared row hides the
 * fragment's header edit button and sets editExam to false. getBundle then copies editExam, along
 * with the row's fields, into the fragment's own arguments bundle for the next screen. Because
 * rows bind lazily, editExam reflects only the rows bound so far.
 */
package com.lanrodor.reportcard.teacher

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.SubjectDetailsLayoutBinding
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.MarksType
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar
import java.util.Date

/**
 * Needs ExamDetailsFragment rather than any Fragment, because binding reads its
 * mExamDetailsBinding and calls setVisibilityOfEditButton.
 */
class SubjectListAdapter(var fragment: ExamDetailsFragment, val subjectList: List<ExamDetailsDto>) :
    RecyclerView.Adapter<SubjectListAdapter.SubjectSelectionViewHolder>() {

    /**
     * Starts true and only ever changes to false, and only when a shared row is bound. It is never
     * reset to true in this adapter.
     */
    var editExam = true
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectSelectionViewHolder {
        val enterMarksListLayoutBinding = SubjectDetailsLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return SubjectSelectionViewHolder(enterMarksListLayoutBinding)
    }

    override fun onBindViewHolder(holder: SubjectSelectionViewHolder, position: Int) {
        println("bindingAdapterPosition ${holder.bindingAdapterPosition}")
        val examDetailsDto = subjectList[holder.bindingAdapterPosition]
        holder.subjectDetailsLayoutBinding.subjectDetailSubjectNameTitle.text =
            examDetailsDto.subjectName
        // Stays null when examDate is null or empty, and the date label is then left empty.
        var date: Date? = null
        // Cleared first because recycled holders would otherwise keep the previous row's date.
        holder.subjectDetailsLayoutBinding.subjectDetailSubjectExamDate.text = ""
        examDetailsDto.examDate?.let {
            if (!TextUtils.isEmpty(it)) {
                // The pattern expects milliseconds and a literal 'Z'. The label is shown as day,
                // short month name and year.
                date = DatetimeUtility.getDateFromString(
                    it,
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                )
                holder.subjectDetailsLayoutBinding.subjectDetailSubjectExamDate.text =
                    DatetimeUtility.getFormattedDateString(date, "d MMM yyyy")
            }
        }
        // A null flag counts as not shared, so a row is shared only if at least one flag is
        // exactly true.
        val isShared = examDetailsDto.isShareWithAdmin == true || examDetailsDto.isShareWithParent == true
        if (examDetailsDto.subjectName.equals("Time")) {
            Toast.makeText(fragment.requireContext(),"isShareWithAdmin ${examDetailsDto.isShareWithAdmin} and isShareWithParent ${examDetailsDto.isShareWithParent}", Toast.LENGTH_SHORT).show()
        }

        if (isShared) {
            // Finds the header's edit button, which is hidden the first time a shared row is
            // bound.
            val imageButton = fragment.mExamDetailsBinding.examDetailsLayoutExamAndClassName.findViewById<ImageButton>(R.id.examDetailsEditButton)


            if (imageButton.visibility == View.VISIBLE) {
                fragment.setVisibilityOfEditButton(View.GONE)
            }
            editExam = false
            holder.subjectDetailsLayoutBinding.subjectDetailsEditButton.setImageResource(R.drawable.ic_more_horizontal)
        } else {
            holder.subjectDetailsLayoutBinding.subjectDetailsEditButton.setImageResource(R.drawable.edit_subject)
        }


        val enterMarksFragmentEnterMarksBtn =
            holder.subjectDetailsLayoutBinding.enterMarksFragmentEnterMarksBtn
        // Compares against the enum constant's name, so any other value, including null, gets the
        // "grade" label.
        if (examDetailsDto.marksType == MarksType.score.name) {
            enterMarksFragmentEnterMarksBtn.text =
                if (isShared) getButtonText(R.string.strViewMarks, "marks") else getButtonText(
                    R.string.strEnterMarks,
                    "marks"
                )
        } else {
            enterMarksFragmentEnterMarksBtn.text =
                if (isShared) getButtonText(R.string.strViewMarks, "grade") else getButtonText(
                    R.string.strEnterMarks,
                    "grade"
                )
        }
        // The click reads the date computed during this binding.
        enterMarksFragmentEnterMarksBtn.setOnClickListener {
            val currentDate = Calendar.getInstance().time
            // Navigates only when a date was parsed and the current time is strictly after it. A
            // missing or empty examDate therefore always shows the error toast.
            if (date?.let { currentDate.after(it) } == true) {
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_examDetailsFragment_to_enterMarksFragment,
                    getBundle(examDetailsDto)
                )
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    fragment.requireContext().getString(R.string.error_before_date),
                    Toast.LENGTH_SHORT
                ).show()
            }

        }

        holder.subjectDetailsLayoutBinding.subjectDetailsEditButton.setOnClickListener {
            // Recomputed from the same flags at click time, so it matches isShared unless the dto
            // changed after binding.
            val finalIsShared = examDetailsDto.isShareWithAdmin == true || examDetailsDto.isShareWithParent == true


            if (finalIsShared) {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_examDetailsFragment_to_subjectDetails, getBundle(examDetailsDto))
            }

            else {
                NavHostFragment.findNavController(fragment).navigate(R.id.action_examDetailsFragment_to_addSubjectFragment, getBundle(examDetailsDto))

            }


        }

    }

    /**
     * Substitutes argument into the format string, so strEnterMarks receives "marks" or "grade".
     */
    fun getButtonText(text: Int, argument: String): String {
        return fragment.resources.getString(text, argument)
    }

    fun getBundle(examDetailsDto: ExamDetailsDto): Bundle? {
        // Writes into the bundle returned by fragment.arguments without creating a new Bundle, so
        // each call overwrites the same keys. If the fragment has no arguments, it returns null
        // and the navigation carries no arguments.
        val bundle = fragment.arguments
        bundle?.apply {
            putString("subject_name", examDetailsDto.subjectName)
            putString("class_name", examDetailsDto.className)
            // A null or non-numeric classId is stored as 0. For example, "42" becomes 42 and "abc"
            // becomes 0.
            putLong("class_id", examDetailsDto.classId?.toLongOrNull() ?: 0L)
            putString("exam_name", examDetailsDto.examName)
            putBoolean("edit_exam", editExam)
            putString("exam_created_by", examDetailsDto.examCreatedBy)
            putParcelable("exam_details_dto", examDetailsDto)
        }
        return bundle
    }

    override fun getItemCount(): Int = subjectList.size

    inner class SubjectSelectionViewHolder(var subjectDetailsLayoutBinding: SubjectDetailsLayoutBinding) :
        RecyclerView.ViewHolder(subjectDetailsLayoutBinding.root)
}
