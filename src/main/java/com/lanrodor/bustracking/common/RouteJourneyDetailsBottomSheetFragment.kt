/*
 * Shows a bottom sheet with one route's details, read from a BusRoutesDto passed in the arguments
 * under BUS_ROUTE_DTO_JSON. onCreateView inflates the lateinit binding, and onViewCreated then
 * fills it in, so the binding must not be touched before onCreateView runs. Parent users also get
 * a raise-complaint entry, which picks its navigation action from the fragment's tag. The journey
 * list is shown only when the last journey has ended.
 */
package com.lanrodor.bustracking.common

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.RouteDetailsBottomSheetFragmentBinding
import com.lanrodor.bustracking.adapters.BusLocationsAdapter
import com.lanrodor.bustracking.common.BusTrackingConstants.BUS_ROUTE_DTO_JSON
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.parent.JourneyStatusFragmentDirections
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager

class RouteJourneyDetailsBottomSheetFragment : BottomSheetDialogFragment() {
    lateinit var bottomSheetFragmentBinding: RouteDetailsBottomSheetFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        bottomSheetFragmentBinding =
            RouteDetailsBottomSheetFragmentBinding.inflate(LayoutInflater.from(requireContext()))
        return bottomSheetFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when there are no arguments or the key is missing. The texts below are then set to
        // null, and the journey list is hidden.
        val mRouteDto = arguments?.getParcelable<BusRoutesDto>(BUS_ROUTE_DTO_JSON)
        //Here if condition is added for raise complaint section only for parent
        if (UserManager.getInstance().getType() == RoleType.parent.role) {
            bottomSheetFragmentBinding.bottomSheetRaiseComplaintLayout.visibility =
                View.VISIBLE
            bottomSheetFragmentBinding.bottomSheetRaiseComplaintLayout.setOnClickListener {
                // Tapping the complaint entry does nothing when no route was passed.
                mRouteDto?.let {
                    setUpNavigationToRaiseComplaint(mRouteDto)
                }
            }
            bottomSheetFragmentBinding.routeComplaintJourneyDivider.visibility =
                View.VISIBLE
        }
        bottomSheetFragmentBinding.bottomSheetRouteName.text = mRouteDto?.routeName
        // Tapping the route name closes the sheet.
        bottomSheetFragmentBinding.bottomSheetRouteName.setOnClickListener {
            dismiss()
        }
        bottomSheetFragmentBinding.bottomSheetBusNumber.text =
            mRouteDto?.busNumber?.toString()
        bottomSheetFragmentBinding.bttomSheetBusRegNumber.text =
            mRouteDto?.busRegistrationNumber
        bottomSheetFragmentBinding.driverDetailsCard.findViewById<MaterialTextView>(R.id.routeDriverName).text =
            mRouteDto?.driverName
        bottomSheetFragmentBinding.driverDetailsCard.findViewById<ImageView>(R.id.routeDriverCall).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // The number is the stored mobile number with +91 put in front.
            intent.data =
                Uri.parse("tel:+91" + mRouteDto?.driverMobileNumber)
            startActivity(intent)
        }
        mRouteDto?.routeJourneyList?.let {
            // runningStatus is compared as a string with the enum name. For example, a list whose
            // last entry is "ENDED" is bound to the adapter. An empty list (lastOrNull gives null)
            // and a list whose last journey is still running are both hidden.
            if (it.lastOrNull()?.runningStatus == BusRunningStatus.ENDED.name) {
                bottomSheetFragmentBinding.bottomSheetJourneyRecyclerView.adapter =
                    BusLocationsAdapter(it)
            } else {
                bottomSheetFragmentBinding.bottomSheetJourneyRecyclerView.visibility = View.GONE
            }
        } ?: kotlin.run {
            bottomSheetFragmentBinding.bottomSheetJourneyRecyclerView.visibility = View.GONE
        }
    }

    private fun setUpNavigationToRaiseComplaint(mBusRoutesDto: BusRoutesDto) {
        // The tag is the one given when the sheet was shown. Only "JourneyStatusFragment" uses
        // JourneyStatusFragmentDirections; any other tag, null included, uses
        // RouteJourneyUpdatesDirections.
        if (this.tag == "JourneyStatusFragment")
            findNavController().navigate(
                JourneyStatusFragmentDirections.actionJourneyStatusFragmentToBTRaiseComplaintFragment(
                    mBusRoutesDto
                )
            )
        else
            findNavController().navigate(
                RouteJourneyUpdatesDirections.actionRouteJourneyUpdatesToBTRaiseComplaintFragment(
                    mBusRoutesDto
                )
            )
    }
}
