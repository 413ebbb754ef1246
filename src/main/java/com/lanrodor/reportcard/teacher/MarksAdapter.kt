/*
 * Binds a mutable list of exam rows to editable mark fields in a RecyclerView, one student per
 * row, and writes each edit straight back into that row's ExamDetailsDto. Whether rows hold a
 * numeric score or a letter grade is decided per subject by comparing subjectDetailsDto's
 * marksType with MarksType names. onBindViewHolder fills each field through setInputTypeAndText,
 * then colours it through setTextFieldProperties, which runs again on every text change and on
 * focus. The allowEdit flag is read by binding, by the text watcher and by the colouring rules,
 * and failing marks only get the error colour while editing is off.
 */
package com.lanrodor.reportcard.teacher

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.MarksLayoutBinding
import com.lanrodor.reportcard.entities.ExamDetailsDto
import com.lanrodor.reportcard.entities.MarksType
import java.util.Locale

class MarksAdapter(var fragment: EnterMarksFragment, val subjectDetailsDto: ExamDetailsDto?, val examDetailsDtoList : MutableList<ExamDetailsDto>) : RecyclerView.Adapter<MarksAdapter.ExamDetailsViewHolder>() {
    /**
     * When false, rows bind as disabled fields, typed changes are not copied into the list, and
     * marks below passing are coloured as errors.
     */
    var allowEdit = true

