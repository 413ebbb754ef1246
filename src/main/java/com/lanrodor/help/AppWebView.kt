/*
 * Shows the page at the navigation argument url in a WebView created anew for each view, and puts
 * navTitle on the host's action bar.
 */
package com.lanrodor.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs

/**
 * Shows a page (about, privacy, terms) inside the app, titled navTitle.
 */
class AppWebView : Fragment() {

    private val args: AppWebViewArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(inflater.context)
        // With a WebViewClient set, links the page follows load in this WebView instead of leaving
        // the app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(args.url)
        return webView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The title is set only when the host is an AppCompatActivity with an action bar;
        // otherwise nothing happens.
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.title = args.navTitle
    }
}
