/*
 * Shows the payment page inside a WebView and connects it to the app. The page URL comes from
 * currentTransactionDetails in the activity-scoped PrimePaymentViewModel, so that transaction must
 * be stored before this fragment is shown. Script on the page calls the "nativeObject" interface.
 * It can read the user id and access token only while the shown page has the same origin as that
 * URL. Its payment callbacks log analytics, then either request the subscription again or return
 * to plan selection.
 */
package com.lanrodor.tenoprime

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.tools.marketing.analytics.facebook.FacebookEventsLogger
import java.util.concurrent.FutureTask

class ZohoHostedPageFragment : Fragment() {
    private lateinit var tenoPrimeActivity: TenoPrimeActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be TenoPrimeActivity; any other context fails the cast with
        // ClassCastException.
        tenoPrimeActivity = context as TenoPrimeActivity
    }

    object Constants {
        const val JS_NATIVE_OBJECT = "nativeObject"
    }

    private lateinit var primePaymentViewModel: PrimePaymentViewModel

    companion object {
        fun newInstance(args: Bundle?): ZohoHostedPageFragment {
            val fragment = ZohoHostedPageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as owner so that the transaction and selected plan set by earlier
        // fragments are visible here.
        primePaymentViewModel =
            ViewModelProviders.of(tenoPrimeActivity).get(PrimePaymentViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_zoho_hosted_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        tenoPrimeActivity.setTitle(getString(R.string.str_payment))
        requireView().findViewById<WebView>(R.id.wvZohoPayment)
            .loadUrl(primePaymentViewModel.currentTransactionDetails.hostedPageUrl)
        requireView().findViewById<WebView>(R.id.wvZohoPayment).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wvZohoPayment).settings.loadsImagesAutomatically =
            true
        requireView().findViewById<WebView>(R.id.wvZohoPayment)
            .addJavascriptInterface(
                JavaScriptInterface(),
                Constants.JS_NATIVE_OBJECT
            )
        requireView().findViewById<WebView>(R.id.wvZohoPayment)
            .setWebViewClient(CustomWebViewClient())
    }

    /**
     * Compares scheme and host ignoring case, and the port exactly. Uri.getPort gives -1 when no
     * port is written, so a page on the same host with no port matches a hosted URL with no port,
     * but the same host on port 8443 against no port does not. A null URL, a missing hosted URL,
     * or a page without a scheme or host yields false.
     */
    private fun isHostedPageOrigin(url: String?): Boolean {
        if (url == null) return false
        val expected: String = primePaymentViewModel.currentTransactionDetails.hostedPageUrl ?: return false
        val page = Uri.parse(url)
        val hosted = Uri.parse(expected)
        return page.scheme != null && page.host != null &&
            page.scheme.equals(hosted.scheme, true) &&
            page.host.equals(hosted.host, true) &&
            page.port == hosted.port
    }

    /**
     * The URL of the page the WebView shows (a navigation that has only started does not count),
     * read on the UI thread as WebView requires; the bridge's thread waits for it.
     */
    private fun committedPageUrl(): String? {
        // If the fragment's view is already gone the task yields null, which the origin check
        // treats as no match.
        val url = FutureTask { view?.findViewById<WebView>(R.id.wvZohoPayment)?.url }
        tenoPrimeActivity.runOnUiThread(url)
        // Blocks the calling bridge thread until the UI thread has run the task. When called on
        // the UI thread itself, runOnUiThread runs the task at once, so get returns without
        // waiting.
        return url.get()
    }

    private inner class CustomWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }
    }

    // Called from the JavaScript bridge thread; LiveData may only be observed on the main thread.
    private fun getSubscriptionByUserId() {
        tenoPrimeActivity.runOnUiThread {
            // The observer is bound to this fragment's lifecycle and ignores the delivered result.
            primePaymentViewModel.getSubscription().observe(this, Observer {
            })
        }
    }

    private inner class JavaScriptInterface {
        @JavascriptInterface
        fun getKey(): String {
            // The user id is returned only while the shown page matches the hosted page origin;
            // the token below follows the same rule.
            if (!isHostedPageOrigin(committedPageUrl())) return ""
            return UserManager.getInstance().userId
        }

        @JavascriptInterface
        fun getToken(): String {
            if (!isHostedPageOrigin(committedPageUrl())) return ""
            return UserManager.getInstance().accessToken
        }

        @JavascriptInterface
        fun onPaymentSucceed() {
            try {
                val eventData: HashMap<String?, Any?> = HashMap()
                // The analytics amount and the purchase value both come from selectedPlan, which
                // the plan screens must have set. Any exception in this block, including one from
                // an unset plan, is caught, so the bridge call returns normally.
                eventData["amount"] = primePaymentViewModel.selectedPlan.price
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.PAYMENT_SUCCESSFUL_PRIME.value,
                    eventData
                )
                FacebookEventsLogger.logPurchase(primePaymentViewModel.selectedPlan.price.toDouble(), null)
                getSubscriptionByUserId()
            } catch (exception: Exception) {
            }
        }

        @JavascriptInterface
        fun onPaymentFailed() {
            try {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.PAYMENT_FAILED_PRIME.value, null
                )
                FacebookEventsLogger.logCustomEvent(CleverTapEvents.PAYMENT_FAILED_PRIME.value)
                getSubscriptionByUserId()
            } catch (exception: Exception) {
            }
        }

        @JavascriptInterface
        fun onPaymentRetry() {
            try {
                AnalyticsWrapper.trackAnalyticsEvent(
                    CleverTapEvents.tap_retry_transaction_failed_prime.value, null
                )
                // Retry starts over at plan selection: the shared ViewModel state is cleared
                // first, then this fragment is replaced.
                primePaymentViewModel.clearState()
                Helper.showFragment(
                    tenoPrimeActivity,
                    this@ZohoHostedPageFragment,
                    ZohoPrimePlanSelectionFragment.newInstance(), false
                )
            } catch (exception: Exception) {
            }
        }
    }
}
