/*
 * Loads one journey by the id in the navigation arguments through the view model and fills this
 * page with it. The observer stores the result in busRoutesDto and shows either the status views
 * or the role-dependent route, driver and bus fields. It then copies the journey entries into
 * journeyList and builds the list. showJourneyDetails rebuilds the RecyclerView adapter from
 * journeyList, either as a two-entry brief view (start and end) or as the full list. The toggle
 * button switches between those two views by reading its own label, so it relies on journeyList
 * already being filled by the observer.
 */
package com.lanrodor.bustracking.driver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentJourneyDetailsBinding
import com.lanrodor.bustracking.adapters.BusLocationsAdapter
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.xmpp.utils.DatetimeUtility

class JourneyDetailsFragment : Fragment() {

    /**
     * Read only in showRouteDetails, where its type decides which route and driver fields are
     * shown.
     */
    val um = UserManager.getInstance()
    lateinit var busTrackingViewModel: BusTrackingViewModel
    lateinit var journeyDetailsBinding: FragmentJourneyDetailsBinding

    /**
     * Set only inside the observer. The helpers that read it (setBusDetails, and the complaint and
     * call click handlers through their parameters) assume a non-null result has already arrived.
     */
    lateinit var busRoutesDto: BusRoutesDto
    var busJourneyAdapter: BusLocationsAdapter? = null
    /**
     * Holds every entry of the journey, so the toggle can rebuild the brief or full view without
     * loading again.
     */
    val journeyList = mutableListOf<UpdateJourneyDto>()

    val args: JourneyDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        journeyDetailsBinding =
            FragmentJourneyDetailsBinding.inflate(LayoutInflater.from(requireContext()))

        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes of this fragment.
        busTrackingViewModel = ViewModelProvider(this).get(BusTrackingViewModel::class.java)
        return journeyDetailsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission refreshes the whole page. A null result only shows the error toast and
        // leaves whatever was shown before.
        busTrackingViewModel.getRouteJourneyDetails(args.journeyId).observe(this@JourneyDetailsFragment, {
            it?.apply {
                busRoutesDto = this@apply

                // In status mode the route, driver and bus fields are left unfilled, and only the
                // status image, status text and toggle are made visible.
                if (args.showJourneyStatus)
                {
                    showJourneyStatus()
                }
                else{
                    showRouteDetails(busRoutesDto)
                }

                // Clearing first makes a repeated emission replace the entries instead of
                // appending. A null routeJourneyList gives an empty list.
                journeyList.clear()
                journeyList.addAll(busRoutesDto.routeJourneyList.orEmpty())
                // onstartUp true lets the brief branch also set the status image and text. The
                // brief view is built at start only in status mode; otherwise the full list is
                // shown.
                showJourneyDetails(args.showJourneyStatus, true)
            } ?: kotlin.run {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        journeyDetailsBinding.btnShowHideRouteDetails.setOnClickListener { setJourneyDetailsButtonAction()  }
    }

    // toggle journey details button action
    private fun setJourneyDetailsButtonAction(){
        with(journeyDetailsBinding.btnShowHideRouteDetails){
            // The label is the toggle's only state. While it reads the show text, the brief view
            // is on screen, so a click switches to the full list. Both branches pass onstartUp
            // false, so the status views are never changed here.
            if (this.text == this.resources.getString(R.string.btn_show_route_detail))
            {
                showJourneyDetails(false,false)
                this.text = this.resources.getString(R.string.btn_hide_route_detail)
                this.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_up,0)
            }
            else
            {
                showJourneyDetails(true,false)
                this.text = this.resources.getString(R.string.btn_show_route_detail)
                this.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_arrow_down,0)
            }
        }
    }

    // show short or big view of journey details
    private fun showJourneyDetails(briefJourney: Boolean, onstartUp: Boolean){

        // Example: with five entries where index 3 is BREAKDOWN and index 4 is ENDED, the brief
        // view holds entries 3 and 4. Without that pair it holds entries 0 and 4. With a single
        // entry, start and end are the same entry.
        val listSize = journeyList.size

        // The brief view shows only the start and the end of the journey; it is built on
        // start up and every time the toggle button is clicked.

        if (briefJourney && listSize > 0){

            // Needs at least one entry; the check below reads index listSize - 2 only when
            // there are at least two.
            val journey = journeyList[listSize -1]
            val journeyDetailsList: MutableList<UpdateJourneyDto> = mutableListOf()

            // If the journey ended after a breakdown, the breakdown entry is shown as start,
            // otherwise the first entry (index 0) is the start; the last entry is always the end.
            if (journey.runningStatus == BusRunningStatus.ENDED.name && listSize > 1 && journeyList[listSize - 2].runningStatus == BusRunningStatus.BREAKDOWN.name) {
                if (onstartUp)
                    setJouneyEndedView()

                journeyDetailsList.add(journeyList[listSize - 2]) // set start
                journeyDetailsList.add(journey) // set end

            } else {
                if (onstartUp)
                    setJourneyCompletedView()

                journeyDetailsList.add(journeyList[0]) // set start
                journeyDetailsList.add(journey) // set end
            }

            // A new adapter is created on every call, including each toggle click, over a fresh
            // two-item list.
            busJourneyAdapter = BusLocationsAdapter(journeyDetailsList)
        }
        else
        {
            // Also used for an empty list, since the brief branch needs at least one entry.
            busJourneyAdapter = BusLocationsAdapter(journeyList)
        }

        // vertical scrolling of the journey list is disabled
        val llManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean = false
        }

