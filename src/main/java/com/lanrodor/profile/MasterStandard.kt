/*
 * Holds one standard record that Gson fills from the SerializedName keys, and makes it Parcelable
 * so it can be passed in a Bundle. The Parcel constructor and writeToParcel must handle the same
 * fields in the same order and with the same types, and CREATOR rebuilds instances from a Parcel.
 */
package com.lanrodor.profile

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MasterStandard(
    @Expose @SerializedName("id") val id: Int,
    @Expose @SerializedName("standardId") val standardId: String,
    @Expose @SerializedName("stdCode") val stdCode: String,
    @Expose @SerializedName("stdName") val stdName: String,
    @Expose @SerializedName("learningLevel") val learningLevel: String,
    @Expose @SerializedName("displayOrder") val displayOrder: Int,
    @Expose @SerializedName("createdDate") val createdDate: Long,
    @Expose @SerializedName("updatedDate") val updatedDate: Long,
    @Expose @SerializedName("preSchool") val preSchool: Boolean,
) : Parcelable {
  /**
   * Reads the fields in the exact order writeToParcel writes them; each string is forced non-null
   * with !!, so a null string in the parcel throws a NullPointerException.
   */
  constructor(
      parcel: Parcel
  ) : this(
      parcel.readInt(),
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readString()!!,
      parcel.readInt(),
      parcel.readLong(),
      parcel.readLong(),
      parcel.readByte() != 0.toByte(),
  ) {}

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(standardId)
    parcel.writeString(stdCode)
    parcel.writeString(stdName)
    parcel.writeString(learningLevel)
    parcel.writeInt(displayOrder)
    parcel.writeLong(createdDate)
    parcel.writeLong(updatedDate)
    // The Boolean is stored as one byte, 1 for true and 0 for false, and the constructor reads any
    // nonzero byte back as true.
    parcel.writeByte(if (preSchool) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    /**
     * JvmField exposes CREATOR as a static field, which Android's Parcelable support looks up by
     * that name.
     */
    @JvmField
    val CREATOR =
        object : Parcelable.Creator<MasterStandard> {
          override fun createFromParcel(parcel: Parcel): MasterStandard {
            return MasterStandard(parcel)
          }

          override fun newArray(size: Int): Array<MasterStandard?> {
            return arrayOfNulls(size)
          }
        }
  }
}
