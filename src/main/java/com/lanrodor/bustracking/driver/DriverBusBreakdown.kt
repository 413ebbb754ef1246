/*
 * Shows a broken-down bus journey and lets the driver either resume it or end it. When the view is
 * created, it loads the journey for args.journeyId through BusTrackingViewModel. It then fills the
 * route labels and the stop list, or hides the controls if no journey comes back. Confirming
 * resume or end takes the device's current location, turns it into an address and passes it to
 * SaveBusLocation with the chosen status. A receiver registered in onCreateView waits for a
 * location-update broadcast, closes the loading dialog and navigates onward. The busRouteDetails
 * field links these steps: saving and navigating do nothing until the observer has filled it.
 */
package com.lanrodor.bustracking.driver

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY
import com.google.android.gms.location.LocationServices
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentDriverBusBreakdownBinding
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.adapters.BusLocationsAdapter
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil

class DriverBusBreakdown : Fragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated, the timer and the receiver all
     * read it.
     */
    lateinit var breakdownFragmentBinding: FragmentDriverBusBreakdownBinding
    lateinit var busTrackingViewModel: BusTrackingViewModel
    /**
     * Stays null until the observer receives a non-null journey; saveNewLocation returns early and
     * the receiver skips navigation while it is null.
     */
    var busRouteDetails: BusRoutesDto? = null
    /**
     * Replaced with a new client on every call to saveNewLocation.
     */
    var fusedLocationClient: FusedLocationProviderClient? = null

    /**
     * journeyId must be present in the arguments; notify falls back to false.
     */
    val args: DriverBusBreakdownArgs by navArgs()



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, and its root is returned as the fragment's view.
        breakdownFragmentBinding =
            FragmentDriverBusBreakdownBinding.inflate(LayoutInflater.from(requireContext()))
        // Passing this as the owner scopes the view model to this fragment rather than to the
        // activity.
        busTrackingViewModel = ViewModelProvider(this)[BusTrackingViewModel::class.java]

        // Registered for each new view and unregistered in onDestroyView, so the receiver listens
        // only while a view exists.
        val intentFilter = IntentFilter("com.lanrodor.bustracking.BusLocationUpdates")
        Helper.registerAppReceiver(requireActivity(), busLocationUpdatesReceiver, intentFilter)

        return breakdownFragmentBinding.root
    }

    /**
     * Runs on each "com.lanrodor.bustracking.BusLocationUpdates" broadcast. It hides the loading
     * dialog that saveNewLocation shows. A null intent or a missing "busRunningStatus" extra
     * counts as not resumed. If busRouteDetails is still null, the dialog is hidden but no
     * navigation happens.
     */
    private val busLocationUpdatesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            val busRunningStatus = intent?.getStringExtra("busRunningStatus")
            AlertUtil.hideLoadingDialog()

            //Navigate to the location update screen when resumed, otherwise to the journey details
            busRouteDetails?.let {
                // Example: an extra of "RESUMED" opens the route updates screen; "ENDED", any
                // other value or a missing extra opens the journey details.
                val action = if (busRunningStatus == BusRunningStatus.RESUMED.name) {
                    // journeyType must be the exact name of a JourneyType constant, or valueOf
                    // throws; journeyType and routeJourneyDetailId must not be null because of the
                    // !!.
                    DriverBusBreakdownDirections.actionDriverBusBreakdownToRouteJourneyUpdates(
                        it,
                        JourneyType.valueOf(it.journeyType!!),
                        it.routeJourneyDetailId!!,
                        BusRunningStatus.RESUMED
                    )
                } else {
                    // The journey details screen gets the same journeyId this screen was opened
                    // with, and is asked to show the journey status.
                    DriverBusBreakdownDirections.actionDriverBusBreakdownToJourneyDetailsFragment(
                        routeName = it.routeName!!,
                        showJourneyStatus = true,
                        journeyId = args.journeyId
                    )
                }
                // The nav controller is found from the fragment itself, because this inside the
                // receiver would refer to the receiver.
                NavHostFragment.findNavController(this@DriverBusBreakdown).navigate(action)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so returning to this view with notify set shows the message
        // again.
        setNotificationCountDown()


        breakdownFragmentBinding.btnEndJourney.setOnClickListener {
            showEndJourneyAlert()
        }

        breakdownFragmentBinding.btnResumeJourney.setOnClickListener {
            showResumeJourneyAlert()
        }

        // Covers the journey request; the observer closes it in both the found and the not-found
        // branch.
        AlertUtil.showLoadingDialog(
            requireContext(),
            resources.getString(R.string.str_please_wait)
        )
        // The fragment itself is passed as the lifecycle owner, so updates are delivered only
        // while the fragment is active.
        busTrackingViewModel.getRouteJourneyDetails(args.journeyId)
            .observe(this) { busRouteDetails ->
                AlertUtil.hideLoadingDialog()
                if (busRouteDetails != null) {
                    // The lambda parameter shadows the field, so this. is needed to store the
                    // loaded journey for the dialogs and the receiver.
                    this.busRouteDetails = busRouteDetails
                    setRouteDetails()
                    breakdownFragmentBinding.busBreakdownJourneyRecyclerView.adapter =
                        BusLocationsAdapter(
                            busRouteDetails.routeJourneyList as MutableList<UpdateJourneyDto>
                        )
                } else {
                    // With no journey loaded, both buttons are hidden so that neither resume nor
                    // end can be started.
                    breakdownFragmentBinding.apply {
                        busBreakdownRouteName.isVisible = false
                        busBreakdownNumber.isVisible = false
                        busBreakdownLicenseNumber.isVisible = false
                        btnResumeJourney.isVisible = false
                        btnEndJourney.isVisible = false
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.str_error_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
    }

    /**
     * Shows the notification message only when the notify argument is true, then hides it once
     * after 5 seconds.
     */
    fun setNotificationCountDown() {
        if (args.notify) {
            breakdownFragmentBinding.busBreakdownNotificationMsg.visibility = View.VISIBLE
            // The interval equals the total time, so onTick has no work to do and only onFinish
            // changes the view.
            object : CountDownTimer(5000, 5000) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    breakdownFragmentBinding.busBreakdownNotificationMsg.visibility = View.GONE
                }
            }.start()
        }
    }

    /**
     * Every value is read null-safely; a null busNumber sets the label text to null instead of the
     * string "null".
     */
    private fun setRouteDetails() {
        breakdownFragmentBinding.busBreakdownRouteName.text = busRouteDetails?.routeName
        breakdownFragmentBinding.busBreakdownNumber.text = busRouteDetails?.busNumber?.toString()
        breakdownFragmentBinding.busBreakdownLicenseNumber.text =
            busRouteDetails?.busRegistrationNumber
    }

    /**
     * The title string is formatted with "end". Confirming saves the location as ENDED, and
     * dismissing the dialog does nothing.
     */
    fun showEndJourneyAlert() {
        CustomAlertDialog.initializeAlertDialog(
            requireContext(),
            title = resources.getString(R.string.str_journey_alert_title, "end"),
            message = resources.getString(R.string.str_breakdown_alert_msg),
            positiveButtonId = R.string.str_yes,
            negativeButtonId = R.string.no,
            dialogResponseListener = object : OnDialogResponseListener {
                override fun onDialogResponse(responseBundle: Bundle?) {
                    //Save new location as ENDED
                    saveNewLocation(BusRunningStatus.ENDED)
                }

                override fun onDialogDismiss() {
                }

            })
    }

    /**
     * Same dialog as showEndJourneyAlert, but the title uses "resume" and confirming saves the
     * status as RESUMED.
     */
    fun showResumeJourneyAlert() {
        CustomAlertDialog.initializeAlertDialog(
            requireContext(),
            title = resources.getString(R.string.str_journey_alert_title, "resume"),
            message = resources.getString(R.string.str_breakdown_alert_msg),
            positiveButtonId = R.string.str_yes,
            negativeButtonId = R.string.no,
            dialogResponseListener = object : OnDialogResponseListener {
                override fun onDialogResponse(responseBundle: Bundle?) {
                    //Save new location as RESUMED
                    saveNewLocation(BusRunningStatus.RESUMED)
                }

                override fun onDialogDismiss() {
                }
            }
        )
    }

    /**
     * The lint warning is suppressed because the location call below runs only after
     * checkAndAskLocationPermission returns true.
     */
    @SuppressLint("MissingPermission")
    fun saveNewLocation(runningStatus: BusRunningStatus) {
        // Without loaded details, no dialog is shown and no location is requested.
        if (busRouteDetails == null) {
            return
        }

        // The host activity must be a MainActivity, or this cast throws ClassCastException.
        if ((requireActivity() as MainActivity).checkAndAskLocationPermission(false)) {
            AlertUtil.showLoadingDialog(
                requireContext(),
                resources.getString(R.string.str_please_wait)
            )
            // The request uses high accuracy and no cancellation token. Success may deliver a null
            // Location, which is passed to Helper as it is.
            fusedLocationClient =
                LocationServices.getFusedLocationProviderClient(requireActivity())
            fusedLocationClient?.getCurrentLocation(PRIORITY_HIGH_ACCURACY, null)?.addOnSuccessListener { location : Location? ->
                val addressFromCoordinates = Helper.getAddressFromCoordinates(location)
                // If no address is found, the loading dialog is closed, a toast is shown and
                // nothing is saved.
                if (addressFromCoordinates == null) {
                    AlertUtil.hideLoadingDialog()
                    Toast.makeText(
                        requireContext(),
                        resources.getString(R.string.str_error_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@addOnSuccessListener
                }
                // Nothing is saved when journeyType is null.
                busRouteDetails?.let {
                    if (it.journeyType != null) {
                        // Route details are set before saveLocation. The status is passed as its
                        // enum name, such as "RESUMED", which is the same form the receiver
                        // compares against.
                        SaveBusLocation.getInstance(requireContext()).apply {
                            setRouteDetails(
                                it.diverRouteBusMappingId, args.journeyId, it.journeyType!!, it.routeName!!
                            )
                            saveLocation(addressFromCoordinates!!, runningStatus.name)
                        }
                    }
                }
            }
                ?.addOnFailureListener { exception ->
                    Toast.makeText(requireContext(), exception.message, Toast.LENGTH_SHORT).show()
                    // Closing the dialog after the error toast leaves the driver free to tap
                    // resume or end again.
                    AlertUtil.hideLoadingDialog()
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the receiver added in onCreateView, so each view registers exactly one
        // receiver and removes it when the view is destroyed.
        requireActivity().unregisterReceiver(busLocationUpdatesReceiver)
    }


}
