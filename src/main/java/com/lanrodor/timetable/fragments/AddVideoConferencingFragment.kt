/*
 * Lets the user enter a meeting link and returns it to the previous screen. onCreate reads any
 * existing link from the arguments, and onViewCreated prefills the field and wires the buttons.
 * onClick sends the link under "meetingLink" as a "meetingData" fragment result on the activity's
 * fragment manager and navigates up, while the back arrow pops the stack without a result.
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
import com.pelvovik.teno.databinding.AddVideoConferencingFragmentBinding

class AddVideoConferencingFragment : Fragment(), View.OnClickListener {
    private lateinit var mVideoConferencingFragmentBinding: AddVideoConferencingFragmentBinding
    /**
     * Link passed in under "meetingLink"; null when there are no arguments or the key is absent.
     */
    var meetingLink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            meetingLink = it.getString("meetingLink")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mVideoConferencingFragmentBinding =
            AddVideoConferencingFragmentBinding.inflate(layoutInflater, container, false)
        (activity as AppCompatActivity?)?.supportActionBar?.hide()
        return mVideoConferencingFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpNavigationForAddVideoConferencing()
    }

    private fun setUpNavigationForAddVideoConferencing() {
        // Prefills only a non-empty link, so a null or empty argument leaves the field untouched.
        if (!TextUtils.isEmpty(meetingLink)) mVideoConferencingFragmentBinding.editTextMeetingLink.setText(
            meetingLink
        )
        mVideoConferencingFragmentBinding.btnAddMeetingLink.setOnClickListener(this)
        mVideoConferencingFragmentBinding.btnBackArrow.setOnClickListener {
            findNavController().popBackStack()
        }
    }

    override fun onClick(v: View) {
        // Emptiness is tested on the trimmed text, so a field with only spaces yields "". Any
        // other text is sent untrimmed, so "  abc " keeps its spaces.
        val meetLink =
            if (!TextUtils.isEmpty(mVideoConferencingFragmentBinding.editTextMeetingLink.text?.trim())) mVideoConferencingFragmentBinding.editTextMeetingLink.text.toString() else ""
        val meetingDataBundle = Bundle()
        meetingDataBundle.putString("meetingLink", meetLink)
        // The request key matches the description screen's, so only the "meetingLink" key in the
        // bundle identifies this result.
        requireActivity().supportFragmentManager.setFragmentResult(
            "meetingData",
            meetingDataBundle
        )
        NavHostFragment.findNavController(this).navigateUp()
    }
}
