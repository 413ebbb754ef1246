/*
 * Lists seven weekdays for a repeat period and moves on to the time screen when one is tapped.
 * onViewCreated first links back presses to the navigation back stack. It then builds the view
 * model and fills the hard-coded day list before handing both to the adapter. Last, it observes
 * the view model's click event. A tap goes from the row binding into the view model, which stores
 * the day and fires an event. This fragment turns that event into navigation and a toast of the
 * chosen day.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.timetable.EventObserver

import java.util.ArrayList

class RepeatPeriodDaysFragment : Fragment(R.layout.repeat_period_days_fragment) {

    private lateinit var mRepeatPeriodDaysViewModel: RepeatPeriodDaysViewModel
    private lateinit var mRepeatPeriodDaysAdapter: RepeatPeriodDaysAdapter
    private val mRepeatPeriodDaysList = ArrayList<RepeatPeriodDaysModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onBackPressed()
        setUpRepeatPeriodDaysAdapter()
        setUpNavigationForRepeatPeriodDays()
    }

    private fun onBackPressed() {
        // Enabled from the start, so back pops this fragment's entry from the navigation back
        // stack instead of running the activity's default.
        val callback : OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                findNavController().popBackStack()
            }
        }
        // Tied to the view lifecycle, so the callback is removed when the view is destroyed and is
        // not stacked when the view is re-created.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun setUpRepeatPeriodDaysAdapter() {
        // Scoped to this fragment, so the same instance survives configuration changes.
        mRepeatPeriodDaysViewModel = ViewModelProvider(this)[RepeatPeriodDaysViewModel::class.java]
        // The list must be filled before the adapter takes it, because the adapter keeps this same
        // list and reads its size.
        onLoadRepeatPeriodDaysData()
        mRepeatPeriodDaysAdapter = RepeatPeriodDaysAdapter(mRepeatPeriodDaysViewModel, mRepeatPeriodDaysList)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewRepeatPeriodDays).adapter = mRepeatPeriodDaysAdapter
    }

    private fun onLoadRepeatPeriodDaysData() {
        // The list is a fragment field that outlives the view, so clearing it keeps exactly seven
        // entries when this runs again on re-creation.
        mRepeatPeriodDaysList.clear()
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(1,"Monday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(2,"Tuesday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(3,"Wednesday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(4,"Thursday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(5,"Friday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(6,"Saturday"))
        mRepeatPeriodDaysList.add(RepeatPeriodDaysModel(7,"Sunday"))

    }

    private fun setUpNavigationForRepeatPeriodDays() {
        mRepeatPeriodDaysViewModel.mOnClickRepeatPeriodDaysItem.observe(viewLifecycleOwner,
          EventObserver{
              findNavController().navigate(R.id.action_repeatPeriodDaysFragment_to_repeatPeriodTimeFragment)
              // Reads the day that the same click stored in the view model just before it fired
              // the event.
              Toast.makeText(requireContext(), mRepeatPeriodDaysViewModel._day.value.toString(), Toast.LENGTH_SHORT).show()
          })
    }
}
