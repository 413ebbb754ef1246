/*
 * Shows a membership introduction page in a WebView and connects that page to native screens and
 * analytics. onViewCreated takes the URL from the fragment arguments, or the companion's default
 * if none is set, reads a locally stored subscription and sets up the WebView. onStart then
 * observes the shared view model, and each successful result replaces that subscription and loads
 * the page again. The page reads subscription and referral JSON through the "prime" JavaScript
 * bridge and calls back to open plan selection, membership details or refer-and-earn.
 * CustomWebViewClient keeps same-origin navigation inside the WebView and swaps in a retry layout
 * when a load fails.
 */
package com.lanrodor.tenoprime.subscription

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.pelvovik.teno.R
import com.lanrodor.AppSession
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.util.Helper
import com.lanrodor.network.NetworkStatus
import com.lanrodor.referral.ReferAndEarnActivity
import com.lanrodor.tenoprime.PrimePaymentViewModel
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.TenoPrimeMembershipDetailsFrgment
import com.lanrodor.tenoprime.TenoPrimePaymentStatusFragment
import com.lanrodor.tenoprime.ZohoPrimePlanSelectionFragment
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tenoprime.enums.SubscriptionStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger

import kotlinx.android.synthetic.main.fragment_prime_intro.*

import java.net.URL

class PrimeIntroFragment : Fragment() {
    /**
     * Set in onAttach by casting the context, so attaching this fragment to any other activity
     * type throws ClassCastException.
     */
    private lateinit var tenoPrimeActivity: TenoPrimeActivity
    private lateinit var url: String
    /**
     * Read by the JavaScript bridge and by logCleverTapEvents; it stays null until the database or
     * the view model supplies a subscription.
     */
    private var subscriptionEntity: SubscriptionEntity? = null
    /**
     * Activity-scoped, so other fragments of the same activity that request this class get this
     * same instance.
     */
    private lateinit var primePaymentViewModel: PrimePaymentViewModel


    override fun onAttach(context: Context) {
        super.onAttach(context)
        tenoPrimeActivity = context as TenoPrimeActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        primePaymentViewModel =
            ViewModelProviders.of(tenoPrimeActivity).get(PrimePaymentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prime_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tenoPrimeActivity.title = getString(R.string.str_title_prime_membership)
        // A missing argument or a null value falls back to primeUrl, which is built once in the
        // companion.
        url = arguments?.getString(PRIME_INTRO_URL_KEY) ?: primeUrl
        // Seeds the bridge with the stored subscription so the page has data before the network
        // result in onStart arrives.
        subscriptionEntity = TenoAppDatabase.buildDatabase().primeSubscriptionDAO().getSubscription()
        val gson = Gson()
        gson.toJson(subscriptionEntity)
        showAndSetWebView()
        // Retry hides the error layout first, then reloads whatever page the WebView last held.
        btn_retry.setOnClickListener {
            showWebViewLayout()
            wv_prime_intro.reload()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back from a pushed fragment asks for the subscription
        // again.
        getSubscriptionByUserId()
    }

    /**
     * Called from onViewCreated and again on each successful subscription result; each call
     * re-applies the settings and reloads url, so the page reads the newest entity.
     */
    private fun showAndSetWebView() {
        pb_web_view?.visibility = View.VISIBLE
        ll_no_internet.visibility = View.GONE
        wv_prime_intro.visibility = View.VISIBLE
        wv_prime_intro.settings.javaScriptEnabled = true
        wv_prime_intro.settings.domStorageEnabled = true
        // Skips the HTTP cache, so each load fetches the page from the network.
        wv_prime_intro.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        wv_prime_intro.webViewClient = CustomWebViewClient()
        // The page reaches the @JavascriptInterface methods of WebAppInterface as methods of a
        // global object named "prime".
        wv_prime_intro.addJavascriptInterface(WebAppInterface(activity as Context), "prime")
        loadUrl()
    }

    private fun loadUrl() {
        wv_prime_intro.loadUrl(url)
    }


    private fun getSubscriptionByUserId() {
        // Tied to this fragment's lifecycle; results other than SUCCESS are ignored and the
        // previous subscriptionEntity is kept.
        primePaymentViewModel.getSubscription().observe(this, Observer { result ->
            if (result.networkStatus == NetworkStatus.SUCCESS) {
                // The cast throws if the result is not a SubscriptionEntity.
                this@PrimeIntroFragment.subscriptionEntity = result.result as SubscriptionEntity
                showAndSetWebView()
            }
        })
    }


    private inner class CustomWebViewClient : WebViewClient() {

        /**
         * Returning true stops the WebView from loading the URL; false lets it load in place.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.i("Url", "++++++++++++++$url")
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            // Non-web schemes are handed to an external app
            if (scheme != "http" && scheme != "https") {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                    return true
                } catch (e: ActivityNotFoundException) {
                    ErrorReportProvider.logError(e)
                }

            } else if (!isSameOrigin(uri, Uri.parse(this@PrimeIntroFragment.url))) {
                // Web pages of other origins open outside the in-app page
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    ErrorReportProvider.logError(e)
                }
                // Returns true even when no app opened the link, so the WebView never shows
                // another origin.
                return true
            }
            return false
        }

        private fun isSameOrigin(target: Uri, base: Uri): Boolean {
            return target.scheme.equals(base.scheme, ignoreCase = true) &&
                    target.host.equals(base.host, ignoreCase = true) &&
                    target.port == base.port
        }

        /**
         * This overload also fires for failed subresources, so only a main-frame failure swaps in
         * the error layout.
         */
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (request.isForMainFrame) {
                pb_web_view?.visibility = View.GONE
                errorLoadingPage()
            }
        }

        /**
         * The older callback with an error code and URL; here any reported failure swaps in the
         * error layout.
         */
        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            errorLoadingPage()
        }

        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            // The default implementation cancels the load, so a certificate error ends in the
            // error layout rather than the page.
            super.onReceivedSslError(view, handler, error)
            errorLoadingPage()
        }

