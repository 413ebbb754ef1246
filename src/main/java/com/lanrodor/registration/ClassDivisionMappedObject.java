/*
 * Represents one class-and-division row with selection and status flags, passed between Android
 * components as a Parcelable and sorted or matched in collections. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them. The three nullable Boolean flags are
 * packed into bytes. Sorting goes by the trimmed text of the class and division names, except that
 * rows whose classId is one of two registration constants are ordered by classId in reverse.
 * Equality and hashing both use only classId and divisionId.
 */
package com.lanrodor.registration;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ClassDivisionMappedObject implements Parcelable, Comparable<ClassDivisionMappedObject> {

    public String className;
    public String divisionName;
    public String classId;
    public String divisionId;
    public String defaultDivision;
    public Boolean isSelected;
    public Boolean isPreSchool;
    public int rowType;
    public Boolean isAlreadyPresent;


    /**
     * Stores each argument as given, with no null checks or trimming.
     */
    public ClassDivisionMappedObject(String className, String divisionName, String classId, String divisionId, String defaultDivision, Boolean isSelected, Boolean isPreSchool, int rowType, Boolean isAlreadyPresent) {
        this.className = className;
        this.divisionName = divisionName;
        this.classId = classId;
        this.divisionId = divisionId;
        this.defaultDivision = defaultDivision;
        this.isPreSchool = isPreSchool;
        this.rowType = rowType;
        this.isSelected = isSelected;
        this.isAlreadyPresent = isAlreadyPresent;

    }


    /**
     * Reads back a row written by writeToParcel: five strings, then the int rowType, then three
     * flag bytes. The reads must keep that order, or fields will receive each other's values.
     */
    protected ClassDivisionMappedObject(Parcel in) {
        className = in.readString();
        divisionName = in.readString();
        classId = in.readString();
        divisionId = in.readString();
        defaultDivision = in.readString();
        rowType = in.readInt();
        byte tmpIsSelected = in.readByte();
        // A byte of 0 restores null, 1 restores true, and any other value (2 as written) restores
        // false.
        isSelected = tmpIsSelected == 0 ? null : tmpIsSelected == 1;
        byte tmpIsPreSchool = in.readByte();
        isPreSchool = tmpIsPreSchool == 0 ? null : tmpIsPreSchool == 1;
        byte tmpIsAlreadyPresent = in.readByte();
        isAlreadyPresent = tmpIsAlreadyPresent == 0 ? null : tmpIsAlreadyPresent == 1;
    }

    /**
     * Android uses this to rebuild single rows and row arrays when they are unparcelled.
     */
    public static final Creator<ClassDivisionMappedObject> CREATOR = new Creator<ClassDivisionMappedObject>() {
        @Override
        public ClassDivisionMappedObject createFromParcel(Parcel in) {
            return new ClassDivisionMappedObject(in);
        }

        @Override
        public ClassDivisionMappedObject[] newArray(int size) {
            return new ClassDivisionMappedObject[size];
        }
    };

    public String getClassName() {
        return className;
    }


    /**
     * Returns the class name alone when defaultDivision equals one fixed code (ignoring case) or
     * when divisionName is null. Otherwise it joins the two, so className "Grade 1" with
     * divisionName "A" gives "Grade 1 - A".
     */
    public String getDisplayClassName() {

        if (!TextUtils.isEmpty(this.defaultDivision) && this.defaultDivision.equalsIgnoreCase("3692822213")) {
            return this.className;
        } else {
            if (this.divisionName != null) {
                return this.className + " - " + this.divisionName;
            } else {
                return this.className;
            }

        }
    }

    public String getDivisionName() {
        return divisionName;
    }

    public String getClassId() {
        return classId;
    }

    public String getDivisionId() {
        return divisionId;
    }

    public String getDefaultDivision() {
        return defaultDivision;
    }

    public Boolean getSelected() {
        return isSelected;
    }


    public void setClassName(String className) {
        this.className = className;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public void setDivisionId(String divisionId) {
        this.divisionId = divisionId;
    }

    public void setDefaultDivision(String defaultDivision) {
        this.defaultDivision = defaultDivision;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }


    @Override
    public int compareTo(ClassDivisionMappedObject object) {

        if (object == null) {
            return 1;
        }

        // special rows "-10" and "-20" are ordered by class id only
        if (RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(this.classId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(this.classId) ||
                RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(object.classId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(object.classId)) {
            // Negates the natural string order of the classIds. With ids "5" and "7" the plain
            // comparison is negative, so this row sorts after the other.
            return -this.classId.compareTo(object.classId);
        }



        // Builds the text "className divisionName" for each side from the trimmed parts and skips
        // a null part. For example, className " Grade 1 " with divisionName "A" gives "Grade 1 A".
        // A null className with divisionName "B" gives " B", which the final trim turns into "B".
        String s1 = "";
        String s2 = "";


        if (this.className != null) {
            s1 = s1 + this.className.trim();
        }
        if (this.divisionName != null) {
            s1 = s1 + " " + this.divisionName.trim();
        }

        if (object.className != null) {
            s2 = s2 + object.className.trim();
        }
        if (object.divisionName != null) {
            s2 = s2 + " " + object.divisionName.trim();
        }

        // Ordering goes by names while equals goes by ids, so two rows can compare as 0 and still
        // differ under equals.
        return s1.trim().compareTo(s2.trim());
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (this == o) {
            return true;
        }
        try {
            ClassDivisionMappedObject cls = (ClassDivisionMappedObject) o;

            // Two rows are equal when classId and divisionId each match. A null id matches only
            // a null id, and a non-matching type ends in the caught cast failure and gives false.
            return TextUtils.equals(classId, cls.classId) && TextUtils.equals(divisionId, cls.divisionId);

        } catch (ClassCastException cce) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two ids that equals checks, with a null id counting as 0, so rows that
        // are equal under equals always get the same hash.
        int result = classId == null ? 0 : classId.hashCode();
        return 31 * result + (divisionId == null ? 0 : divisionId.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(className);
        parcel.writeString(divisionName);
        parcel.writeString(classId);
        parcel.writeString(divisionId);
        parcel.writeString(defaultDivision);
        parcel.writeInt(rowType);
        // 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (isSelected == null ? 0 : isSelected ? 1 : 2));
        parcel.writeByte((byte) (isPreSchool == null ? 0 : isPreSchool ? 1 : 2));
        parcel.writeByte((byte) (isAlreadyPresent == null ? 0 : isAlreadyPresent ? 1 : 2));
    }

}
