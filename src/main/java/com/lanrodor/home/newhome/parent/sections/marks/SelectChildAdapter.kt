/*
 * Shows each child's name as one RecyclerView row and reports taps through an ISelectChild
 * callback. Each holder registers itself as its row's click listener once, when it is created, and
 * rebinding a recycled holder only replaces the name text.
 */
package com.lanrodor.home.newhome.parent.sections.marks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R

class SelectChildAdapter(
    var mSelectChildModel: List<SelectChildModel>,
    var mISelectChild: ISelectChild
) :
    RecyclerView.Adapter<SelectChildAdapter.SelectChildViewHolder>() {


    inner class SelectChildViewHolder(mItemView: View) :
        RecyclerView.ViewHolder(mItemView), View.OnClickListener {
        init {
            mItemView.setOnClickListener(this)
        }

        override fun onClick(mView: View?) {
            // The position is read at click time, so the model sent is the one now at that row.
            mISelectChild.onSelectChild(mSelectChildModel[absoluteAdapterPosition])
        }
    }

    override fun onCreateViewHolder(mParent: ViewGroup, mViewType: Int): SelectChildViewHolder {
        val mItemView =
            LayoutInflater.from(mParent.context).inflate(R.layout.item_select_child, mParent, false)
        return SelectChildViewHolder(mItemView)
    }

    override fun onBindViewHolder(
        mHolderSelectChild: SelectChildViewHolder,
        mPosition: Int,
    ) {
        // The TextView is found again on every bind because the holder does not keep a reference
        // to it.
        val mTextView = mHolderSelectChild.itemView.findViewById<TextView>(R.id.textViewItemSelectChild)
        mTextView.text = mSelectChildModel[mPosition].mChildName
    }

    override fun getItemCount(): Int {
        // The count follows the list's current size, so an empty list shows no rows.
        return mSelectChildModel.size
    }
}
