/*
 * Feeds a RecyclerView with pages of exam results and, while the network state is neither null nor
 * LOADED, one extra trailing row that shows that state. getItemCount and getItemViewType both rely
 * on hasExtraRow, which keeps that row after the last loaded result. onCreateViewHolder and
 * onBindViewHolder pick the result or network-state holder from the view type. setNetworkState
 * stores the state and sends the matching insert, remove or change notification so the list
 * updates the trailing row.
 */
package com.lanrodor.prime.ait.leaderboard.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.leaderboard.adapter.viewholder.AitResultListViewHolder
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.adapter.NetworkStateViewHolder

class AitResultListAdapter(
    private val context: Context,
    private val retryCallback: () -> Unit,
    private val onResultClicked: (position: Int) -> Unit
) : PagedListAdapter<AitExamDTO, RecyclerView.ViewHolder>(AitExamDTO.DIFF_CALLBACK) {

    companion object {
        /**
         * Layout resource ids serve as the view type values, which keeps the two types distinct.
         */
        private const val VIEW_TYPE_ITEM = R.layout.row_ait_result_list
        private const val VIEW_TYPE_NETWORK_STATE = R.layout.item_network_state
    }

    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        viewHolder = when (viewType) {
            VIEW_TYPE_ITEM -> {
                AitResultListViewHolder.create(parent, context, onResultClicked)
            }
            VIEW_TYPE_NETWORK_STATE -> {
                NetworkStateViewHolder.create(parent, retryCallback)
            }
            else -> {
                throw IllegalArgumentException("unknown view type")
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_ITEM -> {
                (holder as AitResultListViewHolder).bindTo(getItem(position)!!)
            }
            VIEW_TYPE_NETWORK_STATE -> {
                (holder as NetworkStateViewHolder).bindTo(networkState)
            }
        }
    }

    /**
     * With 20 loaded results and a state other than LOADED, the count is 21 and position 20
     * becomes the network-state row.
     */
    override fun getItemCount() = super.getItemCount() + if (hasExtraRow()) 1 else 0

    override fun getItemViewType(position: Int) =
        if (hasExtraRow() && position == itemCount - 1)
            VIEW_TYPE_NETWORK_STATE
        else
            VIEW_TYPE_ITEM

    fun setNetworkState(newNetworkState: NetworkState?) {
        // While the list is null or empty the new state is not stored at all, so the earlier state
        // stays and no trailing row is added over an empty list.
        if (currentList != null) {
            if (currentList!!.size != 0) {
                val previousState: NetworkState? = networkState
                val previousExtraRow: Boolean = hasExtraRow()
                networkState = newNetworkState
                val newExtraRow: Boolean = hasExtraRow()
                if (previousExtraRow != newExtraRow) {
                    if (previousExtraRow) {
                        // super.getItemCount() is the number of results, which is exactly the
                        // trailing row's index.
                        notifyItemRemoved(super.getItemCount())
                    } else {
                        notifyItemInserted(super.getItemCount())
                    }
                } else if (newExtraRow && previousState !== newNetworkState) {
                    notifyItemChanged(itemCount - 1)
                }
            }
        }
    }

    /**
     * Null and LOADED both mean there is no trailing row.
     */
    private fun hasExtraRow() =
        networkState != null && networkState != NetworkState.LOADED
}
