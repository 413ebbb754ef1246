/*
 * Shows one row per leave type in a RecyclerView, giving the leave name, the number entitled to
 * date, the number used and the number available. The list is a public var read by position in
 * onBindViewHolder and by size in getItemCount. After replacing it, the caller must notify the
 * adapter for the rows to refresh.
 */
package com.lanrodor.selfattendance.applyleave

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R

class ApplyLeaveAdapter(
    var mApplyLeaveModelList: List<ApplyLeaveModel>
) :
    RecyclerView.Adapter<ApplyLeaveAdapter.ApplyLeaveViewHolder>() {
    /**
     * The holder keeps no view references, so each bind looks its four text views up again with
     * findViewById.
     */
    inner class ApplyLeaveViewHolder(mItemView: View) : RecyclerView.ViewHolder(mItemView)

    /**
     * Each row is inflated from item_apply_leave without attaching it to the parent, because the
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = ApplyLeaveViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_apply_leave,
            parent,
            false
        )
    )

    override fun onBindViewHolder(holder: ApplyLeaveViewHolder, position: Int) {
        /**
         * Surrounding whitespace is trimmed from the leave name before it is shown.
         */
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeave)
            .text = mApplyLeaveModelList[position].leaveName.trim()
        /**
         * Passes the view's current typeface back with Typeface.NORMAL, so a recycled row keeps
         * its font family and requests the normal style; the same step follows each text below.
         */
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeave)
            .setTypeface(
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeave).typeface,
                Typeface.NORMAL
            )
        /**
         * Counts are integers turned into plain digit strings, for example 12 shows as "12", with
         * no grouping or padding.
         */
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveEntitledTillDate)
            .text =
            mApplyLeaveModelList[position].leaveEntitledTillDate.toString()
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveEntitledTillDate)
            .setTypeface(
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveEntitledTillDate).typeface,
                Typeface.NORMAL
            )
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveUsed).text =
            mApplyLeaveModelList[position].totalLeaveUsed.toString()
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveUsed)
            .setTypeface(
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveUsed).typeface,
                Typeface.NORMAL
            )
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveAvilable).text =
            mApplyLeaveModelList[position].totalLeaveAvailable.toString()
        holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveAvilable)
            .setTypeface(
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemApplyLeaveAvilable).typeface,
                Typeface.NORMAL
            )
    }

    /**
     * The row count follows the current list, so an empty list shows no rows.
     */
    override fun getItemCount() = mApplyLeaveModelList.size
}
