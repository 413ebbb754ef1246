/*
 * Builds the navigation step from the messages screen to the message details screen. The companion
 * factory wraps a MessagesDto in a private NavDirections. Its action id names the details action,
 * and its argument bundle stores the DTO under "busMessageDto", as Parcelable or Serializable
 * depending on which one the class implements.
 */
package com.lanrodor.bustracking.admin

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.MessagesDto
import java.io.Serializable

class MessagesFragmentDirections private constructor() {
  private data class ActionMessagesFragmentToMessageDetailsFragment(
    val busMessageDto: MessagesDto
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_messagesFragment_to_messageDetailsFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
      override fun getArguments(): Bundle {
        val result = Bundle()
        // The check looks at the MessagesDto class, not the instance. If the class implements
        // neither interface, every call to getArguments throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(MessagesDto::class.java)) {
          result.putParcelable("busMessageDto", this.busMessageDto as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(MessagesDto::class.java)) {
          result.putSerializable("busMessageDto", this.busMessageDto as Serializable)
        } else {
          throw UnsupportedOperationException(MessagesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionMessagesFragmentToMessageDetailsFragment(busMessageDto: MessagesDto): NavDirections =
        ActionMessagesFragmentToMessageDetailsFragment(busMessageDto)
  }
}
