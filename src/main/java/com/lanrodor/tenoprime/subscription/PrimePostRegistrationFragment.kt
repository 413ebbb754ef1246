/*
 * Shows a registration follow-up web page in a WebView and links that page's JavaScript to native
 * screens and user data. The factory stores a URL in the fragment arguments. onViewCreated reads
 * it back, sets up the WebView with a custom client and a JavaScript bridge, and loads it. The
 * client keeps same-origin links inside the WebView, hands other links to external apps, and
 * switches to a retry layout when loading fails. When the page calls the bridge to start a
 * purchase, the subscription is fetched through the view model and, on success, the purchase
 * activity is opened. The host must be a PreLoginActivity, which onAttach captures by casting.
 */
package com.lanrodor.tenoprime.subscription

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.pelvovik.teno.R
import com.lanrodor.activities.MainActivity
import com.lanrodor.activities.PreLoginActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.tenoprime.PrimePaymentPostRegistrationViewModel
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.ZohoPrimePlanSelectionFragment
import com.lanrodor.tenoprime.entity.SubscriptionEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.xmpp.utils.JSONParser

import kotlinx.android.synthetic.main.fragment_prime_post_registration.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the WebView page; state is split between the arguments bundle, the page URL and the
 * attached activity.
 */
class PrimePostRegistrationFragment : Fragment() {

    /**
     * Assigned in onViewCreated; isSameOrigin reads it, so link handling depends on the view
     * having been created first.
     */
    private lateinit var url: String
    private val um = UserManager.getInstance()
    private lateinit var activity: PreLoginActivity
    /**
     * Holds the last subscription returned successfully by the view model.
     */
    private var subscriptionEntity: SubscriptionEntity? = null
    private lateinit var viewModel: PrimePaymentPostRegistrationViewModel

    companion object {

        /**
         * Default page used both by the no-argument factory and as the fallback when the argument
         * is absent.
         */
        @JvmStatic
        private var primeUrl: String = TenoUrls.PRIME_PAYMENT_POST_REGISTRATION_LINK

        /**
         * Use this factory method to create a new instance of
         * this fragment using the default prime url.
         *
         * @return A new instance of fragment PrimePostRegistrationFragment.
         */
        @JvmStatic
        fun newInstance() = newInstance(primeUrl)

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided prime url.
         *
         * @param url The URL to be loaded in the WebView.
         * @return A new instance of fragment PrimePostRegistrationFragment.
         */
        @JvmStatic
        fun newInstance(url: String) =
            PrimePostRegistrationFragment().apply {
                arguments = Bundle().apply {
                    // This key must match the one read in onViewCreated, otherwise the default URL
                    // is loaded instead.
                    putString("prime_intro_url", url)
                }
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the fragment is attached to any other host.
        activity = context as PreLoginActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it lives as long as the fragment rather
        // than the activity.
        viewModel = ViewModelProviders.of(this).get(PrimePaymentPostRegistrationViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_prime_post_registration, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        url = arguments?.getString("prime_intro_url") ?: primeUrl
        showAndSetWebView()
        // Retry restores the WebView layout and reloads whatever page the WebView is currently on,
        // which need not be the starting URL.
        requireView().btn_retry.setOnClickListener {
            showWebViewLayout()
            requireView().wv_prime_intro.reload()
        }

        activity.actionBar?.hide()
    }

    private fun showWebViewLayout() {
        requireView().ll_no_internet?.visibility = View.GONE
        requireView().wv_prime_intro?.visibility = View.VISIBLE
    }

    /**
     * Show and set WebView
     */
    private fun showAndSetWebView() {
        val pb = requireView().pb_web_view
        pb?.visibility = View.VISIBLE
        requireView().ll_no_internet.visibility = View.GONE
        requireView().wv_prime_intro.visibility = View.VISIBLE
        // JavaScript must be on for the page to reach the bridge registered below.
        requireView().wv_prime_intro.settings.javaScriptEnabled = true
        requireView().wv_prime_intro.webViewClient = CustomWebViewClient()
        // The bridge is exposed to page scripts under the name native_param, e.g.
        // window.native_param.getUserId(). It is registered before loadUrl so the first page
        // already has it.
        requireView().wv_prime_intro.addJavascriptInterface(
            WebAppInterface(activity), "native_param"
        )
        loadUrl()
    }

    /**
     * Show and set no internet layout
     */
    private fun showAndSetNoInternet() {
        requireView().wv_prime_intro?.visibility = View.GONE
        requireView().ll_no_internet?.visibility = View.VISIBLE
    }

    private fun loadUrl() {
        requireView().wv_prime_intro.loadUrl(url)
    }

    private fun getSubscriptionByUserId() {
        // Bridge methods run on a WebView background thread, while LiveData observation must
        // happen on the main thread, hence the hop.
        activity.runOnUiThread {
            viewModel.getSubscription()
                .observe(this, Observer { result ->
                    if (result.networkStatus == NetworkStatus.SUCCESS) {
                        // A successful result is expected to carry a SubscriptionEntity; any other
                        // type would throw here.
                        subscriptionEntity = result.result as SubscriptionEntity
                        navigateToPrimePurchase()
                    } else if (result.networkStatus == NetworkStatus.ERROR) {
                        AlertUtil.showToast(
                            activity,
                            resources.getString(R.string.str_error_something_went_wrong)
                        )
                    }
                })
        }
    }

    private fun navigateToPrimePurchase() {
        val intent = Intent(activity, TenoPrimeActivity::class.java)
        // The fragment class itself is passed as a Serializable extra so the target activity knows
        // which screen to open.
        intent.putExtra(
            "launch_fragment", ZohoPrimePlanSelectionFragment::class.java
        )
        intent.putExtra("isFromPostRegistrationWebview", true)
        startActivity(intent)
    }

    private inner class CustomWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

            // Same-origin links stay inside the WebView; every other link is sent to whatever app
            // handles ACTION_VIEW.
            if (isSameOrigin(url)) {
                view.loadUrl(url)
                return false
            }
            try {
                // If no app can open the link it is only logged, and returning true still keeps
                // the WebView from loading it.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                ErrorReportProvider.logError(e)
            }
            return true
        }

        private fun isSameOrigin(target: String): Boolean {
            val targetUri = Uri.parse(target)
            val baseUri = Uri.parse(this@PrimePostRegistrationFragment.url)
            return targetUri.host != null &&
                    targetUri.scheme.equals(baseUri.scheme, true) &&
                    targetUri.host.equals(baseUri.host, true) &&
                    targetUri.port == baseUri.port
        }

        /**
         * On API 23 and above this overload also fires for failing subresources, not only the main
         * page, so only a main-frame failure switches the screen to the retry layout.
         */
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            if (request.isForMainFrame) {
                requireView().pb_web_view?.visibility = View.GONE
                errorLoadingPage()
            }
        }

