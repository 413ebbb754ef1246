/*
 * Shows the live progress of one bus journey. It has a driver mode, which records start, breakdown
 * and end locations and runs LocationUpdateService, and a viewer mode for other roles, which shows
 * a coloured status chip and can refresh. The role from UserManager picks the mode in
 * onCreateView, and it also picks which of the two broadcast receivers onCreate registers and
 * onDestroy unregisters. onViewCreated either loads the journey's history from
 * BusTrackingViewModel, when a journey id is known, or checks location and GPS for a driver. After
 * that, incoming broadcasts update journeyId, lastLocationStatus and the list adapter, or navigate
 * away.
 */
package com.lanrodor.bustracking.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentRouteJounreyUpdatesBinding
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.adapters.BusLocationsAdapter
import com.lanrodor.bustracking.driver.SaveBusLocation
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.service.LocationUpdateService
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.SwipeButton
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil

/**
 * Covers the deprecated FLAG_FULLSCREEN calls used on Android 10 and below.
 */
@Suppress("DEPRECATION")
class RouteJourneyUpdates : Fragment(), View.OnClickListener, LocationListener {

    /**
     * Every branch between driver and non-driver behaviour compares um.type with a RoleType role.
     */
    val um: UserManager = UserManager.getInstance()
    lateinit var fragmentBinding: FragmentRouteJounreyUpdatesBinding
    lateinit var busTrackingViewModel: BusTrackingViewModel
    /**
     * Supplies routeDetails, journeyId, journeyType and currentRunningStatus from the navigation
     * graph.
     */
    val args: RouteJourneyUpdatesArgs by navArgs()
    /**
     * Stays null until a non-empty journey list is loaded or a STARTED broadcast arrives, and
     * every later insertion goes through it.
     */
    var busLocationAdapter: BusLocationsAdapter? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * -1 means no journey exists yet. Any other value makes onViewCreated load details, and the
     * driver receiver replaces it with the broadcast's id on STARTED.
     */
    var journeyId: Int? = -1
    /**
     * Holds the last status name seen, seeded from route details and overwritten by each driver
     * broadcast. validateLocationAndGPS uses it so that an already started journey is not started
     * again.
     */
    var lastLocationStatus: String? = null
    /**
     * The two-minute default, in milliseconds, is replaced in onCreate.
     * FirebaseRemoteConfig.getLong gives 0 when the key has no value.
     */
    var locationInterval: Long = 120000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val firebaseConfig = FirebaseRemoteConfig.getInstance()
        locationInterval = firebaseConfig.getLong("location_fetch_interval")
        journeyId = args.journeyId