        /**
         * Also fires after a failed load, so the progress bar is hidden in both cases.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            pb_web_view?.visibility = View.GONE
        }

        fun errorLoadingPage() {
            showAndSetNoInternet()
        }
    }

    private fun showAndSetNoInternet() {
        wv_prime_intro?.visibility = View.GONE
        ll_no_internet?.visibility = View.VISIBLE
    }

    private fun showWebViewLayout() {
        ll_no_internet?.visibility = View.GONE
        wv_prime_intro?.visibility = View.VISIBLE
    }

    /**
     * WebView calls these methods on a thread of its own, not the main thread.
     */
    inner class WebAppInterface(internal var mContext: Context) {

        @JavascriptInterface
        fun getSubscription(): String? {
            // Returns null, and the page receives null, while no subscription has been loaded.
            return subscriptionEntity?.toJSON()

        }

        @JavascriptInterface
        fun getReferralCodeDto(): String? {
            return AppSession.getReferralCodeDto()?.toJSON()
        }

        @JavascriptInterface
        fun navigateToReferAndEarn() {
            // The analytics event is sent before the activity starts.
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_refer_banner_prime.value,
                null
            )
            requireActivity().startActivity(
                Intent(
                    requireContext(),
                    ReferAndEarnActivity::class.java
                )
            )
        }

        @JavascriptInterface
        fun showToast(toast: String) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun viewPrimeMembershipDetails() {
            // Opens the details screen first, then logs an analytics event chosen from the current
            // subscription.
            goToMembershipDetails()
            this@PrimeIntroFragment.logCleverTapEvents(subscriptionEntity)
        }

        @JavascriptInterface
        fun buyPrimeMembership() {
            // Buying and renewing both open the same plan selection screen and differ only in the
            // events logged from the subscription state.
            goToPlanSubscription()
            this@PrimeIntroFragment.logCleverTapEvents(subscriptionEntity)

        }

