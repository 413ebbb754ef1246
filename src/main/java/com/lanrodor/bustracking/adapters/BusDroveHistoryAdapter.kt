/*
 * Shows journey history as a list of day groups, each holding a nested list of journeys. Each
 * outer item is a map from a date string to that day's RouteJourneyDto list. Binding parses the
 * key for the header and installs a DateWiseHistoryAdapter for the day's journeys. Each inner row
 * shows the route, journey type and start details, and shows end details only when an end time
 * exists. It navigates to the journey details screen when a details id exists, and sizes a
 * BusLocationStepper from the height of its progress list. The inner adapter reads the outer
 * adapter's context and fragment.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.BusRouteHistoryLayoutBinding
import com.pelvovik.teno.databinding.RouteHistoryLocationsLayoutBinding
import com.lanrodor.bustracking.driver.BusDroveHistory
import com.lanrodor.bustracking.driver.BusDroveHistoryDirections
import com.lanrodor.bustracking.dto.RouteJourneyDto
import com.lanrodor.commons.util.Helper
import com.lanrodor.xmpp.utils.DatetimeUtility

class BusDroveHistoryAdapter(
    val fragment: BusDroveHistory,
    val journeyHistory: List<HashMap<String, List<RouteJourneyDto>>>
) :
    RecyclerView.Adapter<BusDroveHistoryAdapter.BusDroveHistoryViewHolder>() {

    /**
     * Set in onCreateViewHolder. The inner adapter reads it for string resources and for the
     * stepper. This works because inner adapters are only created while an outer row is being
     * bound, after that row's view holder exists.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            BusDroveHistoryViewHolder {

        context = parent.context


        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        val itemView = BusRouteHistoryLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return BusDroveHistoryViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return journeyHistory.size
    }

    override fun onBindViewHolder(holder: BusDroveHistoryViewHolder, position: Int) {

        // The key is parsed with the "yyyy-MM-dd" pattern and reformatted by Helper for the
        // header, and the value becomes the nested list's data.
        journeyHistory[position].entries.map { key ->

            val date = DatetimeUtility.getDateFromString(key.key, "yyyy-MM-dd")

            val datetime = Helper.getFormattedDate(date)
            holder.busRouteHistoryBinding.routeHistoryDate.text =
                datetime

            // A new inner adapter is created on every bind, so a recycled outer row never keeps
            // the previous day's journeys.
            val datesWiseJourney = key.value
            //DateWiseHistoryAdapter
            holder.busRouteHistoryBinding.routeHistoryRecyclerView.adapter =
                DateWiseHistoryAdapter(datesWiseJourney)

        }


    }

    inner class BusDroveHistoryViewHolder(
        val busRouteHistoryBinding: BusRouteHistoryLayoutBinding
    ) : RecyclerView.ViewHolder(busRouteHistoryBinding.root)

    /**
     * An inner class so its rows can use the outer context for strings and the outer fragment for
     * navigation.
     */
    inner class DateWiseHistoryAdapter(val journeyList: List<RouteJourneyDto>) :
        RecyclerView.Adapter<DateWiseHistoryAdapter.DatwWiseHistoryViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                DateWiseHistoryAdapter.DatwWiseHistoryViewHolder {
            // Inflated without a parent, so the layout_ attributes on the row's root view are not
            // applied.
            val bindingView = RouteHistoryLocationsLayoutBinding.inflate(
                LayoutInflater.from(parent.context)
            )

            return DatwWiseHistoryViewHolder(bindingView)
        }

        override fun getItemCount(): Int {
            return journeyList.size
        }

        override fun onBindViewHolder(
            holder: DateWiseHistoryAdapter.DatwWiseHistoryViewHolder,
            position: Int
        ) {
            journeyList.get(position).let { routeJourneyDto ->
                holder.locationBindingLayout.routeHistoryrouteName.text =
                    routeJourneyDto.routeName
                holder.locationBindingLayout.routeHistoryJourneyType.text =
                    routeJourneyDto.journeyType


                holder.locationBindingLayout.routeHistoryBusStartLocation.text =
                    routeJourneyDto.startLocation

                // str_journey_start is a format string that takes the start time as its argument;
                // str_journey_end below does the same with the end time.
                holder.locationBindingLayout.routeHistoryBusStartTime.text =
                    context.resources.getString(
                        R.string.str_journey_start,
                        routeJourneyDto.startLocationTime
                    )

                // A null end time hides the end location, end time and drop icon. Both branches
                // set visibility so a recycled row does not keep another journey's end details.
                if (routeJourneyDto.endLocationTime != null) {
                    holder.locationBindingLayout.routeHistoryBusEndLocation.visibility = View.VISIBLE
                    holder.locationBindingLayout.routeHistoryBusEndTime.visibility = View.VISIBLE
                    holder.locationBindingLayout.routeHistoryDropIcon.visibility = View.VISIBLE
                    holder.locationBindingLayout.routeHistoryBusEndLocation.text =
                        routeJourneyDto.endLocation

                    holder.locationBindingLayout.routeHistoryBusEndTime.text =
                        context.resources.getString(
                            R.string.str_journey_end,
                            routeJourneyDto.endLocationTime
                        )
                } else {

                    holder.locationBindingLayout.routeHistoryBusEndLocation.visibility = View.GONE
                    holder.locationBindingLayout.routeHistoryBusEndTime.visibility = View.GONE
                    holder.locationBindingLayout.routeHistoryDropIcon.visibility = View.GONE
                }

                // Only journeys with a details id become clickable.
                if (routeJourneyDto.routeJourneyDetailsId != null) {

                    holder.locationBindingLayout.routeJourneyHistoryLayout.setOnClickListener {

                        // No navigation happens when routeName is null, even if a details id
                        // exists. The id is converted with toInt and passed after the name and
                        // false.
                        routeJourneyDto.routeName?.let {

                            NavHostFragment.findNavController(fragment).navigate(
                                BusDroveHistoryDirections.actionBusDroveHistoryToJourneyDetailsFragment(
                                    it,false,routeJourneyDto.routeJourneyDetailsId!!.toInt()
                                )
                            )
                        }

                    }
                } else {
                    // Clearing the listener stops a recycled row from navigating to a journey it
                    // showed before.
                    holder.locationBindingLayout.routeJourneyHistoryLayout.setOnClickListener(null)
                }

                holder.locationBindingLayout.historyBusProgressRecyclerView.apply {

                    // The height is only meaningful after layout. If the view is laid out and no
                    // new layout is pending, the stepper is built now; otherwise building waits
                    // for the next layout change.
                    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                        val max = holder.locationBindingLayout.historyBusProgressRecyclerView.height
                        // Integer division: a height of 520 pixels gives 20, and any height under
                        // 26 gives 0.
                        val absoluteMaxRecord = max / 26

                        // The stepper receives the computed count, false, the journey's status and
                        // the number of journeys in this day's list.
                        holder.locationBindingLayout.historyBusProgressRecyclerView.adapter =
                            BusLocationStepper(
                                this@BusDroveHistoryAdapter.context,
                                absoluteMaxRecord,
                                false,
                                routeJourneyDto.status,
                                journeyList.size

                            )
                    } else {
                        // The listener removes itself on its first call, so the stepper adapter is
                        // built once, from the height measured in that layout pass.
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                view.removeOnLayoutChangeListener(this)

                                val max =
                                    holder.locationBindingLayout.historyBusProgressRecyclerView.height
                                val absoluteMaxRecord = max / 26

                                holder.locationBindingLayout.historyBusProgressRecyclerView.adapter =
                                    BusLocationStepper(
                                        this@BusDroveHistoryAdapter.context,
                                        absoluteMaxRecord,
                                        false,
                                        routeJourneyDto.status,
                                        journeyList.size

                                    )
                            }

                        })
                    }
                }


            }
        }


        /**
         * Holds the binding so onBindViewHolder reaches the row's views without findViewById
         * lookups.
         */
        inner class DatwWiseHistoryViewHolder(
            val locationBindingLayout:
            RouteHistoryLocationsLayoutBinding
        ) :
            RecyclerView.ViewHolder(locationBindingLayout.root)

    }


}
