/*
 * Lets the user edit a meeting description and hands it back to the previous screen. onCreate
 * reads any existing text from the arguments, and onViewCreated prefills the edit field and wires
 * both buttons. onClick puts the text under "meetingDescription" into a "meetingData" fragment
 * result on the activity's fragment manager, then navigates up. The back arrow pops the stack
 * without setting any result.
 */
package com.lanrodor.timetable.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.databinding.AddDescriptionFragmentBinding

class AddDescriptionFragment : Fragment(), View.OnClickListener {
    private lateinit var mAddDescriptionFragmentBinding: AddDescriptionFragmentBinding
    /**
     * Text passed in under "meetingDescription"; stays null when there are no arguments or the key
     * is absent.
     */
    var description: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            description = it.getString("meetingDescription")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mAddDescriptionFragmentBinding =
            AddDescriptionFragmentBinding.inflate(layoutInflater, container, false)
        (activity as AppCompatActivity?)?.supportActionBar?.hide()
        return mAddDescriptionFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpNavigationForAddDescription()
    }

    private fun setUpNavigationForAddDescription() {
        // Prefills only a non-null, non-empty description, so otherwise the field keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(description)) mAddDescriptionFragmentBinding.editTextAddDescription.setText(
            description
        )
        mAddDescriptionFragmentBinding.btnAddDescriptionDone.setOnClickListener(this)
        mAddDescriptionFragmentBinding.btnDescriptionBackArrow.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onClick(v: View) {
        // A null or empty field becomes "", so the result bundle always holds a non-null string.
        val descriptionValue =
            if (!TextUtils.isEmpty(mAddDescriptionFragmentBinding.editTextAddDescription.text)) mAddDescriptionFragmentBinding.editTextAddDescription.text.toString() else ""
        val meetingDataBundle = Bundle()
        meetingDataBundle.putString("meetingDescription", descriptionValue)
        // The video-conferencing screen sends under the same "meetingData" request key, so a
        // listener tells the two apart only by which bundle key is present.
        requireActivity().supportFragmentManager.setFragmentResult(
            "meetingData",
            meetingDataBundle
        )
        // The result is set before leaving, so it is already stored when the previous screen
        // resumes.
        NavHostFragment.findNavController(this).navigateUp()
    }
}
