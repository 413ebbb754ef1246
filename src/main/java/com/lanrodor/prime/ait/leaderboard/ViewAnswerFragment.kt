/*
 * Shows a web page with an exam attempt's answers inside a WebView. newInstance puts the exam
 * details into the arguments bundle. onCreateView inflates the layout and styles the host
 * activity's action bar. onViewCreated reads the details back, installs the WebView client, builds
 * the page address from the attempt id and loads it with the user's id and token as extra request
 * headers. Load and TLS failures reported to the client hide the WebView and show the error text
 * instead.
 */
package com.lanrodor.prime.ait.leaderboard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.ait.AitExamDTO

import java.net.URL

class ViewAnswerFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_view_answer, container, false)
        setCustomActionBar()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the fragment was not built through newInstance, because requireArguments needs
        // a bundle and the cast fails when the key is absent.
        val aitExamDTO = requireArguments().getSerializable("aitExamDetails") as AitExamDTO
        val userManager = UserManager.getInstance()
        // Must run before loadUrl so the first request already reports its errors to this client;
        // requireView works here because the view has just been created.
        setWebViewClient()
        val url = URL("https://exam-portal.example")
        // Only the scheme and host of the base URL are kept, so an attempt id of 42 gives that
        // host's /testSeriesMobile/assessment?a_id=42.
        val linkBuilder: Uri.Builder = Uri.Builder()
            .scheme(url.protocol)
            .authority(url.host)
            .appendPath("testSeriesMobile")
            .appendPath("assessment")
            .appendQueryParameter("a_id", aitExamDTO.aitAttemptId.toString())

        var fullUrl = linkBuilder.build().toString()

        // user credentials are sent as request headers
        val authHeader: MutableMap<String, String> = java.util.HashMap()
        authHeader["k_id"] = userManager.userId
        authHeader["t_id"] = userManager.accessToken
        requireView().findViewById<WebView>(R.id.wv_view_answer).settings.javaScriptEnabled = true
        // The extra headers go with this one request only; pages the WebView navigates to
        // afterwards do not carry them.
        requireView().findViewById<WebView>(R.id.wv_view_answer).loadUrl(fullUrl, authHeader);
    }

    private fun setWebViewClient() {
        requireView().findViewById<WebView>(R.id.wv_view_answer).webViewClient = object : WebViewClient() {
            // This overload fires for failed subresources as well as for the main page, so any
            // failed resource brings up the error screen.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                showErrorScreen()
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The base implementation cancels the request, so the page does not continue
                // loading before the error screen appears.
                super.onReceivedSslError(view, handler, error)
                showErrorScreen()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Returning false lets the WebView load every link the page navigates to itself,
            // instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
    }

    private fun setCustomActionBar() {
        (activity as? AppCompatActivity)?.supportActionBar?.run {
            setHomeAsUpIndicator(R.drawable.back_arrow_latest)
            setDisplayHomeAsUpEnabled(true)
            setShowHideAnimationEnabled(true)
            setBackgroundDrawable(ColorDrawable(Color.WHITE))
            title = "Answers"
        }
    }

    private fun showErrorScreen() {
        // The two views are toggled together so only one is visible; nothing switches them back,
        // so the error screen stays until the view is recreated.
        requireView().findViewById<TextView>(R.id.tv_error).visibility = View.VISIBLE
        requireView().findViewById<WebView>(R.id.wv_view_answer).visibility = View.GONE
    }

    companion object {
        fun newInstance(aitExamDTO: AitExamDTO): ViewAnswerFragment {
            val args = Bundle()
            // The key must match the one read in onViewCreated.
            args.putSerializable("aitExamDetails", aitExamDTO)
            val fragment = ViewAnswerFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
