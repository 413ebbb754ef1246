package com.lanrodor.timetable.teacher.repeatperiod.time

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.lanrodor.timetable.EventObserver
import com.pelvovik.teno.databinding.FragmentRepeatPeriodTimeBinding

/**
 * Representative fragment that handles the Repeat Period time functionality
 *
 */
class RepeatPeriodTimeFragment : Fragment() {

    /**
     * Observers are registered against this view model, so it must hold a value before
     * onViewCreated runs.
     */
    private lateinit var mRepeatPeriodTimeViewModel: RepeatPeriodTimeViewModel

    companion object {
        fun newInstance(): RepeatPeriodTimeFragment {
            return RepeatPeriodTimeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRepeatPeriodTimeViewModel = ViewModelProvider(this)[RepeatPeriodTimeViewModel::class.java]
        val binding = FragmentRepeatPeriodTimeBinding.inflate(inflater, container, false)
        binding.repeatPeriodTimeViewModel = mRepeatPeriodTimeViewModel
        return binding.root
    }

    /**
     * Observers bind to viewLifecycleOwner, so they are removed when the view is destroyed and
     * re-added once per new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Need to setup the Navigation for the onBackPress
        setUpNavigationForRepeatPeriodTime()
    }

    /**
     * Setting up navigation for the fragment
     */
    private fun setUpNavigationForRepeatPeriodTime() {
        // For the onBackPress(), just navigate back
        mRepeatPeriodTimeViewModel.mOnClickBack.observe(viewLifecycleOwner, EventObserver {
            // Complete and just navigate back to Repeat Period screen
            findNavController().popBackStack()
        })

        // Done behaves exactly like back: both only pop the back stack.
        mRepeatPeriodTimeViewModel.mOnClickDone.observe(viewLifecycleOwner, EventObserver {
            // Complete and just navigate back to Repeat Period screen
            findNavController().popBackStack()
        })

        // Bare Unit, not Event: a recreated view receives the last add-slot value again.
        mRepeatPeriodTimeViewModel.mOnClickAddSlot.observe(viewLifecycleOwner) {
            // No action on add slot
        }

    }

}
