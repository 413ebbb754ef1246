/*
 * Describes the child_master table and maps one of its rows to a ChildMasterEntity. The creation
 * statement is built from the same column constants that the reader looks up, so renaming a
 * constant changes both the schema and the lookup together. cursorToEntity reads from whatever row
 * the caller's cursor currently points at, and it never moves or closes that cursor.
 */
package com.lanrodor.commons.database.schema;

import android.database.Cursor;

import com.lanrodor.entities.ChildMasterEntity;

public interface ChildMasterSchema {

    /**
     * Holds the same text as TABLE_NAME, so either constant addresses this table.
     */
    String CHILD_MASTER_DB_NAME = "child_master";

    String ID = "id";

    String PARENT_ID = "parentId";

    String FIRST_NAME = "firstName";

    String LAST_NAME = "lastName";

    String CHILD_ID = "childId";

    String ENROLLMENT_ID = "enrollmentId";

    String ROLL_NO = "rollNumber";

    String BOARD = "board";

    String STANDARD_ID = "standardId";

    String STANDARD_NAME = "standardName";

    String DIVISION_ID = "divisionId";

    String DIVISION_NAME = "divisionName";

    String ANNUAL_FEES = "annualFees";

    String BIRTH_DATE = "birthDate";

    String TABLE_NAME = "child_master";

    /**
     * childId is UNIQUE with no conflict clause, so inserting a second row with an existing
     * childId fails rather than replacing the row; every column besides id, parentId and childId
     * is TEXT.
     */
    String CREATE_CHILD_MASTER_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            PARENT_ID + " INTEGER, " +
            CHILD_ID + " INTEGER UNIQUE, " +
            FIRST_NAME + " TEXT, " +
            LAST_NAME + " TEXT, " +
            STANDARD_ID + " TEXT, " +
            STANDARD_NAME + " TEXT, " +
            DIVISION_ID + " TEXT, " +
            DIVISION_NAME + " TEXT, " +
            ROLL_NO + " TEXT, " +
            ENROLLMENT_ID + " TEXT, " +
            BIRTH_DATE + " TEXT, " +
            ANNUAL_FEES + " TEXT" +
            " )";

    /**
     * Each lookup uses getColumnIndexOrThrow, so a cursor whose projection lacks any requested
     * column throws IllegalArgumentException instead of returning a partly filled entity.
     */
    static ChildMasterEntity cursorToEntity(Cursor cursor) {
        ChildMasterEntity mChild = new ChildMasterEntity();

        mChild.id =
                cursor.getInt(cursor.getColumnIndexOrThrow(ChildMasterSchema.ID));

        mChild.firstName =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.FIRST_NAME));

        mChild.lastName =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.LAST_NAME));

        // childId and parentId are INTEGER columns read as strings, so SQLite hands back the
        // number's text form; for example, 42 becomes "42".
        mChild.childId =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.CHILD_ID));

        mChild.parentId =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.PARENT_ID));

        mChild.enrollmentId =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.ENROLLMENT_ID));

        mChild.rollNo =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.ROLL_NO));

        mChild.annualFees =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.ANNUAL_FEES));

        mChild.board =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.BOARD));

        mChild.standardId =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.STANDARD_ID));

        mChild.standardName =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.STANDARD_NAME));

        mChild.divisionId =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.DIVISION_ID));

        mChild.divisionName =
                cursor.getString(cursor.getColumnIndexOrThrow(ChildMasterSchema.DIVISION_NAME));

        return mChild;
    }
}
