/*
 * Collects the email and pincode needed for a payment, shows the default plan, and starts the
 * payment. The plans, selected plan, verified referral code, city/state lookup and created
 * transaction all live in the activity-scoped PrimePaymentViewModel, which ZohoHostedPageFragment
 * later reads. A six-digit pincode triggers a lookup that fills the read-only state field.
 * Continue validates the form, creates a payment intent (through a combined profile-update call
 * when the email or pincode changed), and stores the returned transaction. Recurring plans then
 * open the hosted URL in a custom tab or browser, others in ZohoHostedPageFragment, and
 * connectivity events retry a pending pincode lookup.
 */
package com.lanrodor.tenoprime

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.commons.util.StringUtils
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.referral.dto.VerifyReferralCodeResponseDto
import com.lanrodor.tenoprime.entity.CityStateDTO
import com.lanrodor.tenoprime.entity.PrimePlanDTO
import com.lanrodor.tenoprime.entity.TransactionEntity
import com.lanrodor.tenoprime.enums.EventType
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger
import kotlinx.android.synthetic.main.fragment_zoho_plan_and_contact_details.*

const val billingInfo = "<b>In just Rs. %d for %d %s</b>, get unlimited access to Worksheets, Learning Videos and All India Tests."

class ZohoPlanAndContactDetailFragment : Fragment(), ReachabilityObserver.onInternetConnectivityChangedListener {
    private lateinit var primePaymentViewModel: PrimePaymentViewModel
    private lateinit var tenoPrimeActivity: TenoPrimeActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tenoPrimeActivity = context as TenoPrimeActivity
        // Registers with the activity's observer only if one exists at attach time. onDestroy
        // clears the listener again so the observer stops calling this fragment.
        tenoPrimeActivity.reachabilityObserver?.setOnInternetConnectivityChangedListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.primePaymentViewModel = ViewModelProvider(tenoPrimeActivity).get(PrimePaymentViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_zoho_plan_and_contact_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
        // initViews fills the email and pincode first, which may already start a city lookup,
        // before the plans are requested.
        getDefaultPlan()
        setOnReferralCodeApplyListener()
    }

