/*
 * Loads the route list once the view exists and shows it through RoutesAdapter, switching the
 * layout's controls by the signed-in user's role as read from UserManager. onCreateView inflates
 * the binding and gets the view model. onViewCreated sets up the list and the add button, then
 * calls getRoutes. Its observer fills the adapter, stores the route count and invalidates the
 * options menu, which makes onCreateOptionsMenu run again with the new count. Menu taps navigate
 * to history, messages or route deletion.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentBusRoutesBinding
import com.lanrodor.activities.MainActivity
import com.lanrodor.bustracking.adapters.RoutesAdapter
import com.lanrodor.bustracking.enums.JourneyType
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager

/**
 * Route list of bus tracking. A driver sees the routes of the bus allocated to him and starts a
 * journey of the chosen type by swiping a route; a school sees every route of the school and a
 * parent the routes he saved, each opening the route's live journey. Parents add and remove
 * saved routes from here, a school reads the parents' messages.
 */
class BusRoutesFragment : Fragment() {

    lateinit var busRoutesBinding: FragmentBusRoutesBinding
    lateinit var busTrackingViewModel: BusTrackingViewModel

    /**
     * Shared user session; its type string is compared with the RoleType roles to decide what each
     * role sees.
     */
    val um = UserManager.getInstance()

    /**
     * Read from the fragment arguments on each access. A missing argument, or one that is not a
     * JourneyType, falls back to PICKUP, and the result is passed on to RoutesAdapter.
     */
    private val journeyType: JourneyType
        get() = arguments?.getSerializable("journeyType") as? JourneyType ?: JourneyType.PICKUP

    /**
     * Any type other than driver or school counts as parent, so an unknown or null type also gets
     * the parent controls.
     */
    private val isParent: Boolean
        get() = um.type != RoleType.driver.role && um.type != RoleType.school.role

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        busRoutesBinding = FragmentBusRoutesBinding.inflate(inflater, container, false)
        // Scoped to this fragment, so the same view model outlives view re-creation while the
        // fragment stays.
        busTrackingViewModel = ViewModelProvider(this)[BusTrackingViewModel::class.java]
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        return busRoutesBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        busRoutesBinding.busRoutesRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        busRoutesBinding.driverAllocatedBusTitle.visibility =
            if (um.type == RoleType.driver.role) View.VISIBLE else View.GONE
        busRoutesBinding.btnAddMoreRoutes.visibility = if (isParent) View.VISIBLE else View.GONE
        busRoutesBinding.btnAddMoreRoutes.setOnClickListener {
            NavHostFragment.findNavController(this)
                .navigate(BusRoutesFragmentDirections.actionBusRoutesFragmentToBTSelectRouteFragment())
        }
        getRoutes()
    }

    private fun getRoutes() {
        busRoutesBinding.busRouteProgressBar.visibility = View.VISIBLE
        busRoutesBinding.notRoutesAvailableMsg.visibility = View.GONE
        // Tied to the view lifecycle, so emissions stop reaching the binding once the view is
        // destroyed.
        busTrackingViewModel.getRouteDetails().observe(viewLifecycleOwner) { routes ->
            busRoutesBinding.busRouteProgressBar.visibility = View.GONE
            // A null list is treated as a failed load: a toast appears and the list, the empty
            // message and savedRoutesCount keep their previous state.
            if (routes == null) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
                return@observe
            }
            // For example, zero routes shows the not-available message and hides the list, while
            // three routes do the reverse.
            val hasRoutes = routes.isNotEmpty()
            busRoutesBinding.notRoutesAvailableMsg.visibility = if (hasRoutes) View.GONE else View.VISIBLE
            busRoutesBinding.busRoutesRecyclerView.visibility = if (hasRoutes) View.VISIBLE else View.GONE
            // A new adapter replaces the old one on each emission. The adapter gets the activity,
            // this fragment and the view model so its rows can act on a route.
            busRoutesBinding.busRoutesRecyclerView.adapter = RoutesAdapter(
                requireActivity() as MainActivity,
                this,
                journeyType,
                routes,
                busTrackingViewModel
            )
            // Set before invalidating the menu because onCreateOptionsMenu reads it to decide on
            // the delete entry.
            savedRoutesCount = routes.size
            requireActivity().invalidateOptionsMenu()
        }
    }

    /**
     * Starts at 0, so the delete entry stays hidden until a load returns at least one route.
     */
    private var savedRoutesCount = 0

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.bustracking_home_menu, menu)
        // The shared menu's profile entry is hidden for every role on this screen.
        menu.findItem(R.id.action_profile).isVisible = false
        val messagesItem = menu.findItem(R.id.action_messages)
        messagesItem.isVisible = um.type == RoleType.school.role
        if (messagesItem.isVisible) {
            // The base title is captured once per menu build, so the count is appended to it
            // rather than to an earlier count, e.g. an unread count of 3 gives the title followed
            // by (3).
            val title = messagesItem.title
            // A null or zero count leaves the title unchanged.
            busTrackingViewModel.getMessagesUnreadCount().observe(this) { unread ->
                if (unread != null && unread > 0) messagesItem.title = "$title ($unread)"
            }
        }
        // The delete entry comes from a second menu resource added to the same menu, only for
        // parents with saved routes.
        if (isParent && savedRoutesCount > 0) {
            inflater.inflate(R.menu.menu_delete_item, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val navController = NavHostFragment.findNavController(this)
        when (item.itemId) {
            R.id.action_history ->
                navController.navigate(BusRoutesFragmentDirections.actionBusRoutesFragmentToBusDroveHistory())
            R.id.action_messages ->
                navController.navigate(BusRoutesFragmentDirections.actionBusRoutesFragmentToMessagesFragment())
            R.id.delete_menu ->
                navController.navigate(BusRoutesFragmentDirections.actionBusRoutesFragmentToBTDeleteRouteFragment())
        }
        // The three known ids navigate, but the returned value is still whatever the base
        // implementation gives.
        return super.onOptionsItemSelected(item)
    }
}
