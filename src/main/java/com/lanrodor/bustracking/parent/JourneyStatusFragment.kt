/*
 * Shows the outcome of one bus journey from two navigation arguments: the route name is written to
 * the screen at once, and the journey id is used to fetch details through BusTrackingViewModel.
 * When the details arrive, the observer picks a breakdown or completed icon, reveals the result
 * views and lets a tap on the route name open a bottom sheet with those details. If no details
 * come back, the result views stay hidden and a toast is shown. The binding and ViewModel are
 * created in onCreateView and must exist before onViewCreated uses them.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentJourneyStatusBinding
import com.lanrodor.bustracking.common.RouteJourneyDetailsBottomSheetFragment
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel

/**
 * Fragment that displays the status and details of a completed bus journey.
 *
 * This fragment retrieves journey details using a ViewModel and updates the UI
 * based on whether a break-down occurred during the journey.
 */
class JourneyStatusFragment : Fragment() {

    /**
     * Read lazily from the fragment's arguments on first access, so a missing journeyId or
     * routeName throws at that point.
     */
    private val args by navArgs<JourneyStatusFragmentArgs>()
    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var journeyStatusBinding: FragmentJourneyStatusBinding
    lateinit var busTrackerViewModel: BusTrackingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        journeyStatusBinding = FragmentJourneyStatusBinding.inflate(LayoutInflater.from(requireContext()))
        // Scoped to this fragment, so the instance lasts across configuration changes while the
        // fragment stays alive.
        busTrackerViewModel = ViewModelProvider(this)[BusTrackingViewModel::class.java]
        return journeyStatusBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        journeyStatusBinding.journeyStatusRouteName.text = args.routeName
        // Stays visible until the first emission, after which the observer hides it on both the
        // data and the null path.
        journeyStatusBinding.journeyStatusProgress.visibility = View.VISIBLE
        busTrackerViewModel.getRouteJourneyDetails(args.journeyId).observe(this) { busRouteDto ->
            busRouteDto?.let {
                // The entry checked is the second to last, not the last. For a list of 3 entries,
                // index 1 decides the icon. A null list or one with 0 or 1 entries always counts
                // as completed.
                if (busRouteDto.routeJourneyList != null && busRouteDto.routeJourneyList?.size!! > 1 &&
                    busRouteDto.routeJourneyList?.get((busRouteDto.routeJourneyList?.size!!) - 2)?.runningStatus == BusRunningStatus.BREAKDOWN.name) {
                    journeyStatusBinding.journeyStatusImage.setImageResource(R.drawable.ic_journey_completion_failed)
                    journeyStatusBinding.journeyStatusBreakdownText.visibility = View.VISIBLE
                } else {
                    journeyStatusBinding.journeyStatusImage.setImageResource(R.drawable.ic_journey_completed)
                    journeyStatusBinding.journeyStatusBreakdownText.visibility = View.GONE
                }
                journeyStatusBinding.journeyStatusImage.visibility = View.VISIBLE
                journeyStatusBinding.journeyStatusEndedText.visibility = View.VISIBLE
                // The listener is attached only after the details load, and each tap builds a new
                // sheet carrying that emission's dto under the "busRouteDto" key.
                journeyStatusBinding.journeyStatusRouteName.setOnClickListener {
                    val routeJourneyDetailsBottomSheetFragment = RouteJourneyDetailsBottomSheetFragment()
                    val bundle = Bundle().apply { putParcelable("busRouteDto", busRouteDto) }
                    routeJourneyDetailsBottomSheetFragment.arguments = bundle
                    routeJourneyDetailsBottomSheetFragment.show(childFragmentManager, "JourneyStatusFragment")
                }
            } ?: kotlin.run {
                // A null result hides the outcome views and shows the error text as a toast.
                journeyStatusBinding.journeyStatusImage.visibility = View.GONE
                journeyStatusBinding.journeyStatusEndedText.visibility = View.GONE
                Toast.makeText(requireContext(), resources.getString(R.string.err_journey_details), Toast.LENGTH_SHORT).show()
            }
            journeyStatusBinding.journeyStatusProgress.visibility = View.GONE
        }
    }
}
