/*
 * Shared string keys for the registration screens, used as JSON field names and argument keys,
 * plus error message keys and the values of a "Not in list" option.
 */
package com.lanrodor.registration;

/**
 * Constants in an interface are implicitly public, static and final.
 */
public interface RegistrationConstants {
    String TIMESTAMP = "timestamp";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String BIRTH_DATE = "birthDate";
    String ENROLLMENT_ID = "enrollmentId";
    String ENROLLMENT_DETAILS = "enrollmentDetails";
    String POSTAL_CODE = "postal_code";
    String BOARD = "board";
    String ANNUAL_FEES = "annualFees";
    String TEACHER_PROFILE_MAPPING = "teacherProfileMapping";
    String STANDARD_DIVISION_MAPPING = "standardDivisionMapping";

    String GROUP_ID = "groupId";
    String STANDARD_ID = "standardId";
    String STANDARD_NAME = "standardName";
    String ROLL_NUMBER = "rollNumber";
    String DIVISION_ID = "divisionId";
    String DIVISION_NAME = "divisionName";
    String NAME = "name";

    String IS_PRINCIPAL_NOT_REGISTERED = "isPrincipalNotRegistered";
    String CLASS_GROUP = "classGroup";
    String CLASS_NAME = "className";

    /**
     * Keys for error messages, not the messages themselves.
     */
    String ERROR_MSG_FIRST_NAME = "errorMsgFirstName";
    String ERROR_MSG_LAST_NAME = "errorMsgLastName";
    String ERROR_MSG_DOB = "errorMsgDob";
    String ERROR_MSG_ENROLLMENT_NO = "errorMsgEnrollmentNo";
    String ERROR_MSG_PINCODE = "errorMsgPincode";
    String ERROR_MSG_BOARD = "errorMsgBoard";
    String ERROR_MSG_ANNUAL_FEES = "errorMsgAnnualFees";

    String ERROR_MSG_CLASS = "errorMsgClass";
    String ERROR_MSG_GROUP = "errorMsgGroup";
    String ERROR_MSG_ROLL_NO = "errorMsgRollNo";

    String ERROR_MSG_NAME = "errorMsgName";

    /**
     * The int and string forms of the same group id must change together, since callers may
     * compare either form.
     */
    int NOT_IN_LIST_GROUP_ID = -20;
    String NOT_IN_LIST = "Not in list";
    String NOT_IN_LIST_HIGHER_ID = "-20";
    String NOT_IN_LIST_PRE_ID = "-10";
}
