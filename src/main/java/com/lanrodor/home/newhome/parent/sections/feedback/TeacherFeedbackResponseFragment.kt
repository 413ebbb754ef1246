/*
 * Shows a confirmation screen after teacher feedback is sent. Pressing its OK button goes to the
 * main blank destination and removes this screen from the back stack.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R

class TeacherFeedbackResponseFragment : Fragment() {

    var okButton: Button? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_teacher_feedback_response, container, false)
        okButton = view.findViewById(R.id.feedbackResponseOkButton)
        // The button is stored as a nullable Button, so the listener is attached only when the id
        // was found in the inflated layout.
        okButton?.let { okBtn ->
            okBtn.setOnClickListener {
                // popUpTo with inclusive true also pops teacherFeedbackResponseFragment itself, so
                // pressing Back on mainBlankFragment does not reopen this confirmation.
                val navOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.teacherFeedbackResponseFragment ,true).build()
                NavHostFragment.findNavController(this).navigate(R.id.mainBlankFragment , null,navOptions)
            }
        }
        return view
    }
}
