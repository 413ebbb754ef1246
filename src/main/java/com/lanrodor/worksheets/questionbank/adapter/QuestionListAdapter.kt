/*
 * Paged adapter that shows question entities and, when the network state is neither null nor
 * LOADED, one extra status row at the end. Layout ids serve as view types, so getItemViewType,
 * onCreateViewHolder and onBindViewHolder agree on R.layout values, while the selection list,
 * count live data and callbacks are handed through to the row holders. The state should change
 * only through setNetworkState, which sends the matching insert, remove or change notice for the
 * extra row.
 */
package com.lanrodor.worksheets.questionbank.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.questionbank.entity.QuestionEntity
import com.lanrodor.worksheets.questionbank.NetworkState

/**
 * Paged list of question-bank questions, each with an Add toggle into the shared selection list,
 * plus one trailing row that shows loading or error state and offers retry.
 */
class QuestionListAdapter(
    private val context: Context,
    private val onClickListener: View.OnClickListener,
    private val selectedQuestionList: MutableList<QuestionEntity>,
    private val questionCount: MutableLiveData<Int>,
    private val retryCallback: () -> Unit,
    private val reportIssueCallback: (Int) -> Unit
) : PagedListAdapter<QuestionEntity, RecyclerView.ViewHolder>(questionDiffCallback) {
    /**
     * Null and LOADED both mean no status row.
     */
    private var networkState: NetworkState? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_question_view -> QuestionViewHolder.create(
                parent, context, onClickListener, questionCount, reportIssueCallback
            )
            R.layout.item_network_state -> NetworkStateViewHolder.create(parent, retryCallback)
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Precondition: getItem and currentList are non-null for question positions, or the
            // assertions throw.
            R.layout.item_question_view -> (holder as QuestionViewHolder).bindTo(
                getItem(position)!!, selectedQuestionList, currentList!!
            )
            R.layout.item_network_state -> (holder as NetworkStateViewHolder).bindTo(networkState)
        }
    }

    private fun hasExtraRow(): Boolean {
        return networkState != null && networkState != NetworkState.LOADED
    }

    override fun getItemViewType(position: Int): Int {
        // The status row is the last position: with 20 loaded questions and a FAILED state,
        // itemCount is 21 and index 20 is the status row.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.item_network_state
        } else {
            R.layout.item_question_view
        }
    }

    override fun getItemCount(): Int {
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    fun getQuestionDetails(position: Int): QuestionEntity? {
        return getItem(position)
    }

    /**
     * Marks the question at the position as reported, so its row shows "Issue reported".
     */
    fun markAsErrorReported(position: Int) {
        // An unloaded (null) item is skipped; the entity is changed in place, so its row is
        // refreshed explicitly.
        getItem(position)?.let {
            it.isIssueReported = true
            notifyItemChanged(position)
        }
    }

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.networkState
        val previousExtraRow = hasExtraRow()
        this.networkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (previousExtraRow != hasExtraRow) {
            if (previousExtraRow) {
                // super.getItemCount is the extra row's index both before removal and after
                // insertion; with 20 questions that is position 20.
                notifyItemRemoved(super.getItemCount())
            } else {
                notifyItemInserted(super.getItemCount())
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            // The row stays but its state differs, so only the last position is rebound.
            notifyItemChanged(itemCount - 1)
        }
    }

    companion object {
        val questionDiffCallback = object : DiffUtil.ItemCallback<QuestionEntity>() {
            override fun areItemsTheSame(oldItem: QuestionEntity, newItem: QuestionEntity) =
                oldItem.questionId == newItem.questionId

            // The reported flag is compared besides equals, so a change in it alone counts as
            // changed content.
            override fun areContentsTheSame(oldItem: QuestionEntity, newItem: QuestionEntity) =
                oldItem == newItem && oldItem.isIssueReported == newItem.isIssueReported
        }
    }
}
