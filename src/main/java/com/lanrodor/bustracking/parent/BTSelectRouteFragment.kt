/*
 * Shows a list of school routes for the user to choose from and saves the chosen routes.
 * onCreateView builds a BusTrackingViewModel and binds it to the inflated layout. onViewCreated
 * then wires two observers in order: one loads the route list into a RecyclerView, and the other
 * watches the view model's selected-route list to enable or grey out the save button. The adapter
 * is handed the same view model instance. A save click sends the school id, user id and selected
 * routes through saveRouteApiCall and then pops back.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentBtSelectRouteBinding
import com.lanrodor.bustracking.adapters.BTSelectRouteAdapter
import com.lanrodor.bustracking.dto.SelectedRouteDto
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.diary.utils.DividerItemDecorator
import com.lanrodor.timetable.EventObserver
import java.util.NoSuchElementException

class BTSelectRouteFragment : Fragment() {

    private lateinit var mFragmentBTSelectRouteBinding: FragmentBtSelectRouteBinding
    /**
     * Shared by the binding, the adapter and both observers. A fresh instance is assigned each
     * time onCreateView runs.
     */
    internal lateinit var mBusTrackingViewModel: BusTrackingViewModel

    private lateinit var mBTSelectRouteAdapter: BTSelectRouteAdapter
    /**
     * Supplies the school and user ids that go into each save request.
     */
    internal var mUserManager: UserManager = UserManager.getInstance()

    companion object {
        private const val TAG = "BTSelectRouteFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBusTrackingViewModel = BusTrackingViewModel()
        mFragmentBTSelectRouteBinding =
            FragmentBtSelectRouteBinding.inflate(layoutInflater, container, false)
        // Lets data-binding expressions in the layout read this view model.
        mFragmentBTSelectRouteBinding.busTrackingViewModel = mBusTrackingViewModel
        return mFragmentBTSelectRouteBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Ties the binding's LiveData observation to the view lifecycle, so bound values stop
        // updating once the view is destroyed.
        mFragmentBTSelectRouteBinding.lifecycleOwner = viewLifecycleOwner
        // The route-list observer is registered before the selection observer.
        setUpBTSelectRouteAdapter()
        setUpBTSelectRouteClickHandler()
    }

    private fun setUpBTSelectRouteAdapter() {
        try {
            // A null or empty result shows the error text and hides the title, save button, list
            // and progress bar. A non-empty result builds a new adapter over the routes and hides
            // only the progress bar.
            mBusTrackingViewModel.getListOfSchoolRoutesApi().observe(viewLifecycleOwner) {
                if (it == null || it.isEmpty()) {
                    mFragmentBTSelectRouteBinding.materialTextViewBTSelectRouteErrorMessage.visibility =
                        View.VISIBLE
                    mFragmentBTSelectRouteBinding.materialTextViewBTSelectRoute.visibility =
                        View.GONE
                    mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.visibility =
                        View.GONE
                    mFragmentBTSelectRouteBinding.recyclerViewBTSelectRoute.visibility = View.GONE
                    mFragmentBTSelectRouteBinding.progressBarBTSelectRoute.visibility = View.GONE
                } else {
                    mFragmentBTSelectRouteBinding.materialTextViewBTSelectRouteErrorMessage.visibility =
                        View.GONE
                    mFragmentBTSelectRouteBinding.materialTextViewBTSelectRoute.visibility =
                        View.VISIBLE
                    mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.visibility =
                        View.VISIBLE
                    mFragmentBTSelectRouteBinding.recyclerViewBTSelectRoute.visibility =
                        View.VISIBLE
                    // The adapter receives the same view model instance that the click handler
                    // observes.
                    mBTSelectRouteAdapter =
                        BTSelectRouteAdapter(requireContext(), mBusTrackingViewModel, it)
                    mFragmentBTSelectRouteBinding.recyclerViewBTSelectRoute.adapter =
                        mBTSelectRouteAdapter
                    mFragmentBTSelectRouteBinding.recyclerViewBTSelectRoute.addItemDecoration(
                        DividerItemDecorator(
                            requireContext(), 1
                        )
                    )
                    mFragmentBTSelectRouteBinding.progressBarBTSelectRoute.visibility = View.GONE
                }
            }
        } catch (e: NoSuchElementException) {
            // A NoSuchElementException thrown while starting the fetch is shown the same way as an
            // empty route list.
            mFragmentBTSelectRouteBinding.materialTextViewBTSelectRouteErrorMessage.visibility =
                View.VISIBLE
            mFragmentBTSelectRouteBinding.materialTextViewBTSelectRoute.visibility =
                View.GONE
            mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.visibility =
                View.GONE
            mFragmentBTSelectRouteBinding.recyclerViewBTSelectRoute.visibility = View.GONE
            mFragmentBTSelectRouteBinding.progressBarBTSelectRoute.visibility = View.GONE
        } catch (exception: Exception) {
            exception.printStackTrace()
            // Any other exception hides only the error text and progress bar and shows a toast.
            // The title, list and save button keep whatever visibility they already had.
            mFragmentBTSelectRouteBinding.materialTextViewBTSelectRouteErrorMessage.visibility =
                View.GONE
            mFragmentBTSelectRouteBinding.progressBarBTSelectRoute.visibility = View.GONE
            Toast.makeText(
                requireContext(),
                getString(R.string.str_error_something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The save button is enabled and coloured orange only while the selection holds at least one
     * route. A null or empty selection disables it and turns it grey.
     */
    private fun setUpBTSelectRouteClickHandler() {
        mBusTrackingViewModel.BTSelectedRouteList.observe(viewLifecycleOwner) { mSelectedRouteDtoList ->
            if (!mSelectedRouteDtoList.isNullOrEmpty()) {
                mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.isEnabled = true
                mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.teno_orange
                    )
                )
                // The save click saves the selection that was current when this observer was added
                mBusTrackingViewModel.mOnClickBTSaveRouteEvent.observe(viewLifecycleOwner, EventObserver {
                    try {
                        // The request body pairs the stored school and user ids with the selected
                        // routes.
                        mBusTrackingViewModel.saveRouteApiCall(
                            SelectedRouteDto(
                                mUserManager.schoolId,
                                mUserManager.userId,
                                mSelectedRouteDtoList
                            )
                        ).observe(viewLifecycleOwner) { response ->
                            if (response == null) {
                                Toast.makeText(
                                    requireContext(),
                                    resources.getString(R.string.str_error_something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // Navigates back as soon as any response arrives, null or not. A null
                            // response first shows the error toast.
                            findNavController().popBackStack()
                        }
                    } catch (exception: Exception) {
                        // An exception thrown while starting the save call is printed and reported
                        // with a toast, and the fragment stays open.
                        exception.printStackTrace()
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.str_error_something_went_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
            } else {
                // Disabling as well as recolouring keeps the button from firing while nothing is
                // selected.
                mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.isEnabled = false
                mFragmentBTSelectRouteBinding.buttonBTSelectRouteSaveRoute.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.grey900
                    )
                )
            }
        }
    }

}
