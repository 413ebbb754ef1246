/*
 * Shows the refer-and-earn FAQ, a single string resource, in a padded, scrolling TextView built in
 * code without a layout file.
 */
package com.lanrodor.referral.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.pelvovik.teno.R

/**
 * Questions and answers about refer and earn.
 */
class FaqFragment : Fragment() {

    private lateinit var viewModel: FaqViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProvider(this).get(FaqViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 16dp to pixels; for example, 32 at density 2.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val text = TextView(inflater.context).apply {
            setText(R.string.referral_faq_text)
            setPadding(padding, padding, padding, padding)
        }
        return ScrollView(inflater.context).apply { addView(text) }
    }
}
