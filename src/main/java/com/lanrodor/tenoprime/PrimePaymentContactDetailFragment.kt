/*
 * Collects a buyer's first name, last name, email and six-digit pincode, prefilled from
 * UserManager, and turns them into a payment transaction through the activity-scoped
 * PrimePaymentViewModel. A pincode of exactly six characters triggers a city and state lookup
 * whose first result is kept in the view model and shown in a read-only state field, and
 * submission is refused while that field is empty. An optional referral code is verified from the
 * field's end icon, and its verified code and coupon are read back from the view model when
 * Continue is pressed. After validation the transaction is created directly, or with a profile
 * update first when any field differs from the stored user. On success the fragment stack is
 * cleared and the hosted payment page opens in a Custom Tab, a browser or an in-app fragment,
 * depending on the plan.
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
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.commons.util.TenoUtilities
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tenoprime.entity.CityStateDTO
import com.lanrodor.tenoprime.entity.TransactionEntity
import com.lanrodor.tenoprime.enums.EventType
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import java.util.ArrayList
import java.util.HashMap

/**
 * Must be attached to a TenoPrimeActivity, because onAttach casts its context to that type. It
 * also acts as the activity's connectivity listener so that a pincode lookup skipped while offline
 * is retried when the network returns.
 */
class PrimePaymentContactDetailFragment : Fragment(),
    ReachabilityObserver.onInternetConnectivityChangedListener {

    /**
     * Scoped to the activity, so the selected plan, the city and state, the referral result and
     * the created transaction are shared with the activity's other fragments.
     */
    private lateinit var primePaymentViewModel: PrimePaymentViewModel
    /**
     * Set in onAttach, which runs before every other callback that reads it.
     */
    private lateinit var tenoPrimeActivity: TenoPrimeActivity


    override fun onAttach(context: Context) {
        super.onAttach(context)
        tenoPrimeActivity = context as TenoPrimeActivity
        // Registered here and reset to null in onDestroy.
        tenoPrimeActivity.reachabilityObserver?.setOnInternetConnectivityChangedListener(
            this
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as the owner rather than the fragment, so this fragment gets the same
        // instance as the rest of the payment flow.
        primePaymentViewModel = ViewModelProvider(tenoPrimeActivity).get(
            PrimePaymentViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prime_payment_contact_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews attaches the pincode watcher before it fills in the stored pincode, so opening
        // the screen with a saved six-digit pincode starts a lookup at once.
        initViews()
        setOnReferralCodeApplyListener()
    }

    /**
     * Wires the referral field's end icon. A blank or whitespace-only code is ignored and shows no
     * error.
     */
    private fun setOnReferralCodeApplyListener() {
        requireView().findViewById<TextInputLayout>(R.id.tilReferralCode)
            .setEndIconOnClickListener {
                val code = requireView().findViewById<TextInputEditText>(R.id.etReferralCode)
                    .text?.toString()?.trim()?.toString()
                if (!TextUtils.isEmpty(code)) {
                    requireView().findViewById<TextInputLayout>(R.id.tilReferralCode).error = null
                    requireView().findViewById<TextInputLayout>(R.id.tilReferralCode).isErrorEnabled = false
                    val referralLiveData = primePaymentViewModel.verifyReferralCode(code!!)
                    // Drops this view owner's earlier observers on the returned LiveData, so
                    // repeated taps do not stack observers on it if the view model hands back the
                    // same instance.
                    referralLiveData.removeObservers(viewLifecycleOwner)
                    referralLiveData.observe(viewLifecycleOwner) {
                        // On success the end icon becomes a tick and the reward message from the
                        // result is shown. Every other status takes the error branch.
                        if (it.networkStatus == NetworkStatus.SUCCESS) {
                            val dto = it.result!!
                            requireView().findViewById<TextInputLayout>(R.id.tilReferralCode)
                                .setEndIconDrawable(R.drawable.tick)
                            requireView().findViewById<TextView>(R.id.tv_reward_message).text =
                                dto.rewardMessage
                            requireView().findViewById<TextInputLayout>(R.id.tilReferralCode).error = null
                            requireView().findViewById<TextInputLayout>(R.id.tilReferralCode).isErrorEnabled = false
                            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_enter_code_referral.value, null)
                        } else {
                            val error = it.tenoError
                            if (error != null) {
                                requireView().findViewById<TextInputLayout>(R.id.tilReferralCode).error =
                                    error.errorMessage
                                // Only a 400 response whose error type is one of these two is
                                // counted as an invalid-code analytics event. Other errors still
                                // show their message but send no event.
                                if (it.statusCode == 400 && (error.tenoErrorType == "INVALID_REFERRAL_CODE" || error.tenoErrorType == "EXPIRED_REFERRAL_CODE")) {
                                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_invalid_code_referral.value, null)
                                }
                            } else {
                                // No structured error is available, so a generic toast is shown
                                // instead of a field error.
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        }
                    }
                }
            }
    }

    private fun initViews() {
        tenoPrimeActivity.title = getString(R.string.str_contact_details)
        requireView().findViewById<TextInputEditText>(R.id.etFirstName)
            .setText(UserManager.getInstance().firstName)
        requireView().findViewById<TextInputEditText>(R.id.etLastName)
            .setText(UserManager.getInstance().lastName)
        requireView().findViewById<TextInputEditText>(R.id.etEmail)
            .setText(UserManager.getInstance().email)
        // Removing the key listener stops typing into the state field, so its text can only come
        // from a successful pincode lookup.
        requireView().findViewById<TextInputEditText>(R.id.etState).keyListener = null
        requireView().findViewById<TextInputEditText>(R.id.etPincode).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Exactly six characters start a lookup. Any other length clears the state, so
            // validation then fails. For example, deleting one digit from a six-digit code leaves
            // five characters and an empty state.
            override fun afterTextChanged(s: Editable?) {
                if (requireView().findViewById<TextInputEditText>(R.id.etPincode).text.toString().length == 6) {
                    getCityAndState()
                } else {
                    clearStateField()
                }
            }
        })
        // Must come after the watcher is added. Setting the text fires afterTextChanged, which
        // starts the lookup for a saved pincode.
        requireView().findViewById<TextInputEditText>(R.id.etPincode).setText(UserManager.getInstance().pincode)
        requireView().findViewById<Button>(R.id.btnContinue).setOnClickListener { initViewsClick() }
    }

    /**
     * Handles Continue: it validates, checks connectivity, then starts the transaction request and
     * observes the result with onIntentCreated.
     */
    private fun initViewsClick() {
        try {
            if (validateInput()) {
                val networkConnected = Helper.isNetworkConnected()
                if (!networkConnected) {
                    tenoPrimeActivity.showMessage(getString(R.string.msg_no_internet))
                } else {
                    val verifiedReferralCode = primePaymentViewModel.verifiedReferralCode
                    val dto = primePaymentViewModel.verifyReferralCodeLiveData.value
                    val couponCode = dto?.result?.couponCode
                    val verifyReferralCodeNetworkStatus = dto?.networkStatus
                    // While referral verification is still loading, the tap is dropped without a
                    // message, so an unfinished code is never sent with the payment.
                    if (verifyReferralCodeNetworkStatus == NetworkStatus.LOADING) {
                        return
                    }
                    // Hidden again in the onIntentCreated observer when the request reports back.
                    tenoPrimeActivity.showLoadingDialog(getString(R.string.str_please_wait_do_not_press_back))
                    // First and last names are compared after trimming, while email and pincode
                    // are compared exactly. For example, a typed " abc " matches a stored first
                    // name "abc", but an email with a trailing space counts as changed and goes
                    // through the profile-update path.
                    if (UserManager.getInstance().firstName.trim() == requireView().findViewById<TextInputEditText>(
                            R.id.etFirstName
                        ).text.toString().trim()
                        && UserManager.getInstance().lastName.trim() == requireView().findViewById<TextInputEditText>(
                            R.id.etLastName
                        ).text.toString().trim()
                        && UserManager.getInstance().email == requireView().findViewById<TextInputEditText>(
                            R.id.etEmail
                        ).text.toString()
                        && UserManager.getInstance().pincode == requireView().findViewById<TextInputEditText>(
                            R.id.etPincode
                        ).text.toString()
                    ) {
                        // The non-null assertion relies on validateInput: the state field is
                        // filled only in the lookup's success branch, which also sets
                        // selectedCityStateDTO, and getCityAndState clears both together.
                        primePaymentViewModel.createPrimePaymentIntent(
                            EventType.REN,
                            primePaymentViewModel.selectedPlan.planCode,
                            requireView().findViewById<TextInputEditText>(R.id.etFirstName).text.toString(),
                            requireView().findViewById<TextInputEditText>(R.id.etLastName).text.toString(),
                            requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString(),
                            primePaymentViewModel.selectedCityStateDTO!!,
                            verifiedReferralCode,
                            couponCode
                        ).observe(
                            viewLifecycleOwner,
                            onIntentCreated()
                        )
                    } else {
                        // Takes the same arguments as the direct call. The view model updates the
                        // profile before creating the transaction.
                        primePaymentViewModel.updateProfileAndCreatePrimePaymentIntent(
                            EventType.REN,
                            primePaymentViewModel.selectedPlan.planCode,
                            requireView().findViewById<TextInputEditText>(R.id.etFirstName).text.toString(),
                            requireView().findViewById<TextInputEditText>(R.id.etLastName).text.toString(),
                            requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString(),
                            primePaymentViewModel.selectedCityStateDTO!!,
                            verifiedReferralCode,
                            couponCode
                        ).observe(viewLifecycleOwner, onIntentCreated())
                    }
                }
            }


        } catch (e: Exception) {
            // Exceptions are only logged, and the user sees no message.
            ErrorReportProvider.logError(e)
        }
    }


    /**
     * Builds a new observer for each submission. It hides the loading dialog on every emission. On
     * success it stores the transaction before redirecting, because openHostedPage reads
     * hostedPageUrl from the view model.
     */
    private fun onIntentCreated(): Observer<DataResult<TransactionEntity>> =
        Observer {
            tenoPrimeActivity.hideLoadingDialog()
            if (it.networkStatus == NetworkStatus.SUCCESS) {
                val response = it.result!!
                primePaymentViewModel.currentTransactionDetails = response
                markClevertapEvent()
                pushEmailIdToClevertap()
                redirectToHostedPage()
            } else {
                tenoPrimeActivity.showMessage(getString(R.string.str_error_message))
            }
        }

    private fun markClevertapEvent() {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_CONTINUE_PAYMENT_FORM_PRIME.value, null)
    }

    private fun pushEmailIdToClevertap() {
        val map = HashMap<String, String>()
        // The same email is sent under two profile keys.
        map["Email"] = requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        map["Email Id"] =
            requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        Helper.pushProfileUpdateToCleverTap(map)
    }

    /**
     * Pops the whole back stack, then removes each fragment still listed by the manager, including
     * this one, in a separate transaction for each.
     */
    private fun clearFragmentsFromContainer() {
        tenoPrimeActivity.supportFragmentManager.popBackStack(
            null,
            FragmentManager.POP_BACK_STACK_INCLUSIVE
        )
        val fragments = tenoPrimeActivity.supportFragmentManager.fragments
        for (fragment in fragments) {
            tenoPrimeActivity.supportFragmentManager.beginTransaction().remove(fragment)
                .commit()
        }
    }

    /**
     * Recurring plans record the transaction id and leave the app for the hosted page. Other plans
     * show the in-app hosted page fragment with no arguments.
     */
    private fun redirectToHostedPage() {
        clearFragmentsFromContainer()
        if (primePaymentViewModel.selectedPlan.isRecurring) {
            recordLatestPrimeTransactionId()
            openHostedPage()
        } else {
            Helper.showFragment(
                tenoPrimeActivity,
                this,
                ZohoHostedPageFragment.newInstance(null),
                false
            )
        }
    }

    /**
     * Reads the locally stored subscription. A plan amount of 0 is stored as "free_trial", and any
     * other non-null amount stores the subscription's own transaction id. A null amount stores
     * that id too, and a missing subscription stores null. Database or conversion failures are
     * logged and leave the previous value.
     */
    private fun recordLatestPrimeTransactionId() {
        try {
            val subscription =
            TenoAppDatabase.buildDatabase().primeSubscriptionDAO().subscription
            // A subscription with a zero plan amount is recorded as a free trial
            UserManager.getInstance().latestPrimeTransactionId =
            if (subscription?.planAmount != null) {
                if (subscription.planAmount!!.toInt() == 0) {
                    "free_trial"
                } else {
                    subscription.latestPrimeTransactionId
                }
            } else {
                subscription?.latestPrimeTransactionId
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }


    /**
     * When no Custom Tabs package is chosen, the page falls back to a plain ACTION_VIEW intent.
     */
    private fun openHostedPage() {
        val uri = Uri.parse(primePaymentViewModel.currentTransactionDetails.hostedPageUrl)
        val packageNameToUse = CustomTabsHelper.getPackageNameToUse(tenoPrimeActivity)
        if (packageNameToUse == null) {
            openHostedPageInBrowser(uri)
        } else {
            openCustomChromeTab(uri, packageNameToUse)
        }
    }

    /**
     * If no activity can handle the intent, or starting it throws, the user gets a centred toast
     * and the error is logged.
     */
    private fun openHostedPageInBrowser(uri: Uri) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            tenoPrimeActivity.startActivity(intent)
        } catch (e: Exception) {
            Helper.showToast(
                getString(R.string.str_browser_error_message),
                Toast.LENGTH_SHORT,
                Gravity.CENTER
            )
            ErrorReportProvider.logError(e)
        }
    }

    private fun openCustomChromeTab(uri: Uri, packageName: String) {
        // Gives both toolbars a white colour, uses the app's back arrow as the close icon and lets
        // the URL bar hide on scroll.
        val intent = CustomTabsIntent.Builder()
        intent.setToolbarColor(ContextCompat.getColor(tenoPrimeActivity, R.color.white))
        intent.setSecondaryToolbarColor(ContextCompat.getColor(tenoPrimeActivity, R.color.white))
        intent.setCloseButtonIcon(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.back_arrow_latest
            )
        )
        intent.enableUrlBarHiding()
        val customTabsIntent = intent.build()
        // Pins the intent to the package chosen by CustomTabsHelper, so the page opens in that
        // browser.
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.launchUrl(tenoPrimeActivity, uri)
    }


    /**
     * Does nothing while offline; onNetworkConnected retries it later. Before requesting, it
     * clears both the shown state and the stored DTO, so a city from an earlier pincode can never
     * be submitted with a new one.
     */
    fun getCityAndState() {
        if (!Helper.isNetworkConnected()) {
            return
        }
        clearStateField()
        primePaymentViewModel.selectedCityStateDTO = null
        requireView().findViewById<TextInputEditText>(R.id.etPincode).error = null
        primePaymentViewModel.getCityAndState(
            Integer.parseInt(
                requireView().findViewById<TextInputEditText>(R.id.etPincode).text.toString()
            )
        ).observe(this) { result: DataResult<ArrayList<CityStateDTO>> ->
            if (result.networkStatus == NetworkStatus.SUCCESS) {
                // Only the first entry of the returned list is used.
                val cityStateDTOS = result.result!!
                primePaymentViewModel.selectedCityStateDTO = cityStateDTOS[0]
                requireView().findViewById<TextInputEditText>(R.id.etState)
                    .setText(primePaymentViewModel.selectedCityStateDTO?.state)
            } else {
                // The state stays empty after a failed lookup, so validateInput also rejects the
                // form.
                requireView().findViewById<TextInputLayout>(R.id.tilPincode)
                    .error = getString(R.string.error_invalid_pincode)
            }
        }
    }

    private fun clearStateField() {
        requireView().findViewById<TextInputEditText>(R.id.etState).setText("")
    }


    /**
     * Clears only the four contact-field errors. The referral field's error is left unchanged.
     */
    fun clearErrorMessages() {
        requireView().findViewById<TextInputLayout>(R.id.tilFirstName).error = null
        requireView().findViewById<TextInputLayout>(R.id.tilLastName).error = null
        requireView().findViewById<TextInputLayout>(R.id.tilEmail).error = null
        requireView().findViewById<TextInputLayout>(R.id.tilPincode).error = null
    }


    /**
     * Runs every check even after one fails, so all field errors show at once. It returns false if
     * any check failed.
     */
    private fun validateInput(): Boolean {
        var isValid = true
        clearErrorMessages()
        val firstNameValidation =
            TenoValidations.validateFirstName(
                requireView().findViewById<TextInputEditText>(
                    R.id.etFirstName
                ).text.toString().trim())
        if (!firstNameValidation.isValid) {
            requireView().findViewById<TextInputLayout>(R.id.tilFirstName).error =
                firstNameValidation.errorMessage
            isValid = false
        }
        val lastNameValidation =
            TenoValidations.validateLastName(requireView().findViewById<TextInputEditText>(R.id.etLastName).text.toString()
                .trim())
        if (!lastNameValidation.isValid) {
            requireView().findViewById<TextInputLayout>(R.id.tilLastName).error =
                lastNameValidation.errorMessage
            isValid = false
        }
        val emailValidation =
            TenoValidations.validateEmail(requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString())
        if (!emailValidation.isValid) {
            requireView().findViewById<TextInputLayout>(R.id.tilEmail).error =
                emailValidation.errorMessage
            isValid = false
        }
        val pincodeValidation =
            TenoValidations.validatePincode(
                requireView().findViewById<TextInputEditText>(
                    R.id.etPincode
                ).text.toString()
            )
        if (!pincodeValidation.isValid) {
            requireView().findViewById<TextInputLayout>(R.id.tilPincode).error =
                pincodeValidation.errorMessage
            isValid = false
        } else {
            // The pincode has a valid format but no state yet, because the lookup is pending,
            // failed or was skipped offline. That case is reported as an invalid pincode.
            if (TextUtility.isEmpty(
                    requireView().findViewById<TextInputEditText>(R.id.etState).text.toString()
                )
            ) {
                requireView().findViewById<TextInputLayout>(R.id.tilPincode)
                    .error = getString(R.string.error_invalid_pincode)
                isValid = false
            }
        }
        return isValid
    }


    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the fragment leaves the screen, for example when the payment
        // page opens.
        TenoUtilities.getInstance().hideSoftKeyboard(tenoPrimeActivity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops this fragment from receiving connectivity callbacks once it is destroyed.
        tenoPrimeActivity.reachabilityObserver?.setOnInternetConnectivityChangedListener(
            null
        )
    }

    override fun onNetworkConnected() {
        // Retries the lookup only when a six-character pincode is present and the state is still
        // empty, so a state that was already resolved is not fetched again.
        if (TextUtility.isEmpty(requireView().findViewById<TextInputEditText>(R.id.etState).text.toString()) && requireView().findViewById<TextInputEditText>(
                R.id.etPincode
            ).text.toString().isNotEmpty() && requireView().findViewById<TextInputEditText>(R.id.etPincode).text.toString().length == 6
        ) {
            getCityAndState()
        }
    }

    /**
     * Nothing to do here, because getCityAndState already skips lookups while offline.
     */
    override fun onNetworkDisconnected() {

    }

    companion object {
        /**
         * Stores the given bundle as the fragment's arguments. None are read in this class.
         */
        fun newInstance(args: Bundle?): PrimePaymentContactDetailFragment {
            val fragment = PrimePaymentContactDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
