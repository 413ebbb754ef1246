/*
 * Holds the two navigation arguments for the route details screen, a route name and a
 * BusRoutesDto. It converts them to and from a Bundle or a SavedStateHandle under the keys
 * "routeName" and "busRouteDto". At runtime it checks whether the DTO class is Parcelable or
 * Serializable to choose how to store it. Both readers require each key to be present and
 * non-null, and throw IllegalArgumentException otherwise.
 */
package com.lanrodor.bustracking

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.lanrodor.bustracking.dto.BusRoutesDto
import java.io.Serializable

public data class RouteDetailsFragmentArgs(
  public val routeName: String,
  public val busRouteDto: BusRoutesDto,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("routeName", this.routeName)
    // Parcelable is checked first, so a DTO that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.putParcelable("busRouteDto", this.busRouteDto as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.putSerializable("busRouteDto", this.busRouteDto as Serializable)
    } else {
      // This is reached only if BusRoutesDto implements neither interface, so the conversion fails
      // immediately instead of writing an unreadable value.
      throw UnsupportedOperationException(BusRoutesDto::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * It uses the same keys as toBundle, so fromSavedStateHandle can read back what this writes.
   */
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("routeName", this.routeName)
    if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.set("busRouteDto", this.busRouteDto as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.set("busRouteDto", this.busRouteDto as Serializable)
    } else {
      throw UnsupportedOperationException(BusRoutesDto::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): RouteDetailsFragmentArgs {
      // Setting the class loader lets the bundle unmarshal a Parcelable BusRoutesDto whose class
      // it would not otherwise resolve.
      bundle.setClassLoader(RouteDetailsFragmentArgs::class.java.getClassLoader())
      val __routeName : String?
      if (bundle.containsKey("routeName")) {
        __routeName = bundle.getString("routeName")
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      val __busRouteDto : BusRoutesDto?
      if (bundle.containsKey("busRouteDto")) {
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          // The stored value is cast back to BusRoutesDto whichever way it was stored. A value of
          // another type fails this cast.
          __busRouteDto = bundle.get("busRouteDto") as BusRoutesDto?
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__busRouteDto == null) {
          throw IllegalArgumentException("Argument \"busRouteDto\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busRouteDto\" is missing and does not have an android:defaultValue")
      }
      // Both values were checked for null above, so they can be passed to the non-null
      // constructor.
      return RouteDetailsFragmentArgs(__routeName, __busRouteDto)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteDetailsFragmentArgs {
      val __routeName : String?
      if (savedStateHandle.contains("routeName")) {
        // The type of the stored value is not checked here. It is only inferred from the declared
        // String variable.
        __routeName = savedStateHandle["routeName"]
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      val __busRouteDto : BusRoutesDto?
      if (savedStateHandle.contains("busRouteDto")) {
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          // Unlike fromBundle, no class loader is set here, because the handle stores the object
          // values directly.
          __busRouteDto = savedStateHandle["busRouteDto"]
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__busRouteDto == null) {
          throw IllegalArgumentException("Argument \"busRouteDto\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busRouteDto\" is missing and does not have an android:defaultValue")
      }
      return RouteDetailsFragmentArgs(__routeName, __busRouteDto)
    }
  }
}
