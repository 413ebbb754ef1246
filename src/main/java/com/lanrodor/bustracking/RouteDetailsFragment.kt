/*
 * Shows the bus number and registration number of the route passed in through navigation
 * arguments. The views are looked up in onCreateView and filled in onViewCreated, so the text is
 * set only after both references exist.
 */
package com.lanrodor.bustracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R

class RouteDetailsFragment : Fragment() {

    var busNumberTextView: MaterialTextView? = null
    var busRegNumberTextView: MaterialTextView? = null

    /**
     * The arguments are read lazily, on first access, from the fragment's arguments bundle.
     */
    val args: RouteDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewRoot = inflater.inflate(R.layout.location_name_layout, container, false)
        busNumberTextView = viewRoot.findViewById(R.id.routeDetailsBusNumber)
        busRegNumberTextView = viewRoot.findViewById(R.id.routeDetailsBusRegNumber)
        return viewRoot;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null busNumber gives null text, which the TextView shows as empty instead of the word
        // "null".
        busNumberTextView?.text = args.busRouteDto.busNumber?.toString()
        busRegNumberTextView?.text = args.busRouteDto.busRegistrationNumber
    }
}