    inner class ExamDetailsViewHolder(var examDetailsLayoutBinding: MarksLayoutBinding) : RecyclerView.ViewHolder(
        examDetailsLayoutBinding.root
    )
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExamDetailsViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val layoutBinding = MarksLayoutBinding.inflate(layoutInflater, parent, false)
        return ExamDetailsViewHolder(layoutBinding)
    }

    override fun onBindViewHolder(holder: ExamDetailsViewHolder, position: Int) {
        // Uses bindingAdapterPosition instead of the position parameter, the same index the
        // listeners below use later.
        val examDetailsDto = examDetailsDtoList[holder.bindingAdapterPosition]
        holder.examDetailsLayoutBinding.examDetailsLayoutRollNo.text = examDetailsDto.rollNo
        holder.examDetailsLayoutBinding.examDetailsLayoutStudentName.text = examDetailsDto.studentName
        setInputTypeAndText(holder.examDetailsLayoutBinding.examDetailsLayoutMarks, examDetailsDto)
        setTextFieldProperties(holder.examDetailsLayoutBinding.examDetailsLayoutMarks, examDetailsDto)
        // Score mode only: a typed or pasted chunk is kept (null) when it is all digits or appears
        // inside allowedCharacters, and is dropped (empty string) otherwise, so "7" or "a" stays
        // and "x" is removed. AllCaps then uppercases the letters that are kept.
        if(subjectDetailsDto?.marksType == MarksType.score.name){
            val allowedCharacters = "ABNAabna"
            val inputFilter = InputFilter { source, _, _, _, _, _ ->
                if (source == null || TextUtils.isDigitsOnly(source) || allowedCharacters.contains(source)){
                    null
                }else{
                    ""
                }
            }
            holder.examDetailsLayoutBinding.examDetailsLayoutMarks.filters += arrayOf(inputFilter, InputFilter.AllCaps())
        }
        // Enter moves focus to the marks field of the next row, but only if that row is laid out,
        // because findViewByPosition returns null for rows off screen and then nothing moves.
        // Focus is requested in a post so it runs after the current key event, and the soft
        // keyboard is kept open. Returning true consumes Enter in both cases.
        holder.examDetailsLayoutBinding.examDetailsLayoutMarks.setOnKeyListener { _, _, event ->
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                val layoutManager = fragment.mEnterMarksFragmentBinding.enterMarksFragmentRecyclerView.layoutManager as LinearLayoutManager
                val nextItemView = layoutManager.findViewByPosition(holder.bindingAdapterPosition + 1)
                val entermarksDialogEdittext = nextItemView?.findViewById<EditText>(R.id.examDetailsLayoutMarks)
                if (entermarksDialogEdittext != null) {
                    entermarksDialogEdittext.isFocusableInTouchMode = true
                    entermarksDialogEdittext.post(Runnable {
                        entermarksDialogEdittext.requestFocus()
                        fragment.requireActivity().window.setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    })
                }
                true
            } else {
                false
            }
        }

        // Copies each change into the DTO at the holder's current position and recolours the field
        // at once. Score text is stored as typed, and grade text is uppercased with Locale.ROOT,
        // so later grade comparisons see uppercase letters.
        holder.examDetailsLayoutBinding.examDetailsLayoutMarks.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(newText: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(allowEdit){
                    val examDetailsDto = examDetailsDtoList[holder.bindingAdapterPosition]
                    if(subjectDetailsDto?.marksType == MarksType.score.name){
                        examDetailsDto.marks = newText.toString()
                    }else{
                        examDetailsDto.grade = newText.toString().uppercase(Locale.ROOT)
                    }
                    setTextFieldProperties(holder.examDetailsLayoutBinding.examDetailsLayoutMarks, examDetailsDto)
                }
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })

        // Gaining focus always shows the filled background. Losing focus brings back the plain
        // background only when the field is empty, so a field with a value stays filled.
        holder.examDetailsLayoutBinding.examDetailsLayoutMarks.setOnFocusChangeListener { _, hasfocus ->
            if(hasfocus){
                holder.examDetailsLayoutBinding.examDetailsLayoutMarks.background = ContextCompat.getDrawable(fragment.requireContext(),
                    R.drawable.marks_background_filled)
                setTextFieldProperties(holder.examDetailsLayoutBinding.examDetailsLayoutMarks, examDetailsDtoList[holder.bindingAdapterPosition])
            }else{
                if(TextUtils.isEmpty(holder.examDetailsLayoutBinding.examDetailsLayoutMarks.text)){
                    holder.examDetailsLayoutBinding.examDetailsLayoutMarks.background = ContextCompat.getDrawable(fragment.requireContext(),
                        R.drawable.marks_background)
                }
            }
        }
    }
    override fun getItemCount(): Int {
        return examDetailsDtoList.size
    }

    /**
     * Returns the same list the adapter was given, which the text watcher mutates, so it holds
     * every edit made so far.
     */
    fun getMarksList() : MutableList<ExamDetailsDto>{
        return examDetailsDtoList
    }

    /**
     * Only stores the flag and rebinds nothing, so rows already on screen keep their input type
     * and enabled state until they are bound again. The text watcher reads the new value straight
     * away.
     */
    fun setEdit(allowEdit : Boolean){
        this.allowEdit = allowEdit
    }

    /**
     * A null argument leaves that property unchanged, which lets callers set the background and
     * the text colour separately. Resources resolve through requireContext, so the fragment must
     * be attached.
     */
    fun setMarksTextAndBackground(editText : EditText, drawable : Int?, textColor : Int?){
        drawable?.let {
            editText.background = ContextCompat.getDrawable(fragment.requireContext(),
                it
            )
        }
        textColor?.let {
            editText.setTextColor(ContextCompat.getColor(fragment.requireContext(),it))
        }
    }

    /**
     * The field shows marks in score mode and grade in any other mode. Score mode uses the
     * visible-password input type.
     */
    fun setInputTypeAndText(examDetailsLayoutMarks : EditText, examDetailsDto: ExamDetailsDto){
        examDetailsLayoutMarks.setText(if(subjectDetailsDto?.marksType == MarksType.score.name) examDetailsDto.marks else examDetailsDto.grade)

        if(allowEdit){
            examDetailsLayoutMarks.isEnabled = true
            if(subjectDetailsDto?.marksType == MarksType.grade.name){
                examDetailsLayoutMarks.inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }else{
                examDetailsLayoutMarks.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            if(!TextUtils.isEmpty(examDetailsDto.marks)){
                setMarksTextAndBackground(examDetailsLayoutMarks, R.drawable.marks_background_filled, null)
            }else{
                setMarksTextAndBackground(examDetailsLayoutMarks, R.drawable.marks_background, null)
            }
        }else{
            // Read-only rows take no keyboard input, are disabled and have no background drawable.
            examDetailsLayoutMarks.inputType = InputType.TYPE_NULL
            examDetailsLayoutMarks.isEnabled = false
            examDetailsLayoutMarks.background = null
        }
    }

    /**
     * "AB" and "NA" (any case) get the error or grey text colour and skip every check below. Other
     * values get a text colour from the passing check and may also get the error background from
     * the maximum check. With passingMarks "35" and maximumMarks "100", a score of "30" gets error
     * text when editing is off, and "120" gets the error background.
     */
    fun setTextFieldProperties(examDetailsLayoutMarks : EditText, examDetailsDto: ExamDetailsDto){

        val marks = if(subjectDetailsDto?.marksType == MarksType.score.name) examDetailsDto.marks else examDetailsDto.grade

        if(!TextUtils.isEmpty(marks)){
            if(marks.equals("AB", true)){
                setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.color_error)
            }else if(marks.equals("NA", true)){
                setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.grey600)
            } else{
                if(subjectDetailsDto?.marksType == MarksType.score.name){
                    val marks = examDetailsDto.marks
                    if(!TextUtils.isEmpty(marks)){
                        if(TextUtils.isDigitsOnly(marks)){
                            val enteredMarks = marks!!.toInt()
                            // A null passingMarks or maximumMarks counts as 0, so with no maximum
                            // set every score above zero gets the error background.
                            val passingMarks = if(subjectDetailsDto?.passingMarks != null) subjectDetailsDto?.passingMarks!!.toInt() else 0
                            val maximumMarks = if(subjectDetailsDto?.maximumMarks != null) subjectDetailsDto?.maximumMarks!!.toInt() else 0
                            if((enteredMarks < passingMarks) && !allowEdit){
                                setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.color_error)
                            } else{
                                setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.textprimary)
                            }
                            if(enteredMarks > maximumMarks){
                                setMarksTextAndBackground(examDetailsLayoutMarks, R.drawable.marks_backgrond_error, null)
                            }
                        }else{
                            // Digits and letters mixed in one score, such as "5A", get the error
                            // background. Text that is not alphanumeric is left with its current
                            // colours.
                            val isAlphanumeric = marks?.matches(("[A-Za-z0-9]+").toRegex())
                            if (isAlphanumeric == true){
                                setMarksTextAndBackground(examDetailsLayoutMarks, R.drawable.marks_backgrond_error, null)
                            }
                        }
                    }
                }else{
                    val grade = examDetailsDto.grade
                    if(!TextUtils.isEmpty(grade)){

                        val passingMarks = subjectDetailsDto?.passingMarks
                        // Plain string comparison, case-sensitive, so the grade must share case
                        // with passingMarks. Grades are stored uppercased. A null passingMarks
                        // counts as passing.
                        val passingVsMarksGrade = if(passingMarks != null) grade!!.compareTo(passingMarks) else 0

                        // grades later in the alphabet than the passing grade are failing
                        if((passingVsMarksGrade > 0) && !allowEdit){
                            setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.color_error)
                        } else{
                            setMarksTextAndBackground(examDetailsLayoutMarks, null, R.color.textprimary)
                        }
                        // Grade strings are compared with maximumMarks in plain string order, and
                        // a grade that sorts before it gets the error background. For example, "A"
                        // against a maximum of "B" compares negative and is flagged.
                        val maximumMarks = subjectDetailsDto?.maximumMarks
                        val maximumVsEnteredMarksGrade = if(maximumMarks != null) grade!!.compareTo(maximumMarks) else 0
                        if(maximumVsEnteredMarksGrade < 0){
                            setMarksTextAndBackground(examDetailsLayoutMarks, R.drawable.marks_backgrond_error, null)
                        }
                    }
                }

            }
        }
    }
}
