/*
 * Holds the message details screen's single required navigation argument, a MessagesDto stored
 * under the key busMessageDto, and converts it to and from a Bundle or a SavedStateHandle. Each
 * conversion checks whether the MessagesDto class, not the instance, is Parcelable or
 * Serializable, stores or reads it in that form, and throws UnsupportedOperationException when it
 * is neither. The reading methods also reject a missing key or a null value with
 * IllegalArgumentException, so any successfully built instance holds a non-null dto. All four
 * conversions must use the same key string.
 */
package com.lanrodor.bustracking.admin

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lanrodor.bustracking.dto.MessagesDto
import java.io.Serializable

/**
 * Implements NavArgs so that the fragment's navArgs() delegate can build it from the fragment's
 * arguments bundle.
 */
data class MessageDetailsFragmentArgs(
  val busMessageDto: MessagesDto
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a class that implements both interfaces is stored as a
    // Parcelable.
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

  /**
   * Writes the same key and uses the same Parcelable-first choice as toBundle, so either form can
   * be read back by its matching from method.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(MessagesDto::class.java)) {
      result.set("busMessageDto", this.busMessageDto as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(MessagesDto::class.java)) {
      result.set("busMessageDto", this.busMessageDto as Serializable)
    } else {
      throw UnsupportedOperationException(MessagesDto::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MessageDetailsFragmentArgs {
      // Gives the bundle this class's class loader so the parcelled MessagesDto class can be
      // resolved when the bundle unpacks it.
      bundle.setClassLoader(MessageDetailsFragmentArgs::class.java.classLoader)
      val __busMessageDto : MessagesDto?
      if (bundle.containsKey("busMessageDto")) {
        if (Parcelable::class.java.isAssignableFrom(MessagesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(MessagesDto::class.java)) {
          // One get call and cast serve both storage forms, because either way the stored object
          // is the dto itself.
          __busMessageDto = bundle.get("busMessageDto") as MessagesDto?
        } else {
          throw UnsupportedOperationException(MessagesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key, which keeps
        // busMessageDto non-null.
        if (__busMessageDto == null) {
          throw IllegalArgumentException("Argument \"busMessageDto\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busMessageDto\" is missing and does not have an android:defaultValue")
      }
      return MessageDetailsFragmentArgs(__busMessageDto)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MessageDetailsFragmentArgs {
      // Mirrors fromBundle with the same checks and exceptions, but sets no class loader and reads
      // the value with the handle's typed get.
      val __busMessageDto : MessagesDto?
      if (savedStateHandle.contains("busMessageDto")) {
        if (Parcelable::class.java.isAssignableFrom(MessagesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(MessagesDto::class.java)) {
          __busMessageDto = savedStateHandle.get<MessagesDto?>("busMessageDto")
        } else {
          throw UnsupportedOperationException(MessagesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__busMessageDto == null) {
          throw IllegalArgumentException("Argument \"busMessageDto\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busMessageDto\" is missing and does not have an android:defaultValue")
      }
      return MessageDetailsFragmentArgs(__busMessageDto)
    }
  }
}