        // Exactly one receiver is registered, chosen by role, for this app's own broadcasts only.
        if (um.type == RoleType.driver.role) {
            IntentFilter("com.lanrodor.bustracking.BusLocationUpdates").let {
                Helper.registerAppReceiver(requireActivity(), busLocationUpdatesReceiver, it)
            }
        } else {
            IntentFilter("com.lanrodor.bustracking.BusRunningStatus").let {
                Helper.registerAppReceiver(requireActivity(), busStatusReceiver, it)
            }
        }
    }

    /**
     * Must unregister the same receiver that onCreate registered, so the role check mirrors it
     * exactly.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (um.type == RoleType.driver.role) {
            requireActivity().unregisterReceiver(busLocationUpdatesReceiver)
        } else {
            requireActivity().unregisterReceiver(busStatusReceiver)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without the parent container, so the root view's layout params are not resolved
        // against it.
        fragmentBinding = FragmentRouteJounreyUpdatesBinding.inflate(LayoutInflater.from(requireContext()))
        // Scoped to this fragment, so the view model lives exactly as long as this screen.
        busTrackingViewModel = ViewModelProvider(this).get(BusTrackingViewModel::class.java)
        // Reversed by showStatusAndActionBar in onDestroyView.
        hideStatusAndActionBar()
        if (um.type == RoleType.driver.role) {
            setDriverView()
        } else {
            // The first chip colour comes from the status in the navigation arguments, before any
            // network data arrives.
            setAdminOrParentView(args.routeDetails.latestBusRouteStatus)
        }
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lastLocationStatus = args.routeDetails.latestBusRouteStatus

        fragmentBinding.runningBusNavBack.setOnClickListener(this)
        fragmentBinding.busRouteName.text = args.routeDetails.routeName

        // Any id other than -1 counts as an existing journey whose history must be fetched. With
        // -1, a driver moves on to permission and GPS checks, which may start the journey, while
        // other roles see the no-update group and the route bottom sheet.
        if (journeyId == null || journeyId != -1) {
            getRouteJourneyDetails(false)
        } else if (um.type == RoleType.driver.role) {
            validateLocationAndGPS(null)
        } else {
            fragmentBinding.groupBusUpdateAvailable.visibility = View.GONE
            fragmentBinding.groupBusUpdateStatus.visibility = View.VISIBLE
            setAdminBottomSheet(args.routeDetails)
        }
    }

    /**
     * refreshData is false for the first load from onViewCreated and true for the refresh button
     * and viewer status broadcasts. It decides between the driver start path and the
     * chip-and-toast refresh path. Each call observes a new LiveData tied to viewLifecycleOwner.
     */
    private fun getRouteJourneyDetails(refreshData: Boolean) {
        var busRouteDetails: BusRoutesDto?
        fragmentBinding.routeJourneyStatusProgress.visibility = View.VISIBLE
        busTrackingViewModel.getRouteJourneyDetails(journeyId!!).observe(viewLifecycleOwner) {
            if (it != null) {
                busRouteDetails = it
                // On the first load, a driver's result is only used to resume location tracking
                // from the last recorded address.
                if (((um.type == RoleType.driver.role)) && !refreshData) {
                    var endAddressLine: String? = null
                    // With three entries, index 2's addressLine becomes the service's starting
                    // address. An empty list gives null, and the service then starts with no
                    // address.
                    val currentUpdateDto = busRouteDetails?.routeJourneyList?.let { it1 ->
                        if (it1.size > 0) it1[it1.size - 1] else null
                    }
                    currentUpdateDto?.let { currentDto ->
                        endAddressLine = currentDto.addressLine
                    }
                    validateLocationAndGPS(endAddressLine)
                } else {
                    // A refresh recolours the chip from the newest entry's runningStatus, for
                    // example BREAKDOWN to red, and confirms with a toast. An empty list skips
                    // this.
                    if (refreshData && busRouteDetails?.routeJourneyList != null && busRouteDetails?.routeJourneyList?.size!! > 0) {
                        val currentUpdateDto = busRouteDetails?.routeJourneyList?.let { it1 -> it1[it1.size - 1] }
                        currentUpdateDto?.let { currentDto ->
                            val busStatus = currentDto.runningStatus
                            setAdminOrParentView(busStatus)

                            Toast.makeText(
                                requireContext(),
                                resources.getString(R.string.str_updated_just_now),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    setAdminBottomSheet(busRouteDetails!!)
                }
                // Rebuilds the list with a new adapter on every successful load, for drivers and
                // viewers alike.
                busRouteDetails?.let { dto -> setRecyclerViewData(dto) }
            } else {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                // Only a viewer's first load shows the no-update status group on failure, so a
                // failed refresh leaves the current screen unchanged.
                if (um.type != RoleType.driver.role && !refreshData)
                    fragmentBinding.groupBusUpdateStatus.visibility = View.VISIBLE
            }
            // Runs for both success and failure, so the spinner never stays visible after a
            // response.
            fragmentBinding.routeJourneyStatusProgress.visibility = View.GONE
        }
    }

    private fun hideStatusAndActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API level 30+)
            requireActivity().window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            // Android 10 and below (API level 29 and below)
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun showStatusAndActionBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ (API level 30+)
            requireActivity().window.insetsController?.show(WindowInsets.Type.statusBars())
        } else {
            // Android 10 and below (API level 29 and below)
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    // Leaves the screen when location permission or GPS is missing
    private fun validateLocationAndGPS(lastEndAddress: String?) {
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val isGPSEnable = (requireActivity() as MainActivity).checkAndAskLocationPermission(false) &&  locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (!isGPSEnable) {
            // Leaving the screen here also skips the start and resume logic below.
            findNavController().popBackStack()
            return
        }
        val hasLocationPermission = (requireActivity() as MainActivity).checkAndAskLocationPermission(false)
        if (hasLocationPermission) {
            // Records a start location only if the journey is being started and the last known
            // status is not already STARTED. This keeps a reopened journey from being started
            // twice. The loading dialog stays up until the driver receiver or a failure path in
            // getCurrentLocation hides it.
            if ((args.currentRunningStatus == BusRunningStatus.STARTED) &&
                (lastLocationStatus != BusRunningStatus.STARTED.name)
            ) {
                AlertUtil.showLoadingDialog(
                    requireContext(),
                    resources.getString(R.string.str_please_wait)
                )
                getCurrentLocation(args.currentRunningStatus)
            } else {
                // A resumed journey shows a five-second banner, then continues like any already
                // running journey.
                if (BusRunningStatus.RESUMED == args.currentRunningStatus) {
                    showJourneyResumedMessage()
                }
                // Start the location update service if it is not running yet
                if (!Helper.isMyServiceRunning(LocationUpdateService::class.java, requireContext())) {
                    // Passing nulls only loads route details into SaveBusLocation and saves
                    // nothing.
                    initiateLocationSaver(null, null)
                    startLocationUpdateService(lastEndAddress)
                }
            }
        }
    }

    private fun setRecyclerViewData(busRouteDetails: BusRoutesDto) {
        // A null or empty list leaves the update group hidden and busLocationAdapter unchanged.
        busRouteDetails.routeJourneyList?.let {
            if (it.isNotEmpty()) {
                fragmentBinding.groupBusUpdateAvailable.visibility = View.VISIBLE

                if (um.type != RoleType.driver.role) {
                    // Only viewers get a refresh button. Drivers receive entries through
                    // broadcasts instead.
                    fragmentBinding.btnRefreshJourney.visibility = View.VISIBLE
                }
                busLocationAdapter = BusLocationsAdapter(busRouteDetails.routeJourneyList!!)
                // Lets dataObserver scroll to each entry that updateJourneyList inserts later.
                busLocationAdapter?.registerAdapterDataObserver(dataObserver)
                fragmentBinding.busArrivalStatusRecyclerView.adapter = busLocationAdapter
            }
        }
    }

    private fun setDriverView() {
        fragmentBinding.groupBottomCardDriver.visibility = View.VISIBLE
        fragmentBinding.btnBusBreakdownOnRoute.visibility = View.VISIBLE
        fragmentBinding.runningBusLetsGo.visibility = View.VISIBLE

        fragmentBinding.btnBusBreakdownOnRoute.setOnClickListener(this)
        fragmentBinding.btnRouteBusDetails.setOnClickListener(this)

        // The start colour passed here, redF4, is the colour the failure branch below restores.
        SwipeButton(
            requireContext(),
            fragmentBinding.btnEndJourneySeekBar,
            fragmentBinding.btnEndJourneyText,
            R.drawable.ic_swipe_start_end_jounrey,
            R.drawable.ic_swipe_journey_ended,
            R.color.redF4,
            R.color.redDA3F,
            R.drawable.bg_button,
            object : SwipeButton.SwipeButtonListener {
                override fun onSwipeComplete() {
                    val hasLocationPermission = (requireActivity() as MainActivity).checkAndAskLocationPermission(false)
                    // Ending a journey needs a final location fix, so it requires permission.
                    if (hasLocationPermission) {
                        // End journey
                        stopLocationService(BusRunningStatus.ENDED)
                    } else {
                        // Without permission, the seek bar's background, progress, thumb and label
                        // are reset to their starting look so the driver can swipe again.
                        val buttonBg = ContextCompat.getDrawable(
                            requireContext(), R.drawable.bg_button
                        )
                        buttonBg?.setTint(
                            ContextCompat.getColor(requireContext(), R.color.redF4)
                        )
                        fragmentBinding.btnEndJourneySeekBar.progress = 0
                        fragmentBinding.btnEndJourneySeekBar.background = buttonBg
                        // Reset thumbDrawable
                        fragmentBinding.btnEndJourneySeekBar.thumb = ContextCompat.getDrawable(
                            fragmentBinding.btnEndJourneySeekBar.context, R.drawable.ic_swipe
                        )

                        //Reset Thumb Text
                        fragmentBinding.btnEndJourneyText.alpha = 1.0F
                    }
                }
            }
        )
    }

    private fun setJourneyTypeAdmin() {
        // The journey type label appears only for the school role, and only when the route has a
        // type.
        if (um.type == RoleType.school.role && args.routeDetails.journeyType != null) {
            fragmentBinding.routeJourneyType.text = args.routeDetails.journeyType
            fragmentBinding.routeJourneyType.visibility = View.VISIBLE
        }
    }

    /**
     * Maps a status name to a chip colour. BREAKDOWN gives redDA3F, STARTED or RUNNING give
     * attendance_approved, and RESUMED gives tenoBrandColor. Any other value, including null or
     * ENDED, shows the no-update group and hides the journey type. The chip text is the raw status
     * name.
     */
    private fun setAdminOrParentView(status: String?) {
        fragmentBinding.busRouteNameAdmin.visibility = View.VISIBLE
        fragmentBinding.btnRefreshJourney.setOnClickListener(this)

        if (status == BusRunningStatus.BREAKDOWN.name) {
            fragmentBinding.busRunningStatus.chipBackgroundColor =
                ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.redDA3F))
            fragmentBinding.busRunningStatus.text = status
            setJourneyTypeAdmin()
        } else if (status == BusRunningStatus.STARTED.name || status == BusRunningStatus.RUNNING.name) {
            fragmentBinding.busRunningStatus.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.attendance_approved))
            fragmentBinding.busRunningStatus.text = status
            setJourneyTypeAdmin()
        } else if (status == BusRunningStatus.RESUMED.name) {
            fragmentBinding.busRunningStatus.chipBackgroundColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.tenoBrandColor))
            fragmentBinding.busRunningStatus.text = status
            setJourneyTypeAdmin()
        } else {
            fragmentBinding.groupBusUpdateStatus.visibility = View.VISIBLE
            fragmentBinding.routeJourneyType.visibility = View.GONE
        }
    }

    private fun setAdminBottomSheet(busRouteDto: BusRoutesDto) {
        fragmentBinding.busRouteNameAdmin.visibility = View.VISIBLE
        fragmentBinding.busRouteNameAdmin.text = args.routeDetails.routeName
        // Each call replaces the click listener, so the bottom sheet always gets the busRouteDto
        // from the most recent load.
        fragmentBinding.busRouteNameAdmin.setOnClickListener {
            RouteJourneyDetailsBottomSheetFragment().let {
                val bundle = Bundle()
                bundle.putParcelable("busRouteDto", busRouteDto)
                it.arguments = bundle
                it.show(childFragmentManager, RouteJourneyUpdates::class.java.name)
            }
        }
    }

    /*********** Location update service ***************/
    private fun startLocationUpdateService(lastEndAddress: String?) {
        // Needs a non-null journeyId. It passes the route, journey type and last address so the
        // service can continue the journey.
        val locationUpdateService = Intent(requireContext(), LocationUpdateService::class.java)
        Bundle().let {
            it.putInt("journeyId", journeyId!!)
            it.putParcelable("busRouteDto", args.routeDetails)
            it.putString("journeyType", args.journeyType.name)
            it.putString("addressLine", lastEndAddress)
            locationUpdateService.putExtras(it)
            requireActivity().startService(locationUpdateService)
        }
    }

    /**
     * Stops periodic tracking first, then takes one fresh fix to record the final status, either
     * ENDED from the swipe or BREAKDOWN from the dialog. The loading dialog is hidden by the
     * driver receiver or by a failure path.
     */
    private fun stopLocationService(busRunningStatus: BusRunningStatus) {
        val locationServiceIntent = Intent(requireContext(), LocationUpdateService::class.java)
        requireActivity().stopService(locationServiceIntent)
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        getCurrentLocation(busRunningStatus)
    }

    /**
     * Permission is checked through MainActivity.checkAndAskLocationPermission, which lint cannot
     * see.
     */
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(busRunningStatus: BusRunningStatus) {
        val hasLocationPermission = (requireActivity() as MainActivity).checkAndAskLocationPermission(false)
        if (hasLocationPermission) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())
            // Requests one high-accuracy fix with no cancellation token.
            fusedLocationClient?.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
                ?.addOnSuccessListener { location: Location? ->
                    val busEndAddress = Helper.getAddressFromCoordinates(location)
                    // If no address can be resolved, the status cannot be recorded, so the dialog
                    // is closed and the screen is left.
                    if (busEndAddress != null) {
                        initiateLocationSaver(busEndAddress, busRunningStatus)
                    } else {
                        AlertUtil.hideLoadingDialog()
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.str_error_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                        findNavController().popBackStack()
                    }
                }?.addOnFailureListener {
                    AlertUtil.hideLoadingDialog()
                    Toast.makeText(requireContext(), it.message, Toast.LENGTH_SHORT).show()
                }
        }
    }

    /*********** Save journey details *************/
    private fun initiateLocationSaver(busEndAddress: String?, busRunningStatus: BusRunningStatus?) {
        // Route details are set on the shared SaveBusLocation instance on every call. A location
        // is saved only when both an address and a status are given.
        SaveBusLocation.getInstance(requireContext()).let {
            it.setRouteDetails(
                args.routeDetails.diverRouteBusMappingId,
                journeyId!!,
                args.journeyType.name,
                args.routeDetails.routeName
            )
            if (busEndAddress != null && busRunningStatus != null)
                it.saveLocation(busEndAddress, busRunningStatus.name)
        }
    }

    private fun showJourneyResumedMessage() {
        fragmentBinding.routeJourneyResumedNotification.visibility = View.VISIBLE
        // Because the interval equals the total time, onTick does nothing useful and only onFinish
        // matters, hiding the banner after five seconds.
        object : CountDownTimer(5000, 5000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                fragmentBinding.routeJourneyResumedNotification.visibility = View.GONE
            }
        }.start()
    }

    private fun showBreakdownAlert() {
        CustomAlertDialog.initializeAlertDialog(
            requireContext(),
            resources.getString(R.string.str_breakdown_alert_title),
            resources.getString(R.string.str_breakdown_alert_msg),
            R.string.str_yes,
            R.string.no, object : OnDialogResponseListener {
                // A response stops tracking and records a BREAKDOWN location. Dismissing the
                // dialog does nothing.
                override fun onDialogResponse(bundle: Bundle?) {
                    stopLocationService(BusRunningStatus.BREAKDOWN)
                }

                override fun onDialogDismiss() {}
            }
        )
    }

    override fun onLocationChanged(location: Location) {
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
        // Calls the interface's default method first, then tells the user GPS is off.
        Toast.makeText(requireContext(), "GPS disabled", Toast.LENGTH_SHORT).show()
    }

    /************* Update Real time Journey Status to screen *************/

    private val busLocationUpdatesReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Gives -1 when the extra is missing.
            val journeyId = intent?.getIntExtra("routeJourneyDetailId", -1)
            val endAddressLine = intent?.getStringExtra("addressLine")
            val journeyTime = intent?.getStringExtra("journeyTime")
            val busRunningStatus = intent?.getStringExtra("busRunningStatus")
            // Updated before validation, so a broadcast with no status still clears the last known
            // status.
            lastLocationStatus = busRunningStatus
            // Closes any loading dialog from a start, end or breakdown request, whatever the
            // broadcast contains.
            AlertUtil.hideLoadingDialog()
            // All three strings must be present, or the broadcast changes nothing on screen.
            if (endAddressLine != null && journeyTime != null && busRunningStatus != null) {
                val journeyDto = UpdateJourneyDto(
                    null,
                    endAddressLine,
                    journeyTime,
                    busRunningStatus
                )
                when (busRunningStatus) {
                    BusRunningStatus.STARTED.name -> {
                        // The local journeyId shadows the field, so the qualifier stores the new
                        // journey's id in the fragment.
                        this@RouteJourneyUpdates.journeyId = journeyId
                        // An existing adapter is kept, so a repeated STARTED does not wipe the
                        // list.
                        if (busLocationAdapter == null) {
                            val updateJourneyList = ArrayList<UpdateJourneyDto>()
                            updateJourneyList.add(journeyDto)
                            busLocationAdapter = BusLocationsAdapter(updateJourneyList)
                            fragmentBinding.groupBusUpdateAvailable.visibility = View.VISIBLE
                            busLocationAdapter?.registerAdapterDataObserver(dataObserver)
                            fragmentBinding.busArrivalStatusRecyclerView.adapter = busLocationAdapter
                        }
                        // Tracking starts from the address just recorded for the start.
                        startLocationUpdateService(endAddressLine)
                    }
                    BusRunningStatus.BREAKDOWN.name -> {
                        findNavController().navigate(
                            RouteJourneyUpdatesDirections.actionRouteJourneyUpdatesToDriverBusBreakdown(
                            this@RouteJourneyUpdates.journeyId!!, true)
                        )
                    }
                    BusRunningStatus.ENDED.name -> {
                        args.routeDetails.routeName?.let {
                            findNavController().navigate(
                                RouteJourneyUpdatesDirections.actionRouteJourneyUpdatesToJourneyDetailsFragment(
                                    it,
                                    true,
                                    this@RouteJourneyUpdates.journeyId!!
                                )
                            )
                        }
                    }
                    else -> {
                        // Every other status, such as RUNNING or RESUMED, is appended as a new
                        // list entry.
                        updateJourneyList(journeyDto)
                    }
                }
            }
        }
    }

    /**
     * Registered only for non-drivers. It reacts to status changes of the journey on screen.
     */
    private val busStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                val thisJourneyId = intent.getIntExtra("route-journey-details-id", -1)
                val journeyStatus = intent.getStringExtra("status")
                val routeName = intent.getStringExtra("route-name")

                // Ignores broadcasts for other journeys. If this screen shows journey 42, a
                // broadcast for 57 is dropped. A missing id extra reads as -1 and matches only
                // when journeyId is also -1.
                if (journeyStatus == null || routeName == null || journeyId == null || thisJourneyId != journeyId) return@let

                // Breakdown and resume trigger a refresh, which recolours the chip. STARTED,
                // RUNNING and any other status are ignored.
                if (journeyStatus == BusRunningStatus.BREAKDOWN.name || journeyStatus == BusRunningStatus.RESUMED.name) {
                    getRouteJourneyDetails(true)
                } else if (journeyStatus == BusRunningStatus.ENDED.name) {
                    findNavController().navigate(
                        RouteJourneyUpdatesDirections.actionRouteJourneyUpdatesToJourneyStatusFragment(
                            journeyId!!, routeName
                        )
                    )
                }
            }
        }
    }

    /**
     * Scrolls the list so that newly inserted entries come into view.
     */
    private val dataObserver: RecyclerView.AdapterDataObserver =
        object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                val totalItemCount = busLocationAdapter?.itemCount
                if (totalItemCount != null && totalItemCount > 0) {
                    val layoutManager = (fragmentBinding.busArrivalStatusRecyclerView.layoutManager as LinearLayoutManager)
                    val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (lastVisibleItemPosition < totalItemCount)
                        // Scrolls to the first inserted item. With three existing entries, adding
                        // one gives positionStart 3.
                        fragmentBinding.busArrivalStatusRecyclerView.smoothScrollToPosition(positionStart)
                }
            }
        }

    override fun onResume() {
        super.onResume()
        (requireActivity() as MainActivity).toolbar?.let {
            if (it.isVisible) {
                it.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the status bar that hideStatusAndActionBar hid in onCreateView.
        showStatusAndActionBar()
    }

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                // The refresh listener is attached only in setAdminOrParentView, and the breakdown
                // and details listeners only in setDriverView.
                fragmentBinding.btnRefreshJourney.id -> {
                    getRouteJourneyDetails(true)
                }
                fragmentBinding.btnBusBreakdownOnRoute.id -> {
                    showBreakdownAlert()
                }
                fragmentBinding.btnRouteBusDetails.id -> {
                    args.routeDetails.routeName?.let { routeName ->
                        val navDirection = RouteJourneyUpdatesDirections.actionRouteJourneyUpdatesToRouteDetailsFragment(
                            routeName,
                            args.routeDetails
                        )
                        findNavController().navigate(navDirection)
                    }
                }
                fragmentBinding.runningBusNavBack.id -> {
                    findNavController().popBackStack()
                }
            }
        }
    }

    private fun updateJourneyList(updateJourneyDto: UpdateJourneyDto) {
        busLocationAdapter?.let {
            // The count is read before the add so it becomes the new item's index. With three
            // items, the new one is inserted at 3, which dataObserver then scrolls to. Without an
            // adapter, nothing happens.
            val totalItemCount: Int = it.itemCount
            it.addNewLocation(updateJourneyDto)
            it.notifyItemInserted(totalItemCount)
        }
    }
}
