/*
 * Binds an ordinary group-chat message; its views are looked up once when the holder is built.
 * configureViewHolder fills in the body, sender name, time, optional day label and sent or
 * received styling. It then calls setUpMessageType, which adds a subtype label and, depending on
 * contentJson and the user type, a pay button. The button's tag carries an amount string, which
 * onClick passes to the adapter's initiatePayFees before tagEvent records an analytics event
 * chosen by the button text. Clicks on the title go through getNormalSetPosition to
 * userNameTappedFromMessage.
 */
package com.lanrodor.xmpp.adapternew.viewholder.groupchat

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.xmpp.adapternew.GroupChatMessageAdapter

import java.util.Date

import org.json.JSONObject

class GroupNormalMessageViewHolder(
    itemView: View,
    private val groupChatMessageAdapter: GroupChatMessageAdapter
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    /**
     * This is the view that receives the selection overlay in setItemSelected.
     */
    private val parentLayout: RelativeLayout = itemView.findViewById(R.id.groupMessageLayout)
    private val textViewbody: TextView = itemView.findViewById(R.id.chatMsg)
    private val dateTitle: TextView = itemView.findViewById(R.id.dateMessage)
    private val messsageSubTypeTV: TextView = itemView.findViewById(R.id.message_type_title)


    private val textviewdateandtime: TextView = itemView.findViewById(R.id.date)
    private val title: TextView = itemView.findViewById(R.id.title)
    /**
     * The tag holds the amount string read by onClick; setUpMessageType resets both visibility and
     * tag on every bind.
     */
    private val payNowButton: Button = itemView.findViewById(R.id.pay_now_button)
    private val ivSent: ImageView = itemView.findViewById(R.id.ivSent)
    private val ivReceived: ImageView = itemView.findViewById(R.id.ivReceived)
    private val lvMessageCardBase: LinearLayout =
        itemView.findViewById(R.id.lvMessageCardBase)
    private val lvMessageBase: LinearLayout = itemView.findViewById(R.id.lvMessageBase)
    private val messageCard: CardView = itemView.findViewById(R.id.card_view)


    /**
     * Only the title is registered here; the pay button gets its listener in setUpMessageType, and
     * only when it is shown.
     */
    init {
        title.setOnClickListener(this)
    }


    fun configureViewHolder(
        messageEntity: GroupChatEntity,
        showDateLabel: Boolean
    ) {
        // Any Exception, such as a JSONException from malformed contentJson in setUpMessageType,
        // stops the binding part-way and is logged. Views set before that point keep their new
        // values.
        try {
            if (showDateLabel) {
                val dateString = Helper.timeStampToDate(messageEntity.messageTimestamp)
                dateTitle.text = Helper.getFormattedDate(dateString)
                dateTitle.visibility = View.VISIBLE
            } else {
                if (dateTitle.visibility == View.VISIBLE) {
                    dateTitle.visibility = View.GONE
                }
            }
            // This comparison with the logged-in user's id selects between own-message styling and
            // received styling.
            val mIsSent = messageEntity.createdBy == UserManager.getInstance().userId

            textViewbody.text = messageEntity.description
            // The sender name is set for every item, but it is visible only in the received
            // branch, which assigns it again.
            title.text = groupChatMessageAdapter.idMap?.get(messageEntity.createdBy)
            textviewdateandtime.text =
                Helper.getFormattedDateTime("h.mm a", Date(messageEntity.messageTimestamp))

            if (mIsSent) {
                messageCard.setCardBackgroundColor(
                    ContextCompat.getColor(
                        messageCard.context,
                        R.color.cardBgColorTeacher
                    )
                )
                lvMessageBase.gravity = Gravity.END
                lvMessageCardBase.gravity = Gravity.END
                ivSent.visibility = View.VISIBLE
                ivReceived.visibility = View.GONE
                title.visibility = View.GONE
                // A pending send shows an hourglass at the end of the time; otherwise a green tick
                // is shown. Received messages clear these icons below, so a recycled holder does
                // not keep them.
                if (messageEntity.checkIfStatusIsPending()) {
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.hour_glass,
                        0
                    )
                } else {
                    textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.drawable.green_tick_message_recd,
                        0
                    )
                }
            } else {
                messageCard.setCardBackgroundColor(Color.WHITE)
                lvMessageBase.gravity = Gravity.START
                lvMessageCardBase.gravity = Gravity.START
                ivSent.visibility = View.GONE
                ivReceived.visibility = View.VISIBLE
                textviewdateandtime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                title.visibility = View.VISIBLE
                title.text = groupChatMessageAdapter.idMap?.get(messageEntity.createdBy)
            }
            setUpMessageType(messageEntity)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun setUpMessageType(messageEntity: GroupChatEntity) {
        // The button is hidden and its amount cleared first, so a recycled holder never shows a
        // pay button or amount left over from a previous message.
        payNowButton.visibility = View.GONE
        payNowButton.tag = null
        if (messageEntity.messageSubType == MType.NORMAL) {
            messsageSubTypeTV.visibility = View.GONE

            // Only the presence of the tryPayment key matters, not its value. The button then
            // shows the try-payment text with no amount tag, so onClick sends an empty amount.
            if (!TextUtils.isEmpty(messageEntity.contentJson)) {
                val tryPayment = JSONObject(messageEntity.contentJson)
                if (tryPayment.has("tryPayment")) {
                    payNowButton.visibility = View.VISIBLE
                    payNowButton.text =
                        TenoContext.getInstance().resources.getString(R.string.tryPaymentButtonText)
                    payNowButton.setOnClickListener(this)
                }
            }
        } else if (messageEntity.messageSubType == MType.CLASSWORK) {
            messsageSubTypeTV.visibility = View.VISIBLE
            messsageSubTypeTV.text = "CLASSWORK"
        } else if (messageEntity.messageSubType == MType.HOMEWORK) {
            messsageSubTypeTV.visibility = View.VISIBLE
            messsageSubTypeTV.text = "HOMEWORK"
        } else if (messageEntity.messageSubType == MType.FEE_REMINDER) {
            messsageSubTypeTV.visibility = View.VISIBLE
            messsageSubTypeTV.text = "FEE REMINDER"
            // Accounts whose type is "school" never get the button. For other accounts it is shown
            // even when contentJson is empty; in that case the tag stays null and the text is not
            // changed here.
            if (UserManager.getInstance().getType() != "school") {
                payNowButton.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(messageEntity.contentJson)) {
                    val obj = JSONObject(messageEntity.contentJson)
                    if (obj.has("amount")) {
                        // The amount is kept in the button tag so that onClick can read it without
                        // the message entity.
                        payNowButton.tag = obj.getString("amount")
                    }
                    if (obj.has("tryPayment")) {
                        payNowButton.text =
                            TenoContext.getInstance().resources
                                .getString(R.string.tryPaymentButtonText)
                    }

                }
                payNowButton.setOnClickListener(this)
            }

        }
    }

    /**
     * The selection is drawn as a coloured foreground on the root layout, so the card colour
     * underneath is kept; false clears it.
     */
    fun setItemSelected(context: Context, isSelected: Boolean) {
        if (isSelected) {
            parentLayout.foreground =
                ColorDrawable(ContextCompat.getColor(context, R.color.color_item_selector))
        } else {
            parentLayout.foreground = null
        }
    }

    /**
     * Both branches run inside a catch for Throwable, so a failure in the adapter callbacks or in
     * analytics is logged rather than thrown out of the click.
     */
    override fun onClick(v: View) {
        try {
            if (v.id == R.id.pay_now_button) {
                var paymentAmount = ""
                // A null tag, as set by a tryPayment-only message, yields an empty amount string.
                // A non-null tag is cast to String, as stored by setUpMessageType.
                if (v.tag != null) {
                    paymentAmount = v.tag as String
                }

                groupChatMessageAdapter.initiatePayFees(paymentAmount)
                // The analytics event is recorded only after initiatePayFees returns without
                // throwing.
                tagEvent(v as Button)
            } else if (v.id == R.id.title) {
                val getPosition =
                    groupChatMessageAdapter.getNormalSetPosition(bindingAdapterPosition)
                groupChatMessageAdapter.userNameTappedFromMessage(getPosition)
            }
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * The event is chosen from the visible button text, compared case-insensitively with "TRY IT
     * NOW". For example, "Try it now" logs tap_try_it_parents_room_payment, while any other text
     * logs tap_pay_now_message.
     */
    fun tagEvent(view: Button) {
        if (view.text.toString().equals("TRY IT NOW", ignoreCase = true)) {
            AnalyticsWrapper.trackAnalyticsEvent(
                AnalyticsEvents.EventName.tap_try_it_parents_room_payment.value,
                null
            )
            return
        }
        AnalyticsWrapper.trackAnalyticsEvent(
            AnalyticsEvents.EventName.tap_pay_now_message.value,
            null
        )
    }

}
