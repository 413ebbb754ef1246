/*
 * Binds a group-chat item that is shown as deleted. configureViewHolder sets the optional day
 * label and the time. It then chooses sent or received styling by comparing the creator with the
 * current user's id. setItemSelected toggles a highlight overlay. onClick handles the title view
 * id by mapping the holder position through the adapter's getNormalSetPosition before calling
 * userNameTappedFromMessage.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter

import java.util.Date

class DeletedMessageViewHolder(
    itemView: View,
    private val groupChatMessageAdapter: GroupChatMessageAdapter
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {


    /**
     * Only the title view id is acted on, and any Throwable from the adapter calls is logged
     * instead of propagating out of the click handler.
     */
    override fun onClick(v: View) {
        try {
            if (v.id == R.id.title) {
                val getPosition =
                    groupChatMessageAdapter.getNormalSetPosition(bindingAdapterPosition)
                groupChatMessageAdapter.userNameTappedFromMessage(getPosition)
            }
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * showDateLabel controls whether the day header above the bubble is shown. Both branches below
     * set the same bubble views, so a recycled holder does not keep the alignment, colour or icons
     * of the item it showed before.
     */
    fun configureViewHolder(groupChatEntity: GroupChatEntity, groupName: String, showDateLabel: Boolean) {
        val dateMessage = itemView.findViewById<TextView>(R.id.dateMessage)
        if (showDateLabel) {
            val dateString = Helper.timeStampToDate(groupChatEntity.messageTimestamp)
            dateMessage.text = Helper.getFormattedDate(dateString)
            dateMessage.visibility = View.VISIBLE
        } else {
            // A holder recycled from an item that had a day label must drop it here; otherwise the
            // old date would stay visible.
            if (itemView.findViewById<TextView>(R.id.dateMessage).visibility == View.VISIBLE) {
                dateMessage.visibility = View.GONE
            }
        }
        // The item counts as sent when its creator equals the logged-in user's id.
        val mIsSent = groupChatEntity.createdBy == UserManager.getInstance().userId
        // The timestamp is read as epoch milliseconds and formatted with the pattern "h.mm a", so
        // a message at 14:05 local time shows "2.05 PM".
        itemView.findViewById<TextView>(R.id.date)
            .text =
            Helper.getFormattedDateTime("h.mm a", Date(groupChatEntity.messageTimestamp))

        if (mIsSent) {
            itemView.findViewById<TextView>(R.id.chatMsg).text = "You deleted this message"
            // The delete icon goes at the start edge of the text, which is the left in
            // left-to-right layouts.
            itemView.findViewById<TextView>(R.id.chatMsg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_delete_message,
                    0,
                    0,
                    0
                )
            itemView.findViewById<CardView>(R.id.card_view)
                .setCardBackgroundColor(
                    ContextCompat.getColor(
                        itemView.findViewById<CardView>(R.id.card_view).context,
                        R.color.cardBgColorTeacher
                    )
                )
            // Own messages are aligned to the end with the sent marker and no sender name,
            // mirroring the received branch below.
            itemView.findViewById<LinearLayout>(R.id.lvMessageBase).gravity = Gravity.END
            itemView.findViewById<ImageView>(R.id.ivSent).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivReceived).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.chatMsg).text =
                "This message has been deleted"
            itemView.findViewById<TextView>(R.id.chatMsg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_delete_message,
                    0,
                    0,
                    0
                )
            itemView.findViewById<CardView>(R.id.card_view)
                .setCardBackgroundColor(Color.WHITE)
            itemView.findViewById<LinearLayout>(R.id.lvMessageBase).gravity = Gravity.START
            itemView.findViewById<ImageView>(R.id.ivSent).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivReceived).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            // If idMap is null or has no entry for the creator, the title is set to null and
            // TextView shows it as empty.
            val teacherName = groupChatMessageAdapter.idMap?.get(groupChatEntity.createdBy)
            itemView.findViewById<TextView>(R.id.title).text = teacherName
        }
    }

    /**
     * The selection is drawn as a coloured foreground over contentLayout, so the bubble's own
     * background is left untouched; passing false removes the overlay.
     */
    fun setItemSelected(activity: AppCompatActivity, isSelected: Boolean) {
        if (isSelected) {
            itemView.findViewById<LinearLayout>(R.id.contentLayout).foreground =
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_item_selector
                    )
                )
        } else {
            itemView.findViewById<LinearLayout>(R.id.contentLayout).foreground = null
        }
    }


}
