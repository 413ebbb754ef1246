/*
 * Renders a chat row for a deleted message, styled one way for the current user's own messages and
 * another way for other people's. configureViewHolder records the position, shows or hides the
 * date header and fills in the time. It then picks the sent or received layout by comparing
 * createdBy with the logged-in user id, and takes sender names from the owning
 * MessageListAdapter's idMap. setItemSelected tints the whole row while it is selected.
 */
package com.lanrodor.main.chatmanager

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.MessageEntity

class MessageDeletedViewHolder(val itemView: View, private val messageListAdapter: MessageListAdapter) : View.OnClickListener {

    var dateLabel: TextView? = null
    /**
     * Stays -1 until configureViewHolder first runs; after that it holds the position of the
     * message that was bound last.
     */
    var dataSetPosition: Int = -1

    override fun onClick(v: View) {
        try {
            v.id
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    fun configureViewHolder(
        position: Int,
        showDateLabel: Boolean,
        messageEntity: MessageEntity
    ) {

        dataSetPosition = position
        dateLabel = itemView.findViewById<TextView>(R.id.date_label)

        // The date header appears only when the caller asks for it and the timestamp is non-empty;
        // otherwise it is set to GONE, so a recycled row does not keep an old header.
        if (showDateLabel && !TextUtils.isEmpty(messageEntity.created_time)) {
            val messageDate =
                Helper.getDateFromString(messageEntity.created_time, "yyyy-MM-dd HH:mm:ss.S")
            dateLabel?.apply {
                text = Helper.getFormattedDate(messageDate)
            }
            dateLabel?.visibility= View.VISIBLE
        } else {
            dateLabel?.visibility = View.GONE
        }

        // This flag decides the whole layout below: true means the current user deleted their own
        // message, shown aligned to the end with the teacher card colour and the sent icon.
        val self = messageEntity.createdBy == UserManager.getInstance().userId

        // setting message time
        itemView.findViewById<TextView>(R.id.date).text = Helper.getFormattedDateTime(
            itemView.context.getString(R.string.str_old_message_date_format),
            "h.mm a",
            Helper.getDateFromString(
                messageEntity.created_time,
                "yyyy-MM-dd HH:mm:ss.S"
            )
        )

        // Both branches set every view they touch (text, icon, card colour, gravity, icon
        // visibility and title visibility), so a recycled row keeps no state from the other
        // branch.
        if (self) {
            itemView.findViewById<TextView>(R.id.chatMsg)
                .text = "You deleted this message"
            itemView.findViewById<TextView>(R.id.chatMsg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_delete_message, 0, 0, 0);
            itemView.findViewById<CardView>(R.id.card_view).setCardBackgroundColor(
                ContextCompat.getColor(
                    itemView.findViewById<CardView>(R.id.card_view).context,
                    R.color.cardBgColorTeacher
                )
            )
            itemView.findViewById<LinearLayout>(R.id.lvMessageBase).gravity = Gravity.END
            itemView.findViewById<ImageView>(R.id.ivSent).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivReceived).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.title).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.chatMsg)
                .text = "This message has been deleted"
            itemView.findViewById<TextView>(R.id.chatMsg)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_delete_message, 0, 0, 0);
            itemView.findViewById<CardView>(R.id.card_view)
                .setCardBackgroundColor(Color.WHITE)
            itemView.findViewById<LinearLayout>(R.id.lvMessageBase)
                .gravity = Gravity.START
            itemView.findViewById<ImageView>(R.id.ivSent).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.ivReceived).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.title).visibility = View.VISIBLE
            // createdBy is converted to Int to look up the sender's display name in the adapter's
            // idMap.
            val senderName = messageListAdapter.idMap[messageEntity.createdBy.toInt()]
            itemView.findViewById<TextView>(R.id.title).text = senderName
        }
    }

    /**
     * Selection is drawn as a foreground colour over the whole root row, so the row's own content
     * and background stay as they are; deselecting sets the foreground back to null.
     */
    fun setItemSelected(activity: AppCompatActivity, isSelected: Boolean) {

        if (isSelected) {
            itemView.findViewById<LinearLayout>(R.id.root_view).foreground =
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        R.color.color_item_selector
                    )
                );
        } else {
            itemView.findViewById<LinearLayout>(R.id.root_view).foreground = null;
        }

    }
}
