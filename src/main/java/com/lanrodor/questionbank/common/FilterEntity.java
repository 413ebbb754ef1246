/*
 * Holds the filter catalogue that Gson reads from the "filterType" and "filterObject" JSON keys: a
 * list of filter types and, for each type name, its list of selectable values. It is Parcelable so
 * it can travel as an intent extra. The parcel constructor reads fields in the same order
 * writeToParcel writes them, list first and then map, and the two must stay in step.
 */
package com.lanrodor.questionbank.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterEntity implements Parcelable {
    @SerializedName("filterType")
    @Expose
    public List<String> type = new ArrayList<>();

    @SerializedName("filterObject")
    @Expose
    public Map<String, List<String>> subType = new HashMap<>();

    protected FilterEntity(Parcel in) {
        type = in.createStringArrayList();
        // readMap fills the HashMap already created by the field initializer, so subType is never
        // null after unparcelling.
        in.readMap(subType, FilterEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(type);
        dest.writeMap(subType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilterEntity> CREATOR = new Creator<FilterEntity>() {
        @Override
        public FilterEntity createFromParcel(Parcel in) {
            return new FilterEntity(in);
        }

        @Override
        public FilterEntity[] newArray(int size) {
            return new FilterEntity[size];
        }
    };
}
