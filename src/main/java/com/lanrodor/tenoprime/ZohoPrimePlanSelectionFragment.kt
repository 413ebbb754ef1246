/*
 * Shows a list of prime plans and lets the user choose one before going on to contact details.
 * Plan data and the chosen index live in PrimePaymentViewModel, which is scoped to the host
 * activity, so they outlive the fragment's view. When the view is created, the adapter is filled
 * from any cached plans, and plans are fetched only if none are cached. The fetch result is
 * written back to the view model and shown again. Proceeding records the chosen plan in the view
 * model, sends an analytics event and opens the contact-detail fragment.
 */
package com.lanrodor.tenoprime

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tenoprime.adapter.ZohoPrimePlanAdapter
import com.lanrodor.tenoprime.entity.PrimePlanDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import kotlinx.android.synthetic.main.fragment_zoho_prime_plan_selection.*

class ZohoPrimePlanSelectionFragment : Fragment() {

    private lateinit var zohoPrimePlanAdapter: ZohoPrimePlanAdapter
    private lateinit var primePaymentViewModel: PrimePaymentViewModel
    private lateinit var tenoPrimeActivity: TenoPrimeActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not a TenoPrimeActivity; the activity reference is also
        // the view model scope and the target of dialogs and messages.
        tenoPrimeActivity = context as TenoPrimeActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope lets the plan list and selection be shared with other fragments of the
        // same activity.
        primePaymentViewModel = ViewModelProviders.of(tenoPrimeActivity)[PrimePaymentViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_zoho_prime_plan_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Skips the network call when plans are already cached, for example after the view is
        // recreated on return.
        if (primePaymentViewModel.primePlans.isEmpty()) {
            initZohoPrimePlan()
        }
    }

    private fun initViews() {
        tenoPrimeActivity.setTitle(getString(R.string.str_title_prime_membership))
        zohoPrimePlanAdapter = ZohoPrimePlanAdapter(tenoPrimeActivity, arrayListOf<PrimePlanDTO>(), onPrimePlanSelected)
        rvZohoPrimePlans.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvZohoPrimePlans.adapter = zohoPrimePlanAdapter
        btnProceedToPay.setOnClickListener {
            proceedToContactDetails()
        }
        // Runs even with an empty list; setAutoRenewInstructionVisibility then returns early
        // because the adapter has no items.
        showPlansToUser()
    }

    private fun proceedToContactDetails() {
        val selectedPlan = zohoPrimePlanAdapter.getSelectedPlan()
        // Nothing happens when the adapter reports no selection.
        if (selectedPlan != null) {
            sendClevertapEvent(selectedPlan.price)
            // Stored before the next fragment is created, so the choice is already in the shared
            // view model when that fragment opens.
            primePaymentViewModel.selectedPlan = selectedPlan
            Helper.showFragment(tenoPrimeActivity, this, PrimePaymentContactDetailFragment.newInstance(null), true)
        }
    }

    private fun sendClevertapEvent(price: Float) {
        val eventProps = hashMapOf<String, Any>()
        eventProps["amount"] = price
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_pay_securely_prime.value, eventProps)
    }

    // The getter builds a fresh lambda on each access; the adapter receives one at construction
    // and calls it with the tapped row's position.
    private val onPrimePlanSelected: (position: Int) -> Unit
        get() = { position ->
            onPlanSelected(position)
        }

    private fun initZohoPrimePlan() {
        val isNetworkConnected = Helper.isNetworkConnected()
        if (!isNetworkConnected) {
            tenoPrimeActivity.showMessage(getString(R.string.msg_no_internet))
            return
        }
        tenoPrimeActivity.showLoadingDialog(getString(R.string.str_please_wait))
        // Observing with the fragment as lifecycle owner stops callbacks once it is destroyed.
        primePaymentViewModel.getZohoPrimePlans().observe(this, { result ->
            tenoPrimeActivity.hideLoadingDialog()
            if (result.networkStatus == NetworkStatus.SUCCESS) {
                primePaymentViewModel.primePlans = result.result!!
                showPlansToUser()
            } else {
                tenoPrimeActivity.showMessage(getString(R.string.str_error_message))
            }
        })
    }

    private fun showPlansToUser() {
        zohoPrimePlanAdapter.data = primePaymentViewModel.primePlans
        // Select the first plan flagged as selected, falling back to the first plan
        run {
            primePaymentViewModel.selectedPlanIndex = 0
            primePaymentViewModel.primePlans.forEach { isSelected ->
                if (isSelected.isSelected) {
                    // Leaves the run block with the index at the flagged plan, which skips the
                    // reset below.
                    return@run
                } else {
                    primePaymentViewModel.selectedPlanIndex++
                }
            }
            // With no flagged plan the index ends equal to the list size, so it falls back to 0.
            // For plans [false, true, false] the loop stops at index 1. An empty list gives 0 == 0
            // and index 0.
            if (primePaymentViewModel.primePlans.size == primePaymentViewModel.selectedPlanIndex) primePaymentViewModel.selectedPlanIndex = 0
        }
        onPlanSelected(primePaymentViewModel.selectedPlanIndex)
    }

    private fun onPlanSelected(position: Int) {
        primePaymentViewModel.selectedPlanIndex = position
        zohoPrimePlanAdapter.setSelectedPlanIndex(position)
        setAutoRenewInstructionVisibility(position)
    }

    private fun setAutoRenewInstructionVisibility(position: Int) {
        if (zohoPrimePlanAdapter.itemCount == 0) {
            return
        }
        // Reads the plan at the given position; the early return above covers the empty adapter.
        val zohoPrimePlan = zohoPrimePlanAdapter.getItem(position)
        if (zohoPrimePlan.isRecurring) {
            tvAutoRenewInstruction.visibility = VISIBLE
        } else {
            tvAutoRenewInstruction.visibility = GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy fires only when the fragment instance ends, not when its view is torn down, so
        // the shared state survives view re-creation.
        primePaymentViewModel.clearState()
    }


    companion object {
        fun newInstance(bundle: Bundle? = null): ZohoPrimePlanSelectionFragment {
            return ZohoPrimePlanSelectionFragment().apply {
                arguments = bundle
            }
        }
    }

}