    private fun setOnReferralCodeApplyListener() {
        // The end icon of the referral field acts as the apply button, and a blank or
        // whitespace-only code does nothing.
        tilReferralCode.setEndIconOnClickListener {
            val referralCode = etReferralCode.text?.toString()?.trim()
            if (!TextUtils.isEmpty(referralCode)) {
                tilReferralCode.error = null
                tilReferralCode.isErrorEnabled = false
                primePaymentViewModel
                    .verifyReferralCode(referralCode!!)
                    .also { liveData -> liveData.removeObservers(viewLifecycleOwner) }
                    .observe(viewLifecycleOwner) {
                        val statusCode = it.statusCode
                        val networkStatus = it.networkStatus
                        if (networkStatus == NetworkStatus.SUCCESS) {
                            val responseDto = it.result as VerifyReferralCodeResponseDto
                            tilReferralCode.setEndIconDrawable(R.drawable.tick)
                            tv_reward_message.visibility = View.VISIBLE
                            tv_reward_message.text = responseDto.rewardMessage
                            tilReferralCode.error = null
                            tilReferralCode.isErrorEnabled = false
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_enter_code_referral.value, null)
                        } else {
                            val tenoError = it.tenoError
                            if (tenoError != null) {
                                tilReferralCode.error = tenoError.errorMessage
                                if (statusCode == 400)
                                    if (tenoError.tenoErrorType == "INVALID_REFERRAL_CODE" ||
                                        tenoError.tenoErrorType == "EXPIRED_REFERRAL_CODE"
                                    ) {
                                        AnalyticsWrapper.trackAnalyticsEvent(
                                            CleverTapEvents.tap_invalid_code_referral.value,
                                            null
                                        )

                                    }
                            } else
                                Toast.makeText(
                                    activity,
                                    "Something went wrong",
                                    Toast.LENGTH_SHORT
                                ).show()
                        }
                    }
            }
        }
    }

    private fun getDefaultPlan() {
        // Without a connection the plans are never requested. selectedPlan then stays unset, and
        // Continue stops at its isSelectedPlanInitialized check.
        if (!Helper.isNetworkConnected()) {
            tenoPrimeActivity.showMessage(getString(R.string.msg_no_internet))
            return
        }

        tenoPrimeActivity.showLoadingDialog(getString(R.string.str_please_wait))
        primePaymentViewModel.getZohoPrimePlans().observe(viewLifecycleOwner) {
            tenoPrimeActivity.hideLoadingDialog()
            if (it.networkStatus === NetworkStatus.SUCCESS) {
                // Stored in the ViewModel so that showPlansToUser and later screens read the same
                // list.
                primePaymentViewModel.primePlans = it.result as ArrayList<PrimePlanDTO>
                showPlansToUser()
            } else {
                tenoPrimeActivity.showMessage(getString(R.string.str_error_message))
            }
        }
    }


    private fun showPlansToUser() {
        val plans = primePaymentViewModel.primePlans
        // The first plan flagged isSelected becomes the selected plan. If no plan is flagged, the
        // details block stays as laid out and selectedPlan is not set.
        val selectedPlans = plans.filter { element -> element.isSelected }
        if (selectedPlans.isNotEmpty()) {
            primePaymentViewModel.selectedPlan = selectedPlans[0]
            llPlanDetails.visibility = View.VISIBLE
            // Truncated to whole rupees for the first %d in billingInfo. For example, price 499.9
            // with intervalValue 12 and unit "months" renders "In just Rs. 499 for 12 months".
            // intervalValue must be an integer type, or String.format throws
            // IllegalFormatConversionException.
            val paidAmount = primePaymentViewModel.selectedPlan.price.toInt()
            val noMonth = primePaymentViewModel.selectedPlan.intervalValue
            val month = primePaymentViewModel.selectedPlan.getUnit()

            val subscriptionDAO = TenoAppDatabase.buildDatabase().primeSubscriptionDAO()
            /**
             * A stored subscription with an amount > zero means the membership expired;
             * otherwise the free limit is over.
             */
            val currentSubscription = subscriptionDAO.subscription
            val message = if (currentSubscription != null) {
                val trialAmount = currentSubscription.planAmount
                if (trialAmount > 0) getString(R.string.str_membership_expired) else getString(R.string.str_free_limit_over)
            } else
                getString(R.string.str_free_limit_over)

            tvPlanStatusMessage.text = message

            // The formatted text is HTML and goes through StringUtils.fromHtml, so the <b> span
            // shows as bold.
            tvPlanDetails.text =
                StringUtils.fromHtml(
                    String.format(
                        billingInfo,
                        paidAmount,
                        noMonth,
                        month
                    )
                )
        }
    }

    private fun initViews() {
        tenoPrimeActivity.setTitle(getString(R.string.str_title_prime_membership))
        etEmail.setText(UserManager.getInstance().email)
        // Removing the key listener stops typing in the state field, which only the pincode lookup
        // fills.
        etState.keyListener = null

        etPincode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Exactly six characters start a lookup. Any other length clears the state, so
                // validateInput rejects the form until a new lookup succeeds.
                if (etPincode.text.toString().length == 6) {
                    getCityAndState()
                } else {
                    clearStateField()
                }
            }

        })

        // Set after the watcher is attached, so a stored six-digit pincode starts a lookup right
        // away.
        etPincode.setText(UserManager.getInstance().pincode)

        btnContinue.setOnClickListener {
            try {
                // The checks run in this order: field validation, connectivity, a loaded plan, and
                // no referral check still loading. Each failure returns before the loading dialog
                // appears.
                if (validateInput()) {
                    if (!Helper.isNetworkConnected()) {
                        tenoPrimeActivity.showMessage(getString(R.string.msg_no_internet))
                        return@setOnClickListener
                    }

                    if (!primePaymentViewModel.isSelectedPlanInitialized) {
                        tenoPrimeActivity.showMessage(getString(R.string.str_network_error_try_again))
                        return@setOnClickListener
                    }

                    val verifiedReferralCode = primePaymentViewModel.verifiedReferralCode
                    val referralResponseEvent = primePaymentViewModel.verifyReferralCodeLiveData.value
                    val couponCode = referralResponseEvent?.result?.couponCode
                    if (referralResponseEvent?.networkStatus == NetworkStatus.LOADING) {
                        //Return to the UI and wait till the response is fetched.
                        return@setOnClickListener
                    }

                    tenoPrimeActivity.showLoadingDialog(getString(R.string.str_please_wait_do_not_press_back))
                    // The `!!` on selectedCityStateDTO relies on validateInput requiring a
                    // non-empty state, which only a lookup that set selectedCityStateDTO fills.
                    // When the saved email and pincode equal the form values the intent is created
                    // directly; otherwise the combined update call takes the same arguments.
                    if (UserManager.getInstance().email == etEmail.text.toString()
                        && UserManager.getInstance().pincode == etPincode.text.toString()
                    ) {
                        /**
                         * No need to call the Update API call as this details already exists for the user
                         */
                        primePaymentViewModel.createPrimePaymentIntent(
                            EventType.REN,
                            primePaymentViewModel.selectedPlan.planCode,
                            UserManager.getInstance().firstName,
                            UserManager.getInstance().lastName,
                            etEmail.text.toString(),
                            primePaymentViewModel.selectedCityStateDTO!!,
                            verifiedReferralCode,
                            couponCode
                        ).observe(viewLifecycleOwner, onIntentCreated())

                    } else {
                        primePaymentViewModel.updateProfileAndCreatePrimePaymentIntent(
                            EventType.REN,
                            primePaymentViewModel.selectedPlan.planCode,
                            UserManager.getInstance().firstName,
                            UserManager.getInstance().lastName,
                            etEmail.text.toString(),
                            primePaymentViewModel.selectedCityStateDTO!!,
                            verifiedReferralCode,
                            couponCode
                        ).observe(viewLifecycleOwner, onIntentCreated())
                    }
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }
    }

    /**
     * A new Observer is returned for each request. On success the transaction is stored before
     * redirecting, because openHostedPage and ZohoHostedPageFragment read its hostedPageUrl from
     * the ViewModel.
     */
    private fun onIntentCreated(): Observer<DataResult<TransactionEntity>> = Observer {
        tenoPrimeActivity.hideLoadingDialog()
        if (it.networkStatus === NetworkStatus.SUCCESS) {
            primePaymentViewModel.currentTransactionDetails = it.result as TransactionEntity
            markClevertapEvent()
            pushEmailIdToClevertap()
            redirectToHostedPage()
        } else {
            tenoPrimeActivity.showMessage(getString(R.string.str_error_message))
        }
    }

    private fun markClevertapEvent() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CONTINUE_PAYMENT_FORM_PRIME.value, null)

        val eventName = CleverTapEvents.TAP_CONTINUE_PAYMENT_FORM_PRIME.value
        FacebookEventsLogger.logCustomEvent(eventName)
    }

    private fun pushEmailIdToClevertap() {
        val profile = HashMap<String, Any>()
        // The same address is sent under both profile keys.
        profile["Email"] = etEmail.text.toString()
        profile["Email Id"] = etEmail.text.toString()
        Helper.pushProfileUpdateToCleverTap(profile)
    }

    private fun clearFragmentsFromContainer() {
        // Pops every back stack entry, then removes each attached fragment, this one included, so
        // the container is emptied before the hosted page opens.
        tenoPrimeActivity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val listOfFragments = tenoPrimeActivity.supportFragmentManager.fragments
        for (fragment in listOfFragments) {
            tenoPrimeActivity.supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    private fun redirectToHostedPage() {
        clearFragmentsFromContainer()
        // Recurring plans leave the app for a custom tab or browser, and the transaction id is
        // recorded before that.
        if (primePaymentViewModel.selectedPlan.isRecurring) {
            recordLatestPrimeTransactionId()
            openHostedPage()
        } else {
            //Non-recurring plans continue in ZohoHostedPageFragment instead of a browser.
            Helper.showFragment(
                tenoPrimeActivity as AppCompatActivity,
                this,
                ZohoHostedPageFragment.newInstance(null),
                false
            )
        }
    }

    private fun recordLatestPrimeTransactionId() {
        try {
            val currentSubscription =
                TenoAppDatabase.buildDatabase().primeSubscriptionDAO().subscription
            // A subscription with planAmount 0 stores "free_trial", and no stored subscription
            // stores null. Otherwise the subscription's latestPrimeTransactionId is stored, and a
            // failure is logged with the previous value left in place.
            UserManager.getInstance().latestPrimeTransactionId = if (currentSubscription != null && currentSubscription.planAmount != null && currentSubscription.planAmount.toInt() == 0) "free_trial" else currentSubscription?.latestPrimeTransactionId
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun openHostedPage() {
        val zohoHostedPageURI =
            Uri.parse(primePaymentViewModel.currentTransactionDetails.hostedPageUrl)
        // When getPackageNameToUse gives null the URI goes to a plain ACTION_VIEW intent.
        // Otherwise it opens in a custom tab bound to that package.
        val packageName = CustomTabsHelper.getPackageNameToUse(tenoPrimeActivity)
        if (packageName == null) {
            openHostedPageInBrowser(zohoHostedPageURI)
        } else {
            openCustomChromeTab(zohoHostedPageURI, packageName)
        }
    }

    private fun openHostedPageInBrowser(zohoURI: Uri) {
        try {
            val openUrlIntent = Intent(Intent.ACTION_VIEW, zohoURI)
            tenoPrimeActivity.startActivity(openUrlIntent)
        } catch (ex: Exception) {
            Helper.showToast(getString(R.string.str_browser_error_message), Toast.LENGTH_SHORT, Gravity.CENTER)
            ErrorReportProvider.logError(ex)
        }
    }

    private fun openCustomChromeTab(zohoURI: Uri, packageName: String) {
        val intentBuilder = CustomTabsIntent.Builder()
        // White toolbars and the same back arrow drawable as the activity's action bar serve as
        // the tab's close button.
        intentBuilder.setToolbarColor(ContextCompat.getColor(tenoPrimeActivity, R.color.white))
        intentBuilder.setSecondaryToolbarColor(ContextCompat.getColor(tenoPrimeActivity, R.color.white))
        intentBuilder.setCloseButtonIcon(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.back_arrow_latest
            )
        )
        intentBuilder.enableUrlBarHiding()

        // build custom tabs intent
        val customTabsIntent: CustomTabsIntent = intentBuilder.build()

        //Open the tab in the browser package that was picked
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(tenoPrimeActivity, zohoURI)
    }

    fun getCityAndState() {
        // Offline, the method returns before clearing anything, and onNetworkConnected repeats the
        // lookup while the state is still empty.
        if (!Helper.isNetworkConnected()) return
        clearStateField()
        // The previous result is dropped before the request, so a failed lookup leaves no earlier
        // city or state for Continue.
        primePaymentViewModel.selectedCityStateDTO = null
        etPincode.error = null
        primePaymentViewModel
            .getCityAndState(etPincode.text.toString().toInt())
            .observe(this, Observer {
                if (it.networkStatus === NetworkStatus.SUCCESS) {
                    primePaymentViewModel.selectedCityStateDTO =
                        (it.result as ArrayList<CityStateDTO>)[0]
                    etState.setText(primePaymentViewModel.selectedCityStateDTO?.state)
                } else {
                    // The state field stays empty here, so validateInput also rejects the form.
                    tilPincode.error = getString(R.string.error_invalid_pincode)
                }
            })

    }

    private fun clearStateField() {
        etState.setText("")
    }

    fun clearErrorMessages() {
        tilEmail.error = null
        tilPincode.error = null
    }

    /**
     * Both fields are checked on every call, so email and pincode errors can show together. A
     * valid pincode whose lookup has not filled the state still fails with the invalid-pincode
     * message.
     */
    private fun validateInput(): Boolean {
        var isValidationSuccess = true
        clearErrorMessages()
        val emailValidationResult = TenoValidations.validateEmail(etEmail.text.toString())
        if (!emailValidationResult.isValid) {
            tilEmail.error = emailValidationResult.errorMessage
            isValidationSuccess = false
        }
        val pincodeValidationResult = TenoValidations.validatePincode(etPincode.text.toString())

        if (!pincodeValidationResult.isValid) {
            tilPincode.error = pincodeValidationResult.errorMessage
            isValidationSuccess = false
        } else if (TextUtility.isEmpty(etState.text.toString())) {
            tilPincode.error = getString(R.string.error_invalid_pincode)
            isValidationSuccess = false
        }

        return isValidationSuccess
    }

    override fun onNetworkConnected() {
        val pincode = etPincode.text.toString()
        // Retries only when a six-character pincode is waiting without a state, for example one
        // that was typed while offline.
        if (TextUtility.isEmpty(etState.text.toString()) && pincode.isNotEmpty() && pincode.length == 6) {
            getCityAndState()
        }
    }

    override fun onNetworkDisconnected() {
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the fragment stops, such as when the browser or custom tab
        // comes to the front.
        TenoUtilities.getInstance().hideSoftKeyboard(tenoPrimeActivity as AppCompatActivity)
    }


    override fun onDestroy() {
        super.onDestroy()
        tenoPrimeActivity.reachabilityObserver?.setOnInternetConnectivityChangedListener(null)

    }

    companion object {
        fun newInstance(bundle: Bundle?): ZohoPlanAndContactDetailFragment {
            val fragment = ZohoPlanAndContactDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
