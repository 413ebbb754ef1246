/*
 * Lists the parent's saved bus routes and deletes the selected ones after a confirmation dialog.
 * onCreateView creates a BusTrackingViewModel and binds it to the layout. onViewCreated then wires
 * the list, the delete button's click handler and the button's enabled state, in that order. The
 * adapter built from the saved-routes LiveData holds the selection that the button handler reads.
 * The view model also reports whether deleting is allowed and runs the delete call, which either
 * pops back or shows a toast.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentBtDeleteRouteBinding
import com.lanrodor.bustracking.adapters.BTDeleteRouteAdapter
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.diary.utils.DividerItemDecorator
import java.util.NoSuchElementException

class BTDeleteRouteFragment : Fragment() {

    companion object {
        private const val TAG = "BTDeleteRouteFragment"
    }

    private lateinit var mFragmentBtDeleteRouteBinding: FragmentBtDeleteRouteBinding
    private lateinit var mBusTrackingViewModel: BusTrackingViewModel
    private lateinit var mBTDeleteRouteAdapter: BTDeleteRouteAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Constructed directly, so a new view model is made each time the view is created, and the
        // binding, adapter and observers all share this one instance.
        mBusTrackingViewModel = BusTrackingViewModel()
        mFragmentBtDeleteRouteBinding =
            FragmentBtDeleteRouteBinding.inflate(layoutInflater, container, false).apply {
                busTrackingViewModel = mBusTrackingViewModel
            }
        return mFragmentBtDeleteRouteBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so LiveData used in the layout's binding expressions updates with the view's
        // lifecycle.
        mFragmentBtDeleteRouteBinding.lifecycleOwner = viewLifecycleOwner

        setUpBTDeleteRouteAdapter()
        setUpBTDeleteRouteClickHandler()
        setDeleteButtonState()
    }

    /**
     * A null or empty route list shows only the error message; any other list shows the title,
     * list and button with a fresh adapter. The try covers only the synchronous call and observer
     * registration, not code run later inside the observer.
     */
    private fun setUpBTDeleteRouteAdapter() {
        try {
            mBusTrackingViewModel.getListOfAllSavedRoutesApi().observe(viewLifecycleOwner) {
                if (it.isNullOrEmpty()) {
                    mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRouteErrorMessage.setVisibility(View.VISIBLE)
                    mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRoute.setVisibility(View.GONE)
                    mFragmentBtDeleteRouteBinding.recyclerViewBTDeleteRoute.setVisibility(View.GONE)
                    mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setVisibility(View.GONE)
                    mFragmentBtDeleteRouteBinding.progressBarBTDeleteRoute.setVisibility(View.GONE)
                } else {
                    mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRouteErrorMessage.setVisibility(View.GONE)
                    mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRoute.setVisibility(View.VISIBLE)
                    mFragmentBtDeleteRouteBinding.recyclerViewBTDeleteRoute.setVisibility(View.VISIBLE)
                    mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setVisibility(View.VISIBLE)
                    // Every non-empty emission builds a new adapter, so selections kept in the
                    // previous adapter are dropped.
                    mBTDeleteRouteAdapter = BTDeleteRouteAdapter(requireContext(), mBusTrackingViewModel, it)
                    mFragmentBtDeleteRouteBinding.recyclerViewBTDeleteRoute.adapter = mBTDeleteRouteAdapter
                    mFragmentBtDeleteRouteBinding.recyclerViewBTDeleteRoute.addItemDecoration(
                        DividerItemDecorator(requireContext(), DividerItemDecoration.VERTICAL)
                    )
                    // The progress bar is hidden in both branches once a result arrives.
                    mFragmentBtDeleteRouteBinding.progressBarBTDeleteRoute.setVisibility(View.GONE)
                }
            }
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
            mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRouteErrorMessage.setVisibility(View.VISIBLE)
            mFragmentBtDeleteRouteBinding.materialTextViewBTDeleteRoute.setVisibility(View.GONE)
            mFragmentBtDeleteRouteBinding.recyclerViewBTDeleteRoute.setVisibility(View.GONE)
            mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setVisibility(View.GONE)
            mFragmentBtDeleteRouteBinding.progressBarBTDeleteRoute.setVisibility(View.GONE)
        } catch (e: Exception) {
            mFragmentBtDeleteRouteBinding.progressBarBTDeleteRoute.setVisibility(View.GONE)
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                getString(R.string.str_error_something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setUpBTDeleteRouteClickHandler() {
        mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setOnClickListener {
            // Does nothing while no route is selected. Names go into the dialog title and ids go
            // to the delete call. Both are joined with ", ", so selected ids 4 and 9 become "4,
            // 9".
            if (mBTDeleteRouteAdapter.routeNamesToDelete.size > 0) {
                setUpBTDeleteRouteAlertDialog(
                    mBTDeleteRouteAdapter.routeNamesToDelete.joinToString(", "),
                    mBTDeleteRouteAdapter.routeIdsToDelete.joinToString(", ")
                )
            }
        }
    }

    private fun setDeleteButtonState() {
        // Observed with the fragment itself as owner. True enables the button with the brand tint;
        // false disables it and tints it grey.
        mBusTrackingViewModel.getRouteDeleteStatus().observe(this) {
            if (it) {
                mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setEnabled(true)
                mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.tenoBrandColor
                    )
                )
            } else {
                mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setEnabled(false)
                mFragmentBtDeleteRouteBinding.buttonBTDeleteRoute.setBackgroundTintList(
                    ContextCompat.getColorStateList(
                        requireContext(),
                        R.color.grey900
                    )
                )
            }
        }
    }

    private fun setUpBTDeleteRouteAlertDialog(mRouteName: String, mParentRouteMappingIds: String) {
        // With two routes chosen, the title reads the delete label, then " Route A, Route B ?".
        val mTitle = resources.getString(R.string.text_label_delete) + " " + mRouteName + " ?"
        val mMessage = resources.getString(R.string.text_label_delete_route_msg)

        CustomAlertDialog.initializeAlertDialog(
            requireContext(),
            mTitle,
            mMessage,
            R.string.text_label_delete,
            com.payu.payuui.R.string.cancel,
            object : OnDialogResponseListener {
                override fun onDialogResponse(bundle: Bundle?) {
                    // The confirming bundle is ignored. True from the delete result pops back to
                    // the previous screen, and false shows the error toast.
                    mBusTrackingViewModel.deleteRoutesApiCall(mParentRouteMappingIds)
                        .observe(viewLifecycleOwner, Observer {
                            if (it) {
                                findNavController().popBackStack()
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    getString(R.string.str_error_something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        })
                }

                // Dismissing the dialog deletes nothing and leaves the selection as it is.
                override fun onDialogDismiss() {

                }
            })
    }
}
