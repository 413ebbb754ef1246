/*
 * Shows a user's bus journeys for the seven days before today. onCreateView creates the binding
 * and a fragment-scoped view model. onViewCreated observes the routes: with one route it loads
 * history at once, and with more it fills a spinner whose selection loads history.
 * getHistoryByRoute builds the date range, asks the view model for journeys and switches between
 * the list and the empty state. routeList is shared by the spinner and onItemSelected, and um.type
 * decides which id argument gets filled.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentBusDroveHistoryBinding
import com.lanrodor.bustracking.adapters.BusDroveHistoryAdapter
import com.lanrodor.bustracking.dto.RouteDto
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.ArrayList
import java.util.Calendar

/**
 * display driver history of last 1 week of drove routes.
 */

class BusDroveHistory : Fragment(), AdapterView.OnItemSelectedListener {
    lateinit var busDroveHistoryFragmentBinding: FragmentBusDroveHistoryBinding
    lateinit var busTrackingViewModel: BusTrackingViewModel
    /**
     * Backs the spinner, so its indexes match spinner positions. For school users index 0 is the
     * "All" entry.
     */
    var routeList: MutableList<RouteDto> = ArrayList()
    val um = UserManager.getInstance()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        busDroveHistoryFragmentBinding =
            FragmentBusDroveHistoryBinding.inflate(LayoutInflater.from(requireContext()))
        // ViewModelProvider(this) scopes the view model to this fragment.
        busTrackingViewModel = ViewModelProvider(this).get(BusTrackingViewModel::class.java)

        return busDroveHistoryFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null route list is ignored. A single route skips the spinner, so its card stays in
        // whatever visibility the layout gives it.
        busTrackingViewModel.getRoutes().observe(this) { routes ->
            if (routes == null) return@observe
            if (routes.size == 1) {
                // Drivers pass the route's routeId as the third argument, routeBusMappingId. Other
                // roles pass it as routeId.
                if (um.type == RoleType.driver.role)
                    getHistoryByRoute(null, null, routes[0].routeId)
                else
                    getHistoryByRoute(null, routes[0].routeId, null)
            } else {
                busDroveHistoryFragmentBinding.busDroveHistoryRouteSpinnerCard.visibility =
                    View.VISIBLE
                routeList.clear()
                // For school users a sentinel RouteDto(-1, "All") is placed first, so every real
                // route moves down one position.
                if (um.type == RoleType.school.role)
                    routeList.add(0, RouteDto(-1, "All"))
                routeList.addAll(routes)
                // From here on, loading is driven by the spinner's selection callback. No direct
                // getHistoryByRoute call is made in this branch.
                busDroveHistoryFragmentBinding.busDroveHistoryRouteSpinner.onItemSelectedListener =
                    this

                val spinnerAdapter = SpinnerAdapter(
                    activity,
                    R.layout.spinner_list_item,
                    R.id.trip_type_text_view,
                    routeList
                )
                busDroveHistoryFragmentBinding.busDroveHistoryRouteSpinner.adapter = spinnerAdapter
            }
        }
    }

    /**
     * Callers fill in only one of the three filters: "allRoutes" as type, a routeId, or a
     * routeBusMappingId.
     */
    private fun getHistoryByRoute(type: String?, routeId: Int?, routeBusMappingId: Int?) {
        val calendar = Calendar.getInstance()
        // Clears the clock to midnight today. Milliseconds stay, but the format pattern drops
        // them. Example: run at 15:42 on day D, endDate is D 00:00:00 and startDate is D-7
        // 00:00:00.
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val endDate = DatetimeUtility.getFormattedDateString(
            calendar.time,
            "dd-MM-yyyy HH:mm:ss"
        )
        // DAY_OF_YEAR arithmetic rolls over month and year boundaries, so seven days back always
        // gives a valid date.
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        val startDate = DatetimeUtility.getFormattedDateString(
            calendar.time,
            "dd-MM-yyyy HH:mm:ss"
        )

        // The view model's result goes to three cases: null means the request failed, an empty
        // list means no history, and anything else is shown in the list.
        busTrackingViewModel.getBusDroveHistory(
            routeBusMappingId,
            routeId,
            type,
            startDate,
            endDate
        )
            .observe(this) { journeyList ->
                if (journeyList == null) {
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.str_error_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@observe
                }
                // With no journeys, the list is hidden and the no-history group is shown on the
                // admin background. The else branch does the reverse.
                if (journeyList.isEmpty()) {
                    busDroveHistoryFragmentBinding.busDroveHistoryRecyclerView.visibility =
                        View.GONE
                    busDroveHistoryFragmentBinding.groupNoHistory.visibility =
                        View.VISIBLE
                    busDroveHistoryFragmentBinding.historyParentLayout.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.new_home_bg_admin)
                    )
                } else {
                    busDroveHistoryFragmentBinding.busDroveHistoryRecyclerView.visibility =
                        View.VISIBLE
                    busDroveHistoryFragmentBinding.groupNoHistory.visibility =
                        View.GONE
                    busDroveHistoryFragmentBinding.historyParentLayout.setBackgroundColor(
                        ContextCompat.getColor(requireContext(), R.color.greyE5)
                    )
                    // A new adapter is built for each result, so the list shows only the latest
                    // range and filter.
                    val historyAdapter = BusDroveHistoryAdapter(this, journeyList)
                    busDroveHistoryFragmentBinding.busDroveHistoryRecyclerView.adapter =
                        historyAdapter
                }
            }
    }

    /**
     * Maps a spinner position to a query. Drivers query by the mapping id, and a school user at
     * position 0 gets "allRoutes" with no ids. Everyone else queries by routeId. Example: a school
     * user at position 2 gets routeList[2], which is the second real route.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (um.type == RoleType.driver.role)
            getHistoryByRoute(null, null, routeList[position].routeId)
        else if (position == 0 && um.type == RoleType.school.role)
            getHistoryByRoute("allRoutes", null, null)
        else
            getHistoryByRoute(null, routeList[position].routeId, null)
    }

    /**
     * Nothing is reloaded, so the last loaded history stays on screen.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
