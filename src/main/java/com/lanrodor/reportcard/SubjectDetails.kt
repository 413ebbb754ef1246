/*
 * Shows one exam's details: onCreate reads an ExamDetailsDto from the arguments under
 * "exam_details_dto", and onCreateView copies its fields into the inflated layout. Each field is
 * written only when it is non-null, so a missing value leaves that view's layout text as it is.
 * onCreate runs before onCreateView, so the dto is already set by the time the views are filled.
 */
package com.lanrodor.reportcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentSubjectDetailsBinding
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.MarksType
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.text.SimpleDateFormat
import java.util.Date

class SubjectDetails : Fragment() {
    /**
     * Stays null when the fragment has no arguments or no parcelable under that key; then every
     * view keeps its layout text.
     */
    private var examDetailsDto: ExamDetailsDto? = null
    lateinit var mSubjectDetailsBinding: FragmentSubjectDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            examDetailsDto = bundle.getParcelable("exam_details_dto")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mSubjectDetailsBinding = FragmentSubjectDetailsBinding.inflate(layoutInflater, container, false)
        examDetailsDto?.apply {
            this.examDate?.apply {
                // The quoted 'T' and 'Z' are matched as plain characters, so the time is read in
                // the device's default zone, not as UTC. A string that does not match the pattern
                // makes parse throw, and nothing here catches it.
                val inputDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                val strDate: Date = inputDateFormat.parse(this)
                mSubjectDetailsBinding.subjectDetailsExamDateValue.text = DatetimeUtility.getFormattedDateString(strDate, "d MMM yyyy")
            }
            this.subjectName?.apply {
                mSubjectDetailsBinding.subjectDetailsSubjectValue.text = this
            }
            this.marksType?.apply {
                // Compares against the enum constant's name as a string. Any other value, unknown
                // ones included, takes the grade branch.
                if (this == MarksType.score.name) {
                    val marksText = requireContext().resources.getString(R.string.radio_button_marks)
                    mSubjectDetailsBinding.subjectDetailsSetValue.text = marksText
                    // The chosen label ("marks" or "grade" text) fills the placeholder in both
                    // hint strings, so the headings change with the type.
                    mSubjectDetailsBinding.subjectDetailsMaxMarks.text = requireContext().resources.getString(R.string.hint_max_mark, marksText)
                    mSubjectDetailsBinding.subjectDetailsPassingMarks.text = requireContext().resources.getString(R.string.hint_passing_marks, marksText)
                } else {
                    val gradeText = requireContext().resources.getString(R.string.radio_button_grade)
                    mSubjectDetailsBinding.subjectDetailsSetValue.text = gradeText
                    mSubjectDetailsBinding.subjectDetailsMaxMarks.text = requireContext().resources.getString(R.string.hint_max_mark, gradeText)
                    mSubjectDetailsBinding.subjectDetailsPassingMarks.text = requireContext().resources.getString(R.string.hint_passing_marks, gradeText)
                }
            }
            // Maximum and passing marks are shown exactly as stored, without formatting.
            this.maximumMarks?.apply {
                mSubjectDetailsBinding.subjectDetailsMaxMarksValue.text = this
            }
            this.passingMarks?.apply {
                mSubjectDetailsBinding.subjectDetailsPassingMarksValue.text = this
            }

        }

        return mSubjectDetailsBinding.root
    }

}
