/*
 * Holds the navigation arguments for a route journey update screen and converts them to and from a
 * Bundle and a SavedStateHandle. The two writers store each field under a fixed string key. They
 * choose Parcelable or Serializable storage by checking the field's declared class at runtime. The
 * two readers look up the same keys and rebuild the data class, so the key strings must match on
 * both sides. routeDetails and journeyType are required when reading, while a missing journeyId
 * becomes -1 and a missing currentRunningStatus becomes RUNNING.
 */
package com.lanrodor.bustracking.common

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import java.io.Serializable

/**
 * The constructor defaults for journeyId and currentRunningStatus equal the fallbacks the
 * companion readers use when those keys are absent, so building the args directly or reading them
 * back gives the same values.
 */
data class RouteJourneyUpdatesArgs(
    val routeDetails: BusRoutesDto,
    val journeyType: JourneyType,
    val journeyId: Int = -1,
    val currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING
) : NavArgs {
    /**
     * Writes journeyId as a plain int, then routeDetails and journeyType. It throws
     * UnsupportedOperationException if either type is neither Parcelable nor Serializable, so no
     * partly filled bundle is returned in that case.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        // The test is on the declared class, not on the instance, so the same branch is taken for
        // every value. The cast on the next line depends on this check having passed.
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
            result.putParcelable("routeDetails", this.routeDetails as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                throw UnsupportedOperationException("${BusRoutesDto::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putSerializable("routeDetails", this.routeDetails as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(JourneyType::class.java)) {
            result.putParcelable("journeyType", this.journeyType as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(JourneyType::class.java)) {
                throw UnsupportedOperationException("${JourneyType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.putSerializable("journeyType", this.journeyType as Serializable)
        }
        // Unlike the two fields above, there is no throw here. If BusRunningStatus were neither
        // Parcelable nor Serializable, the key would simply be left out, and fromBundle would then
        // read RUNNING whatever status was set.
        if (Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
            result.putParcelable("currentRunningStatus", this.currentRunningStatus as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
            result.putSerializable("currentRunningStatus", this.currentRunningStatus as Serializable)
        }
        return result
    }

    /**
     * Mirrors toBundle key for key, so fromSavedStateHandle can read the result. The lint
     * suppression covers the restricted-API warning raised by using SavedStateHandle this way.
     */
    @SuppressLint("RestrictedApi")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // The int is stored boxed. fromSavedStateHandle reads it back as Int? and throws if the
        // stored value is null.
        result.set("journeyId", this.journeyId)
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
            result.set("routeDetails", this.routeDetails as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                throw UnsupportedOperationException("${BusRoutesDto::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.set("routeDetails", this.routeDetails as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(JourneyType::class.java)) {
            result.set("journeyType", this.journeyType as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(JourneyType::class.java)) {
                throw UnsupportedOperationException("${JourneyType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
            }
            result.set("journeyType", this.journeyType as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
            result.set("currentRunningStatus", this.currentRunningStatus as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
            result.set("currentRunningStatus", this.currentRunningStatus as Serializable)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteJourneyUpdatesArgs {
            var journeyId: Int = -1
            // Sets the class loader before any value is read, so that Parcelable or Serializable
            // instances of app classes can be unmarshalled from the bundle.
            bundle.setClassLoader(RouteJourneyUpdatesArgs::class.java.classLoader)
            // A bundle without this key leaves journeyId at -1. For example, an empty bundle gives
            // -1 here, but it still fails further down because routeDetails is missing.
            if (bundle.containsKey("journeyId")) {
                journeyId = bundle.getInt("journeyId")
            }
            val routeDetails : BusRoutesDto?
            if (bundle.containsKey("routeDetails")) {
                if (!Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) && !Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                    throw UnsupportedOperationException("${BusRoutesDto::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // Bundle.get returns an untyped value. Casting it to the nullable type lets a
                // stored null reach the explicit check below with a clear message. A value of some
                // other class would instead fail this cast with ClassCastException.
                routeDetails = bundle.get("routeDetails") as BusRoutesDto?
                if (routeDetails == null) {
                    throw IllegalArgumentException("Argument \"routeDetails\" is marked as non-null but was passed a null value.")
                }
            } else {
                // routeDetails has no default, so a missing key is always an error rather than a
                // fallback.
                throw IllegalArgumentException("Required argument \"routeDetails\" is missing and does not have an android:defaultValue")
            }
            val journeyType : JourneyType?
            if (bundle.containsKey("journeyType")) {
                if (!Parcelable::class.java.isAssignableFrom(JourneyType::class.java) && !Serializable::class.java.isAssignableFrom(JourneyType::class.java)){
                    throw UnsupportedOperationException("${JourneyType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                journeyType = bundle.get("journeyType") as JourneyType?
                if (journeyType == null) {
                    throw IllegalArgumentException("Argument \"journeyType\" is marked as non-null but was passed a null value.")
                }
            } else {
                // journeyType is required in the same way as routeDetails. A missing key and a
                // stored null both raise IllegalArgumentException.
                throw IllegalArgumentException("Required argument \"journeyType\" is missing and does not have an android:defaultValue")
            }
            val currentRunningStatus : BusRunningStatus?
            if (bundle.containsKey("currentRunningStatus")) {
                if (!Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java) && !Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)){
                    throw UnsupportedOperationException("${BusRunningStatus::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                currentRunningStatus = bundle.get("currentRunningStatus") as BusRunningStatus?
                if (currentRunningStatus == null){
                    throw IllegalArgumentException("Argument \"currentRunningStatus\" is marked as non-null but was passed a null value.")
                }
            } else {
                // Only a fully absent key gets the RUNNING default. A key that is present but
                // holds null throws just above.
                currentRunningStatus = BusRunningStatus.RUNNING
            }

            // Arguments are passed by position in constructor order: routeDetails, journeyType,
            // journeyId, then currentRunningStatus.
            return RouteJourneyUpdatesArgs(routeDetails, journeyType, journeyId, currentRunningStatus)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteJourneyUpdatesArgs {
            var journeyId: Int = -1
            if (savedStateHandle.contains("journeyId")) {
                // Unlike fromBundle, which calls getInt, this path rejects a key that exists with
                // a null value instead of silently using a default.
                journeyId = savedStateHandle.get<Int?>("journeyId") ?: throw IllegalArgumentException("Argument \"journeyId\" of type integer does not support null values")
            }
            val routeDetails : BusRoutesDto?
            if (savedStateHandle.contains("routeDetails")) {
                if (!Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) && !Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                    throw UnsupportedOperationException("${BusRoutesDto::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // The typed get takes its type from the declared variable. A value of a different
                // class under this key would fail at the cast rather than at the null check.
                routeDetails = savedStateHandle["routeDetails"]
                if (routeDetails == null) {
                    throw IllegalArgumentException("Argument \"routeDetails\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"routeDetails\" is missing and does not have an android:defaultValue")
            }
            val journeyType : JourneyType?
            if (savedStateHandle.contains("journeyType")) {
                if (!Parcelable::class.java.isAssignableFrom(JourneyType::class.java) && !Serializable::class.java.isAssignableFrom(JourneyType::class.java)) {
                    throw UnsupportedOperationException("${JourneyType::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // This follows the same presence, type and null checks as routeDetails, so
                // journeyType is non-null past this block.
                journeyType = savedStateHandle["journeyType"]
                if (journeyType == null) {
                    throw IllegalArgumentException("Argument \"journeyType\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"journeyType\" is missing and does not have an android:defaultValue")
            }
            val currentRunningStatus : BusRunningStatus?
            if (savedStateHandle.contains("currentRunningStatus")) {
                if (!Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java) && !Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
                    throw UnsupportedOperationException("${BusRunningStatus::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                currentRunningStatus = savedStateHandle["currentRunningStatus"]
                if (currentRunningStatus == null) {
                    throw IllegalArgumentException("Argument \"currentRunningStatus\" is marked as non-null but was passed a null value")
                }
            } else {
                // This default matches fromBundle and the constructor, so all three ways of
                // building the args agree when no status is supplied.
                currentRunningStatus = BusRunningStatus.RUNNING
            }
            // Both readers build the object the same way, so args written by either writer can be
            // read back by the matching reader with equal field values.
            return RouteJourneyUpdatesArgs(routeDetails, journeyType, journeyId, currentRunningStatus)
        }
    }
}
