/*
 * Shows parent messages as rows of date, time, sender initial, sender name and message text, and
 * opens a details screen for the tapped message. Names and text are drawn in grey once the admin
 * has read the message, and in the primary text colour otherwise. The context field is filled in
 * onCreateViewHolder before any bind uses it.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.MessagesAdapterLayouteBinding
import com.lanrodor.bustracking.admin.MessagesFragmentDirections
import com.lanrodor.bustracking.dto.MessagesDto
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Date

class MessagesAdapter(
    val fragment: Fragment,
    val messagesList: List<MessagesDto>
) : RecyclerView.Adapter<MessagesAdapter.MessageViewHolder>() {

    lateinit var context: Context
    inner class MessageViewHolder(val messagesBinding: MessagesAdapterLayouteBinding) : RecyclerView.ViewHolder(messagesBinding.root) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        context = parent.context
        return MessageViewHolder(MessagesAdapterLayouteBinding.inflate(LayoutInflater.from(parent.context)))
    }

    override fun getItemCount(): Int {
        return messagesList.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val dto = messagesList[position]

        // createdDate is parsed with a literal Z suffix, then formatted twice from the same Date:
        // first as day, short month and year, then as 12-hour time with an AM/PM marker.
        val date: Date = DatetimeUtility.getDateFromString(dto.createdDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val formattedDate = DatetimeUtility.getFormattedDateString(date, "d MMM yyyy")
        val formattedTime = DatetimeUtility.getFormattedDateString(date, "hh:mm aa")

        holder.messagesBinding.messageDate.text = formattedDate
        // The avatar letter is the first character of parentName; position is passed along with
        // it.
        holder.messagesBinding.parentInitialImageView.setAlphabet(dto.parentName[0].toString(), position)
        holder.messagesBinding.messageParentName.text = dto.parentName
        holder.messagesBinding.messageByParent.text = dto.message
        holder.messagesBinding.messageTime.text = formattedTime

        // Comparing with true sends both false and null to the unread branch.
        if(dto.messageReadByAdmin == true) {
            var textColor: Int = ContextCompat.getColor(context, R.color.grey600)
            setMessageReadUnreadText(holder.messagesBinding, textColor)
        } else {
            var textColor: Int = ContextCompat.getColor(context, R.color.textprimary)
            setMessageReadUnreadText(holder.messagesBinding, textColor)
        }

        // The click captures this row's dto and passes it as the navigation argument from the
        // messages screen to the details screen.
        holder.messagesBinding.messageAdapterLayout.setOnClickListener {
            NavHostFragment.findNavController(fragment).navigate(MessagesFragmentDirections.actionMessagesFragmentToMessageDetailsFragment(dto))
        }
    }

    fun setMessageReadUnreadText(messagesBinding: MessagesAdapterLayouteBinding, textColor: Int) {
        messagesBinding.messageParentName.setTextColor(textColor)
        messagesBinding.messageByParent.setTextColor(textColor)
    }
}
