/*
 * Shows one row per exam with its name and, when a submission date exists, that date reformatted
 * for display. Tapping a row opens a screen chosen by the signed-in user's role and, for staff, by
 * who created the exam. Teacher and school users pass the whole exam object as a parcelable.
 * Parent and student users get a bundle built from the constructor's student fields plus the
 * exam's name and creator. The fragment supplies both the string resources and the navigation
 * controller, so it must be hosted in a NavHost.
 */
package com.lanrodor.reportcard.common.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ClassSelectionBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.reportcard.entities.ExamCreatedBy
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.xmpp.utils.DatetimeUtility

/**
 * The four student fields and mIsFromTestCreatedByTeacher are read only on the parent and student
 * tap path; staff taps ignore them.
 */
class ExamSelectionAdapter(
        var mStudentId: String?, var mEnrollmentId: String?, var mClassName: String?, var mStudentName: String?, var mIsFromTestCreatedByTeacher: Boolean?,
        var fragment: Fragment,
        val examDetailsDtoList: List<ExamDetailsDto>
) : RecyclerView.Adapter<ExamSelectionAdapter.ClassSelectionViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassSelectionViewHolder {
        return ClassSelectionViewHolder(
                ClassSelectionBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                )
        )
    }

    override fun onBindViewHolder(holder: ClassSelectionViewHolder, position: Int) {
        val examDetail = examDetailsDtoList[position]

        holder.classSelectionBinding.classSelectionClassName.text = examDetail.examName
        val examSubmissionDueDate = examDetail.submissionDate
        if (examSubmissionDueDate != null) {
            // The stored value is parsed as ISO-style UTC text with a literal trailing 'Z', then
            // printed with the day number, the short month name and the four-digit year.
            val dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            val dueDate = DatetimeUtility.getDateFromString(examSubmissionDueDate, dateFormat)
            val examSubmissionFormattedDate = DatetimeUtility.getFormattedDateString(dueDate, "d MMM yyyy")
            with(holder.classSelectionBinding.classSelectionLastDate) {
                visibility = View.VISIBLE
                text = fragment.resources.getString(R.string.str_submission_date, examSubmissionFormattedDate)
            }
        } else {
            // Holders are recycled, so the text is cleared and the view hidden to stop a date from
            // an earlier row showing on an exam without one.
            with(holder.classSelectionBinding.classSelectionLastDate) {
                text = ""
                visibility = View.GONE
            }
        }

        // The role is read once at bind time, and the click listener uses this captured value
        // rather than reading it again on tap.
        val type = UserManager.getInstance().type
        holder.classSelectionBinding.classSelectionLayout.setOnClickListener {
            // A role that matches none of teacher, school, parent or student makes the tap do
            // nothing.
            if (type == RoleType.teacher.role || type == RoleType.school.role) {
                val bundle = Bundle()
                // This mutates the list element itself, copying id into examId before it is
                // parceled.
                examDetail.examId = examDetail.id
                bundle.putParcelable("exam_details_dto", examDetail)
                bundle.putString("class_name", examDetail.className)
                // Only ADMIN-created exams go to class selection; any other creator string, or a
                // null creator through the run branch, opens exam details.
                examDetail.examCreatedBy?.let {
                    if (it == ExamCreatedBy.ADMIN.name) {
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_examSelectionFragment_to_rcClassSelectionFragment, bundle)
                    } else {
                        NavHostFragment.findNavController(fragment)
                            .navigate(R.id.action_examSelectionFragment_to_examDetailsFragment, bundle)
                    }
                } ?: kotlin.run {
                    NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_examSelectionFragment_to_examDetailsFragment, bundle)
                }

            } else if (type == RoleType.parent.role || type == RoleType.student.role) {
                val bundle = Bundle()
                // String templates turn a null creator or name into the text "null" instead of
                // leaving the key out.
                bundle.putString("exam_created_by", "${examDetail.examCreatedBy}")
                bundle.putString("exam_name", "${examDetail.examName}")
                bundle.putString("studentId", mStudentId)
                bundle.putString("enrollmentId", mEnrollmentId)
                bundle.putString("class_name", mClassName)
                bundle.putString("studentName", mStudentName)
                // The flag is put only when non-null, so the receiver sees no key at all rather
                // than false.
                mIsFromTestCreatedByTeacher?.let {
                    bundle.putBoolean("isFromTestCreatedByTeacher", it)
                }
                NavHostFragment.findNavController(fragment)
                        .navigate(R.id.action_examSelectionFragment_to_reportCardFragment, bundle)
            }
        }
    }


    override fun getItemCount(): Int {
        return examDetailsDtoList.size
    }

    inner class ClassSelectionViewHolder(var classSelectionBinding: ClassSelectionBinding) :
            RecyclerView.ViewHolder(classSelectionBinding.root)
}
