/*
 * Describes a child of a parent account. It is filled from JSON through Gson annotations, passed
 * between Android components as a Parcelable, and turned back into JSON by toJSON. A Parcel
 * carries no field names, so the Parcel constructor and writeToParcel must handle the same fields
 * in the same order. getClassName and toString build display text from the standard, division and
 * name fields.
 */
package com.lanrodor.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanrodor.commons.database.schema.ChildMasterSchema;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.xmpp.utils.JSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildMasterEntity implements Parcelable, ChildMasterSchema {
    public String parentId;

    public Integer id;


    public String standardName;


    @SerializedName("firstName")
    @Expose
    public String firstName;

    @SerializedName("lastName")
    @Expose
    public String lastName;

    @SerializedName("divisionId")
    @Expose
    public String divisionId;

    public String divisionName;

    @SerializedName("rollNumber")
    @Expose
    public String rollNo;

    @SerializedName("enrollmentId")
    @Expose
    public String enrollmentId;

    @SerializedName("annualFees")
    @Expose
    public String annualFees;

    public String dob;

    @Expose
    @SerializedName("standardId")
    public String standardId;

    @Expose
    @SerializedName("board")
    public String board;

    @Expose
    @SerializedName("childId")
    public String childId;

    public ChildMasterEntity() {

    }

    /**
     * A leading byte marks whether id is present: 0 restores null, otherwise an int follows. The
     * remaining strings are read in exactly the order writeToParcel writes them.
     */
    protected ChildMasterEntity(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        parentId = in.readString();
        childId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        board = in.readString();
        standardId = in.readString();
        standardName = in.readString();
        divisionId = in.readString();
        divisionName = in.readString();
        rollNo = in.readString();
        enrollmentId = in.readString();
        dob = in.readString();
        annualFees = in.readString();
    }

    public static final Creator<ChildMasterEntity> CREATOR = new Creator<ChildMasterEntity>() {
        @Override
        public ChildMasterEntity createFromParcel(Parcel in) {
            return new ChildMasterEntity(in);
        }

        @Override
        public ChildMasterEntity[] newArray(int size) {
            return new ChildMasterEntity[size];
        }
    };

    /**
     * Example: standardName "5" with divisionName "B" gives "5 B". An empty divisionName gives
     * "5". A null or empty standardName gives an empty string even when a division is set.
     */
    public String getClassName() {
        StringBuffer name = new StringBuffer();
        if (standardName != null && !standardName.isEmpty()) {
            name.append(standardName);
            if (!TextUtils.isEmpty(divisionName)) {
                name.append(" ");
                name.append(divisionName);
            }
        }
        return name.toString();
    }

    /**
     * Starts from JSONParser's serialization of this object. When standardName is "Not in list" in
     * any letter case, putting a null value removes standardId and standardName from the result
     * instead of sending them.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject mObject;
        mObject = new JSONObject(JSONParser.getToJSON(this));
        if ("Not in list".equalsIgnoreCase(standardName)) {
            mObject.put("standardId", null);
            mObject.put("standardName", null);
        }
        return mObject;
    }

    @Override
    public String toString() {
        return Helper.getUserName(firstName, lastName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The presence byte lets a null Integer id survive the round trip, because writeInt only takes
     * a primitive int. Any change of order here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(id);
        }
        dest.writeString(parentId);
        dest.writeString(childId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(board);
        dest.writeString(standardId);
        dest.writeString(standardName);
        dest.writeString(divisionId);
        dest.writeString(divisionName);
        dest.writeString(rollNo);
        dest.writeString(enrollmentId);
        dest.writeString(dob);
        dest.writeString(annualFees);
    }

}
