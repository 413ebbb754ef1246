/*
 * Footer holder that maps a nullable paging state onto three views: a progress bar, a retry button
 * and an error text. The companion create inflates the row and passes in the retry lambda, init
 * wires the button to it once, and bindTo can run again for each new state without rewiring
 * anything.
 */
package com.lanrodor.worksheets.questionbank.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status

/**
 * Trailing list row that shows the paging state: a progress bar while loading, or the error
 * message with a retry button when a page failed.
 */
class NetworkStateViewHolder(view: View, private val retryCallback: () -> Unit) :
    RecyclerView.ViewHolder(view) {
    private val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
    private val retry = view.findViewById<Button>(R.id.retry_button)
    private val errorMsg = view.findViewById<TextView>(R.id.error_msg)

    init {
        retry.setOnClickListener { retryCallback() }
    }

    /**
     * A null state hides all three views, because each comparison reads through a null-aware
     * access and yields false.
     */
    fun bindTo(networkState: NetworkState?) {
        progressBar.visibility = if (networkState?.status == Status.RUNNING) View.VISIBLE else View.GONE
        retry.visibility = if (networkState?.status == Status.FAILED) View.VISIBLE else View.GONE
        // Text visibility follows the message alone, not the status, so a RUNNING state that
        // carries a message shows both the bar and the text.
        errorMsg.visibility = if (networkState?.message != null) View.VISIBLE else View.GONE
        errorMsg.text = networkState?.message
    }

    companion object {
        fun create(parent: ViewGroup, retryCallback: () -> Unit): NetworkStateViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_network_state, parent, false)
            return NetworkStateViewHolder(view, retryCallback)
        }
    }
}