        @JavascriptInterface
        fun renewPrimeMembership() {
            goToPlanSubscription()
            this@PrimeIntroFragment.logCleverTapEvents(subscriptionEntity)
        }
    }

    private fun goToPlanSubscription() {
        Helper.showFragment(
            activity as AppCompatActivity,
            this,
            ZohoPrimePlanSelectionFragment.newInstance(),
            true
        )
    }

    private fun goToPaymentStatus() {
        Helper.showFragment(
            activity as AppCompatActivity,
            this,
            TenoPrimePaymentStatusFragment.newInstance(null),
            true
        )
    }

    private fun goToMembershipDetails() {
        Helper.showFragment(
            activity as AppCompatActivity,
            this,
            TenoPrimeMembershipDetailsFrgment.newInstance(),
            true
        )
    }


    /**
     * Picks at most one analytics event from the subscription. A null subscription logs the
     * free-trial event only. With a non-zero planAmount, a pending transaction intent wins;
     * otherwise EXPIRED or renewEnabled true logs the renew event, ACTIVE logs the view-details
     * event, and the pending-payment states log nothing. Once status is not EXPIRED, renewEnabled
     * must be non-null, because !! throws on null.
     */
    fun logCleverTapEvents(subscription: SubscriptionEntity?) {
        subscription?.let {
            if (it.planAmount != 0) {
                if (it.primeTxIntentId != null) {
                    AnalyticsWrapper.trackAnalyticsEvent(
                        CleverTapEvents.tap_in_progress_prime.value,
                        null
                    )
                } else {
                    if (it.status == SubscriptionStatus.EXPIRED.name) {
                        AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_renew_prime_membership_prime.value,
                            null
                        )
                        FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_renew_prime_membership_prime.value)
                    } else if (it.renewEnabled!!) {
                        AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_renew_prime_membership_prime.value,
                            null
                        )
                        FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_renew_prime_membership_prime.value)
                    } else if (it.status == SubscriptionStatus.ACTIVE.name) {
                        AnalyticsWrapper.trackAnalyticsEvent(
                            CleverTapEvents.tap_view_prime_details_prime.value,
                            null
                        )
                        FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_renew_prime_membership_prime.value)
                    } else if (it.status == SubscriptionStatus.REN_PAYMENT_PENDING.name) {
                        //no event for this case
                    } else if (it.status == SubscriptionStatus.SUB_PAYMENT_PENDING.name) {
                        //no event for this case
                    }
                }
            } else if (it.primeTxIntentId != null) {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_in_progress_prime.value,
                    null
                )
            } else if (it.status == SubscriptionStatus.ACTIVE.name) {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_become_prime_member_prime.value,
                    null
                )
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_become_prime_member_prime.value)
            } else if (it.status == SubscriptionStatus.EXPIRED.name) {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_become_prime_member_prime.value,
                    null
                )
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_become_prime_member_prime.value)
            } else {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_become_prime_member_prime.value, null
                )
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.tap_become_prime_member_prime.value)
            }
        } ?: kotlin.run {
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_free_trial_prime.value,
                null
            )
        }
    }

    companion object {
        private const val PRIME_INTRO_URL_KEY = "prime_intro_url"
        /**
         * Gives scheme "https", host "static-content.example" and path "/prime/prod"; it is built
         * once, when the companion is initialised.
         */
        private val primeBaseUrl = URL(
            String.format(
                "https://static-content.example/%s/prod",
                "prime"
            )
        )

        /**
         * Read from Remote Config once, when the companion is initialised, so values fetched later
         * do not change fileName or primeUrl in this process.
         */
        private val isRedirectToPractix: Boolean = FirebaseRemoteConfig.getInstance().getBoolean("redirect_to_practix")
        /**
         * Only when the flag is true and the user is not paid is "practix_restriction.html" used;
         * otherwise "restriction.html".
         */
        val fileName: String = if (isRedirectToPractix && !TenoPrimeUtils.isPaidUser()) "practix_restriction.html" else "restriction.html"

        private val primeUrl =
            Uri.Builder().scheme(primeBaseUrl.protocol).authority(primeBaseUrl.host).path(
                primeBaseUrl.path
            ).appendPath(fileName).build().toString()


        @JvmStatic
        fun newInstance(): PrimeIntroFragment {
            return newInstance(primeUrl)
        }

        @JvmStatic
        fun newInstance(url: String): PrimeIntroFragment {
            val fragment = PrimeIntroFragment()
            val bundle = Bundle()
            bundle.putString(PRIME_INTRO_URL_KEY, url)
            fragment.arguments = bundle
            return fragment
        }
    }
}
