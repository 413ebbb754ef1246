/*
 * Renders a list of bus route DTOs as cards whose controls depend on the signed-in user's role and
 * on each route's latest running status string. onBindViewHolder fills the route name, bus number
 * and registration, then sends drivers to validateAndStartJourneyDriver and every other role to
 * validateAndStartJourney. For a driver whose route has not started, the card gets a swipe button;
 * completing the swipe checks the network and location permission, then startJourney opens the
 * journey updates screen and pops the routes screen. Other roles see a coloured status chip, and
 * tapping the card opens the same journey updates screen. The context field is captured in
 * onCreateViewHolder and is read by every helper that resolves colours or drawables.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.RouteDetailsLayoutBinding
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.driver.BusRoutesFragmentDirections
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.SwipeButton
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.NetworkConnectionUtils

class RoutesAdapter(
    val activity: MainActivity,
    val fragment: Fragment,
    val journeyType: JourneyType,
    val routesList: List<BusRoutesDto>,
    val busTrackingViewModel: BusTrackingViewModel
) : RecyclerView.Adapter<RoutesAdapter.RoutesViewHolder>() {
    inner class RoutesViewHolder(val routeDetailsLayoutBinding: RouteDetailsLayoutBinding) :
        RecyclerView.ViewHolder(routeDetailsLayoutBinding.root)

    /**
     * Assigned in onCreateViewHolder, which RecyclerView always calls before binding a new holder,
     * so the bind helpers can read it without an initialisation check.
     */
    lateinit var context: Context
    /**
     * Its type value is compared against RoleType roles both here and in the visibility helpers,
     * so one role decides the layout of every card.
     */
    val um = UserManager.getInstance()

    /**
     * Each position is its own view type, so a holder is only reused for the same position.
     * Visibility and click listeners left by an earlier bind therefore only carry over to the same
     * route. This matters because some branches set neither.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Ids equal positions, so they identify list slots, not routes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutesViewHolder {
        context = parent.context
        // The binding is inflated without a parent, so layout params declared on the root view are
        // not applied against the RecyclerView.
        return RoutesViewHolder(
            RouteDetailsLayoutBinding.inflate(
                LayoutInflater.from(parent.context)
            )
        )
    }

    override fun getItemCount(): Int {
        return routesList.size
    }

    override fun onBindViewHolder(holder: RoutesViewHolder, position: Int) {
        val busRoutesDto = routesList[position]

        holder.routeDetailsLayoutBinding.busRouteName.text = busRoutesDto.routeName
        // A null busNumber sets null text, which shows an empty field.
        holder.routeDetailsLayoutBinding.busNumber.text = busRoutesDto.busNumber?.toString()
        holder.routeDetailsLayoutBinding.busLicenseNumber.text =
            busRoutesDto.busRegistrationNumber

        // Only the exact driver role takes the first branch; school and every other value,
        // including an unset type, go to the non-driver path.
        if (um.type.equals(RoleType.driver.role)) {
            //driver
            holder.routeDetailsLayoutBinding.btnShowRuteJourney.visibility = View.GONE
            validateAndStartJourneyDriver(busRoutesDto, holder.routeDetailsLayoutBinding)
        } else {
            //non-driver roles
            holder.routeDetailsLayoutBinding.btnShowRuteJourney.visibility = View.VISIBLE
            validateAndStartJourney(busRoutesDto, holder.routeDetailsLayoutBinding)
        }
    }

    /**
     * Groups statuses into three cases. STARTED, RUNNING and RESUMED show the chip and make the
     * card open the running journey. BREAKDOWN hides both the chip and the swipe controls.
     * Anything else, including ENDED or a null status, offers the swipe button to start a new
     * journey.
     */
    private fun validateAndStartJourneyDriver(
        busRoutesDto: BusRoutesDto,
        routeDetailsLayoutBinding: RouteDetailsLayoutBinding
    ) {
        val status = busRoutesDto.latestBusRouteStatus

        if (status == BusRunningStatus.STARTED.name ||
            status == BusRunningStatus.RUNNING.name ||
            status == BusRunningStatus.RESUMED.name
        ) {
            //journey started
            setSeekbarVisibility(routeDetailsLayoutBinding, View.GONE)
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.VISIBLE)

            routeDetailsLayoutBinding.routeDetailsLayout.setOnClickListener {
                // A journey in progress must carry a routeJourneyDetailId; if it is null, the tap
                // throws instead of navigating.
                val routeJourneyDetailId = busRoutesDto.routeJourneyDetailId!!

                NavHostFragment.findNavController(fragment).navigate(
                    BusRoutesFragmentDirections.actionBusRoutesFragmentToRouteJourneyUpdates(
                        routeDetails = busRoutesDto,
                        journeyType = journeyType,
                        journeyId = routeJourneyDetailId,
                        currentRunningStatus = BusRunningStatus.RUNNING
                    )
                )
            }
        } else if (status == BusRunningStatus.BREAKDOWN.name) {
            //journey breakdown
            setSeekbarVisibility(routeDetailsLayoutBinding, View.GONE)
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.GONE)
        } else {
            // Mutates the shared DTO, so the journey type reaches the journey screen when
            // startJourney passes this same object.
            busRoutesDto.journeyType = journeyType.name
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.GONE)
            setSeekbarVisibility(routeDetailsLayoutBinding, View.VISIBLE)
            setStartJourneyBtn(busRoutesDto, routeDetailsLayoutBinding)
        }
    }

    /**
     * Non-driver roles never get the swipe button. The chip colour is green-toned for STARTED or
     * RUNNING, brand colour for RESUMED and red for BREAKDOWN. ENDED hides the chip, and any other
     * status leaves its visibility untouched.
     */
    private fun validateAndStartJourney(
        busRoutesDto: BusRoutesDto,
        routeDetailsLayoutBinding: RouteDetailsLayoutBinding
    ) {
        setSeekbarVisibility(routeDetailsLayoutBinding, View.GONE)

        // Only the school role sees the journey type label; setBusRunningStatusVisibility applies
        // the same role check to its visibility.
        if (um.type.equals(RoleType.school.role)) {
            routeDetailsLayoutBinding.busRouteJourneyType.text = busRoutesDto.journeyType
        }

        val status = busRoutesDto.latestBusRouteStatus

        if (status == BusRunningStatus.STARTED.name || status == BusRunningStatus.RUNNING.name) {
            //journey started/running
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.VISIBLE)
            setChipBackgroundAndRunningStatus(
                routeDetailsLayoutBinding,
                R.color.attendance_approved,
                busRoutesDto.latestBusRouteStatus
            )
        } else if (status == BusRunningStatus.RESUMED.name) {
            //journey resumed
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.VISIBLE)
            setChipBackgroundAndRunningStatus(
                routeDetailsLayoutBinding,
                R.color.tenoBrandColor,
                busRoutesDto.latestBusRouteStatus
            )
        } else if (status == BusRunningStatus.BREAKDOWN.name) {
            //journey breakdown
            setBusRunningStatusVisibility(
                routeDetailsLayoutBinding,
                View.VISIBLE,
            )
            setChipBackgroundAndRunningStatus(
                routeDetailsLayoutBinding,
                R.color.redDA3F,
                busRoutesDto.latestBusRouteStatus
            )
        } else if (status == BusRunningStatus.ENDED.name) {
            //journey ended
            setBusRunningStatusVisibility(routeDetailsLayoutBinding, View.GONE)
        }

        routeDetailsLayoutBinding.routeDetailsLayout.setOnClickListener {
            // A missing id becomes -1, the same value startJourney sends for a journey that has no
            // id yet.
            val routeJourneyDetailId = busRoutesDto.routeJourneyDetailId ?: -1
            NavHostFragment.findNavController(fragment).navigate(
                BusRoutesFragmentDirections.actionBusRoutesFragmentToRouteJourneyUpdates(
                    routeDetails = busRoutesDto,
                    journeyType = journeyType,
                    journeyId = routeJourneyDetailId,
                    currentRunningStatus = BusRunningStatus.RUNNING
                )
            )
        }
    }

    /**
     * The drawableId argument is resolved with getColor, so callers pass colour resource ids. The
     * chip text is the raw status name.
     */
    private fun setChipBackgroundAndRunningStatus(
        routeDetailsLayoutBinding: RouteDetailsLayoutBinding,
        drawableId: Int,
        busRunningStatus: String?
    ) {
        routeDetailsLayoutBinding.busRouteRunningStatus.text = busRunningStatus
        routeDetailsLayoutBinding.busRouteRunningStatus.setChipBackgroundColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    drawableId
                )
            )
        )
    }

    private fun setBusRunningStatusVisibility(
        routeDetailsLayoutBinding: RouteDetailsLayoutBinding,
        viewStatus: Int
    ) {
        // For the school role the journey type label shows and hides together with the chip.
        routeDetailsLayoutBinding.busRouteRunningStatus.visibility = viewStatus

        if (um.type.equals(RoleType.school.role)) {
            routeDetailsLayoutBinding.busRouteJourneyType.visibility = viewStatus
        }
    }

    private fun setSeekbarVisibility(
        routeDetailsLayoutBinding: RouteDetailsLayoutBinding,
        viewStatus: Int
    ) {
        routeDetailsLayoutBinding.btnStartJourneySeekBar.visibility = viewStatus
        routeDetailsLayoutBinding.btnStartJourneyText.visibility = viewStatus

        // The background is re-tinted only when showing; hiding leaves the drawable as it was.
        if (viewStatus == View.VISIBLE) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.bg_button)
            drawable?.setTint(ContextCompat.getColor(context, R.color.tenoBrandColor))

            routeDetailsLayoutBinding.btnStartJourneySeekBar.background = drawable
        }
    }

    /**
     * SwipeButton receives the seek bar and label together with the idle and complete icons, the
     * two colours and the background. Its listener runs when a swipe completes.
     */
    private fun setStartJourneyBtn(busRoutesDto: BusRoutesDto, routeDetailsLayoutBinding: RouteDetailsLayoutBinding) {
        val btnStartJourneySeekBar: SeekBar = routeDetailsLayoutBinding.btnStartJourneySeekBar
        val btnStartJourneyText: TextView = routeDetailsLayoutBinding.btnStartJourneyText
        SwipeButton(
            context,
            btnStartJourneySeekBar,
            btnStartJourneyText,
            R.drawable.ic_swipe,
            R.drawable.ic_swipe_complete,
            R.color.tenoBrandColor,
            R.color.tenoBrandDarkColor,
            R.drawable.bg_button,
            object : SwipeButton.SwipeButtonListener {
                override fun onSwipeComplete() {
                    // Network is checked first; the permission check only runs when connected,
                    // because the && is short-circuited by the nested if.
                    val networkConnected = NetworkConnectionUtils.isNetworkConnected(context)

                    if (networkConnected) {
                        if(
                            activity.checkAndAskLocationPermission(false)
                        ) {
                            // Returning here skips the reset below, so the seek bar keeps its
                            // completed state while navigation takes over.
                            startJourney(busRoutesDto)
                            return
                        }
                    }

                    // journey not started: reset the swipe button
                    val drawable =
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.bg_button
                        )

                    drawable?.setTint(
                        ContextCompat.getColor(
                            context,
                            R.color.tenoBrandColor
                        )
                    )

                    // Undoes the completed swipe: zero progress, brand-tinted background, idle
                    // thumb icon and a fully opaque label, so the driver can swipe again.
                    btnStartJourneySeekBar.progress = 0
                    btnStartJourneySeekBar.background = drawable
                    btnStartJourneySeekBar.thumb =
                        ContextCompat.getDrawable(
                            btnStartJourneySeekBar.context,
                            R.drawable.ic_swipe
                        )

                    routeDetailsLayoutBinding.btnStartJourneyText.alpha = 1f

                    // The toast appears only for a missing connection; when the permission check
                    // returns false, the button resets without a message.
                    if (!networkConnected) Toast.makeText(
                        context,
                        context.resources.getString(R.string.str_not_connected_to_internet),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        )
    }

    /**
     * Public, so callers outside the swipe listener can also start a journey for a route. It
     * always sends journeyId -1 with status STARTED, which marks a journey that has no id yet.
     */
    fun startJourney(busRoutesDto: BusRoutesDto) {
        // open the journey updates screen, removing the routes screen from the back stack
        val builder = NavOptions.Builder()
            .setPopUpTo(R.id.busRoutesFragment, true)

        // popUpTo on busRoutesFragment with inclusive true removes the routes screen from the back
        // stack, so back from the journey screen does not return to this list.
        val action = BusRoutesFragmentDirections.actionBusRoutesFragmentToRouteJourneyUpdates(
            routeDetails = busRoutesDto,
            journeyType = journeyType,
            journeyId = -1,
            currentRunningStatus = BusRunningStatus.STARTED
        )

        NavHostFragment.findNavController(fragment)
            .navigate(action, builder.build())
    }
}
