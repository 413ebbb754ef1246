/*
 * Holds an error reported by the server: Gson fills the timestamp, type, message and per-field
 * errors, and an HTTP status code sits beside them with no @SerializedName. Only errorMessage and
 * httpStatusCode cross a parcel, so after unparcelling, timestamp, tenoErrorType and fieldErrors
 * are null.
 */
package com.lanrodor.worksheets.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TenoError implements Parcelable {


    public int httpStatusCode;

    @SerializedName("timestamp")
    public Date timestamp;

    @SerializedName("tenoErrorType")
    public String tenoErrorType;

    @SerializedName("errorMessage")
    public String errorMessage;

    @SerializedName("fieldErrors")
    public List<TenoFieldError> fieldErrors;


    /**
     * The read order, message then status code, mirrors writeToParcel.
     */
    protected TenoError(Parcel in) {
        errorMessage = in.readString();
        httpStatusCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMessage);
        dest.writeInt(httpStatusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TenoError> CREATOR = new Parcelable.Creator<TenoError>() {
        @Override
        public TenoError createFromParcel(Parcel in) {
            return new TenoError(in);
        }

        @Override
        public TenoError[] newArray(int size) {
            return new TenoError[size];
        }
    };
}
