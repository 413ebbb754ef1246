/*
 * Shows the full details of one bus message that arrives through navigation arguments as a
 * MessagesDto. onCreateView must run first, because it sets the binding and view model that the
 * observers use. onViewCreated then shows a loading dialog and observes the message details for
 * the message's id. A non-null result fills the driver and parent cards, the bus numbers, the
 * message text and its time, then hides the dialog; a null result shows an error toast instead.
 * When the details carry a route journey id, a second observation loads that journey's stops into
 * the recycler view; without one, the route section is hidden.
 */
package com.lanrodor.bustracking.admin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentMessageDetailsBinding
import com.lanrodor.bustracking.adapters.BusLocationsAdapter
import com.lanrodor.bustracking.dto.UpdateJourneyDto
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.xmpp.utils.DatetimeUtility

class MessageDetailsFragment : Fragment() {

    /**
     * Assigned in onCreateView; like any lateinit property, reading it earlier throws.
     */
    lateinit var messageDetailsBinding: FragmentMessageDetailsBinding
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment rather than to the
     * activity.
     */
    lateinit var busTrackingViewModel: BusTrackingViewModel

    /**
     * Built lazily from the fragment's arguments; the message id and the admin read flag used
     * below both come from here.
     */
    val args : MessageDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent container, so the unattached root is returned for the fragment
        // machinery to add.
        messageDetailsBinding = FragmentMessageDetailsBinding.inflate(LayoutInflater.from(requireContext()))
        busTrackingViewModel = ViewModelProvider(this).get(BusTrackingViewModel::class.java)
        return messageDetailsBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown before the request starts; both branches of the observer below hide it again.
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        // Every non-null emission repaints the whole screen, and a null emission is treated as a
        // failed load.
        busTrackingViewModel.getMessageDetails(args.busMessageDto.messageId).observe(this) {
            it?.let { messageDetailsDto ->
                if (args.busMessageDto.messageReadByAdmin == false) {
                    busTrackingViewModel.updateMessageReadStatus(args.busMessageDto.messageId)
                }
                messageDetailsBinding.groupMessageDetails.visibility = View.VISIBLE
                // The driver and parent cards look up the same child ids, routeDriverName and
                // routeDriverCall, each inside its own container view.
                messageDetailsBinding.messagesDriveDetails.findViewById<MaterialTextView>(R.id.routeDriverName).text = messageDetailsDto.driverName
                messageDetailsBinding.messagesDriveDetails.findViewById<ImageView>(R.id.routeDriverCall).setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    // ACTION_DIAL only opens the dialer with the number filled in, the stored
                    // mobile number prefixed with +91; the user still places the call.
                    intent.data = Uri.parse("tel:+91${messageDetailsDto.driverMobileNumber}")
                    startActivity(intent)
                }
                messageDetailsBinding.messageBusNumer.text = messageDetailsDto.busNumber
                messageDetailsBinding.messageBusRegNumer.text = messageDetailsDto.busRegNumber
                messageDetailsBinding.messagesParentDetails.findViewById<MaterialTextView>(R.id.routeDriverName).text = messageDetailsDto.parentName
                messageDetailsBinding.messagesParentDetails.findViewById<ImageView>(R.id.routeDriverCall).setOnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:+91${messageDetailsDto.parentMobileNumber}")
                    startActivity(intent)
                }
                // Overwrites the shared card's label so the second card reads as the parent's
                // rather than the driver's.
                messageDetailsBinding.messagesParentDetails.findViewById<MaterialTextView>(R.id.routeDriverText).text =
                    "Parent"
                messageDetailsBinding.messageByParent.text = messageDetailsDto.message

                // Parsed once with a millisecond pattern and a literal Z, then reused for the time
                // label here and the journey date label below.
                val createdDate = DatetimeUtility.getDateFromString(messageDetailsDto.createdDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                messageDetailsBinding.messageDetailTime.text = DatetimeUtility.getFormattedDateString(createdDate, "hh:mm aa")
                // A null routeJourneyDetailsId falls through to the run block, which hides the
                // route title and date instead of loading journey data.
                messageDetailsDto.routeJourneyDetailsId?.let { routeJourneyId ->
                    busTrackingViewModel.getRouteJourneyDetails(routeJourneyId).observe(this) { result ->
                        result?.let {
                            // The journey list is cast to MutableList for the adapter; the date
                            // label on the next step is set even when result is null.
                            messageDetailsBinding.messageDetailsJourneyRecyclerView.adapter =
                                BusLocationsAdapter(it.routeJourneyList as MutableList<UpdateJourneyDto>)
                        }
                        messageDetailsBinding.messageRouteJourneyDate.text = Helper.getFormattedDate(createdDate)
                    }
                } ?: run {
                    messageDetailsBinding.messageRouteDetailsTitle.visibility = View.GONE
                    messageDetailsBinding.messageRouteJourneyDate.visibility = View.GONE
                }
                // Hidden once the message fields are filled, even though the journey request
                // started above may still be loading.
                AlertUtil.hideLoadingDialog()
            } ?: run {
                // A null message-details result shows a generic error and still dismisses the
                // dialog, so the screen is not left blocked.
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                AlertUtil.hideLoadingDialog()
            }
        }
    }


}
