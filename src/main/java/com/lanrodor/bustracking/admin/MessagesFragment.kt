/*
 * Lists bus messages for the admin in a recycler view. onCreateView looks up the views and creates
 * a view model scoped to this fragment. onViewCreated then shows a loading dialog and observes the
 * messages: a non-empty list goes into the recycler view, an empty list shows the no-message
 * group, and a null result shows an error toast. The dialog is hidden after every emission.
 */
package com.lanrodor.bustracking.admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.bustracking.adapters.MessagesAdapter
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.questionbank.common.AlertUtil

class MessagesFragment : Fragment() {

    /**
     * Nullable and set in onCreateView; the safe calls below quietly skip updates if a view was
     * not found in the layout.
     */
    var messagesRecyclerVew: RecyclerView? = null
    var noMessageScreen: Group? = null

    lateinit var busTrackingViewModel: BusTrackingViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_messages, container, false)
        messagesRecyclerVew = view.findViewById(R.id.messagesRecyclerVew)
        noMessageScreen = view.findViewById(R.id.groupNoMessage)
        // Scoped to this fragment, so the view model is separate from the one created by the
        // details screen.
        busTrackingViewModel = ViewModelProvider(this).get(BusTrackingViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        busTrackingViewModel.getMessages().observe(this) { messagesDto ->
            messagesDto?.let { messageDtos ->
                if (messageDtos.isNotEmpty()) {
                    messagesRecyclerVew?.visibility = View.VISIBLE
                    // Each emission builds a new adapter, which receives this fragment along with
                    // the list and replaces any earlier one.
                    messagesRecyclerVew?.adapter = MessagesAdapter(this@MessagesFragment, messageDtos)
                } else {
                    // Only the empty-state group is made visible; the recycler view keeps whatever
                    // visibility the layout gives it.
                    noMessageScreen?.visibility = View.VISIBLE
                }
            } ?: run {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // Runs after all three outcomes, so the dialog shown in onViewCreated is dismissed
            // whenever a result arrives.
            AlertUtil.hideLoadingDialog()
        }
    }

}
