/*
 * Converts a single nullable BoardDto argument under the key "board" to and from a Bundle or a
 * SavedStateHandle. toBundle and toSavedStateHandle write the value, and the companion's
 * fromBundle and fromSavedStateHandle read it back into this data class. The storage kind is
 * chosen at runtime from BoardDto's class, with Parcelable checked before Serializable. Reading
 * requires the key to be present, and every method throws UnsupportedOperationException if
 * BoardDto is neither Parcelable nor Serializable.
 */
package com.lanrodor.profile.teacher

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * board may be null. A null value is still written under the key, so the from methods accept it
 * and rebuild args with a null board.
 */
data class SelectBoardStandardFragmentArgs(
    val board: BoardDto?
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The check is on the declared class, not on the value, so a null board still goes through
        // the Parcelable branch. A type that implements both interfaces is stored as Parcelable.
        if (Parcelable::class.java.isAssignableFrom(BoardDto::class.java)) {
            result.putParcelable("board", this.board as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BoardDto::class.java)) {
            result.putSerializable("board", this.board as Serializable?)
        } else {
            throw UnsupportedOperationException(BoardDto::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(BoardDto::class.java)) {
            result.set("board", this.board as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(BoardDto::class.java)) {
            result.set("board", this.board as Serializable?)
        } else {
            throw UnsupportedOperationException(BoardDto::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SelectBoardStandardFragmentArgs {
            // Uses this class's loader so that a Parcelable BoardDto can be unmarshalled with the
            // app's classes.
            bundle.classLoader = SelectBoardStandardFragmentArgs::class.java.classLoader
            val __board : BoardDto?
            if (bundle.containsKey("board")) {
                if (Parcelable::class.java.isAssignableFrom(BoardDto::class.java) ||
                        Serializable::class.java.isAssignableFrom(BoardDto::class.java)) {
                    // bundle.get returns Any?, so if another type is stored under "board" this
                    // cast throws ClassCastException.
                    __board = bundle.get("board") as BoardDto?
                } else {
                    throw UnsupportedOperationException(BoardDto::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"board\" is missing and does not have an android:defaultValue")
            }
            return SelectBoardStandardFragmentArgs(__board)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                SelectBoardStandardFragmentArgs {
            val __board : BoardDto?
            if (savedStateHandle.contains("board")) {
                if (Parcelable::class.java.isAssignableFrom(BoardDto::class.java) ||
                        Serializable::class.java.isAssignableFrom(BoardDto::class.java)) {
                    __board = savedStateHandle.get<BoardDto?>("board")
                } else {
                    throw UnsupportedOperationException(BoardDto::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"board\" is missing and does not have an android:defaultValue")
            }
            return SelectBoardStandardFragmentArgs(__board)
        }
    }
}
