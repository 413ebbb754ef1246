/*
 * Shows a form where a parent writes a complaint about a bus route, and submits it together with
 * the user's and the route's details. onCreateView builds a new BusTrackingViewModel and binding,
 * which are lateinit, so it must run before onViewCreated wires the submit handler. On submit, a
 * non-empty message becomes a key-to-value map that is passed to raiseComplaintApiCall. Each value
 * the returned stream emits opens a success dialog, and its button pops this screen off the back
 * stack.
 */
package com.lanrodor.bustracking.parent

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentBtRaiseComplaintBinding
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.timetable.EventObserver

import java.util.HashMap

class BTRaiseComplaintFragment : Fragment() {
    /**
     * Read lazily from the fragment arguments; the route DTO supplies every route, bus and driver
     * field sent with the complaint.
     */
    private val args: BTRaiseComplaintFragmentArgs by navArgs()

    private lateinit var mFragmentBtRaiseComplaintBinding: FragmentBtRaiseComplaintBinding
    private lateinit var mBusTrackingViewModel: BusTrackingViewModel
    private val mUserManager = UserManager.getInstance()
    /**
     * The view model is built directly, so a new instance exists for each created view and is not
     * shared with other screens.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mBusTrackingViewModel = BusTrackingViewModel()

        mFragmentBtRaiseComplaintBinding = FragmentBtRaiseComplaintBinding
            .inflate(layoutInflater, container, false)
        // Giving the binding the view model lets the layout's expressions read and call it.
        mFragmentBtRaiseComplaintBinding.busTrackingViewModel = mBusTrackingViewModel

        return mFragmentBtRaiseComplaintBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds layout LiveData to the view lifecycle, so updates stop when the view is destroyed.
        mFragmentBtRaiseComplaintBinding.lifecycleOwner = viewLifecycleOwner

        setUpBTRaiseComplaintClickHandler()

    }

    private fun setUpBTRaiseComplaintClickHandler(){
        mBusTrackingViewModel.mOnClickBTRaiseComplaintSubmitEvent.observe(viewLifecycleOwner,
        EventObserver{
            // Only null or empty text is rejected; whitespace-only text passes the check below.
            val raiseComplaintMessage =  mFragmentBtRaiseComplaintBinding.textInputEditTextBTRaiseComplaintMessage.text
            if (raiseComplaintMessage.isNullOrEmpty()){
                Toast.makeText(requireContext(), "Message cannot be empty", Toast.LENGTH_SHORT).show()
            }else{
                try {
                    // A null mRouteDetailsId or busNumber makes the !! throw, and a failing
                    // toInt() conversion also throws; both land in the catch and show the generic
                    // error toast.
                    val param = HashMap<String, Any>()
                    param["school-id"] = mUserManager.getSchoolId()
                    param["user-id"] = mUserManager.getUserId()
                    param["route-details-id"] = args.busRouteDto.mRouteDetailsId!!.toInt()
                    // When one of these fields is null, toString() sends the text "null" rather
                    // than dropping the key.
                    param["route-journey-details-id"] = args.busRouteDto.routeJourneyDetailId.toString()
                    // route-name is the only route field left out of the map when null.
                    if (args.busRouteDto.routeName != null){
                    param["route-name"] = args.busRouteDto.routeName!!
                    }
                    param["parent-name"] = "${mUserManager.getFirstName()} ${mUserManager.getLastName()}"
                    param["parent-mobile-number"] = mUserManager.getMobileNumber()
                    param["driver-name"] = args.busRouteDto.driverName.toString()
                    param["bus-no"] = args.busRouteDto.busNumber!!
                    param["bus-registration-number"] = args.busRouteDto.busRegistrationNumber.toString()
                    param["driver-mobile-number"] = args.busRouteDto.driverMobileNumber.toString()
                    param["message"] = mFragmentBtRaiseComplaintBinding.textInputEditTextBTRaiseComplaintMessage.text.toString()
                    // The dialog opens for any value the returned stream emits; its content is not
                    // inspected here.
                    val raiseComplaint = mBusTrackingViewModel.raiseComplaintApiCall(param)
                    raiseComplaint.observe(viewLifecycleOwner) {
                        setUpBTRaiseComplaintAlertDialog()
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                    Toast.makeText(requireContext(), getString(R.string.str_error_something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * The dialog has no title and cannot be cancelled, so its button is the only way out; that
     * button also leaves this screen.
     */
    private fun setUpBTRaiseComplaintAlertDialog(){
        val mBuilder = AlertDialog.Builder(requireContext())
        val inflater = requireActivity().layoutInflater
        val mLayoutView = inflater.inflate(R.layout.dialog_bt_raise_complaint, null )
        val mButtonDialogBTRaiseComplaintGotIt = mLayoutView.findViewById<Button>(R.id.buttonDialogBTRaiseComplaintGotIt)
        mBuilder.setView(mLayoutView)
        val mAlertDialog = mBuilder.create()
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mAlertDialog.setCancelable(false)
        mAlertDialog.show()

        mButtonDialogBTRaiseComplaintGotIt.setOnClickListener {
            mAlertDialog.dismiss()
            findNavController().popBackStack()
        }
    }

    companion object{
        private const val TAG = "BTRaiseComplaintFragment"
    }
}
