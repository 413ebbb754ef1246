/*
 * Holds a timetable record as Gson maps it from JSON. The nested TimetableInfo is also Parcelable,
 * so it can be carried in Bundles. Parcelling writes each field in declared order, and the Parcel
 * constructor reads them back in that same order, so adding or moving a field means changing both.
 */
package com.lanrodor.timetable.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TimetableData(
    @Expose @SerializedName("timeTable") var timeTable: TimetableInfo
) {
    data class TimetableInfo(
        @Expose var id: String,
        @Expose var timeTableId: String,
        @Expose var schoolId: String,
        @Expose var userId: String,
        @Expose var userName: String,
        @Expose var createdOn: String,
        @Expose var modifiedOn: String,
        @Expose var classId: String,
        @Expose var className: String,
        @Expose(deserialize = true, serialize = false) @SerializedName("timeTableJsonArray") var timetableDays: TimetableDays,
        @Expose var timeTableNewData: String,
        @Expose var timeStamp: String
    ) : Parcelable {
        /**
         * Each !! throws if the Parcel yields null there; writeToParcel writes no nulls because
         * every property is non-null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable(TimetableDays::class.java.classLoader)!!,
            parcel.readString()!!,
            parcel.readString()!!
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
            parcel.writeString(timeTableId)
            parcel.writeString(schoolId)
            parcel.writeString(userId)
            parcel.writeString(userName)
            parcel.writeString(createdOn)
            parcel.writeString(modifiedOn)
            parcel.writeString(classId)
            parcel.writeString(className)
            // TimetableDays is written as a nested Parcelable, with its class name included, and
            // the constructor reads it back using that class's loader.
            parcel.writeParcelable(timetableDays, flags)
            parcel.writeString(timeTableNewData)
            parcel.writeString(timeStamp)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through a static field named CREATOR, which this named
         * companion provides.
         */
        companion object CREATOR : Parcelable.Creator<TimetableInfo> {
            override fun createFromParcel(parcel: Parcel): TimetableInfo {
                return TimetableInfo(parcel)
            }

            override fun newArray(size: Int): Array<TimetableInfo?> {
                return arrayOfNulls(size)
            }
        }

    }


}