        journeyDetailsBinding.journeyDetailsRecyclerView.layoutManager = llManager
        journeyDetailsBinding.journeyDetailsRecyclerView.adapter = busJourneyAdapter

        // With two or fewer entries the brief and full views show the same items, so the toggle is
        // hidden. This runs after showJourneyStatus, so it hides the button even in status mode.
        // Nothing here shows it again for a longer list.
        if (listSize <= 2)
            journeyDetailsBinding.btnShowHideRouteDetails.visibility = GONE
    }

    // when the journey status is requested, the status views are shown as well
    private fun showJourneyStatus() {
        // Runs before showJourneyDetails, which may hide the button again when the list is short.
        journeyDetailsBinding.btnShowHideRouteDetails.visibility = VISIBLE
        journeyDetailsBinding.run {
            journeyStatusImage.visibility = VISIBLE
            journeyDetailStatus.visibility = VISIBLE
        }
    }

    private fun setBusDetails(){
        journeyDetailsBinding.journeyDetailsBusNumber.text = busRoutesDto.busNumber.toString()
        journeyDetailsBinding.journeyDetailRegNumber.text = busRoutesDto.busRegistrationNumber
    }

    private fun showRouteDetails(busRoutesDto: BusRoutesDto){
        // A parent gets the complaint button and the route and driver fields, a school gets the
        // route and driver fields, and a driver gets only the route fields. Any other type gets
        // only the bus number and registration.
        val type = um.type
        if (type == RoleType.parent.role) {
            journeyDetailsBinding.btnJourneyDetailsRaiseComplaint.visibility = VISIBLE
            journeyDetailsBinding.btnJourneyDetailsRaiseComplaint.setOnClickListener {
                // Hands the whole busRoutesDto to the complaint page as its argument.
                findNavController().navigate(
                    JourneyDetailsFragmentDirections.actionJourneyDetailsFragmentToBTRaiseComplaintFragment(
                        busRoutesDto
                    )
                )
            }
            setBusRouteDetails(busRoutesDto)
            setDriverDetails(busRoutesDto)
        } else if (type == RoleType.school.role){
            setBusRouteDetails(busRoutesDto)
            setDriverDetails(busRoutesDto)
        } else if (type == RoleType.driver.role) {
            setBusRouteDetails(busRoutesDto)
        }

        setBusDetails()
    }

    private fun setBusRouteDetails(busRoutesDto: BusRoutesDto){
        // Parses the stored date with the yyyy-MM-dd pattern, then Helper formats it for display.
        val journeyDateStr =  DatetimeUtility.getDateFromString(busRoutesDto.journeyDate, "yyyy-MM-dd")
        val journeyDate = Helper.getFormattedDate(journeyDateStr)
        setDriverDeailsView()
        journeyDetailsBinding.busRouteHistoryDate.text = journeyDate
        journeyDetailsBinding.busRouteHistoryJourneyType.text = busRoutesDto.journeyType
    }

    private fun setDriverDeailsView() {
        journeyDetailsBinding.run {
        journeyDetailsBusNumber.visibility = VISIBLE
        journeyDetailRegNumber.visibility = VISIBLE
        busRouteHistoryDate.visibility = VISIBLE
        busRouteHistoryJourneyType.visibility = VISIBLE
        }
    }

    private fun setDriverDetails(busRoutesDto: BusRoutesDto){
        // Also called from setBusRouteDetails. Setting the same visibilities twice has no further
        // effect.
        setDriverDeailsView()

        journeyDetailsBinding.journeyRouteDivider.visibility = VISIBLE
        journeyDetailsBinding.journeyDetailDriveContact.visibility = VISIBLE

        // The driver name and call icon sit inside the included contact layout, so they are looked
        // up by id.
        journeyDetailsBinding.journeyDetailDriveContact.findViewById<MaterialTextView>(R.id.routeDriverName).text = busRoutesDto.driverName

        with(journeyDetailsBinding.journeyDetailDriveContact.findViewById<ImageView>(R.id.routeDriverCall))
        {
            this.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the number filled in. The number is the
                // fixed prefix followed by driverMobileNumber exactly as stored.
                intent.data = Uri.parse("tel:+91" + busRoutesDto.driverMobileNumber)
                startActivity(intent)
            }
        }
    }

    // Set journey ended due to breakdown view in journey details page.
    private fun setJouneyEndedView() {
        // Chosen only at start up, when the last entry is ENDED and the one before it is
        // BREAKDOWN.
        journeyDetailsBinding.journeyStatusImage.setImageResource(R.drawable.ic_journey_completion_failed)
        journeyDetailsBinding.journeyDetailStatus.text = resources.getString(R.string.str_journey_ended)
    }

    // Set journey ended successfully view journey details
    private fun setJourneyCompletedView() {
        // Chosen at start up in every other brief case, including a last entry that is not ENDED.
        journeyDetailsBinding.journeyStatusImage.setImageResource(R.drawable.ic_journey_completed)
        journeyDetailsBinding.journeyDetailStatus.text = resources.getString(R.string.str_journey_completed)
    }
}
