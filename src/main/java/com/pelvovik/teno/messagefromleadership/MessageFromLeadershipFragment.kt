/*
 * Displays a web page in a WebView. The URL goes into the fragment arguments in newInstance, is
 * read in onCreate and is loaded once the view has been created. A fragment built without those
 * arguments fails in onCreate.
 */
package com.pelvovik.teno.messagefromleadership

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R

class MessageFromLeadershipFragment : Fragment() {


    private var PARAM_LOAD_URL = "param_load_url"
    private lateinit var LOAD_URL: String

    fun getExtras() {
        // The !! throws a NullPointerException if the arguments or the URL key are missing.
        LOAD_URL = arguments?.getString(PARAM_LOAD_URL)!!
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getExtras()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message_from_leadership, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.web_view)
        // The page is loaded each time the view is created, for example after returning from the
        // back stack.
        webView.loadUrl(LOAD_URL)
    }

    companion object {
        fun newInstance(url: String) =
            MessageFromLeadershipFragment().apply {
                arguments = Bundle().apply {
                    // Inside apply, PARAM_LOAD_URL refers to the new instance's property, so it
                    // matches the key getExtras reads.
                    putString(PARAM_LOAD_URL, url)
                }
            }
    }
}
