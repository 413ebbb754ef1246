/*
 * Holds the single groupId navigation argument and converts it to and from a Bundle or a
 * SavedStateHandle. Both readers follow the same rules: a missing key yields the default "-1",
 * while a key that is present with a null value throws IllegalArgumentException. The writers store
 * the value under the same "groupId" key that the readers look up, so a round trip gives back an
 * equal instance.
 */
package com.lanrodor.main.groups.chat

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class GroupChatStartDestinationFragmentArgs(
    val groupId: String = "-1"
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("groupId", this.groupId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("groupId", this.groupId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): GroupChatStartDestinationFragmentArgs {
            // Sets the bundle's class loader to this class's loader, so values are unparceled with
            // it before any key is read.
            bundle.classLoader = GroupChatStartDestinationFragmentArgs::class.java.classLoader
            val __groupId : String?
            if (bundle.containsKey("groupId")) {
                __groupId = bundle.getString("groupId")
                if (__groupId == null) {
                    throw IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value.")
                }
            } else {
                // An absent key falls back to the same "-1" default the constructor declares, so a
                // missing key and a defaulted instance cannot differ.
                __groupId = "-1"
            }
            return GroupChatStartDestinationFragmentArgs(__groupId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                GroupChatStartDestinationFragmentArgs {
            val __groupId : String?
            if (savedStateHandle.contains("groupId")) {
                // The read is an unchecked generic get, so the null check below is what enforces
                // the non-null String type.
                __groupId = savedStateHandle["groupId"]
                if (__groupId == null) {
                    throw IllegalArgumentException("Argument \"groupId\" is marked as non-null but was passed a null value")
                }
            } else {
                __groupId = "-1"
            }
            return GroupChatStartDestinationFragmentArgs(__groupId)
        }
    }
}