        /**
         * Older platform versions report main-page failures through this overload; unlike the
         * newer one it leaves the progress bar showing.
         */
        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String,
            failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            errorLoadingPage()
        }

        override fun onReceivedSslError(
            view: WebView, handler: SslErrorHandler,
            error: SslError
        ) {
            // The base implementation cancels the load, and the screen then switches to the retry
            // layout.
            super.onReceivedSslError(view, handler, error)
            errorLoadingPage()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // Runs after every page finishes, including pages reached by in-app navigation.
            requireView().pb_web_view?.visibility = View.GONE
        }

        fun errorLoadingPage() {
            showAndSetNoInternet()
        }
    }

    inner class WebAppInterface(internal var mContext: Context) {

        @JavascriptInterface
        fun showToast(toast: String) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun goToPrimePurchase() {
            // An analytics event is recorded before the subscription lookup, so it is sent even
            // when that lookup fails.
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_get_learn_onboarding.value, null)
            getSubscriptionByUserId()
        }

        @JavascriptInterface
        fun onCancelClick() {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_close_learn_onboarding.value, null)
            activity.startActivity(MainActivity::class.java, false)
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getUserDetails(): String {
            // Produces a JSON string such as {"userId":..,"firstName":..,"lastName":..}, with
            // childDetails added for parents.
            val userDetailsBundle = JSONObject()

            userDetailsBundle.put("userId", um.userId)
            userDetailsBundle.put("firstName", um.firstName)
            userDetailsBundle.put("lastName", um.lastName)

            try {
                // The child list is only added when the role matches the parent value, ignoring
                // case. Any failure in the lookup or parsing is logged and the details are
                // returned without childDetails.
                if (UserManager.getInstance().type.equals(RoleType.parent.value, true)) {
                    val childJsonString = JSONParser.getToJSON(
                        TenoAppDatabase.buildDatabase()
                            .childMasterDAO()
                            .getChildsByParentId(UserManager.getInstance().userId)
                    )
                    userDetailsBundle.put(
                        "childDetails", JSONArray(childJsonString)
                    )
                }
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
            // The bridge returns a string, so the page has to parse the JSON itself.
            return userDetailsBundle.toString()
        }


        @JavascriptInterface
        fun getSchoolId(): String {
            return um.getSchoolId()
        }

        @JavascriptInterface
        fun getSchoolName(): String {
            return um.getSchoolName()
        }

        @JavascriptInterface
        fun getUserId(): String {
            return um.userId
        }

        @JavascriptInterface
        fun getRole(): String {
            return um.type
        }
        @JavascriptInterface
        fun getOS(): String {
            // A fixed value that the page can use to tell which platform it is running on.
            return "android"
        }

        @JavascriptInterface
        fun getVersionNumber(): String {
            // Returned as a fixed string rather than read from the installed package.
            return "1086"
        }

    }
}
