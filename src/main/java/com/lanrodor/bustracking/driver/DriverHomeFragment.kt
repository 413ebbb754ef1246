/*
 * Shows a driver's home screen with pickup and drop journey buttons, loads the latest bus route
 * status from BusTrackingViewModel, and sends button taps to the breakdown, journey-updates or
 * route-selection screens. Users who are not drivers are sent straight to the bus routes screen in
 * onStart, and this screen is removed from the back stack. For drivers, a ReachabilityObserver
 * runs between onStart and onStop, and when the connection comes back it fetches the status again
 * if no fetch is in progress. Only the status observer attaches click listeners to the two journey
 * buttons, and it picks which journey's data each button carries.
 */
package com.lanrodor.bustracking.driver

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.chip.Chip
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentDriverHomeBinding
import com.lanrodor.activities.BaseActivity
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.ReachabilityObserver

class DriverHomeFragment : Fragment(),
    ReachabilityObserver.onInternetConnectivityChangedListener {

    lateinit var driverFragmentBinding: FragmentDriverHomeBinding
    lateinit var busTrackingViewModel: BusTrackingViewModel

    /**
     * This is set only in onStart for the driver role, so onStop repeats the same role check
     * before using it; reading it for any other role would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var reachabilityObserver: ReachabilityObserver

    /**
     * The UserManager instance is fetched once, but um.type is read again at every role check.
     */
    val um=UserManager.getInstance()


    override fun onStart() {
        super.onStart()
        if(um.type==RoleType.driver.role){
            reachabilityObserver = ReachabilityObserver(requireActivity() as MainActivity)
            reachabilityObserver.startReachabilityObserver()
            reachabilityObserver.setOnInternetConnectivityChangedListener(this)
        }else{
            val navBuilder = NavOptions.Builder()
            // Popping up to and including this fragment means Back from bus routes does not return
            // here.
            navBuilder.setPopUpTo(R.id.driverHomeFragment,true)
            NavHostFragment.findNavController(this).navigate(R.id.busRoutesFragment,null,navBuilder.build())
        }

    }

    override fun onStop() {
        super.onStop()
        if(um.type==RoleType.driver.role) {
            reachabilityObserver.stopReachabilityObserver()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container is not passed to inflate, so the root gets no layout params from the
        // parent.
        driverFragmentBinding = FragmentDriverHomeBinding.inflate(LayoutInflater.from(requireContext()))
        setCustomActionBar()
        // The ViewModel is scoped to this fragment, so it outlives configuration changes but not
        // the fragment.
        busTrackingViewModel = ViewModelProvider(this)[BusTrackingViewModel::class.java]
        setHasOptionsMenu(true)
        return driverFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(um.type==RoleType.driver.role)
        getLatestBusRouteStatus()
    }

    fun setCustomActionBar() {
        val baseActivity = requireActivity() as BaseActivity
        baseActivity.supportActionBar?.let { mActionBar ->
            mActionBar.setHomeAsUpIndicator(R.drawable.ic_home_profile)
            mActionBar.setDisplayHomeAsUpEnabled(false)
            mActionBar.setDefaultDisplayHomeAsUpEnabled(false)
        }
    }

    private fun getLatestBusRouteStatus(){
        driverFragmentBinding.driverHomeProgress.visibility = View.VISIBLE
        // Each call observes the LiveData that getBusUpdates() returns, and the progress bar stays
        // visible until the first emission arrives.
        busTrackingViewModel.getBusUpdates().observe(this, Observer {
            if(it != null){
                if(it.size > 0){
                    // Only the first list element is used. It maps journey type names to DTOs; for
                    // example, a map that holds only "DROP" gives pickup null and drop non-null.
                    val pickupBusRouteDto = it[0][JourneyType.PICKUP.name]
                    val dropBusRouteDto = it[0][JourneyType.DROP.name]

                    // When exactly one journey exists, the missing one is dimmed and the present
                    // one gets a status chip and a listener that carries its DTO. The dimmed
                    // button receives no listener on this path.
                    if(pickupBusRouteDto == null && dropBusRouteDto != null){
                        disablePickup(dropBusRouteDto)
                        setBusRunningStatus(dropBusRouteDto.latestBusRouteStatus, driverFragmentBinding.dropLastJourneyStatus)
                    }else if (pickupBusRouteDto != null && dropBusRouteDto == null){
                        disableDrop(pickupBusRouteDto)
                        setBusRunningStatus(pickupBusRouteDto.latestBusRouteStatus, driverFragmentBinding.pickupLastJourneyStatus)
                    }else{
                        //both or neither journey present
                        setPickupButtonClickListener(null)
                        setDropButtonClickListener(null)
                    }
                }else{
                    setPickupButtonClickListener(null)
                    setDropButtonClickListener(null)
                }
            }
            else if(NetworkConnectionUtils.isNetworkConnected(requireContext())){
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT).show()
            }
            // The progress bar is hidden on every path. onNetworkConnected treats GONE as "not
            // loading".
            driverFragmentBinding.driverHomeProgress.visibility = View.GONE
        })
    }

    private fun setBusRunningStatus(latestBusRouteStatus: String?, chip: Chip) {
        var status: String
        var color: Int
        // Only BREAKDOWN is shown as itself, in red. Any other value, including null, STARTED or
        // RESUMED, is shown as RUNNING in green.
        if (latestBusRouteStatus == BusRunningStatus.BREAKDOWN.name) {
            color = R.color.redDA3F
            status = latestBusRouteStatus
        } else {
            color = R.color.attendance_approved
            status = BusRunningStatus.RUNNING.name
        }
        chip.visibility = View.VISIBLE
        chip.setChipBackgroundColor(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireContext(),
                    color
                )
            )
        )
        chip.text = status
    }

    private fun disablePickup(busRoutesDto: BusRoutesDto){
        // The button's click listener is not changed here. The alpha of 0.6 only marks the button
        // visually.
        driverFragmentBinding.busPickupServiceImageButton.alpha = 0.6f
        driverFragmentBinding.busPickUpServiceRoute.alpha = 0.6f
        driverFragmentBinding.busPickUpServiceTitle.alpha = 0.6f
        driverFragmentBinding.busPickupServiceImageButton.setImageResource(R.drawable.ic_disable_pickup)
        setDropButtonClickListener(busRoutesDto)
    }

    private fun disableDrop(busRoutesDto: BusRoutesDto){
        driverFragmentBinding.busDropServiceImageButton.alpha = 0.6f
        driverFragmentBinding.busDropUpServiceRoute.alpha = 0.6f
        driverFragmentBinding.busDropUpServiceTitle.alpha = 0.6f
        driverFragmentBinding.busDropServiceImageButton.setImageResource(R.drawable.ic_disable_drop)
        setPickupButtonClickListener(busRoutesDto)
    }

    /**
     * Each call replaces the previous listener, and the new lambda captures the DTO passed in,
     * which may be null.
     */
    private fun setPickupButtonClickListener(busRoutesDto: BusRoutesDto?){
        driverFragmentBinding.busPickupServiceImageButton.setOnClickListener {
            validateLocationAndGPS(JourneyType.PICKUP, busRoutesDto)
        }
    }

    private fun setDropButtonClickListener(busRoutesDto: BusRoutesDto?){
        driverFragmentBinding.busDropServiceImageButton.setOnClickListener {
            validateLocationAndGPS(JourneyType.DROP, busRoutesDto)
        }
    }

    private fun validateLocationAndGPS(journeyType: JourneyType, busRoutesDto: BusRoutesDto?){
        val networkConnected = NetworkConnectionUtils.isNetworkConnected(requireContext())
        // The permission check runs first and so runs on every tap, even when offline, and with
        // false as its argument. Navigation needs both permission and network.
        val networkAndLocation =
            (this.requireActivity() as MainActivity).checkAndAskLocationPermission(false) && networkConnected

        if(networkAndLocation){
            val navController = NavHostFragment.findNavController(this)
            // A BREAKDOWN status opens the breakdown screen with false. STARTED, RUNNING or
            // RESUMED opens journey updates and always passes RUNNING. A null DTO or any other
            // status opens route selection for this journey type. If routeJourneyDetailId is null
            // in the first two cases, nothing happens.
            when (busRoutesDto?.latestBusRouteStatus) {
                BusRunningStatus.BREAKDOWN.name -> {
                    busRoutesDto.routeJourneyDetailId?.let { routeJourneyDetailId ->
                        navController.navigate(DriverHomeFragmentDirections.actionDriverHomeFragmentToDriverBusBreakdown(routeJourneyDetailId,false))
                    }
                }
                BusRunningStatus.STARTED.name, BusRunningStatus.RUNNING.name, BusRunningStatus.RESUMED.name -> {
                    busRoutesDto.routeJourneyDetailId?.let { routeJourneyDetailId ->
                        navController.navigate(DriverHomeFragmentDirections.actionDriverHomeFragmentToRouteJourneyUpdates(busRoutesDto, journeyType, routeJourneyDetailId, BusRunningStatus.RUNNING))
                    }
                }
                else -> {
                    navController.navigate(DriverHomeFragmentDirections.actionDriverHomeFragmentToBusRoutesFragment(journeyType))
                }
            }
        }else{
            //Show toast
            if(!networkConnected){
                Toast.makeText(requireContext(), resources.getString(R.string.str_not_connected_to_internet), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.bustracking_home_menu, menu)
        val type = UserManager.getInstance().type
        // School users see messages and drivers see profile. Other roles see neither item, so
        // visibility beyond that depends on the menu resource.
        if(type == RoleType.school.role) menu.findItem(R.id.action_messages).isVisible = true
        else if (type == RoleType.driver.role) menu.findItem(R.id.action_profile).isVisible = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_history -> {
                NavHostFragment.findNavController(this).navigate(R.id.action_driverHomeFragment_to_busDroveHistory)
            }
            R.id.action_profile ->{
                NavHostFragment.findNavController(this).navigate(R.id.action_driverHomeFragment_to_driverProfileFragment)

            }
        }
        // Items are handled by navigating, but the super result is still returned as the outcome.
        return super.onOptionsItemSelected(item)
    }

    override fun onNetworkConnected() {
        // This skips a second fetch while one is still loading, judged by the progress bar's
        // visibility.
        if(driverFragmentBinding.driverHomeProgress.visibility == View.GONE)
            getLatestBusRouteStatus()
    }

    /**
     * Nothing happens on disconnect. Errors show only through the fetch and tap paths.
     */
    override fun onNetworkDisconnected() {

    }

}
