/*
 * Shows a non-cancelable alert whose positive button either reports the given prime status to the
 * caller or, for START_FREE_TRIAL, runs a two-step flow: fetch the plan list, pick the free trial
 * plan, then create a subscription. Results of those calls come back as local broadcasts, handled
 * by a receiver registered only between onStart and onStop. Outcomes reach the caller through
 * lambdas stored in the arguments by the first factory, or else through a listener held in the
 * companion object. Which route is used depends on whether the callback keys are present in the
 * arguments. Every dismissal also reports false through the same route.
 */
package com.lanrodor.tenoprime.subscription

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tenoprime.TenoPrimeInteractor
import com.lanrodor.tenoprime.common.OnPrimeAlertResponseListener
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.tenoprime.entity.PlanEntity
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.enums.TenoPrimeStatus
import java.io.Serializable
import java.util.Locale

class PrimeAlertDialogFragment : DialogFragment() {

    /**
     * Set in onCreate only when the arguments carry the callback key; every read is guarded by a
     * containsKey check on a callback key.
     */
    lateinit var positiveCallback : (TenoPrimeStatus) -> Unit
    lateinit var negativeCallback : (Boolean) -> Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off back-press and outside-touch dismissal, so the dialog closes only through its
        // buttons or a successful subscription result.
        isCancelable = false
        if(requireArguments().containsKey(ARG_POSITIVE_CALLBACK)) {
            // Read back from the arguments rather than kept only in memory, so a recreated
            // fragment gets the lambdas passed to the first factory again.
            positiveCallback = requireArguments().getSerializable(ARG_POSITIVE_CALLBACK) as (TenoPrimeStatus) -> Unit
            negativeCallback = requireArguments().getSerializable(ARG_NEGATIVE_CALLBACK) as (Boolean) -> Unit
        }
        // Must run before the dialog is built, which is why it sits in onCreate rather than in a
        // later callback.
        setStyle(STYLE_NO_TITLE,R.style.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_prime_alert,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Texts come straight from the factory arguments; a missing key leaves the view showing
        // null text.
        requireView().findViewById<TextView>(R.id.tvMessage).text = requireArguments().getString(
            ARG_MESSAGE)

        requireView().findViewById<Button>(R.id.btnPositive).text = requireArguments().getString(
            ARG_POSITIVE_BUTTON)
        requireView().findViewById<Button>(R.id.btnNegative).text = requireArguments().getString(
            ARG_NEGATIVE_BUTTON)

        requireView().findViewById<Button>(R.id.btnPositive).setOnClickListener {
            checkPrimeStatusAndProcess()
        }
        // Reports true and then dismisses; the dismissal runs onDismiss, so the caller receives
        // true followed by false.
        requireView().findViewById<Button>(R.id.btnNegative).setOnClickListener {
            if(requireArguments().containsKey(ARG_NEGATIVE_CALLBACK)) {
                negativeCallback.invoke(true)
            }else {
                primeAlertResponseListener.onPrimeAlertDismissed(true)
            }
            onCallbackDismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists only after super.onStart has shown it.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        val intentFilter = IntentFilter()
        intentFilter.addAction("planListResponse")
        intentFilter.addAction("prime_subscription_created")
        intentFilter.addAction("prime_subscriptions_creation_failed")

        // Broadcasts sent while the fragment is stopped are not received, because the receiver is
        // removed again in onStop.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mBroadcastReceiver,intentFilter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mBroadcastReceiver)
    }

    // Plan list response starts the free trial subscription; subscription results close the dialog or hide the loader
    private val mBroadcastReceiver : BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when(intent.action){
                "planListResponse" -> {
                    // Only the exact string "success" counts; a missing extra falls into the error
                    // branch.
                    val strResponseState: String? = intent.getStringExtra("responseState")
                    if("success" == strResponseState){

                        val arrPlanEntity: ArrayList<PlanEntity> =
                            intent.getSerializableExtra("successData") as ArrayList<PlanEntity>
                        // The plan code of the plan returned by TenoPrimeUtils starts the second
                        // step, and createSubscription calls showLoadingDialog again.
                        val freeTrialPlan = TenoPrimeUtils.getFreeTrialPlanFromPlanList(arrPlanEntity)

                        createSubscription(freeTrialPlan!!.planCode)

                    }else{
                        AlertUtil.showToast(context, getString(R.string.str_error_something_went_wrong))
                        hideLoadingdialog()
                    }
                }
                "prime_subscription_created" -> {

                    hideLoadingdialog()

                    // Reports the status the dialog was created with, not anything carried by the
                    // broadcast.
                    if (requireArguments().containsKey(ARG_POSITIVE_CALLBACK)) {
                        positiveCallback.invoke(
                            TenoPrimeStatus.valueOf(requireArguments().getString(
                            ARG_PRIME_STATE)!!))
                    }else {
                        primeAlertResponseListener.onPrimeAlertClicked(
                            TenoPrimeStatus.valueOf(
                            requireArguments().getString(
                                ARG_PRIME_STATE)!!))
                    }

                    // Dismissal here also triggers onDismiss, so the false dismissal report
                    // follows the positive result. The toast is then shown with the receiver's
                    // context.
                    onCallbackDismiss()

                    AlertUtil.showToast(context,
                        getString(R.string.strStartedFreeTrial)
                    )
                }
                "prime_subscriptions_creation_failed" -> {

                    // On failure only the loader is hidden; the dialog stays open, so the positive
                    // button can start the flow again.
                    hideLoadingdialog()

                }
            }
        }
    }


    /**
     * Parses ARG_PRIME_STATE by enum constant name. Only START_FREE_TRIAL waits for network
     * results; every other status is reported at once and the dialog closes.
     */
    fun checkPrimeStatusAndProcess() {
        val primeStatus : TenoPrimeStatus = TenoPrimeStatus.valueOf(requireArguments().getString(
            ARG_PRIME_STATE)!!)

        when (primeStatus) {
            TenoPrimeStatus.START_FREE_TRIAL -> {
               // The flow continues in mBroadcastReceiver when "planListResponse" arrives.
               showLoadingDialog()
                TenoPrimeInteractor.fetchPlanList()
            }

            else -> {
                if(requireArguments().containsKey(ARG_POSITIVE_CALLBACK)) {
                    positiveCallback.invoke(
                        TenoPrimeStatus.valueOf(requireArguments().getString(
                        ARG_PRIME_STATE)!!))
                }else {
                    primeAlertResponseListener.onPrimeAlertClicked(
                        TenoPrimeStatus.valueOf(
                            requireArguments().getString(
                        ARG_PRIME_STATE)!!))
                }
                onCallbackDismiss()
            }
        }
    }

    /**
     * Builds the request from the session in UserManager plus the chosen plan. Its result arrives
     * later as "prime_subscription_created" or "prime_subscriptions_creation_failed".
     */
    fun createSubscription(strPlanCode : String){

        showLoadingDialog()

        val userManager = UserManager.getInstance()
        val subscriptionEntity = SubscriptionEntity()
        subscriptionEntity.schoolId = userManager.schoolId
        subscriptionEntity.userId = userManager.userId
        subscriptionEntity.planCode = strPlanCode
        // Uppercased with the default locale, so for example "student" becomes "STUDENT" in most
        // locales.
        subscriptionEntity.userRole = UserManager.getInstance().type.uppercase(Locale.getDefault())

        TenoPrimeInteractor.createSubscription(subscriptionEntity)
    }

    private fun showLoadingDialog() {
        // Guard so that the fetch step and the create step do not stack two loaders.
        if (!AlertUtil.isShowing()) {
            AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
        }
    }

    private fun hideLoadingdialog() {
        AlertUtil.hideLoadingDialog()
    }
    /**
     * Runs on every dismissal, including those made by the button handlers and the subscription
     * result, so false always arrives after any button result.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if(requireArguments().containsKey(ARG_NEGATIVE_CALLBACK)) {
            negativeCallback.invoke(false)
        }else {
            primeAlertResponseListener.onPrimeAlertDismissed(false)
        }
    }

    private fun onCallbackDismiss() {
        dismiss()
    }
    companion object {

        const val ARG_MESSAGE = "arg_message"
        const val ARG_POSITIVE_BUTTON = "arg_positive_button"
        const val ARG_NEGATIVE_BUTTON = "arg_negative_button"
        const val ARG_PRIME_STATE = "arg_prime_state"
        const val ARG_POSITIVE_CALLBACK = "arg_positive_callback"
        const val ARG_NEGATIVE_CALLBACK = "arg_negative_callback"
        /**
         * Shared by all instances and assigned only by the second factory, so the most recent call
         * decides which listener every dialog uses.
         */
        lateinit var primeAlertResponseListener : OnPrimeAlertResponseListener

        /**
         * Puts everything, the lambdas included, into the argument bundle, so this dialog uses the
         * callback route. The lambdas are cast to Serializable to fit into the bundle.
         */
        fun newInstance(tenoPrimeStatus: TenoPrimeStatus, strMessage : String, strPositiveButton : String, strNegativeButton : String, onPrimeAlertResponse: (TenoPrimeStatus) -> Unit,
                        onPrimeDismissedResponse: (Boolean) -> Unit) : PrimeAlertDialogFragment{

            val bundle = Bundle()
            bundle.putString(ARG_PRIME_STATE,tenoPrimeStatus.value)
            bundle.putString(ARG_MESSAGE,strMessage)
            bundle.putString(ARG_POSITIVE_BUTTON,strPositiveButton)
            bundle.putString(ARG_NEGATIVE_BUTTON,strNegativeButton)
            bundle.putSerializable(ARG_POSITIVE_CALLBACK,onPrimeAlertResponse as Serializable)
            bundle.putSerializable(ARG_NEGATIVE_CALLBACK,onPrimeDismissedResponse as Serializable)
            val primeAlertDialogFragment = PrimeAlertDialogFragment()
            primeAlertDialogFragment.arguments = bundle
            return primeAlertDialogFragment
        }

        /**
         * The listener is not stored in the bundle; it is written into the companion field, and
         * dialogs built here reach the caller only through it.
         */
        fun newInstance(tenoPrimeStatus: TenoPrimeStatus, strMessage : String, strPositiveButton : String, strNegativeButton : String ,primeAlertResponseListeners : OnPrimeAlertResponseListener) : PrimeAlertDialogFragment{
            val bundle = Bundle()
            bundle.putString(ARG_PRIME_STATE,tenoPrimeStatus.value)
            bundle.putString(ARG_MESSAGE,strMessage)
            bundle.putString(ARG_POSITIVE_BUTTON,strPositiveButton)
            bundle.putString(ARG_NEGATIVE_BUTTON,strNegativeButton)
            this@Companion.primeAlertResponseListener = primeAlertResponseListeners
            val primeAlertDialogFragment = PrimeAlertDialogFragment()
            primeAlertDialogFragment.arguments = bundle
            return primeAlertDialogFragment
        }
    }
}
